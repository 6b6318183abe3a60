/*
 * Checks where the chart layouts put the legend and the plot. Each check builds the same small
 * two-series column chart through layOut with a different legend side or hand-set position, draws
 * it on a 400 x 300 bitmap and reads the laid-out controls back. Every expected coordinate follows
 * from that 400 x 300 size and a 5-pixel margin, so changing the bitmap size in layOut moves all
 * of them.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.PositionRecord;
import com.tf.cvchart.view.ctrl.ChartRootCtrl;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;

/**
 * The rules the layouts place a chart's legend and plot by: the legend on its side (bottom
 * centred, left at the margin, placed by hand in 1/4000 of the chart), the plot clear of it; a
 * plot placed by hand where its position says, kept inside the chart's margins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartLayoutRulesTest {

    /**
     * Builds a fresh workbook and chart on every call, so the checks share no state. legendAt goes
     * into the legend format's markerType, a null legendPos keeps the legend's own position, and
     * plotPos, null or not, becomes the group's pos. The root control is returned only after draw,
     * because the asserted bounds are read after drawing.
     */
    private static ChartRootCtrl layOut(byte legendAt, PositionRecord legendPos, PositionRecord plotPos)
            throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        // Two rows: column A holds S0 and S1, the series names, and columns B and C hold 5, 7 and
        // 6, 8, the values each series links to.
        for (int r = 0; r < 2; r++) {
            sheet.setCell(r, 0, "S" + r);
            sheet.setNumberCell(r, 1, 5 + r);
            sheet.setNumberCell(r, 2, 7 + r);
        }
        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        group.pos = plotPos;
        ChartSeries columns = new ChartSeries(chart);
        columns.chartType = 1;
        columns.format = new ChartFormat(chart);
        columns.defaultFormat = new SeriesFormat(chart);
        group.seriesList.add(columns);
        chart.chartGroups.add(group);
        FormulaParser parser = new FormulaParser(book);
        for (int i = 0; i < 2; i++) {
            ChartSheet series = new ChartSheet(chart);
            series.plotLayout = new SeriesFormat(chart);
            series.plotLayout.setChartIndex((short) i);
            series.titleRecord.referenceType = 2;
            // Series i takes its name from A(i+1) and its values from B(i+1):C(i+1); no category
            // range is linked in this helper.
            series.titleRecord.formula = parser.parse("=Sheet1!A" + (i + 1), sheet, false, false);
            series.legendRecord.referenceType = 2;
            series.legendRecord.formula = parser.parse("=Sheet1!B" + (i + 1) + ":C" + (i + 1), sheet, false, false);
            chart.seriesTable.charts.add(series);
        }
        chart.legend = new ChartLegend(chart);
        chart.legend.format.markerType = legendAt;
        if (legendPos != null) {
            chart.legend.position = legendPos;
        }
        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();
        // Every expected coordinate in the tests below is worked out from this 400 x 300 size.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(bitmap), 0, 0, 400, 300);
        return renderer.getPlotArea();
    }

    @Test
    public void legendOnItsSideAndPlotClearOfIt() throws Exception {
        // bottom: centred under the plot, above the bottom margin; the plot ends above it
        ChartRootCtrl root = layOut((byte) 0, null, null);
        DataSeriesCtrl legend = root.getLegend();
        Rectangle plot = root.getChart().getPlotRect();
        // With the 5-pixel margin and one pixel more, a legend of height h sits at y = 294 - h; a
        // 40-pixel legend would sit at y 254.
        assertEquals(300 - 5 - legend.height - 1, legend.y);
        // Centred on the plot rectangle rather than the whole chart: the offset is half the plot
        // width left over beside the legend, floored by integer division.
        int centred = plot.x + (plot.width - legend.width) / 2;
        assertEquals(centred, legend.x);
        assertTrue(plot.y + plot.height < legend.y);
        // entries side by side at the bottom (flowing), one row
        assertEquals(legend.getPoint().getLabel(0).y, legend.getPoint().getLabel(1).y);

        // left: at the margin, vertically centred on the plot; the plot starts right of it
        root = layOut((byte) 4, null, null);
        legend = root.getLegend();
        plot = root.getChart().getPlotRect();
        assertEquals(5, legend.x);
        assertEquals(plot.y + (plot.height - legend.height) / 2, legend.y);
        // Strictly greater, so at least one pixel separates the legend's right edge from the
        // plot's left edge.
        assertTrue(plot.x > legend.x + legend.width);

        // placed by hand: at x, y in 1/4000 of the chart
        PositionRecord pos = new PositionRecord();
        // In 1/4000 of the chart, 1000 across 400 pixels gives x 100 and 2000 down 300 pixels
        // gives y 150; only x and y are asserted below.
        pos.x = 1000;
        pos.y = 2000;
        pos.dx = 1000000;
        root = layOut((byte) 7, pos, null);
        assertEquals(100, root.getLegend().x);
        assertEquals(150, root.getLegend().y);
    }

    @Test
    public void plotPlacedByHandKeptInsideTheMargins() throws Exception {
        PositionRecord pos = new PositionRecord();
        pos.x = 400;     // 40 of 400
        pos.y = 400;     // 30 of 300
        pos.dx = 2000;   // 200 wide
        pos.dy = 3900;   // 292 high: cut to end 5 above the bottom
        // The legend goes on the right here, so the plot's hand-set position has to hold even
        // though a legend also takes room.
        ChartRootCtrl root = layOut((byte) 3, null, pos);
        Rectangle plot = root.getChart().getPlotRect();
        assertEquals(40, plot.x);
        assertEquals(30, plot.y);
        assertEquals(200, plot.width);
        // 3900 of 4000 of 300 is 292 pixels, which from y 30 would end at 322, past the 295 the
        // bottom margin allows; only that bound is asserted, not the exact cut height.
        assertTrue(plot.y + plot.height <= 300 - 5);
    }
}
