package com.tf.cvchart.doc;

/**
 * A chart: the data sheets its series are linked to and the texts and labels attached to them,
 * kept in its registry.
 */
public class ChartDocument {
    final ChartRegistry registry = new ChartRegistry();
    /** The record groups (ChartRecordGroup) of the chart, one a chart type shown */
    public final java.util.ArrayList chartGroups = new java.util.ArrayList();

    public ChartDocument() {
    }
}
