/*
 * Spreads three or more active shapes across the horizontal span they cover so the gaps between
 * neighbours are equal, as one undoable change. performAction sorts the shapes by the x of their
 * centres, takes the union of their bounds and the sum of their widths, and derives one gap from
 * them. It then places each shape at a running x that starts at the union's left edge. Only x
 * changes; widths and vertical positions stay. collectShapes provides the non-null active shapes,
 * and the popup is left open after the action.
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

public final class DistributeHorizontalAction extends SelectionAction {
    public DistributeHorizontalAction(ShowEditorActivity activity, int actionId) {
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
         
         // Sorting by centre x fixes the left-to-right order. width / 2 is integer division, so
         // odd widths round the centre down.
         range.sortShapes(new Comparator(){
            @Override
            public int compare(Object o1, Object o2) {
                IShape shape1 = (IShape)o1;
                Rectangle b1 = PaperSizeTable.getShapeBounds(shape1);
                IShape shape2 = (IShape)o2;
                Rectangle b2 = PaperSizeTable.getShapeBounds(shape2);
                return (b1.x + b1.width / 2) - (b2.x + b2.width / 2);
            }
         });
         
         Rectangle rect = null;
         int totalHorizontalSize = 0;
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
             totalHorizontalSize += b.width;
         }
         
         // The free space is split over count - 1 gaps. For example, a union width of 300 and
         // widths 50+60+40=150 give (300-150)/2 = 75. If the shapes overlap enough, the gap is
         // negative.
         int horizontalGap = (int)Math.round((double)(rect.width - totalHorizontalSize) / (double)(range.getShapeCount() - 1));
         // With the numbers above and a union starting at 0, the shapes land at x = 0, 0+50+75 =
         // 125 and 125+60+75 = 260, so the last right edge is 300. Rounding the gap can move that
         // last edge off the union by a few units.
         int currentX = rect.x;
         for(int i = 0; i < range.getShapeCount(); i++) {
             final IShape shape = range.getShape(i);
             
             Rectangle b = PaperSizeTable.getShapeBounds(shape);
             b.x = currentX;
             shape.setBounds(new RectangularBounds(b));
             
             currentX = b.x + b.width + horizontalGap;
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
