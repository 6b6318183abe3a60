/*
 * Holds which lines of a chart's data table are drawn; all three start on, and cloneFor copies the
 * flags into the copy's own Settings object.
 */
package com.tf.cvchart.doc;

/**
 * A chart's data table, drawn under its plot area: which of its lines are drawn.
 */
public class DataTable extends ChartElement {
    /**
     * Final, so the flags are changed through this object and never by replacing it.
     */
    public final Settings settings = new Settings();

    /**
     * The data table's lines: its outline, the lines between its columns (vertical) and between
     * its rows (horizontal).
     */
    public static class Settings {
        public boolean outline = true;
        public boolean verticalLines = true;
        public boolean horizontalLines = true;

        public boolean showOutline() {
            return outline;
        }

        public boolean showVerticalLines() {
            return verticalLines;
        }

        public boolean showHorizontalLines() {
            return horizontalLines;
        }
    }

    public DataTable(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        DataTable result = new DataTable(document);
        // Each flag is copied by value, so later changes to either table's settings do not reach
        // the other.
        result.settings.outline = settings.outline;
        result.settings.verticalLines = settings.verticalLines;
        result.settings.horizontalLines = settings.horizontalLines;
        return result;
    }
}
