/*
 * Holds no values of its own, so cloneFor just makes a fresh instance tied to the target document.
 */
package com.tf.cvchart.doc;

/**
 * What a chart group carries beyond the binary records (xlsx-only settings): copied along with
 * the group.
 */
public class ChartExtraInfo extends ChartElement {
    public ChartExtraInfo(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        return new ChartExtraInfo(document);
    }
}
