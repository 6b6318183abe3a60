/*
 * Spreads three or more active shapes across the vertical span they cover so the gaps between
 * neighbours are equal, as one undoable change. performAction sorts the shapes by the y of their
 * centres, takes the union of their bounds and the sum of their heights, and derives one gap from
 * them. It then places each shape at a running y that starts at the union's top edge. Only y
 * changes; heights and horizontal positions stay. collectShapes provides the non-null active
 * shapes, and the popup is left open after the action.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class DistributeVerticalAction extends SelectionAction {
    public DistributeVerticalAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected final void onPrepareResult(ActionParams t) {
        // Sets the close-popup flag to false in the result parameters.
        t.put("thinkdroid.action.closepopup", Boolean.FALSE);
    }
    
    @Override
    protected final void showDialog(Context c, Object selected) {
        finishWithResult(selected);
    }
    
 @Override
 final protected boolean performAction(List shapeList, final Object selected, ActionParams t) {
     boolean isPerformed = false;
     
     // With fewer than three shapes there is no middle shape to move, so false is returned.
     if(shapeList.size() > 2) {
         ShowEditorActivity showEditor = (ShowEditorActivity)getShowActivity();

         ShowUndoManager undoMgr = showEditor.getUndoSupport();
         undoMgr.tableUndo.attachToCurrent();
         
         ShapeRange range = new ShapeRange(shapeList);
         
         // Sorting by centre y fixes the top-to-bottom order. height / 2 is integer division, so
         // odd heights round the centre down.
         range.sortShapes(new Comparator(){
            @Override
            public int compare(Object o1, Object o2) {
                IShape shape1 = (IShape)o1;
                Rectangle b1 = PaperSizeTable.getShapeBounds(shape1);
                IShape shape2 = (IShape)o2;
                Rectangle b2 = PaperSizeTable.getShapeBounds(shape2);
                return (b1.y + b1.height / 2) - (b2.y + b2.height / 2);
            }
         });
         
         Rectangle rect = null;
         int totalVerticalSize = 0;
         for(int i = 0; i < range.getShapeCount(); i++) {
             final IShape shape = range.getShape(i);
             Rectangle b = PaperSizeTable.getShapeBounds(shape);
             
             if(rect == null) {
                 // The first bounds are copied so that rect.add, which grows rect to cover each
                 // later b, never changes b.
                 rect = new Rectangle(b);
             }
             else {
                 rect.add(b);
             }
             totalVerticalSize += b.height;
         }
         
         // The free space is split over count - 1 gaps. For example, a union height of 200 and
         // heights 30+40+20=90 give (200-90)/2 = 55. If the shapes overlap enough, the gap is
         // negative.
         int verticalGap = (int)Math.round((double)(rect.height - totalVerticalSize) / (double)(range.getShapeCount() - 1));
         // With the numbers above and a union starting at 0, the shapes land at y = 0, 0+30+55 =
         // 85 and 85+40+55 = 180, so the last bottom edge is 200. Rounding the gap can move that
         // last edge off the union by a few units.
         int currentY = rect.y;
         for(int i = 0; i < range.getShapeCount(); i++) {
             final IShape shape = range.getShape(i);
             
             Rectangle b = PaperSizeTable.getShapeBounds(shape);
             b.y = currentY;
             shape.setBounds(new RectangularBounds(b));
             
             currentY = b.y + b.height + verticalGap;
         }
         
         isPerformed = true;
         
         undoMgr.tableUndo.detach();
         undoMgr.tableUndo.commitEdits();
         
     }

     return isPerformed;
 }

    @Override
    protected final Object resolveItem(Object t) {
        // No item is resolved; the selection value is ignored.
        return null;
    }
    
    @Override
    protected final List collectShapes() {
        ShowEditorActivity showEditor = (ShowEditorActivity)getShowActivity();
        List shapeList = new ArrayList();
        
        ShapeList activeShapeList = showEditor.getActiveShapes();
        for (int i = 0; i < activeShapeList.getShapeCount(); ++i) {
            IShape shape = activeShapeList.getShape(i);
            if(shape != null) {
                shapeList.add(shape);
            }
        }
        
        return shapeList;
    }
}
