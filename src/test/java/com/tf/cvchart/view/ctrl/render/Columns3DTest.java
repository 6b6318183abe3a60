/*
 * Renders a one-series chart through ChartRenderer over two sheet cells. It then repaints the
 * first group's items with BoxRenderer3D after giving the group a 3-D view turned 20 and tilted 15
 * degrees. The chart model is built by hand: a ChartGroup with one ChartSeries, and a ChartSheet
 * whose legendRecord formula points at the cells. initialize and a first draw lay out the plot
 * area, so plot.x, y and width are known before the view is changed. The check scans the bitmap
 * for the exact top and front colours the drawer derives from the series fill.
 */
package com.tf.cvchart.view.ctrl.render;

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
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.util.LabelPositionUtil;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.SeriesItemList;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;

/**
 * A 3-D column chart: its columns drawn as boxes in a turned and tilted view, each box's
 * top in the full fill colour of its series and its front darker, a taller value a taller box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Columns3DTest {

    @Test
    public void columnsDrawAsShadedBoxes() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        // Row 0, columns 0 and 1 hold 10 and 30, the two cells the formula Sheet1!A1:B1 refers to.
        // The second value is three times the first.
        sheet.setNumberCell(0, 0, 10);
        sheet.setNumberCell(0, 1, 30);
        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries columns = new ChartSeries(chart);
        columns.chartType = 1;
        columns.format = new ChartFormat(chart);
        group.seriesList.add(columns);
        chart.chartGroups.add(group);
        ChartSheet series = new ChartSheet(chart);
        series.plotLayout = new SeriesFormat(chart);
        series.legendRecord.referenceType = 2;
        series.legendRecord.formula = new FormulaParser(book).parse("=Sheet1!A1:B1", sheet, false, false);
        chart.seriesTable.charts.add(series);

        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // This first draw only lays out the controls. Its pixels are erased before the 3-D
        // repaint.
        renderer.draw(new Canvas(bitmap), 0, 0, 300, 200);

        // the group seen turned by 20 and tilted by 15 degrees, its columns drawn as boxes
        SeriesGroupCtrl plot = renderer.getPlotArea().getChart().getGroups().getGroup(0);
        plot.view3D = new SeriesGroupCtrl.Chart3DView();
        plot.coordinates.design.projection.rotation = Math.toRadians(20);
        plot.coordinates.design.projection.elevation = Math.toRadians(15);
        SeriesItemList items = plot.getSeries(0).getItems();
        // Putting BoxRenderer3D in as the items' painter makes the following paint draw the
        // columns through it.
        items.painter = new BoxRenderer3D(items);
        bitmap.eraseColor(0xFFFFFFFF);
        AbstractDrawer drawer = renderer.getDrawer();
        // The drawer is moved to the plot's origin before painting the items and moved back
        // afterwards, so its offset is as the renderer left it.
        drawer.translate(plot.x, plot.y);
        items.paint(drawer);
        drawer.translate(-plot.x, -plot.y);

        // The test treats this value as the series' fill colour, from which scaledColor derives
        // both face colours.
        int fill = LabelPositionUtil.getPosition((byte) 0, 0, -1, false);
        // Factor 1.0 gives the top face's colour and 0.5 the darker front. OR-ing in 0xFF000000
        // makes them opaque, so they can equal getPixel's ARGB values.
        int top = 0xFF000000 | drawer.scaledColor(fill, 1.0);
        int front = 0xFF000000 | drawer.scaledColor(fill, 0.5);
        // The plot is split at half its width: the first column is looked for in the left half and
        // the second in the right half.
        int half = plot.x + plot.width / 2;
        int[] firstTop = extent(bitmap, plot.x, half, top);
        int[] secondTop = extent(bitmap, half, plot.x + plot.width, top);
        int[] secondFront = extent(bitmap, half, plot.x + plot.width, front);
        // Each colour must appear at least once, because extent returns -1 for a colour it never
        // finds.
        assertTrue(firstTop[0] >= 0 && secondTop[0] >= 0 && secondFront[0] >= 0);
        // the top above the front; the second (taller) box's top higher than the first's
        assertTrue(secondTop[0] < secondFront[0]);
        assertTrue(secondTop[0] < firstTop[0]);
    }

    /** The first and last rows where the colour shows between the columns x0 and x1. */
    private static int[] extent(Bitmap bitmap, int x0, int x1, int colour) {
        // Each row is scanned only until its first match (the break), because only whether a row
        // holds the colour matters. If the colour never appears, the result stays {-1, -1}.
        int first = -1;
        int last = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = x0; x < x1; x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    if (first < 0) {
                        first = y;
                    }
                    last = y;
                    break;
                }
            }
        }
        return new int[] { first, last };
    }
}
