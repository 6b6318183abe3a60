/*
 * Builds a legend's entries. layout discards the old entries and adds one laid-out DataLabelCtrl
 * per series, or one per category of the first series, depending on the parent legend's fill type.
 * createLabel and createRange make a band entry and its text without adding anything, leaving
 * placement to the caller.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.ChildrenPainter;
import com.tf.cvchart.view.util.ChartUtils;

/**
 * The entries of a legend (its parent a DataSeriesCtrl, its model the chart): one for each series
 * named by the series' name, or, when the legend names the categories (fill type 1), one for
 * each category of the first series. The entries of a surface's value bands (fill type 2) are
 * made by the legend's layout.
 */
public class SeriesCtrlList extends LayoutCtrl {

    public SeriesCtrlList(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new ChildrenPainter(this);
    }

    @Override
    public void layout() {
        // Clearing first keeps repeated layouts from piling up entries.
        clearChildren();
        ChartDocument chart = (ChartDocument) model;
        ChartContext context = getContext();
        // Requires the parent to be a DataSeriesCtrl; any fill type other than 0 or 1 leaves the
        // list empty.
        byte fillType = ((DataSeriesCtrl) parent).fillType;
        if (fillType == 0) {
            for (int i = 0; i < chart.getItemCount(); i++) {
                addEntry(chart.getSheet(i), i, context.getSeriesName(i, true));
            }
        } else if (fillType == 1 && chart.getItemCount() > 0) {
            String[] categories = context.getLabels(0, true);
            for (int i = 0; i < categories.length; i++) {
                addEntry(chart.getSheet(0), i, categories[i]);
            }
        }
    }

    private void addEntry(ChartSheet sheet, int index, String text) {
        DataLabelCtrl entry = new DataLabelCtrl(sheet, this);
        entry.index = index;
        entry.text = text;
        // The entry is added to this list before it lays itself out.
        addChild(entry);
        entry.layout();
    }

    /**
     * An entry for a value band of a surface (its index, the series it stands for, its text),
     * laid out; the caller adds it.
     */
    public DataLabelCtrl createLabel(int index, ChartSheet source, String text) {
        DataLabelCtrl entry = new DataLabelCtrl(source, this);
        entry.index = index;
        entry.text = text;
        // Neither added to this list nor laid out here.
        return entry;
    }

    /**
     * The text of a value band from low to high in the number format (reversed: from high to
     * low).
     */
    public String createRange(double low, double high, short tickStyle, int numFormat, boolean reversed) {
        // reversed swaps the ends, each formatted in the given number format: low 0 and high 10
        // give "0-10", or "10-0" when reversed.
        String from = ChartUtils.formatCellValue(numFormat, reversed ? high : low, false, this, (short) 0);
        String to = ChartUtils.formatCellValue(numFormat, reversed ? low : high, false, this, (short) 0);
        return from + "-" + to;
    }

    public int count() {
        return children.size();
    }

    public ChartControl getLabel(int index) {
        return getChild(index);
    }
}
