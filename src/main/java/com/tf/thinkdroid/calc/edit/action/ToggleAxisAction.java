/*
 * Shows or hides the title of one axis on the selected chart, following the menu command's checked
 * state. It acts only when the selected shape is a CVHostControlShape holding a ChartDocument and
 * the action ID is the horizontal or vertical axis item. The selector given to ChartUtil.getAxis
 * depends on ChartUtil.isReversed. The change is wrapped in beforeChartAction and afterChartAction
 * from ChartActionBase.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartRecordGroup;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An Action for showing/hiding axes on a chart.
 */
public final class ToggleAxisAction extends ChartActionBase {
	
	/**
	 * Constructor a ToggleAxisAction
	 * 
	 * @param app    the EditorApp instance.
	 * @param id     the action ID.
	 */
	public ToggleAxisAction(TFActivity app, int id) {
		super(app, id);
	}

	@Override
	protected final void doIt(ActionParams params) {
		CalcEditorActivity activity = getEditorActivity();
		
		IShape selectedShape = activity.getSelectedShape();
		// No selection, or a shape that is not a host control, ends the action silently.
		if (selectedShape == null || !(selectedShape instanceof CVHostControlShape)) {
			return;
		}
		// get document and instances.
		CVHostControlShape dbChart = (CVHostControlShape) selectedShape;
		ShapeContent model = dbChart.getContent();
		if (model == null || !(model instanceof ChartDocument)) {
			return; 
		}
		ChartDocument chartDoc = (ChartDocument) model;

		// get chart axes state
		boolean isVisible = com.tf.cvchart.doc.util.ChartUtil.isReversed(chartDoc);
		
		byte axis;
		
		int actionID = getActionID();
		// The horizontal item uses selector 1 when isReversed is true and 0 otherwise, and the
		// vertical item uses the opposite, so the two items never use the same selector.
		if (actionID == R.id.act_axes_option_menu_show_horizontal_axis) {
			axis = (byte) (isVisible ? 1 : 0);
		} else if (actionID == R.id.act_axes_option_menu_show_vertical_axis) {
			axis = (byte) (isVisible ? 0 : 1);
		} else {
			return;
		}
		
		// When no axis group matches, the chart is left alone and beforeChartAction is never
		// called.
		ChartRecordGroup chartGroup = com.tf.cvchart.doc.util.ChartUtil.getAxis(chartDoc, 0, axis);
		if(chartGroup != null) {
			beforeChartAction(chartDoc, null);
			// The checked state of the menu item becomes the title's visibility.
			boolean checked = activity.getEditorUiManager().queryCommand(actionID);
			chartGroup.titleComponent.setVisible(checked);
			afterChartAction(chartDoc);
		}
	}
}
