/*
 * Tests static ChartUtils rules on hand-built chart documents. normalizeBubbleSeries folds pairs
 * of data sheets into one series. validateSurfaceData rejects charts with too few sheets for their
 * type. getLabelText names trend lines. The chart helper makes one group holding one series of the
 * given chartType, plus the given number of ChartSheet entries, each with its own chart index and
 * a value count of 10 plus its position, so merged counts can be traced to their sheet.
 * getLabelText also needs a ChartRenderer over an ActiveCellEdit host.
 */
package com.tf.cvchart.view.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.doc.rec.LabelModeRecord;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;

/**
 * The rules a chart's data rests on: bubble series are made of pairs of data sheets (the second
 * giving the sizes), surfaces and bubbles need enough series, and trend lines are named by kind
 * and series.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ChartDataRulesTest {

    private static ChartDocument chart(byte type, int sheets) {
        ChartDocument doc = new ChartDocument();
        ChartGroup group = new ChartGroup(doc);
        ChartSeries series = new ChartSeries(doc);
        series.chartType = type;
        group.seriesList.add(series);
        doc.chartGroups.add(group);
        for (int i = 0; i < sheets; i++) {
            ChartSheet sheet = new ChartSheet(doc);
            sheet.plotLayout = new SeriesFormat(doc);
            sheet.plotLayout.setChartIndex((short) i);
            // Worked example: sheet 1 reports 11, which the bubble test later reads back as sheet
            // 0's bubbleCount.
            sheet.sheetProperties.valueCount = 10 + i;
            doc.seriesTable.charts.add(sheet);
        }
        return doc;
    }

    @Test
    public void bubbleSeriesPairUpAndTooFewSeriesFail() throws Exception {
        ChartDocument doc = chart((byte) 11, 4);
        // Both sheets are kept before normalizing, because normalizing removes them from the table
        // and the checks below compare their legend records by identity.
        ChartSheet second = doc.getSheet(1);
        ChartSheet fourth = doc.getSheet(3);
        ChartUtils.normalizeBubbleSeries(doc);

        // sheets 1 and 3 give their values as the sizes of 0 and 2, and are removed
        assertEquals(2, doc.getItemCount());
        ChartCategories sizes = doc.getSheet(0).plotAreaRecord;
        assertSame(second.legendRecord, sizes);
        assertEquals(3, sizes.type);
        // 11 is sheet 1's valueCount (10 + 1), carried onto the sheet it is paired with.
        assertEquals(11, doc.getSheet(0).sheetProperties.bubbleCount);
        assertSame(fourth.legendRecord, doc.getSheet(1).plotAreaRecord);
        // The former sheet 2 now sits at position 1, and both its series record index and its
        // chart index are renumbered to 1, so the indexes stay consecutive after the removal.
        assertEquals(1, doc.getSheet(1).plotLayout.seriesRecord.index);
        assertEquals(1, doc.getSheet(1).plotLayout.chartIndex);

        try {
            ChartUtils.validateSurfaceData(chart((byte) 10, 1));
            fail("a surface needs two series");
        } catch (InsufficientSurfaceDataException expected) {
        }
        try {
            ChartUtils.validateSurfaceData(chart((byte) 11, 0));
            fail("a bubble chart needs a series");
        } catch (InsufficientBubbleDataException expected) {
        }
        // Two sheets are enough for a surface, so this call must not throw.
        ChartUtils.validateSurfaceData(chart((byte) 10, 2));
    }

    @Test
    public void trendLinesAreNamedByKindAndSeries() {
        Workbook2 book = new Workbook2();
        ActiveCellEdit host = new ActiveCellEdit(book.addSheet("Sheet1"));
        host.chart = chart((byte) 0, 1);
        ChartRenderer context = new ChartRenderer(host, host.sheet, host.sheet);

        // With the record's default values the name is Linear. Parameter 3 gives Poly., and mode 4
        // with parameter 2 puts the period 2 before the moving-average name. Each name ends with
        // the series' name for index 0.
        LabelModeRecord kind = new LabelModeRecord();
        assertEquals("Linear (Series1)", ChartUtils.getLabelText(context, kind, 0));
        kind.parameter = 3;
        assertEquals("Poly. (Series1)", ChartUtils.getLabelText(context, kind, 0));
        kind.mode = 4;
        kind.parameter = 2;
        assertEquals("2 per. Mov. Avg. (Series1)", ChartUtils.getLabelText(context, kind, 0));
    }
}
