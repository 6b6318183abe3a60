package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.TableStyleItemView;
import com.tf.spreadsheet.doc.Workbook2;

/**
 * The texts of a chart's titles and labels.
 */
public final class ChartLabelUtil {

    private ChartLabelUtil() {
    }

    /**
     * The text a title shows: its own text, else, for the title of a chart of one series, the
     * name that series' data sheet keeps (its text of id 0); else an empty text.
     */
    public static String getTitleText(ChartTitle title, ChartDocument chart, Workbook2 book) {
        if (title.text != null) {
            return title.text;
        }
        if (chart.getItemCount() == 1) {
            ChartSheet sheet = chart.getSheet(0);
            TableStyleItemView name = sheet.findText(0);
            if (name != null && name.textRecord.text != null) {
                return name.textRecord.text;
            }
        }
        return "";
    }
    /**
     * A new text of the chart, not yet placed on it: its text, what it is attached to (link type:
     * 1 chart title, 2 value axis, 3 category axis, 4 series or point), the chart (series) and
     * item (point) index.
     */
    public static ChartTitle createTitle(ChartDocument chart, String text, short linkType, short chartIndex,
            short itemIndex) {
        ChartTitle title = new ChartTitle(chart);
        title.text = text;
        title.link.linkType = linkType;
        title.link.chartIndex = chartIndex;
        title.link.itemIndex = itemIndex;
        return title;
    }

    /** A new shown legend of the chart at the position (0 bottom, 1 corner, 2 top, 3 right, 4 left). */
    public static ChartLegend createLegend(ChartDocument chart, byte position) {
        ChartLegend legend = new ChartLegend(chart);
        legend.format.visible = true;
        legend.format.markerType = position;
        return legend;
    }

    /** Shows or hides each series' category names on its points. */
    public static void setShowXValue(ChartDocument chart, boolean show) {
        setSeriesLabels(chart, (byte) 2, show);
    }

    /** Shows or hides each series' values on its points. */
    public static void setShowYValue(ChartDocument chart, boolean show) {
        setSeriesLabels(chart, (byte) 1, show);
    }

    /** Shows or hides each series' name on its points. */
    public static void setShowSeriesName(ChartDocument chart, boolean show) {
        setSeriesLabels(chart, (byte) 0, show);
    }

    /**
     * Gives every series a data label for all its points taken from the source (0 the series
     * name, 1 the values, 2 the categories), in place of the series' own label; hiding removes
     * the series' labels of that source. A label shows one source: the last one shown stands.
     */
    private static void setSeriesLabels(ChartDocument chart, byte source, boolean show) {
        java.util.ArrayList decorations = chart.seriesTable.decorations;
        for (int series = 0; series < chart.getItemCount(); series++) {
            ChartTitle found = null;
            for (int i = 0; i < decorations.size(); i++) {
                ChartTitle title = (ChartTitle) decorations.get(i);
                if (title.link.linkType == 4 && title.isAt(series, -1)) {
                    found = title;
                    break;
                }
            }
            byte current = found == null ? -1 : found.categories == null ? 1 : found.categories.type;
            if (show) {
                if (found == null) {
                    found = createTitle(chart, null, (short) 4, (short) series, (short) -1);
                    decorations.add(found);
                }
                found.text = null;
                found.categories = new com.tf.cvchart.doc.rec.ChartCategories(source);
            } else if (found != null && current == source) {
                decorations.remove(found);
            }
        }
    }
}
