/*
 * Builds chart documents by hand on a workbook sheet, renders them through ChartRenderer under
 * Robolectric's native graphics, and checks the legend controls: how many entries there are, the
 * names read through the series' title formulas, the pixels of their keys and text, and where the
 * renderer places them. Each test fills the sheet first, then parses formulas against it, then
 * assembles the chart's groups and series. Only after that does it create and initialize the
 * renderer, which reads the chart through the ActiveCellEdit host.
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
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.view.ctrl.DataLabelCtrl;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.cvchart.view.ctrl.SeriesCtrlList;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;

/**
 * The legend of a column chart of two series: an entry for each series, named from the
 * sheet, with a key in the series' automatic fill colour, drawn onto a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegendTest {

    @Test
    public void legendEntriesNameTheSeriesAndDrawTheirKeys() throws Exception {
        // Only names are needed here: A1 holds North and A2 South, and these become the titles of
        // the two series.
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        sheet.setCell(0, 0, "North");
        sheet.setCell(1, 0, "South");
        // The parser is bound to the book so that the "Sheet1!" prefix in each formula resolves to
        // the sheet just filled.
        FormulaParser parser = new FormulaParser(book);

        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries columns = new ChartSeries(chart);
        columns.format = new ChartFormat(chart);
        group.seriesList.add(columns);
        chart.chartGroups.add(group);
        for (int i = 0; i < 2; i++) {
            ChartSheet series = new ChartSheet(chart);
            series.plotLayout = new SeriesFormat(chart);
            // Series 0 is titled from A1 (North) and series 1 from A2 (South), so entry 1 of the
            // legend is expected to read South.
            series.plotLayout.setChartIndex((short) i);
            series.titleRecord.referenceType = 2;
            series.titleRecord.formula = parser.parse("=Sheet1!A" + (i + 1), sheet, false, false);
            chart.seriesTable.charts.add(series);
        }

        // The renderer reads the chart through this host, so host.chart must be set before the
        // renderer is built and initialized.
        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();

        // The legend control is built directly over a fresh ChartLegend and the renderer's plot
        // area rather than taken from a drawn chart, since chart.legend is never set in this test;
        // layout() creates its entries, so getPoint() is read only after it.
        DataSeriesCtrl legend = new DataSeriesCtrl(new ChartLegend(chart), renderer.getPlotArea());
        legend.layout();
        SeriesCtrlList entries = legend.getPoint();
        assertEquals(2, entries.count());
        DataLabelCtrl south = (DataLabelCtrl) entries.getLabel(1);
        assertEquals("South", south.text);

        // placed here by hand (ChartLaysOutOnRangeTest: by its layout): 100 x 40 at (10, 10), an
        // entry a row, its key from the entry's corner, its text in the legend
        legend.setBounds(new Rectangle(10, 10, 100, 40));
        // Entry i is a 100 x 20 row at y = 20i inside the legend, with its key 5, 5 in from the
        // entry's corner and its text box at x 20, y 2 + 20i. With the legend at (10, 10), entry
        // 1's key spans x 15 to 25, y 35 to 45, and its text spans x 30 to 105, y 32 to 48, which
        // is where the pixel checks below look.
        for (int i = 0; i < 2; i++) {
            DataLabelCtrl entry = (DataLabelCtrl) entries.getLabel(i);
            entry.setBounds(new Rectangle(0, 20 * i, 100, 20));
            entry.getLabel().setBounds(new Rectangle(5, 5, 10, 10));
            entry.bounds = new Rectangle(20, 2 + 20 * i, 75, 16);
        }
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        // A white background makes any drawn pixel differ from it.
        bitmap.eraseColor(0xFFFFFFFF);
        // paint goes through the renderer's drawer, so the drawer is pointed at this bitmap's
        // canvas first.
        renderer.getDrawer().setTarget(new Canvas(bitmap));
        legend.paint(renderer.getDrawer());

        // keys in the automatic chart fill colours of series 1 and 2
        assertEquals(0xFF9999FF, bitmap.getPixel(20, 20));
        // (20, 40) is the middle of entry 1's key, y 35 to 45, just as (20, 20) is the middle of
        // entry 0's key.
        assertEquals(0xFF993366, bitmap.getPixel(20, 40));
        // Counts the pixels in entry 1's text box whose low byte, the blue channel of an ARGB int,
        // is under 0x80; white has 0xFF there, so these pixels belong to the glyphs of South.
        int dark = 0;
        for (int x = 30; x < 105; x++) {
            for (int y = 32; y < 48; y++) {
                if ((bitmap.getPixel(x, y) & 0xFF) < 0x80) {
                    dark++;
                }
            }
        }
        // More than 10 such pixels shows that text was drawn, without depending on the exact
        // shapes of the font.
        assertTrue(dark > 10);
    }

    /**
     * A column and line chart whose first series is the line (its series group the second, as
     * SERTOCRT reads it), drawn as a sheet draws it: the legend on the right lists each series
     * once, one below the other.
     */
    @Test
    public void legendOfAChartWhoseFirstSeriesIsInTheSecondGroup() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        String[] names = { "North", "South" };
        for (int r = 0; r < 2; r++) {
            // Names go in column A and values in B to D of rows 2 and 3; 10 * c + 25 * r gives
            // North 10, 20, 30 and South 35, 45, 55.
            sheet.setCell(r + 1, 0, names[r]);
            for (int c = 1; c <= 3; c++) {
                sheet.setNumberCell(r + 1, c, 10 * c + 25 * r);
            }
        }
        FormulaParser parser = new FormulaParser(book);

        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        // Two series-type records share one group, type 1 then type 2, and each has its own
        // formats.
        for (byte type = 1; type <= 2; type++) {
            ChartSeries kind = new ChartSeries(chart);
            kind.chartType = type; // columns, then the line
            kind.format = new ChartFormat(chart);
            kind.defaultFormat = new SeriesFormat(chart);
            group.seriesList.add(kind);
        }
        chart.chartGroups.add(group);
        for (int i = 0; i < 2; i++) {
            ChartSheet series = new ChartSheet(chart);
            series.plotLayout = new SeriesFormat(chart);
            series.plotLayout.setChartIndex((short) i);
            // chartKind is 1 for series 0 and 0 for series 1, so the first series refers to the
            // second type record, the line, and the second series refers to the columns.
            series.dataInfo.chartKind = (short) (1 - i);
            // Each series links its title to column A of its row and its values to B to D of the
            // same row.
            ChartCategories[] links = { series.titleRecord, series.legendRecord };
            String[] refs = { "=Sheet1!A" + (i + 2), "=Sheet1!B" + (i + 2) + ":D" + (i + 2) };
            for (int l = 0; l < 2; l++) {
                links[l].referenceType = 2;
                links[l].formula = parser.parse(refs[l], sheet, false, false);
            }
            chart.seriesTable.charts.add(series);
        }
        chart.legend = new ChartLegend(chart);
        chart.legend.format.markerType = 3; // on the right

        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // draw lays out the whole chart, so the legend and its entries read below come from the
        // renderer's own layout, not from bounds set by hand.
        renderer.draw(new Canvas(bitmap), 0, 0, 400, 300);

        SeriesCtrlList entries = renderer.getPlotArea().getLegend().getPoint();
        assertEquals(2, entries.count());
        DataLabelCtrl north = (DataLabelCtrl) entries.getLabel(0);
        DataLabelCtrl south = (DataLabelCtrl) entries.getLabel(1);
        // Same left edge, and each entry starts exactly where the one above ends: a single column
        // with no gap.
        assertEquals(north.x, south.x);
        assertEquals(north.y + north.height, south.y);
    }
}
