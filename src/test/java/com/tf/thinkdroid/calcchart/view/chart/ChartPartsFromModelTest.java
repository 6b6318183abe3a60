/*
 * Checks the chart parts a column, scatter, combined or 3-D chart builds from its model, all on
 * the same sheet data. The helper draw rebuilds the workbook and chart for each chart type and
 * renders it onto one shared 300 x 300 bitmap, clearing it first. Labels from label are added to
 * the chart as decorations. The test then finds tick labels, data labels, shapes and points by
 * filtering container children by class and compares their bounds with values worked from the
 * data. Bounds are relative to the group's client area unless the plot's offset is added.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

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
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.ContainerControl;
import com.tf.cvchart.view.ctrl.DataLabelControl;
import com.tf.cvchart.view.ctrl.LabelControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.ShapeControl;
import com.tf.cvchart.view.ctrl.TextLabelCtrl;
import com.tf.cvchart.view.ctrl.render.BoxRenderer3D;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;

/**
 * The parts a chart's model gives besides its series' shapes, on a range of two series
 * (North 10, 20, 30; South 35, 45, 55) by three categories Q1-Q3, x values 1, 2, 4: the value
 * axis' tick labels, gridlines and line, the category names; the data labels the chart's labels
 * name (a series' values, a point's own text); scatter points at their x and y values; a
 * secondary group's values on the right; a chart type drawn in three dimensions seen as boxes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartPartsFromModelTest {

    private static void link(ChartCategories link, SpreadsheetSheet sheet, String ref) throws Exception {
        link.referenceType = 2;
        link.formula = new FormulaParser(sheet.getBook()).parse(ref, sheet, false, false);
    }

    /**
     * The categories reference chooses the x values: the header B1:D1 for text categories, or row
     * 4's B4:D4 holding 1, 2, 4 for scatter. chartType 2 gives a two-group chart instead of a
     * single lines group. The chart is always drawn at 300 x 300, so the bitmap passed in must be
     * at least that large.
     */
    private static ChartRenderer draw(Bitmap bitmap, byte chartType, boolean threeD, String categories,
            ChartTitle... labels) throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        String[] quarters = { "Q1", "Q2", "Q3" };
        double[] xs = { 1, 2, 4 };
        // Row 0 gets Q1..Q3 and row 3 gets the x values 1, 2, 4 in the same columns B..D.
        for (int c = 1; c <= 3; c++) {
            sheet.setCell(0, c, quarters[c - 1]);
            sheet.setNumberCell(3, c, xs[c - 1]);
        }
        for (int r = 0; r < 2; r++) {
            sheet.setCell(r + 1, 0, r == 0 ? "North" : "South");
            for (int c = 1; c <= 3; c++) {
                // North holds 10, 20, 30 and South 35, 45, 55, from 10c + 25r.
                sheet.setNumberCell(r + 1, c, 10 * c + 25 * r);
            }
        }
        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries type = new ChartSeries(chart);
        type.chartType = chartType;
        type.threeDimensional = threeD;
        type.format = new ChartFormat(chart);
        type.defaultFormat = new SeriesFormat(chart);
        group.seriesList.add(type);
        chart.chartGroups.add(group);
        // For type 2 the first group is changed to columns and a second group of lines is
        // appended, so the group indexes 0 and 1 exist.
        if (chartType == 2) {
            // South on a secondary group of its own (lines over North's columns)
            type.chartType = 1;
            ChartGroup second = new ChartGroup(chart);
            ChartSeries lines = new ChartSeries(chart);
            lines.chartType = 2;
            lines.format = new ChartFormat(chart);
            lines.defaultFormat = new SeriesFormat(chart);
            second.seriesList.add(lines);
            chart.chartGroups.add(second);
        }
        for (int i = 0; i < 2; i++) {
            ChartSheet series = new ChartSheet(chart);
            // chartKind picks each series' group: 0 and 1 for the combined chart, so South goes to
            // the lines group, otherwise 0 for both.
            series.dataInfo.chartKind = (short) (chartType == 2 ? i : 0);
            series.plotLayout = new SeriesFormat(chart);
            series.plotLayout.setChartIndex((short) i);
            link(series.titleRecord, sheet, "=Sheet1!A" + (i + 2));
            link(series.axisRecord, sheet, categories);
            link(series.legendRecord, sheet, "=Sheet1!B" + (i + 2) + ":D" + (i + 2));
            chart.seriesTable.charts.add(series);
        }
        // Labels go in as decorations after the series exist, and they name series and points by
        // index.
        for (ChartTitle label : labels) {
            chart.seriesTable.decorations.add(label);
        }
        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();
        // Clearing here lets the same bitmap be reused by each draw call without earlier charts'
        // pixels leaking into later checks.
        bitmap.eraseColor(0xFFFFFFFF);
        renderer.draw(new Canvas(bitmap), 0, 0, 300, 300);
        return renderer;
    }

    /**
     * A point of -1 labels every point of the series, as the first call below shows with South's
     * three values. A null text shows the values, and a non-null text replaces the value for that
     * one point.
     */
    private static ChartTitle label(int series, int point, String text) {
        ChartTitle label = new ChartTitle(null);
        label.link.linkType = 4;
        label.link.chartIndex = (short) series;
        label.link.itemIndex = (short) point;
        label.text = text;
        return label;
    }

    /** The children of the container of the class, in order. */
    private static ArrayList<ChartControl> children(ContainerControl container, Class<?> kind) {
        ArrayList<ChartControl> found = new ArrayList<ChartControl>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (kind.isInstance(container.getChild(i))) {
                found.add(container.getChild(i));
            }
        }
        return found;
    }

    @Test
    public void axesLabelsScatterAndThreeDimensions() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // South's values labelled, North's Q3 with a text of its own
        ChartRenderer columns = draw(bitmap, (byte) 1, false, "=Sheet1!B1:D1", label(1, -1, null),
                label(0, 2, "top"));
        SeriesGroupCtrl group = columns.getPlotArea().getChart().getGroups().getGroup(0);
        Rectangle plot = columns.getPlotArea().getChart().getPlotRect();
        Rectangle client = group.getClientControl().getBounds();
        // the series and axes inside the room the tick labels take
        assertTrue(client.x > 0 && client.height < plot.height && client.y + client.height < plot.height);
        // From here on plot is the client area in bitmap coordinates, so pixel reads can use it
        // directly.
        plot = new Rectangle(plot.x + client.x, plot.y + client.y, client.width, client.height);
        // the value axis 0 to 60 by 10: seven tick labels left of the plot, 0 at its bottom
        ArrayList<ChartControl> ticks = children(group.getAxis((byte) 1), TextLabelCtrl.class);
        // 0 to 60 by 10 gives seven labels, 0, 10, ..., 60.
        assertEquals(7, ticks.size());
        assertEquals("0", ((TextLabelCtrl) ticks.get(0)).getText());
        assertEquals("60", ((TextLabelCtrl) ticks.get(6)).getText());
        // The first label's right edge is at or left of the client area's x 0, which places it
        // outside the series area.
        assertTrue(ticks.get(0).x + ticks.get(0).width <= 0);
        // The 0 label is vertically centred on the client area's bottom edge, within one pixel.
        assertEquals(client.height, ticks.get(0).y + ticks.get(0).height / 2, 1);
        // the category names under the plot, in the middle of their categories
        ArrayList<ChartControl> names = children(group.getAxis((byte) 0), TextLabelCtrl.class);
        assertEquals("Q2", ((TextLabelCtrl) names.get(1)).getText());
        assertTrue(names.get(1).y >= client.height);
        assertTrue(names.get(1).y + names.get(1).height <= group.height);
        // With three categories Q2 is the middle one, so its centre falls on half the client
        // width.
        assertEquals(client.width / 2, names.get(1).x + names.get(1).width / 2, 1);
        // a gridline at 50 (silver) right of the columns; the value axis' line (grey) on the left
        int fifty = (int) Math.round(plot.y + plot.height - plot.height * 50 / 60.0);
        // Read two pixels in from the right edge, past the last columns, where only the gridline
        // crosses that row; the axis line is read at mid-height on the left edge.
        assertEquals(0xFFC0C0C0, bitmap.getPixel(plot.x + plot.width - 2, fifty));
        assertEquals(0xFF808080, bitmap.getPixel(plot.x, plot.y + plot.height / 2));
        // data labels: South's three values, North's Q3 its own text, North's others none
        ContainerControl north = (ContainerControl) group.getSeries(0).getItems().getChild(0);
        ContainerControl south = (ContainerControl) group.getSeries(0).getItems().getChild(1);
        // Only DataLabelControl children are kept, so the column shapes in the same container are
        // not counted.
        ArrayList<ChartControl> southLabels = children(south, DataLabelControl.class);
        assertEquals(3, southLabels.size());
        assertEquals("45", ((DataLabelControl) southLabels.get(1)).getText());
        ArrayList<ChartControl> northLabels = children(north, DataLabelControl.class);
        // North has one label, the Q3 text from label(0, 2, "top"); its other points have none.
        assertEquals(1, northLabels.size());
        assertEquals("top", ((DataLabelControl) northLabels.get(0)).getText());
        // standing on its column's top
        ChartControl column = children(south, ShapeControl.class).get(1);
        DataLabelControl q2 = (DataLabelControl) southLabels.get(1);
        // The Q2 label ends at or above its column's top and is centred on it within one pixel.
        assertTrue(q2.y + q2.height <= column.y);
        assertEquals(column.x + column.width / 2, q2.x + q2.width / 2, 1);

        // scatter: the x axis scaled to the x values (0 to 4 by 0.5), a ring at each point
        ChartRenderer scatter = draw(bitmap, (byte) 5, false, "=Sheet1!B4:D4");
        group = scatter.getPlotArea().getChart().getGroups().getGroup(0);
        AxisCtrl x = group.getAxis((byte) 0);
        // The axis ends at the largest x, 4, with no rounding past it.
        assertEquals(4, x.maxValue, 0);
        ArrayList<ChartControl> xTicks = children(x, TextLabelCtrl.class);
        assertEquals("4", ((TextLabelCtrl) xTicks.get(xTicks.size() - 1)).getText());
        ContainerControl points = (ContainerControl) group.getSeries(0).getItems().getChild(1);
        ChartControl last = children(points, LabelControl.class).get(2);
        client = group.getClientControl().getBounds();
        // South's third point, at x 4, the axis maximum, is centred on the client area's right
        // edge.
        assertEquals(client.width, last.x + last.width / 2, 1);
        // Its y is 55 on a 0 to 60 value axis: for a 240-pixel client, 240 - 220 = 20.
        assertEquals(client.height - client.height * 55 / 60.0, last.y + last.height / 2, 1);

        // a secondary group: its values on the right, no second set of categories or gridlines
        ChartRenderer combined = draw(bitmap, (byte) 2, false, "=Sheet1!B1:D1");
        SeriesGroupCtrl secondary = combined.getPlotArea().getChart().getGroups().getGroup(1);
        // The secondary group's category axis has no children, so no second set of category names
        // is drawn.
        assertEquals(0, secondary.getAxis((byte) 0).getChildCount());
        ArrayList<ChartControl> right = children(secondary.getAxis((byte) 1), TextLabelCtrl.class);
        assertTrue(right.get(0).x >= secondary.getClientControl().width);
        // The value axis has exactly one child besides its tick labels.
        assertEquals(right.size() + 1, secondary.getAxis((byte) 1).getChildCount());

        // 3-D: the group seen turned and tilted, its columns boxes, no flat axes
        ChartRenderer boxes = draw(bitmap, (byte) 1, true, "=Sheet1!B1:D1");
        group = boxes.getPlotArea().getChart().getGroups().getGroup(0);
        assertTrue(group.is3D());
        assertTrue(group.getSeries(0).getItems().painter instanceof BoxRenderer3D);
        // The value axis has no children in 3-D, so no flat tick labels are laid out.
        assertFalse(group.getAxis((byte) 1).getChildCount() > 0);
    }
}
