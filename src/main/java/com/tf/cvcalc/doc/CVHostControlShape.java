/*
 * Wraps a hosted object in a drawing shape and works out what content it shows: getContent asks
 * hasChart first and falls back to the control itself only when there is no chart.
 */
package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.ChartDocument;

import com.tf.drawing.AutoShape;

/**
 * A shape on a sheet that stands for a control it hosts (a chart, an auto-filter button) rather
 * than for a drawing of its own; readers leave its fill and line to the control.
 */
public class CVHostControlShape extends AutoShape {
	/** The control it hosts: for a chart, the chart's ActiveCellEdit. */
	private Object hostControl;

	public Object getHostControl() {
		return hostControl;
	}

	public void setHostControl(Object _hostControl) {
		hostControl = _hostControl;
	}

	/**
	 * What it stands for as shape content: the chart it hosts, else its control when that is shape
	 * content (an auto-filter button, a form control), else null.
	 */
	public ShapeContent getContent() {
		if (hasChart()) {
			return getChartDocument();
		}
		return hostControl instanceof ShapeContent ? (ShapeContent) hostControl : null;
	}

	/** Whether it hosts a chart. */
	public boolean hasChart() {
		// Needs both an ActiveCellEdit host and a non-null chart field, so an ActiveCellEdit
		// without a chart counts as no chart.
		return hostControl instanceof ActiveCellEdit && ((ActiveCellEdit) hostControl).chart != null;
	}

	/** The chart it hosts, or null. */
	public ChartDocument getChartDocument() {
		return hasChart() ? ((ActiveCellEdit) hostControl).chart : null;
	}
}
