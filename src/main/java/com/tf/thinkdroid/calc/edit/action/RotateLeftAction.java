/*
 * Turns each rotatable selected shape a quarter turn left. The sign is reversed when exactly one
 * of the two flips is set, because a mirrored shape turns the opposite way.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RotateLeftAction extends AbstractCalcEditAction {

	public RotateLeftAction(TFActivity activity, int id) {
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
			IShape shape= list.getShape(i);
			if(shape.isRotateOK()){
				double aCoef = -90;
				if(shape.isFlipH() ^ shape.isFlipV())
					aCoef = -aCoef;
				// Java's % keeps the sign of the dividend: rotation 0 becomes -90, and 270 becomes
				// 180.
				shape.setRotation((aCoef+shape.getRotation())%360);
			}
		}
	}
}
