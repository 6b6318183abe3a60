/*
 * Builds a chart's two fallback text formats, each with a new font record of its own, so the two
 * formats do not share a font.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartFontRecord;

/**
 * The formats a chart's texts take when they have none of their own: the text of its data labels
 * and legend entries (dataLabel), and of all its other texts (text: its font the chart's font).
 */
public class ChartDefaults {
    public ChartTitle dataLabel;
    public ChartTitle text;

    public ChartDefaults(ChartDocument document) {
        dataLabel = new ChartTitle(document);
        dataLabel.font = new ChartFontRecord();
        text = new ChartTitle(document);
        text.font = new ChartFontRecord();
    }
}
