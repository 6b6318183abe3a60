/*
 * Holds how a series' error bars are drawn, nested as data and then style, and copies it into
 * another chart document. cloneFor builds a fresh element for the target document and copies each
 * style field into it, so the copy can be changed without touching this one.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.PlotAreaRecord;

/**
 * A series' error bars: their data and the style they are drawn in.
 */
public class ErrorBarFormat extends ChartElement {
    public final Data data = new Data();

    /**
     * The error bars' data: the style they are drawn in.
     */
    public static class Data {
        public final Style style = new Style();
    }

    /**
     * How error bars are drawn: their line format (null: automatic), whether their ends are capped,
     * and their type (1 and 2 the bars along x, plus and minus; 3 and 4 along y).
     */
    public static class Style {
        public PlotAreaRecord format;
        public boolean capped = true;
        public short type = 3;
    }

    public ErrorBarFormat(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ErrorBarFormat result = new ErrorBarFormat(document);
        // The line format is cloned rather than shared, so styling the copy's bars leaves these
        // alone; a null format stays null, meaning automatic.
        result.data.style.format = data.style.format == null ? null
            : (PlotAreaRecord) data.style.format.clone();
        result.data.style.capped = data.style.capped;
        result.data.style.type = data.style.type;
        return result;
    }
}
