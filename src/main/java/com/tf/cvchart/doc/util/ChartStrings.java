/*
 * Keeps fixed chart texts in a public array; the trend names put linear at index 1, so their order
 * differs from the trend-kind numbering that ChartLabelUtil.createFormat lists.
 */
package com.tf.cvchart.doc.util;

/**
 * The texts charts make up themselves.
 */
public final class ChartStrings {
    /**
     * The names of trend lines in the legend, by kind: polynomial, linear, exponential,
     * logarithmic, power, moving average over {PERIOD} points.
     */
    public static final String[] labelTexts = {
        "Poly.", "Linear", "Expon.", "Log.", "Power", "{PERIOD} per. Mov. Avg."
    };

    private ChartStrings() {
    }
}
