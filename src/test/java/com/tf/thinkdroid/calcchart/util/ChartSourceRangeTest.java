/*
 * Exercises ChartDataUtil.applySourceRange, the call that gives a chart a new data range, on
 * charts built by hand and on one loaded from an xlsx file. The direction flag passed in is read
 * back through ChartLabelUtil.isSeriesByRow, and the series' value and name links are read as text
 * through FormulaUnparser. Bubble and surface charts given too little data must throw. The last
 * test writes a chart with POI and adds a pivot source to its chart XML inside the zip. It then
 * loads the file with CVXlsxLoader to check that the pivot reference reaches the host.
 */
package com.tf.thinkdroid.calcchart.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A chart's data range changed in the editor (the range picked after "select data", as
 * ChartShapeAction applies it): the series follow the new range in the direction the chart had,
 * the chart keeps its type; and the rules the change rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ChartSourceRangeTest {

    /**
     * Gives each test its own folder for the xlsx files written and rewritten, removed when the
     * test ends.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * A host whose chart has one group and one series of the given type with its formats, the
     * start applySourceRange is tested from.
     */
    private static ActiveCellEdit chart(SpreadsheetSheet sheet, byte type) {
        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries series = new ChartSeries(chart);
        series.chartType = type;
        series.format = new ChartFormat(chart);
        series.defaultFormat = new SeriesFormat(chart);
        group.seriesList.add(series);
        chart.chartGroups.add(group);
        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        return host;
    }

    /**
     * A1 to the 0-based last row and column on this sheet; absolute chooses $ links, as the
     * unparsed text in the tests shows.
     */
    private static RangeGroup range(SpreadsheetSheet sheet, int lastRow, int lastCol, boolean absolute) {
        RangeGroup range = new RangeGroup(sheet.getSheetIndex(), new CellRange(0, 0, lastRow, lastCol));
        range.setAbsolute(absolute);
        return range;
    }

    /** Sales: Q1..Q3 across row 1, North, South, West down column A, numbers in B2:D4. */
    private static SpreadsheetSheet sales(Workbook2 book) {
        SpreadsheetSheet sheet = book.addSheet("Sales");
        String[] names = { "North", "South", "West" };
        for (int c = 1; c <= 3; c++) {
            sheet.setCell(0, c, "Q" + c);
        }
        for (int r = 1; r <= 3; r++) {
            sheet.setCell(r, 0, names[r - 1]);
            for (int c = 1; c <= 3; c++) {
                sheet.setNumberCell(r, c, 10 * c + r);
            }
        }
        return sheet;
    }

    @Test
    public void changeChartDataRange() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = sales(book);
        ActiveCellEdit host = chart(sheet, (byte) 1);
        FormulaUnparser text = new FormulaUnparser(book);

        // a series a row on A1:D3 (North, South)
        ChartDataUtil.applySourceRange(host, sheet, range(sheet, 2, 3, true), true, ChartTypeUtil.getChartType(host.chart));
        // The true passed in is what isSeriesByRow reports afterwards.
        assertTrue(ChartLabelUtil.isSeriesByRow(book, host));
        // Read after the first apply and passed into the second, so the second must keep it.
        byte type = ChartTypeUtil.getChartType(host.chart);

        // the range picked grows to A1:D4: the series stay in rows, West is added
        ChartDataUtil.applySourceRange(host, sheet, range(sheet, 3, 3, true),
                ChartLabelUtil.isSeriesByRow(book, host), type);
        assertEquals(3, host.chart.getItemCount());
        // Series 2 is West: legendRecord links its values B4:D4, titleRecord its name A4.
        assertEquals("Sales!$B$4:$D$4", text.unparse(host.chart.getSheet(2).legendRecord.formula, 0));
        assertEquals("Sales!$A$4", text.unparse(host.chart.getSheet(2).titleRecord.formula, 0));
        assertEquals(type, ChartTypeUtil.getChartType(host.chart));
    }

    @Test
    public void directionLinksAndTooFewSeries() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = sales(book);
        FormulaUnparser text = new FormulaUnparser(book);

        // series in columns with links that are not absolute: Q1 over B2:B4, its name B1
        ActiveCellEdit host = chart(sheet, (byte) 1);
        // false asks for series in columns: Q1 to Q3, each over three rows of numbers.
        ChartDataUtil.applySourceRange(host, sheet, range(sheet, 3, 3, false), false, (byte) 1);
        assertFalse(ChartLabelUtil.isSeriesByRow(book, host));
        assertEquals(3, host.chart.getItemCount());
        // Relative links, without $, since the range was not made absolute.
        assertEquals("Sales!B2:B4", text.unparse(host.chart.getSheet(0).legendRecord.formula, 0));
        assertEquals("Sales!B1", text.unparse(host.chart.getSheet(0).titleRecord.formula, 0));

        // a bubble chart on one column of numbers has no sizes
        ActiveCellEdit bubbles = chart(sheet, (byte) 11);
        // B2:B4, one column of numbers and no labels.
        RangeGroup column = new RangeGroup(sheet.getSheetIndex(), new CellRange(1, 1, 3, 1));
        try {
            // The host holds a bubble chart (type 11), while the type argument here is 0.
            ChartDataUtil.applySourceRange(bubbles, sheet, column, false, (byte) 0);
            fail("a bubble chart with one series of values and no sizes");
        } catch (InsufficientBubbleDataException expected) {
        }

        // a surface needs two series at least
        ActiveCellEdit surface = chart(sheet, (byte) 10);
        try {
            ChartDataUtil.applySourceRange(surface, sheet, column, false, (byte) 0);
            fail("a surface of one series");
        } catch (InsufficientSurfaceDataException expected) {
        }
    }

    @Test
    public void pivotChartKeepsItsPivotTable() throws Exception {
        // a column chart made by POI, its chart part given a pivot source (a pivot chart's)
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet data = wb.createSheet("Sales");
        data.createRow(0).createCell(0).setCellValue(1);
        data.getRow(0).createCell(1).setCellValue(2);
        XSSFDrawing drawing = data.createDrawingPatriarch();
        XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 1, 2, 5, 10));
        XDDFChartData bars = chart.createData(ChartTypes.BAR, chart.createCategoryAxis(AxisPosition.BOTTOM),
                chart.createValueAxis(AxisPosition.LEFT));
        // Categories and values both read A1:B1, the two cells set above.
        bars.addSeries(XDDFDataSourcesFactory.fromStringCellRange(data, new CellRangeAddress(0, 0, 0, 1)),
                XDDFDataSourcesFactory.fromNumericCellRange(data, new CellRangeAddress(0, 0, 0, 1)));
        // plot writes the bar data into the chart, so the saved file holds a chart part.
        chart.plot(bars);
        File plain = dir.newFile("plain.xlsx");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            wb.write(out);
        }
        File pivot = dir.newFile("pivot.xlsx");
        // Copies each zip entry unchanged except chart parts, where a c:pivotSource element goes
        // before c:chart, the place the chart schema gives it.
        try (ZipFile in = new ZipFile(plain); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pivot))) {
            for (ZipEntry e : java.util.Collections.list(in.entries())) {
                byte[] bytes = in.getInputStream(e).readAllBytes();
                // Chart parts are picked by their path inside the package.
                if (e.getName().startsWith("xl/charts/chart")) {
                    String xml = new String(bytes, "UTF-8");
                    // replaceFirst adds the element once, before the first c:chart tag.
                    xml = xml.replaceFirst("<c:chart>",
                            "<c:pivotSource><c:name>[pivot.xlsx]Sales!PivotTable1</c:name><c:fmtId val=\"0\"/></c:pivotSource><c:chart>");
                    bytes = xml.getBytes("UTF-8");
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }

        com.tf.cvcalc.doc.Workbook2 book = new com.tf.cvcalc.doc.Workbook2();
        // The book is marked as xlsx before the loader fills it from the rewritten file.
        book.xlsx = true;
        CVXlsxLoader loader = new CVXlsxLoader(book, null);
        loader.setFileFilterContext(new FileFilterContext(new XFile(pivot.getPath())));
        // The load must report success before its shapes are read.
        assertTrue(loader.doFilter());
        // The one shape on the first sheet is the chart; its host control is the ActiveCellEdit
        // that carries the pivot reference.
        ActiveCellEdit host = (ActiveCellEdit) ((CVHostControlShape) book.getSheet(0).getShapes().getShape(0)).getHostControl();
        assertEquals("[pivot.xlsx]Sales!PivotTable1", host.getPivotRef());
    }
}
