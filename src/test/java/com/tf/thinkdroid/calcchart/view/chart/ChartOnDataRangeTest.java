/*
 * Links one series' name, categories and values to sheet cells, gives the plot area a fixed fill
 * colour and renders the chart onto a 200 x 120 bitmap. It then draws a separately built title
 * label with the renderer's drawer onto that same bitmap. The renderer's data accessors are
 * checked before drawing and again after a cell changes, so the values must be read from the sheet
 * on each call rather than fixed at initialize.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import java.awt.Rectangle;
import static org.junit.Assert.assertArrayEquals;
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
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.view.ctrl.TextLabelCtrl;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;

/**
 * A chart built on a data range: its series takes its name, categories and values from
 * the sheet (and follows a changed cell), its plot area and its title draw onto a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartOnDataRangeTest {

    /**
     * Parses the reference against the sheet's own workbook and stores it as the link's formula.
     */
    private static void link(ChartCategories link, SpreadsheetSheet sheet, String ref) throws Exception {
        link.referenceType = 2;
        link.formula = new FormulaParser(sheet.getBook()).parse(ref, sheet, false, false);
    }

    @Test
    public void chartReadsItsRangeAndDraws() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        // Row 0 holds the category names in B..D; row 1 holds the series name in A and its values
        // in B..D.
        sheet.setCell(0, 1, "Q1");
        sheet.setCell(0, 2, "Q2");
        sheet.setCell(0, 3, "Q3");
        sheet.setCell(1, 0, "North");
        sheet.setNumberCell(1, 1, 10);
        sheet.setNumberCell(1, 2, 20);
        sheet.setNumberCell(1, 3, 30);

        ChartDocument chart = new ChartDocument();
        ChartSheet series = new ChartSheet(chart);
        link(series.titleRecord, sheet, "=Sheet1!A2");
        link(series.axisRecord, sheet, "=Sheet1!B1:D1");
        link(series.legendRecord, sheet, "=Sheet1!B2:D2");
        chart.seriesTable.charts.add(series);
        // Setting auto to false is what makes the fill use foreColor instead of the automatic plot
        // area colour.
        chart.plotAreaHolder.frame = new PlotAreaFrame();
        chart.plotAreaHolder.frame.areaFormat = new PlotAreaFormat();
        chart.plotAreaHolder.frame.areaFormat.auto = false;
        chart.plotAreaHolder.frame.areaFormat.foreColor = 5; // yellow

        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();

        assertEquals("North", renderer.getSeriesName(0, true));
        assertArrayEquals(new String[] { "Q1", "Q2", "Q3" }, renderer.getLabels(0, false));
        assertArrayEquals(new Double[] { 10.0, 20.0, 30.0 }, renderer.getValues(0));
        // Changes C2 from 20 to 25 with no further initialize, so the next getValues call must
        // read the cell again.
        sheet.setNumberCell(1, 2, 25);
        assertEquals(25.0, renderer.getValues(0)[1], 0);

        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        Canvas canvas = new Canvas(bitmap);
        renderer.draw(canvas, 0, 0, 200, 120);
        // Pixel (100, 100) lies well inside the plot area, so it shows the yellow fill rather than
        // a border or axis.
        assertEquals(0xFFFFFF00, bitmap.getPixel(100, 100));

        ChartTitle title = new ChartTitle(chart);
        title.text = "Sales";
        // The label is built by hand outside the chart's layout and given its own bounds, so it
        // does not depend on where the layout would place a title.
        TextLabelCtrl label = new TextLabelCtrl(title, renderer.getPlotArea());
        label.updateText();
        label.setBounds(new Rectangle(50, 5, 100, 30));
        // The drawer from the renderer still paints onto the canvas passed to draw, which is why
        // the pixel count below reads the same bitmap.
        label.draw(renderer.getDrawer());
        assertEquals("Sales", label.textLabel.text);
        int dark = 0;
        // The scan covers exactly the label's 100 x 30 bounds and counts pixels whose blue byte is
        // below 0x80.
        for (int x = 50; x < 150; x++) {
            for (int y = 5; y < 35; y++) {
                if ((bitmap.getPixel(x, y) & 0xFF) < 0x80) {
                    dark++;
                }
            }
        }
        // More than 20 of those 3000 pixels must be dark.
        assertTrue(dark > 20);
    }
}
