/*
 * Moves each selected shape up or down so that its top meets the highest top in the selection.
 * Height and horizontal position stay as they were.
 */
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
 * This class represents the align-top operation.
 */
public final class AlignTopAction extends AbstractCalcEditAction {

    public AlignTopAction(TFActivity activity, int id, ConditionRegistry reg) {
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
		
		// Starting at Float.MAX_VALUE means the first shape's top always replaces it. With no
		// selected shapes, neither loop runs and nothing changes.
		float minY = Float.MAX_VALUE;
		
		for( int i = 0; i < shapeCnt; i++ ) {
			
			IShape shape = list.getShape(i);
			
			// shape to rect 
			RectF bounds = bookView.cellToRectF( (CellBounds2)shape.getBounds() );
			// A smaller view y is higher on screen, so the minimum top is the topmost edge.
			if (bounds.top < minY) {
				minY = bounds.top;
			}
		}
		
		for( int i = 0; i < shapeCnt; i++ ) {
			
			IShape shape = list.getShape(i);
			
			// shape to rect
			RectF bounds = bookView.cellToRectF( (CellBounds2)shape.getBounds() );
			// Height is read before top moves so that bottom can be rebuilt from it. Example: top
			// 40, height 20 and minY 10 give top 10 and bottom 30.
			float height = bounds.height();
			bounds.top = minY;
			bounds.bottom = bounds.top + height;
			
			// bounds back
			shape.setBounds( bookView.rectFToCell(bounds) );
		}
	}
}
