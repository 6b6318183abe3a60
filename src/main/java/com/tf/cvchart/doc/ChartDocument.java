package com.tf.cvchart.doc;

import java.util.ArrayList;

/**
 * A chart: the data sheets its series are linked to and the texts and labels attached to them,
 * kept in its series table (the registry), and its chart groups.
 */
public class ChartDocument {
    public final ChartRegistry seriesTable = new ChartRegistry();
    public ArrayList chartGroups = new ArrayList(); // ArrayList<ChartGroup>

    public ChartDocument() {
    }

    public ChartGroup getGroup(int index) {
        return (ChartGroup) chartGroups.get(index);
    }

    /**
     * The data sheet of the series at the index, or null past the last one.
     */
    public ChartSheet getSheet(int index) {
        ArrayList sheets = seriesTable.charts;
        return index >= 0 && index < sheets.size() ? (ChartSheet) sheets.get(index) : null;
    }

    /**
     * Removes the series' data sheet with the texts and labels attached to it.
     */
    public void removeSheet(ChartSheet sheet) {
        int index = seriesTable.charts.indexOf(sheet);
        if (index != -1) {
            seriesTable.removeChartAt(index);
        }
    }

    /**
     * The number of series (data sheets) in the chart.
     */
    public int getItemCount() {
        return seriesTable.charts.size();
    }
}
