package com.tf.cvchart.doc;

/**
 * A chart: the data sheets its series are linked to and the texts and labels attached to them,
 * kept in its registry.
 */
public class ChartDocument {
    final ChartRegistry registry = new ChartRegistry();

    public ChartDocument() {
    }
}
