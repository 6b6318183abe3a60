package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartFontRecord;

/**
 * The formats a chart's texts take when they have none of their own: the text of its data labels
 * and legend entries (dataLabel).
 */
public class ChartDefaults {
    public final ChartTitle dataLabel;

    public ChartDefaults(ChartDocument document) {
        dataLabel = new ChartTitle(document);
        dataLabel.font = new ChartFontRecord();
    }
}
