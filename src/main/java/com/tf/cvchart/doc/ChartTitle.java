package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LinkedDataRecord;

/**
 * A text of a chart (its title, an axis title, a series or point label), attached through its
 * link to a chart and an item in it.
 */
public class ChartTitle extends ChartElement {
    public LinkedDataRecord link = new LinkedDataRecord();

    public ChartTitle(ChartDocument document) {
        super(document);
    }

    public boolean isInChart(int chartIndex) {
        return link.chartIndex == chartIndex;
    }

    public boolean isAt(int chartIndex, int itemIndex) {
        return link.chartIndex == chartIndex && link.itemIndex == itemIndex;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartTitle result = new ChartTitle(document);
        result.link = (LinkedDataRecord) link.clone();
        return result;
    }
}
