package com.tf.thinkdroid.calc.edit.action;

import android.graphics.RectF;

import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Aligns the selected shapes on a common edge: the rightmost right edge,
 * or the leftmost left edge when the active sheet runs right to left.
 */
public final class AlignLeftAction extends AbstractCalcEditAction {

    /**
     * Enabled by controller 35 of the registry, the same one the align-top action uses.
     */
    public AlignLeftAction(TFActivity activity, int id, ConditionRegistry reg) {
        super(activity, id, new ConditionController[]{reg.getController(35)});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void performEdit(ActionParams params) {
		CalcEditorActivity docAct = getEditorActivity();
		ShapeList list = docAct.getSelectedShapes();
		int shapeCnt = list.getShapeCount();
		BookView bookView = docAct.getEditorBookViewForEdit();
		
		float left;
		IShape shape;
		boolean rightToLeft = docAct.getBook().getActiveSheet().isRightToLeft();
		
		// On a right-to-left sheet the target is the smallest left edge; otherwise it is the
		// largest right edge.
		if (rightToLeft) {
			float minX = Float.MAX_VALUE;
			
			for( int i = 0; i < shapeCnt; i++ ) {
				
				shape = list.getShape(i);
				
				// shape to rect 
				RectF bounds = bookView.cellToRectF( (CellBounds2)shape.getBounds() );
				if (bounds.left < minX) {
					minX = bounds.left;
				}
			}
			
			left = minX;
			
		} else {
			// Starts at -1, so with no selected shapes the target stays -1; no shape is moved in
			// that case because the loop below is empty.
			float maxX = -1;
			
			for( int i = 0; i < shapeCnt; i++ ) {
				
				shape = list.getShape(i);
				
				// shape to rect 
				RectF bounds = bookView.cellToRectF( (CellBounds2)shape.getBounds() );
				// Right edge as left plus width, e.g. left 40 and width 25 give 65.
				float right = bounds.left + bounds.width();
				
				if( right > maxX ) {
					maxX = right;
				}
			}
			
			left = maxX;
		}
		
		// Each shape keeps its width and only slides horizontally; the vertical bounds are
		// untouched.
		for( int i = 0; i < shapeCnt; i++ ) {
			
			shape = list.getShape(i);
			
			// shape to rect
			RectF bounds = bookView.cellToRectF( (CellBounds2)shape.getBounds() );
			float width = bounds.width();
			// right-to-left sheets line up the left edges, others the right edges
			bounds.left = rightToLeft ? left : left - bounds.width();
			bounds.right = bounds.left + width;
			
			// bounds back
			shape.setBounds( bookView.rectFToCell(bounds) );
		}
	}
}
