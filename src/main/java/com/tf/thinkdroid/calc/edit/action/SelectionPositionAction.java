/*
 * Base for progress actions that need a screen anchor next to the current selection. One helper
 * gives the active cell's position and another gives the top-left of the union of the selected
 * shapes' bounds; both return (0,0) on any exception. findShapeAt scales a rectangle by the sheet
 * zoom, moves it to one of these origins (the shape origin when shapes are selected, otherwise the
 * cell origin minus the headers) and converts it to cell bounds through rectFToCellScroll.
 */
package com.tf.thinkdroid.calc.edit.action;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import android.graphics.RectF;

import com.tf.common.util.TransformPool;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DisplayUtils;

public abstract class SelectionPositionAction extends ProgressCalcAction {

    public SelectionPositionAction(TFActivity activity, int actionStringId) {
        super(activity, actionStringId);
    }

    public SelectionPositionAction(TFActivity activity, int actionStringId,
        ConditionController[] conditionControllers) {
        super(activity, actionStringId);
        // The inherited controllers are assigned before registerActions runs, which registers
        // them.
        actions = conditionControllers;
        registerActions();
    }

    /**
     * Return the active cell's position
     * @return cell's position, or an empty point on failure
     */
    protected java.awt.Point getCellOrigin() {
        try {
            EditorBookView view = getEditorActivity().getEditorBookView();
            SelectionRange s = view.getWorkbook().getSelection();
            Point cell = view.getCellPosition(s.getActiveRow(), s.getActiveCol(), null);
            // Returns a fresh Point, so findShapeAt can shift its coordinates in place.
            java.awt.Point bounds = new java.awt.Point(cell.x, cell.y);
            return bounds;
        } catch(Exception e) {
            return new java.awt.Point();
        }
    }
    
    /**
     * Mutates the caller's rectangle: width and height are scaled in place, and the int fields
     * truncate, so width 101 at zoom 1.5 becomes 151.
     */
    protected final com.tf.cvcalc.doc.CellBounds2 findShapeAt(java.awt.Rectangle offsetRect, EditorBookView view) {
        float zoom = view.sheet.getZoom();
        if (zoom != 1) {
            offsetRect.width *= zoom;
            offsetRect.height *= zoom;
        }
        RectF r = new RectF(offsetRect.x, offsetRect.y, offsetRect.x+offsetRect.width, offsetRect.y+offsetRect.height);
        com.tf.cvcalc.doc.CellBounds2 cellBounds;

        // Branches on a null shape list, not an empty one; a non-null empty list takes the shape
        // path.
        if(getEditorActivity().getSelectedShapes() == null) {
            java.awt.Point point = getCellOrigin();
            point.x -= view.getRowHeaderWidth();
            point.y -= view.getColumnHeaderHeight();
            // When the header-adjusted origin lands exactly on (0,0), it is pushed 2dp into the
            // cell area on both axes, truncated to whole pixels.
            if (point.x == 0 && point.y == 0) {
                point.x += (int)DisplayUtils.dpToPx(2);
                point.y += (int)DisplayUtils.dpToPx(2);
            }
            // offsetTo keeps the scaled size and only moves the top-left corner to the chosen
            // origin.
            r.offsetTo(point.x, point.y);
            cellBounds = view.rectFToCellScroll(r);

        } else {
            java.awt.Point point = getSelectedShapeOrigin();
            r.offsetTo(point.x, point.y);
            cellBounds = view.rectFToCellScroll(r);
        }
        return cellBounds;
    }
    
    /**
     * With no shapes, totalRect stays null and reading its x throws, so the catch returns (0,0); a
     * non-CellBounds2 bound ends the same way.
     */
    private java.awt.Point getSelectedShapeOrigin(){
        try{
            CalcEditorActivity activity = getEditorActivity();
            ShapeList shapes = activity.getSelectedShapes();
            IShape pt;
            java.awt.Rectangle totalRect = null;
            com.tf.thinkdroid.calc.view.ViewportState viewportState = activity.getEditorBookViewForEdit().viewModel;
            for(int ii=0; ii<shapes.getShapeCount(); ii++){
                pt = shapes.getShape(ii);
                CellBounds2 cb2 = (CellBounds2)pt.getBounds();
                java.awt.Rectangle rect = viewportState.cellBoundsToRect(cb2, false).getBounds();
                double angle = pt.getRotation();
                // Rotations in [45,135) or [225,315) degrees swap width and height around the
                // centre: a 100x40 rect at (0,0) becomes 40x100 at (30,-30).
                if((45<=angle && angle<135) || (225<=angle && angle<315)){
                    java.awt.geom.AffineTransform tr = java.awt.geom.AffineTransform.getRotateInstance(Math.PI/2, rect.getCenterX(), rect.getCenterY());
                    // The path is borrowed from TransformPool and must be released after its
                    // bounds are copied.
                    GeneralPath path = TransformPool.obtain(rect);
                    path.transform(tr);
                    rect.setFrame(path.getBounds2D());
                    TransformPool.release(path);
                }
                // The first rect seeds the union and later ones are added, so the result is the
                // top-left of the smallest box holding all shapes.
                if(totalRect==null){
                    totalRect = new java.awt.Rectangle(rect);
                } else{
                    totalRect.add(rect);
                }
            }
            return new java.awt.Point(totalRect.x, totalRect.y);
        } catch(Exception e){
            return new java.awt.Point();
        }
    }
}
