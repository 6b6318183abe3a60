/*
 * Base for the document's chart parts: each part keeps the document it belongs to, and cloneFor
 * builds a copy tied to another document.
 */
package com.tf.cvchart.doc;

/**
 * A part of a chart document (a chart group, a data sheet link, a series format, a text) that
 * belongs to one document and is copied into another with cloneFor.
 */
public abstract class ChartElement {
    /**
     * ChartGroup reads this document's seriesTable and chartGroups through this field, so it must
     * be set before those calls.
     */
    public ChartDocument document;

    public ChartElement(ChartDocument document) {
        this.document = document;
    }

    /**
     * A deep copy of this part that belongs to the given document.
     */
    public abstract Object cloneFor(ChartDocument document);
}
