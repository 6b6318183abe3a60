/*
 * When the selected shape is a host control shape, passes the editor activity, the action
 * parameters and this action to ChartActions.onChartStyleChosen; with any other selection it does
 * nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ShowChartDialogAction extends ChartActionBase {

	public ShowChartDialogAction(TFActivity editor, int actionId) {
		super(editor, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {

		final CalcEditorActivity editorActivity = getEditorActivity();
		IShape shape = editorActivity.getSelectedShape();
		if (shape != null&&shape instanceof CVHostControlShape ) {
			CVHostControlShape hostShape = (CVHostControlShape) shape;
			ShapeContent sc = hostShape.getContent();
			ChartDocument chart = (ChartDocument) sc;
			ChartActions.onChartStyleChosen(editorActivity, params, this);
		}
	}
}
