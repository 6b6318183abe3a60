/*
 * Lets a chart action's caller record a chart before a change and react once the change is done.
 */
package com.tf.thinkdroid.calcchart;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * Told around a change to a chart (its type, style, data range, options): before it, with the
 * chart and the sheet its data comes from, so the state can be kept for undo; after it, with
 * the changed chart.
 */
public interface CalcChartListener2 {
    /**
     * The sheet is null when the chart's sheet is not known, as ChartActions.showChartOptions
     * passes it.
     */
    void beforeChartAction(ChartDocument chart, SpreadsheetSheet sheet);

    void afterChartAction(ChartDocument chart);
}
