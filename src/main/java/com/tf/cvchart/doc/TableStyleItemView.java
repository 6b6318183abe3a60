/*
 * Wraps a chart string record as a chart element so that it can be copied between documents. One
 * constructor creates an empty record, the other adopts the given one. cloneFor always clones the
 * record, so a copy never shares it.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartStringRecord;

/**
 * A text a chart sheet keeps (a series name typed in the chart, for instance), found by its
 * string record's id.
 */
public class TableStyleItemView extends ChartElement {
    public ChartStringRecord textRecord = new ChartStringRecord();

    public TableStyleItemView(ChartDocument document) {
        super(document);
    }

    public TableStyleItemView(ChartDocument document, ChartStringRecord textRecord) {
        super(document);
        // The caller's record is kept by reference, not copied, so later changes to it show here.
        this.textRecord = textRecord;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        TableStyleItemView result = new TableStyleItemView(document);
        result.textRecord = (ChartStringRecord) textRecord.clone();
        return result;
    }
}
