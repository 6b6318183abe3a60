/*
 * Turns one kind of data label on the selected chart on or off, picked by the action ID: X value,
 * Y value, series name or percentage. The new value is the command's checked state from the UI
 * manager. It acts only when the selected shape is a CVHostControlShape whose content is a
 * ChartDocument. beforeChartAction runs before the ID is examined; afterChartAction runs only
 * after a label setting has been changed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An Action for showing/hiding data labels on a chart.
 */
public final class ToggleDataLabelAction extends ChartActionBase {
	
	public ToggleDataLabelAction(TFActivity app, int id) {
		super(app, id);
	}

	@Override
	protected final void doIt(ActionParams params) {
		CalcEditorActivity activity = getEditorActivity();
		IShape selectedShape = activity.getSelectedShape();
		if (selectedShape == null || !(selectedShape instanceof CVHostControlShape)) {
			return;
		}
		// get chart
		CVHostControlShape dbChart = (CVHostControlShape) selectedShape;
		ShapeContent model = dbChart.getContent();
		if (model == null || !(model instanceof ChartDocument)) {
			return; 
		}
		ChartDocument chartDoc = (ChartDocument) model;
		
		// Called before the branch below, so every later return still follows a beforeChartAction
		// call.
		beforeChartAction(chartDoc, null);
		
		// get UI state
		int actionID = getActionID();
		boolean checked = activity.getEditorUiManager().queryCommand(actionID);
		
		if (actionID == R.id.act_chart_option_menu_show_x_value) {
			ChartLabelUtil.setShowXValue(chartDoc, checked);
		} else if (actionID == R.id.act_chart_option_menu_show_y_value) {
			ChartLabelUtil.setShowYValue(chartDoc, checked);
		} else if (actionID == R.id.act_chart_option_menu_show_series_name) {
			ChartLabelUtil.setShowSeriesName(chartDoc, checked);
		} else if (actionID == R.id.act_chart_option_menu_show_percentage) {
			// If the chart cannot show percentages, the method returns without changing labels and
			// without afterChartAction.
			if (!com.tf.cvchart.doc.util.ChartUtil.canShowPercentage(chartDoc)) {
				return;
			}
			ChartLabelUtil.setShowPercentage(chartDoc, checked);
		} else {
			// Unknown action IDs also return after beforeChartAction and skip afterChartAction.
			return;
		}

		afterChartAction(chartDoc);
	}

}
