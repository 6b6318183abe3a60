/*
 * Inserts an auto shape chosen in a shape picker and selects it. doIt returns when the picker
 * gives an OK result. It places the shape either at the active cell or next to the currently
 * selected shapes. It then moves the shape diagonally in 40-pixel steps while another auto shape
 * occupies exactly the same cell bounds. Shape creation and placement run between attaching and
 * detaching the drawing undo helper, whose edits are then committed. getAnchorPoint and
 * getSelectionOrigin supply the starting point and fall back to (0, 0) when they fail.
 */
package com.tf.thinkdroid.calc.edit.action;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;

import com.tf.common.util.TransformPool;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;

public final class InsertShapeAction extends EditorAction {
    /** The gradient drawable of the background */
    private static GradientDrawable backgroundDrawable = null;
    /** The default bounds */
    private Dimension defaultSize = new Dimension((int) DisplayUtils.dpToPx(130),
            (int) DisplayUtils.dpToPx(130));

    /**
     * Creates an action.
     * 
     * @param act
     *            the activity that contains the action.
     * @param actionID
     *            the action ID.
     */
    public InsertShapeAction(TFActivity act, int actionID) {
        super(act, actionID);
        // The drawable is static, so only the first instance builds it; its colors depend on the
        // alternate-colors setting at that time.
        if (backgroundDrawable == null) {
            int colors[];
            if (DisplayUtils.useAlternateColors(act) == true) {
                colors = new int[] { 0xff4284c5, 0xff86cfe8 };
            } else {
                colors = new int[] { 0xff328bd9, 0xff74cdf9 };
            }
            backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        }
    }

    /**
     * Adds the new shape.
     */
    @Override
    protected void doIt(ActionParams params) {
        CalcEditorActivity editorActivity = getEditorActivity();
        Intent intentData = Action2.getExtraIntent(params);
        Integer resultCode = Action2.getExtraResultCode(params);

        // Neither intent nor result code means the action was triggered without a picker result,
        // so the params are marked to keep the popup open. An OK result with intent data inserts a
        // shape; any other combination does nothing.
        if (intentData == null && resultCode == null) {
            setExtraClosePopup(params, false);
        } else if (intentData != null && resultCode != null && resultCode.intValue() == Activity.RESULT_OK) {
            EditorBookView bookView = editorActivity.getEditorBookView();
            int shapeType = intentData.getIntExtra("selectedGridItem", -1);
            DrawingUndoHelper undoHelper = (DrawingUndoHelper) getEditorActivity()
                    .getDrawingUndoManager();

            // Attached before createAutoShape so the shape's creation and bounds change are
            // captured by the later commitEdits.
            undoHelper.attachToCurrent();

            IShape autoShape = ShapeFactory.createAutoShape(editorActivity.getBook().getActiveSheet(), shapeType);

            // The default 130 dp square is scaled by the sheet zoom in pixels; at zoom 1.5 a
            // 260-pixel side becomes 390.
            Rectangle rect = new Rectangle(defaultSize);
            float scale = bookView.sheet.getZoom();
            if (scale != 1) {
                rect.width *= scale;
                rect.height *= scale;
            }

            Point origin;
            CellBounds2 cellRect;

            if (getEditorActivity().getSelectedShapes() == null) {
                origin = getAnchorPoint();
                // A point exactly at the header corner is nudged 2 dp into the cell area.
                if (origin.x == bookView.getRowHeaderWidth()
                        && origin.y == bookView.getColumnHeaderHeight()) {
                    origin.x += (int) DisplayUtils.dpToPx(2);
                    origin.y += (int) DisplayUtils.dpToPx(2);
                }
                rect.x = origin.x;
                rect.y = origin.y;
                cellRect = bookView.rectToCell(rect);
            } else {
                origin = getSelectionOrigin();
                // Only a single selected shape that is neither a picture nor a host control gets
                // the 40-pixel diagonal offset; several shapes, or such a shape, start at the
                // merged origin itself.
                if (getEditorActivity().getSelectedShapes().getShapeCount() == 1
                        && !ShapeUtil.isPictureType(getEditorActivity().getSelectedShapes().getShape(0)
                                .getShapeType())
                        && !(getEditorActivity().getSelectedShapes().getShape(0) instanceof CVHostControlShape)) {
                    rect.x = origin.x + 40;
                    rect.y = origin.y + 40;
                } else {
                    rect.x = origin.x;
                    rect.y = origin.y;
                }

                // With shapes selected, the rectangle is converted through the viewport model
                // rather than rectToCell; the conflict loop below keeps the same choice.
                cellRect = bookView.viewModel.toCellBounds(rect, false);
            }

            // A conflict means mutual containment, that is identical cell bounds, with a
            // non-picture CVAutoShape. Each match raises count and restarts the scan from origin
            // plus count times 40. With shapes stacked at the origin and at origin plus 40, the
            // passes find matches at offsets 0 and 40, then stop at 80.
            boolean isConflict = true;
            int count = 0;

            // move the new shape on while it lies exactly on another auto shape
            while (isConflict) {
                isConflict = false;

                ShapeList sl = bookView.getActivePane().getBook().getShapes();
                boolean found = false;
                // Scanned from the last shape down, and the scan stops at the first match.
                for (int i = sl.getShapeCount() - 1; i >= 0; i--) {
                    IShape shape = sl.getShape(i);
                    if (!(shape instanceof CVAutoShape) || ShapeUtil.isPictureType(shape.getShapeType())) {
                        continue;
                    }
                    ShapeBounds bnds = shape.getBounds();
                    if (bnds instanceof CellBounds2) {
                        if (((CellBounds2) bnds).contains(cellRect) &&
                                cellRect.contains(bnds)) {
                            count++;
                            found = true;
                            break;
                        }
                    }
                }

                if (found) {
                    isConflict = true;
                    rect.x = origin.x + count * 40;
                    rect.y = origin.y + count * 40;

                    if (getEditorActivity().getSelectedShapes() == null) {
                        cellRect = bookView.rectToCell(rect);
                    } else {
                        cellRect = bookView.viewModel.toCellBounds(rect, false);
                    }
                }
            }

            autoShape.setBounds(cellRect);

            // The earlier selection is cleared so the new shape ends up the only selected one.
            if (editorActivity.getSelectedShapes() != null) {
                SelectionUtils.setShapesSelected(editorActivity.getSelectedShapes(), false);
            }
            autoShape.setSelected(true);
            editorActivity.fireEvent(CVMutableEvent.create(this, "shapeSelectionUpdate", null,
                    this));
            // Detach first so nothing after this point is recorded, then commit what was captured.
            undoHelper.detach();
            undoHelper.commitEdits();
            
            showEditorPanel();

            editorActivity.getEditorBookView().requestFocus();
        }
    }

    /**
     * Gets an append point to append a shape.
     * 
     * @return a Point that indicate the location on which the shape will be
     *         appended.
     */
    private Point getAnchorPoint() {
        // Uses the active cell's screen position; any exception yields (0, 0).
        Point p;
        try {
            EditorBookView bookView = getEditorActivity().getEditorBookView();
            SelectionRange sel = bookView.getWorkbook().getSelection();
            p = bookView.getCellPosition(sel.getActiveRow(), sel.getActiveCol(), null);
        } catch (Exception e) {
            p = new Point();
        }
        return p;
    }

    /**
     * Gets an origin location of the selected shapes.
     * 
     * @return a Point to place a new shape.
     */
    private Point getSelectionOrigin() {
        // Returns the top-left of the union of the selected shapes' screen rectangles. A null or
        // empty selection, or bounds that are not CellBounds2, end in an exception and so give (0,
        // 0).
        Point p;
        try {
            CalcEditorActivity act = getEditorActivity();
            ShapeList sl = act.getSelectedShapes();
            Rectangle merge = null;
            EditorBookView bookView = act.getEditorBookViewForEdit();
            ViewportState viewModel = bookView.viewModel;
            for (int i = 0; i < sl.getShapeCount(); i++) {
                IShape shape = sl.getShape(i);
                CellBounds2 bounds = (CellBounds2) shape.getBounds();
                Rectangle rect = viewModel.cellBoundsToRect(bounds, false);
                // For angles in 45 to 135 or 225 to 315 degrees, the rectangle is turned 90
                // degrees about its centre, which swaps width and height. A 100 by 40 rectangle
                // centred at (200, 100) becomes 40 by 100 with its top-left at (180, 50).
                double angle = shape.getRotation();
                // a shape turned by about a quarter takes the bounds of its rotated outline
                if (angle >= 45.0 && angle < 135.0
                        || angle >= 225.0 && angle < 315.0) {
                    AffineTransform rotateMatrix = AffineTransform.getRotateInstance(Math.PI * 0.5,
                            rect.getCenterX(), rect.getCenterY());
                    // The path comes from TransformPool and is released right after its bounds are
                    // read.
                    GeneralPath transformedShape = TransformPool.obtain(rect);
                    transformedShape.transform(rotateMatrix);
                    rect.setFrame(transformedShape.getBounds2D());
                    TransformPool.release(transformedShape);
                }
                if (merge == null) {
                    merge = new Rectangle(rect);
                } else {
                    merge.add(rect);
                }
            }

            p = new Point(merge.x, merge.y);
        } catch (Exception e) {
            p = new Point();
        }
        return p;
    }

}
