/*
 * Wraps a ChartTitle reference, which the constructor stores without copying.
 */
package com.tf.cvchart.doc;

/**
 * A data label moved away from its point: it keeps the label's text (its title).
 */
public class DataLabel {
    public ChartTitle title;

    public DataLabel(ChartTitle title) {
        this.title = title;
    }
}
