/*
 * Holds a chart text and the records that say where it attaches, how it is set and which font it
 * uses. The link record ties it to a chart index and item index, which isInChart and isAt test and
 * which ChartGroup uses to find axis titles by link type. The static helpers read font and format
 * values and fall back to defaults when a record is missing. cloneFor clones each record but
 * shares the frame and the runs array with the copy.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartCategories;

import com.tf.cvchart.doc.rec.ChartFontRecord;
import com.tf.cvchart.doc.rec.ChartLayoutRecord;
import com.tf.cvchart.doc.rec.ChartTextRecord;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * A text of a chart (its title, an axis title, a series or point label), attached through its
 * link to a chart and an item in it: its text (null: made from the chart, the series name), its
 * font runs, its font, how it is set, and its frame (null: none).
 */
public class ChartTitle extends ChartElement {
    /**
     * Every title starts with its own LinkedDataRecord; ChartGroup reads link.linkType with no
     * null check.
     */
    public LinkedDataRecord link = new LinkedDataRecord();
    public String text;
    public ShortPair[] runs;
    public ChartFontRecord font;
    public ChartTextRecord textFormat = new ChartTextRecord();
    public PlotAreaFrame frame;
    /** Where a data label's text comes from (null: none), and its number format. */
    public ChartCategories categories;
    /** How it is placed (null: automatically). */
    public ChartLayoutRecord layout;
    /** For a default text, which texts it is for (2 all texts, 3 data labels). */
    public short defaultId;
    /** For a data label, the text standing between the parts it shows (null: the default). */
    public String separator;

    public ChartTitle(ChartDocument document) {
        super(document);
    }

    /**
     * The given record is stored as is, shared with the caller; null is allowed and makes the
     * static helpers use their defaults.
     */
    public ChartTitle(ChartDocument document, ChartTextRecord textFormat) {
        super(document);
        this.textFormat = textFormat;
    }

    public boolean isInChart(int chartIndex) {
        return link.chartIndex == chartIndex;
    }

    /**
     * Both indexes must match, whereas isInChart checks only the chart index.
     */
    public boolean isAt(int chartIndex, int itemIndex) {
        return link.chartIndex == chartIndex && link.itemIndex == itemIndex;
    }

    /**
     * The index of the title's font in the book's font table (0, the default font, when it has
     * none of its own).
     */
    public static short getFontId(ChartTitle title) {
        return title.font == null ? 0 : title.font.fontIndex;
    }

    /**
     * Weight 400 when no text format record is present.
     */
    public static short getFontWeight(ChartTitle title) {
        return title.textFormat == null ? 400 : title.textFormat.fontWeight;
    }

    /**
     * Whether the title's font scales with the chart.
     */
    public static boolean isAutoText(ChartTitle title) {
        // Unlike isAutoFont, a missing record here gives false.
        return title.font != null && title.font.autoScale;
    }

    /**
     * With no text format record the font and size count as automatic.
     */
    public static boolean isAutoFont(ChartTitle title) {
        return title.textFormat == null || title.textFormat.autoFont;
    }

    public static boolean isAutoSize(ChartTitle title) {
        return title.textFormat == null || title.textFormat.autoSize;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartTitle result = new ChartTitle(document);
        result.link = (LinkedDataRecord) link.clone();
        result.text = text;
        // text is an immutable String, but runs is the same array in both titles, so editing its
        // elements affects both.
        result.runs = runs;
        if (font != null) {
            result.font = (ChartFontRecord) font.clone();
        }
        // When textFormat is null the copy keeps the fresh ChartTextRecord its constructor made,
        // not null; font, layout and categories do stay null.
        if (textFormat != null) {
            result.textFormat = (ChartTextRecord) textFormat.clone();
        }
        // frame is shared between the title and its copy.
        result.frame = frame;
        result.defaultId = defaultId;
        result.separator = separator;
        if (layout != null) {
            result.layout = (ChartLayoutRecord) layout.clone();
        }
        if (categories != null) {
            result.categories = (ChartCategories) categories.clone();
        }
        return result;
    }
}
