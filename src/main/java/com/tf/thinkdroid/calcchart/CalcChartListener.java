package com.tf.thinkdroid.calcchart;

import com.tf.drawing.IShape;

/**
 * The mark of an editor that charts are inserted into and edited in (the spreadsheet's and the
 * presentation's editors): the chart actions take their host by it.
 */
public interface CalcChartListener {

	/** The shape selected in the editor (the chart the chart actions work on), or null. */
	IShape getSelectedShape();
}
