/*
 * Builds a one-series column chart from A1:D2 through ChartActions.refreshChartSheet and wraps its
 * ActiveCellEdit in a CVHostControlShape. It draws the chart with ChartShapeDrawable before and
 * after ChartActions.showChartOptions applies a picked type. The type is passed as the
 * selectedGridItem extra of an Intent inside ActionParams. The drawings are compared by counting
 * pixels of two colours, so the check does not rest on where the chart places its columns or line.
 */
package com.tf.thinkdroid.calcchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calcchart.view.ChartShapeDrawable;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * A chart's type changed: a column chart of one series (North: 10, 20, 30) on a sheet, made a
 * line chart by picking "line" in the chart type gallery through the chart module: the model's
 * series group is a line, the shape draws a line where it drew columns, the action is told before
 * and after; picking the type the chart has, or one the gallery doesn't offer, changes nothing
 * and tells nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTypeChangeTest {

    /** The calls an action gets. */
    private static final class Recorder implements CalcChartListener2 {
        /**
         * Keeps a marker and the chart for each notice but not the sheet, so one change adds four
         * entries.
         */
        final ArrayList<Object> calls = new ArrayList<Object>();

        @Override
        public void beforeChartAction(ChartDocument chart, SpreadsheetSheet sheet) {
            calls.add("before");
            calls.add(chart);
        }

        @Override
        public void afterChartAction(ChartDocument chart) {
            calls.add("after");
            calls.add(chart);
        }
    }

    /**
     * Hands a gallery index to showChartOptions as an Intent extra named selectedGridItem, set on
     * the ActionParams.
     */
    private static ActionParams picked(int type) {
        ActionParams params = new ActionParams();
        Action2.setExtraIntent(params, new Intent().putExtra("selectedGridItem", type));
        return params;
    }

    /** The bitmap's pixels of the colour. */
    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact ARGB matches count, so anti-aliased edge pixels in near shades are
                // left out.
                n += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    private static Bitmap draw(CVHostControlShape shape, ChartDocument chart) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A white ground makes every counted colour come from the chart's drawing.
        bitmap.eraseColor(0xFFFFFFFF);
        new ChartShapeDrawable(shape, chart).draw(new Canvas(bitmap), new Rect(0, 0, 300, 200));
        return bitmap;
    }

    @Test
    public void columnChartMadeALine() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sales");
        sheet.setCell(1, 0, "North");
        for (int c = 1; c <= 3; c++) {
            sheet.setCell(0, c, "Q" + c);
            sheet.setNumberCell(1, c, 10 * c);
        }
        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries columns = new ChartSeries(chart);
        columns.chartType = 1;
        columns.format = new ChartFormat(chart);
        columns.defaultFormat = new SeriesFormat(chart);
        group.seriesList.add(columns);
        chart.chartGroups.add(group);
        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        RangeGroup range = new RangeGroup();
        range.add(new CellRange(0, 0, 1, 3));
        Recorder action = new Recorder();
        ChartActions.refreshChartSheet(action, book, sheet, host, range);
        CVHostControlShape shape = new CVHostControlShape();
        shape.setHostControl(host);
        // Clears the refresh's notices so the counts below cover the type changes alone.
        action.calls.clear();

        // columns in North's automatic colour (navy, at the drawer's shade), no navy line
        assertEquals(1, ChartTypeUtil.getChartType(chart));
        Bitmap before = draw(shape, chart);
        assertTrue(count(before, 0xFF5C5C99) > 500);
        assertEquals(0, count(before, 0xFF000080));

        // Gallery index 3 gives ChartTypeUtil type 3, while the series' own chartType becomes 2:
        // the two are separate numberings.
        ChartActions.showChartOptions(picked(3), action, chart);
        assertEquals(3, ChartTypeUtil.getChartType(chart));
        assertEquals(2, columns.chartType);
        // One before and one after, each followed by the chart.
        assertEquals(4, action.calls.size());
        assertEquals("before", action.calls.get(0));
        assertSame(chart, action.calls.get(1));
        assertEquals("after", action.calls.get(2));
        assertSame(chart, action.calls.get(3));
        Bitmap after = draw(shape, chart);
        // No column pixels remain after the change, and the line shows in navy instead.
        assertEquals(0, count(after, 0xFF5C5C99));
        assertTrue(count(after, 0xFF000080) > 200);

        // the type it has, a type past the gallery's: nothing changes, nothing told
        ChartActions.showChartOptions(picked(3), action, chart);
        ChartActions.showChartOptions(picked(13), action, chart);
        assertEquals(4, action.calls.size());
        assertEquals(2, columns.chartType);
        // The ignored picks leave varyColors off as well.
        assertFalse(columns.format.varyColors);
    }
}
