package com.tf.thinkdroid.calcchart;

/**
 * The mark of an editor that charts are inserted into and edited in (the spreadsheet's and the
 * presentation's editors): the chart actions take their host by it.
 */
public interface CalcChartListener {
}
