/*
 * Spaces the selected shapes evenly by their horizontal centers. The shapes are sorted by center x
 * in view pixels, the first and last stay put, and each shape between them gets a center on an
 * equal step. Only the column part of each moved anchor changes; rows and row offsets are copied
 * from the old anchor.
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
 * This class represents the horizontal distribute operation.
 */
public final class DistributeHorizontallyAction extends AbstractCalcEditAction {

	public DistributeHorizontallyAction(TFActivity activity, int id, ConditionRegistry reg) {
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
		// The comparator orders by center x. The int difference is negative, zero or positive as
		// the first shape's center lies left of, level with, or right of the second's.
		shapeRange.sortShapes(new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				IShape leftShape = (IShape) o1;
				IShape rightShape= (IShape) o2;
				Rectangle leftR = viewport.cellBoundsToRect((CellBounds2) (leftShape.getBounds()), false);
				Rectangle rightR = viewport.cellBoundsToRect((CellBounds2) (rightShape.getBounds()), false);
				return leftR.x + leftR.width/2 - (rightR.x + rightR.width / 2);
				}
		});
		Rectangle bounds =
			viewport.cellBoundsToRect((CellBounds2)
				(shapeRange.getShape(0).getBounds()), false);
		int leftPos = bounds.x + bounds.width / 2;
		bounds =
			viewport.cellBoundsToRect((CellBounds2)
				(shapeRange.getShape(shapeRange.getShapeCount() - 1).getBounds()), false);
		// Example: outer centers 10 and 100 with four shapes give step round(90 / 3) = 30, so the
		// inner centers become 40 and 70. Each later center adds the same rounded step.
		int step = (int) Math.round((double) (bounds.x + bounds.width/2 - leftPos) / (shapeRange.getShapeCount() - 1));
		leftPos += step;
		// Only inner shapes are visited, so with two shapes nothing moves.
		for(int i = 1; i < shapeRange.getShapeCount() - 1; i++){
			IShape s = shapeRange.getShape(i);
			CellBounds2 cellBounds = (CellBounds2)s.getBounds();
			Rectangle m = viewport.cellBoundsToRect(cellBounds, false);
			// Width is kept, and the left edge is shifted so that the center lands on leftPos.
			m.x = leftPos - m.width/2;
			CellBounds2 rect = viewport.toCellBounds(m, false);
			AnchorBounds newAnchor =  rect.anchor;
			if(newAnchor != null) {//without an anchor the shape can not be moved
				AnchorBounds anchor =  cellBounds.anchor;
				// The new column and column offsets come from the converted rectangle, while row
				// values come from the old bounds, so vertical placement is untouched.
				s.setBounds(new CellBounds2(
						new AnchorBounds(
								anchor.firstRow, anchor.firstRowOffset, newAnchor.firstCol, newAnchor.firstColOffset,
								anchor.lastRow, anchor.lastRowOffset, newAnchor.lastCol, newAnchor.lastColOffset)));
			}
			leftPos += step;
		}
	}
}
