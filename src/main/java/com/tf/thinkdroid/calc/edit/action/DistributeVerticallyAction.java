/*
 * Spaces the selected shapes evenly by their vertical centers. The shapes are sorted by center y
 * in view pixels, the top and bottom ones stay, and each shape between them gets a center one
 * equal step further down. Only the row part of each moved anchor changes; columns and column
 * offsets are copied from the old anchor.
 */
package com.tf.thinkdroid.calc.edit.action;

import java.awt.Rectangle;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Comparator;

/**
 * This class represents the vertical distribute operation.
 */
public final class DistributeVerticallyAction extends AbstractCalcEditAction {

	public DistributeVerticallyAction(TFActivity activity, int id, ConditionRegistry reg) {
		super(activity, id, new ConditionController[]{reg.getController(36)});
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected final void performEdit(ActionParams params) {
		CalcEditorActivity docAct = getEditorActivity();
		ShapeList selected = docAct.getSelectedShapes();
		final ViewportState viewport = docAct.getEditorBookViewForEdit().viewModel;
		ShapeRange shapeRange = new ShapeRange(selected);
		// Sorting is by center y, smallest first. The int difference of the two centers gives the
		// sign the comparator needs.
		shapeRange.sortShapes(new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				IShape topShape = (IShape) o1;
				IShape bottomShape= (IShape) o2;
				Rectangle topR = viewport.cellBoundsToRect((CellBounds2) topShape.getBounds(), false);
				Rectangle bottomR = viewport.cellBoundsToRect((CellBounds2) bottomShape.getBounds(), false);
				return topR.y + topR.height/2 - (bottomR.y + bottomR.height / 2);
				}
		});
		Rectangle bounds =
			viewport.cellBoundsToRect((CellBounds2)
				(shapeRange.getShape(0).getBounds()), false);
		int topPos = bounds.y + bounds.height / 2;
		bounds =
			viewport.cellBoundsToRect((CellBounds2)
				(shapeRange.getShape(shapeRange.getShapeCount() - 1).getBounds()), false);
		// Example: outer centers 20 and 80 with three shapes give step round(60 / 2) = 30, so the
		// middle shape's center becomes 50.
		int step = (int) Math.round((double) (bounds.y + bounds.height/2 - topPos) / (shapeRange.getShapeCount() - 1));
		topPos += step;
		// Only shapes strictly between the first and last are moved, so a selection of two is left
		// as it is.
		for(int i = 1; i < shapeRange.getShapeCount() - 1; i++){
			IShape s = shapeRange.getShape(i);
			CellBounds2 cellBounds = (CellBounds2)s.getBounds();
			Rectangle m = viewport.cellBoundsToRect(cellBounds, false);
			// Height is kept, and the top edge is shifted so that the center lands on topPos.
			m.y = topPos - m.height/2;
			CellBounds2 rect = viewport.toCellBounds(m, false);
			AnchorBounds newAnchor =  rect.anchor;
			if(newAnchor != null) {//without an anchor the shape can not be moved
				AnchorBounds anchor =  cellBounds.anchor;
				// The row and row offsets come from the converted rectangle, while the column
				// values come from the old anchor, so horizontal placement is untouched.
				s.setBounds(new CellBounds2(
						new AnchorBounds(
								newAnchor.firstRow, newAnchor.firstRowOffset, anchor.firstCol, anchor.firstColOffset,
								newAnchor.lastRow, newAnchor.lastRowOffset, anchor.lastCol, anchor.lastColOffset)));
			}
			topPos += step;
		}
	}
}
