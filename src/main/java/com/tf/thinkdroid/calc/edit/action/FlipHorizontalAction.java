/*
 * Toggles the horizontal flip of each selected shape whose isRotateOK is true. Running the action
 * twice restores each shape's flip.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class FlipHorizontalAction extends AbstractCalcEditAction {

	public FlipHorizontalAction(TFActivity activity, int id) {
		super(activity, id);
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected final void performEdit(ActionParams params) {
		CalcEditorActivity docAct = getEditorActivity();
		ShapeList list = docAct.getSelectedShapes();
		int shapeCnt = list.getShapeCount();
			
		for( int i = 0; i < shapeCnt; i++ ) {
			IShape shape = list.getShape(i);
			// Shapes that refuse rotation are not flipped either, and are skipped.
			if(shape.isRotateOK()){
				shape.setFlipH(!shape.isFlipH());
			}
		}
	}
}
