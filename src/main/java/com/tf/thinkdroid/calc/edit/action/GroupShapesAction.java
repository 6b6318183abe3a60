/*
 * Groups the selected shapes on the active sheet into a new GroupShape and records an undo edit
 * for it. The selected shapes are removed from the sheet, and their bounds are unioned in zoomed
 * view coordinates. That union becomes the group's cell bounds, and each child is then given
 * bounds relative to the group. The group is inserted back into the sheet's shape range, selected,
 * and announced with a "shapeSelectionUpdate" event.
 */
package com.tf.thinkdroid.calc.edit.action;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import android.graphics.RectF;

import com.tf.calc.doc.CalcSheet;
import com.tf.common.util.TransformPool;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.CalcGroupUndoableEdit;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * This action is responsible for group shape function.
 */

public final class GroupShapesAction extends EditorAction {
    public GroupShapesAction(TFActivity context, int id) {
        super(context, id);
    }
    
    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity calcActivity = getEditorActivity();
        
        /**
         * we can group only shapes on the current sheet.
         */
        CalcSheet sheet = (CalcSheet)calcActivity.getBook().getActiveSheet();

        // The sheet's shapes are cast to ShapeRange, so getShapes must return that type.
        ShapeRange totalShapes = (ShapeRange) sheet.getShapes();
        ShapeRange shapes = totalShapes.getSelectedShapes();
        
        
        // We cannot group only one shape
        if (shapes.getShapeCount() < 2) {
            // Fewer than two selected shapes leaves the sheet unchanged and adds no undo edit.
            return;
        } else {
            // check whether the shapes is lock against grouping or not.
            for (int i = 0; i < shapes.getShapeCount(); i++) {
                IShape shp = shapes.getShape(i);
                if (shp.isLockAgainstGrouping() ) {
                    // If any selected shape is locked against grouping, the action stops before
                    // anything has been removed.
                    return;
                }
            }
        }
        
        // remove the selected shapes from the current sheet
        int removeIndex = 0;
        // Each selected shape is deselected and removed from both the range and the sheet's shape
        // list. removeIndex ends as the position of the last removed shape, measured after the
        // earlier removals, and the group is later inserted at that position.
        for (int i = 0; i < shapes.getShapeCount(); i++) {
        	IShape shp = shapes.getShape(i);
            removeIndex = totalShapes.indexOfShape(shp);
            shp.setSelected(false);
            totalShapes.removeShapeAt(removeIndex);
            sheet.getShapeList().removeShape(shp);
        }
        
        
        BookView bookView = calcActivity.getEditorBookViewForEdit();
        GroupShape groupShape = new GroupShape();
        groupShape.setContainer(sheet);
        // Shape ids are prepared before nextShapeId is asked for the group's id.
        sheet.prepareShapeIds();
        groupShape.setShapeID(sheet.nextShapeId());
        
        /*  Calculate union of all children's bounds */
        ViewportState viewModel = bookView.viewModel;
        Rectangle2D groupBounds = null;
        
        // find enclosing rect of all children.
        // convert cell bounds into match rend bounds, and find union
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shp = shapes.getShape(i);
            CellBounds2 bounds = (CellBounds2) shp.getBounds();
            // Cell bounds are converted to zoomed view rectangles so that every child is unioned
            // in one coordinate space.
            RectF zoomedRectF = bookView.cellToRectF(bounds);
            Rectangle2D currentRect = new Rectangle2D.Double(zoomedRectF.left, zoomedRectF.top, zoomedRectF.width(),  zoomedRectF.height());
            
            double rotation = shp.getRotation();
            // Rotations in [45, 135) or [225, 315) degrees swap width and height by turning the
            // rectangle 90 degrees about its centre. For example, a 100 by 40 box centred at (50,
            // 20) becomes a 40 by 100 box with the same centre.
            if ((rotation >= 45.0 && rotation < 135.0) || (rotation >= 225.0 && rotation < 315.0)) {
                //use PI/2 rotation around bounds center to transform
                AffineTransform aft = AffineTransform.getRotateInstance(Math.PI / 2, currentRect.getCenterX(), currentRect.getCenterY());
                GeneralPath area = TransformPool.obtain(currentRect);
                area.transform(aft);
                currentRect.setFrame(area.getBounds2D());
                TransformPool.release(area);
            }
            
            // The first rectangle seeds the union, and Rectangle2D.add grows it to enclose each
            // later rectangle.
            if (groupBounds == null) {
                groupBounds = currentRect;
            } else {
                groupBounds.add(currentRect);
            }
            
            // The group is marked non-rotatable if any child is a host control shape or a group
            // that is itself non-rotatable.
            if (shp instanceof CVHostControlShape) {
                groupShape.setRotateOK(false);
            } else if (shp instanceof GroupShape){
                GroupShape childGroupShape = (GroupShape)shp;
                if (childGroupShape.isRotateOK() == false) {
                    groupShape.setRotateOK(false);
                }
            }
        }
        
        // groupBounds is null only if the loop ran zero times.
        if (groupBounds == null) {
            throw new IllegalStateException("Group Bounds is NULL");
        } else {
            RectF groupedZoomedRect = new RectF((float)groupBounds.getX(), (float)groupBounds.getY(), (float)(groupBounds.getX() + groupBounds.getWidth()),  (float)(groupBounds.getY() + groupBounds.getHeight()));
            // The union is converted from view coordinates back to cell bounds for the group.
            groupShape.setBounds(bookView.rectFToCell(groupedZoomedRect));
        }
        
        // The selected range is cast to ShapeList and becomes the group's children.
        groupShape.setChildren((ShapeList)shapes);
        
        // Child bounds are recomputed as ratios of the group bounds, using each child's unrotated
        // zoomed rectangle. This step runs after the group bounds are final.
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shp = shapes.getShape(i);
            CellBounds2 cellBounds = (CellBounds2) shp.getBounds();
            RectF zoomedRectF = bookView.cellToRectF(cellBounds);
            Rectangle2D.Double currentRect = new Rectangle2D.Double(zoomedRectF.left, zoomedRectF.top, zoomedRectF.width(),  zoomedRectF.height());
            
            /* Scale shape's rectangle 
             * to fit within the grouped shape 
             * */
            shp.setBounds(new ChildBounds(ShapeUtils.computeRatioBounds(groupBounds, currentRect)));
        }

        // The group takes the position where the last selected shape was removed.
        totalShapes.insertShape(removeIndex, groupShape);
        groupShape.setSelected(true);
        
        calcActivity.fireEvent(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
        
        // The undo edit keeps the sheet, the new group and the original shape range.
        CalcGroupUndoableEdit edit = new CalcGroupUndoableEdit(calcActivity, sheet, groupShape, shapes); 
        calcActivity.getDrawingUndoManager().addUndoEdit(edit);
        showEditorPanel();
     }
}
