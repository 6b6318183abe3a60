/*
 * Shows or hides the selected chart's legend according to the command's checked state, between
 * beforeChartAction and afterChartAction. When checked, it acts only if
 * ChartUtil.getLegendPosition returns 5. In that case a missing legend is created and made
 * visible, with marker type 0 and a new PositionRecord. When unchecked, a legend object is made to
 * exist and is marked invisible with marker type 5.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.rec.PositionRecord;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An Action for displaying/undisplaying a chart legend.
 */
public final class ToggleLegendAction extends ChartActionBase {
	
	/**
	 * Constructor a ToggleLegendAction
	 * 
	 * @param app    the EditorApp instance.
	 * @param id     the action ID.
	 */
	public ToggleLegendAction(TFActivity app, int id) {
		super(app, id);
	}

	@Override
	protected final void doIt(ActionParams params) {
		CalcEditorActivity activity = getEditorActivity();

		// get document and instances.
		IShape selectedShape = activity.getSelectedShape();
		if (selectedShape == null || !(selectedShape instanceof CVHostControlShape)) {
			return;
		}
		CVHostControlShape dbChart = (CVHostControlShape) selectedShape;
		ShapeContent model = dbChart.getContent();
		if (model == null || !(model instanceof ChartDocument)) {
			return; 
		}
		ChartDocument chartDoc = (ChartDocument) model;
		
		beforeChartAction(chartDoc, null);
		// get legend state.
		boolean checked = activity.getEditorUiManager().queryCommand(getActionID());
		
		// toggle
		ChartLegend legendFrame = chartDoc.legend;
		if (checked) {
			// For any other legend position, checking leaves the legend untouched, and it stays
			// null if there was none.
			if (com.tf.cvchart.doc.util.ChartUtil.getLegendPosition(chartDoc) == 5) {
				if (legendFrame == null) {
					chartDoc.legend = new ChartLegend(chartDoc);
					legendFrame = chartDoc.legend;
				}
				legendFrame.format.visible = true;
				
				legendFrame.format.markerType = (byte) 0;
				// A fresh PositionRecord replaces whatever position the legend had.
				legendFrame.position = new PositionRecord();
			}
		} else {
			// A legend is created even when hiding, so after this branch chartDoc.legend is never
			// null.
			if (legendFrame == null) {
				chartDoc.legend = new ChartLegend(chartDoc);
				legendFrame = chartDoc.legend;
			}
			
			legendFrame.format.visible = false;
			// Hiding sets marker type 5, and showing resets it to 0.
			legendFrame.format.markerType = 5;
		}

		afterChartAction(chartDoc);
	}
}
