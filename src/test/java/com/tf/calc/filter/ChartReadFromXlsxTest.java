/*
 * Makes .xlsx files with Apache POI's chart API, loads them with the book's xlsx reader, and
 * checks what lands on the sheet. Each chart must come back as one chart-hosting shape anchored
 * over the same cells, with its series, categories, titles, legend position, bar direction and
 * grouping. A ChartRenderer built over the shape's host control reads names, labels and values
 * back out of the sheet, and one test draws to a bitmap and samples a pixel. The last test
 * rewrites POI's zip so a sheet holding only a drawing becomes a chartsheet part, which tests the
 * reader's chart-sheet path.
 */
package com.tf.calc.filter;

import java.awt.Rectangle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.ctrl.ShapeControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reading a chart: a column chart made by Apache POI in an .xlsx file, read by the book's xlsx
 * reader, stands on its sheet as a chart-hosting shape over its anchor's cells, with its series,
 * categories, title, axis title and legend, and draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartReadFromXlsxTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void columnChartIsReadAndDrawn() throws Exception {
		// Quarters go in B1:D1 and region names in A2:A3, so each series takes its categories from
		// row 1 and its values and name from its own row.
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet data = wb.createSheet("Sales data");
		String[] quarters = { "Q1", "Q2", "Q3" };
		data.createRow(0);
		for (int c = 0; c < 3; c++) {
			data.getRow(0).createCell(c + 1).setCellValue(quarters[c]);
		}
		String[] names = { "North", "South" };
		for (int r = 0; r < 2; r++) {
			data.createRow(r + 1).createCell(0).setCellValue(names[r]);
			for (int c = 1; c <= 3; c++) {
				// Value is 10 * column + 25 * row offset: North (r = 0) gets 10, 20, 30 and South
				// (r = 1) gets 35, 45, 55.
				data.getRow(r + 1).createCell(c).setCellValue(10 * c + 25 * r);
			}
		}
		XSSFDrawing drawing = data.createDrawingPatriarch();
		// POI's anchor arguments are dx1, dy1, dx2, dy2, col1, row1, col2, row2, so the chart
		// spans column 1, row 4 to column 7, row 18 with no offsets, which the bounds checks below
		// expect.
		XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 1, 4, 7, 18));
		chart.setTitleText("Sales");
		chart.getOrAddLegend().setPosition(LegendPosition.BOTTOM);
		XDDFCategoryAxis categories = chart.createCategoryAxis(AxisPosition.BOTTOM);
		categories.setTitle("Quarter");
		XDDFValueAxis values = chart.createValueAxis(AxisPosition.LEFT);
		XDDFBarChartData bars = (XDDFBarChartData) chart.createData(ChartTypes.BAR, categories, values);
		// COL direction gives upright columns; the reader is expected to report these as not
		// vertical, while the BAR direction in the next test reads as vertical.
		bars.setBarDirection(BarDirection.COL);
		for (int r = 1; r <= 2; r++) {
			XDDFChartData.Series series = bars.addSeries(
					XDDFDataSourcesFactory.fromStringCellRange(data, new CellRangeAddress(0, 0, 1, 3)),
					XDDFDataSourcesFactory.fromNumericCellRange(data, new CellRangeAddress(r, r, 1, 3)));
			// The series name refers to the absolute cell holding North or South in column A, so
			// the renderer resolves names from the sheet.
			series.setTitle(names[r - 1], new CellReference("Sales data", r, 0, true, true));
		}
		chart.plot(bars);
		File file = dir.newFile("chart.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}

		// Workbook2 is marked as xlsx before loading, and the loader gets the file through a
		// FileFilterContext.
		Workbook2 book = new Workbook2();
		book.xlsx = true;
		CVXlsxLoader loader = new CVXlsxLoader(book, null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(file.getPath())));
		assertTrue(loader.doFilter());

		SheetModel sheet = book.getSheet(0);
		assertEquals(1, sheet.getShapes().getShapeCount());
		CVHostControlShape shape = (CVHostControlShape) sheet.getShapes().getShape(0);
		assertTrue(shape.hasChart());
		CellBounds2 bounds = (CellBounds2) shape.getBounds();
		assertEquals(4, bounds.anchor.firstRow);
		assertEquals(1, bounds.anchor.firstCol);
		assertEquals(18, bounds.anchor.lastRow);
		assertEquals(7, bounds.anchor.lastCol);

		ChartDocument doc = shape.getChartDocument();
		assertEquals(1, doc.chartGroups.size());
		assertEquals(1, doc.getSeries(0).chartType);
		assertTrue(!doc.getSeries(0).isVertical());
		// The test expects legend marker type 0 for a bottom legend and 3 for a right legend in
		// the next test.
		assertEquals(0, doc.legend.format.markerType); // at the bottom

		// The same sheet is passed as host sheet and data sheet, since the chart's source cells
		// are on the sheet that holds it; initialize() runs before the title is read.
		ChartRenderer renderer = new ChartRenderer((ActiveCellEdit) shape.getHostControl(), sheet, sheet);
		renderer.initialize();
		assertEquals("Sales", renderer.getTitle().text);
		assertEquals("North", renderer.getSeriesName(0, false));
		assertEquals("South", renderer.getSeriesName(1, false));
		assertArrayEquals(quarters, renderer.getLabels(1, false));
		// Series 1 is South, so its values are 35, 45 and 55 from the formula above.
		assertArrayEquals(new Double[] { 35.0, 45.0, 55.0 }, renderer.getValues(1));

		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		// Drawing onto a white 400 by 300 bitmap fills in the control tree's layout, which the
		// checks below read.
		renderer.draw(new Canvas(bitmap), 0, 0, 400, 300);
		// the category axis title came in and was placed; South's third column drawn
		SeriesGroupCtrl group = renderer.getPlotArea().getChart().getGroups().getGroup(0);
		// Label index 0 is expected to be the category axis title, laid out with a width above
		// zero once drawn.
		assertTrue(group.getAxisLabel((byte) 0).width > 0);
		Rectangle plot = renderer.getPlotArea().getChart().getPlotRect();
		// Child 1 of the series items is South, and its child 2 is South's third column, Q3.
		Rectangle south3 = ((ShapeControl) ((com.tf.cvchart.view.ctrl.ContainerControl)
				group.getSeries(0).getItems().getChild(1)).getChild(2)).getBounds();
		assertTrue(south3.height > 0);
		Rectangle client = group.getClientControl().getBounds();
		// The column's bounds are relative to the group's client control, which is relative to the
		// plot rectangle, so all three offsets are added to reach the column's centre in bitmap
		// pixels.
		int middle = bitmap.getPixel(plot.x + client.x + south3.x + south3.width / 2, plot.y + client.y + south3.y + south3.height / 2);
		// The sampled pixel must be a column colour, not the white background: low blue and more
		// red than green.
		assertTrue((middle & 0xFF) < 0x80 && (middle >> 16 & 0xFF) > (middle >> 8 & 0xFF));
	}

	/**
	 * Rules of the read: a horizontal stacked bar chart (bar direction, grouping), a legend on the
	 * right, a value axis title, a series name typed in the chart, and an anchor's EMU offsets placing the shape at the same pixels
	 * inside its cells.
	 */
	@Test
	public void barDirectionGroupingLegendAndOffsets() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet data = wb.createSheet("Data");
		for (int r = 0; r < 3; r++) {
			data.createRow(r).createCell(0).setCellValue(r + 1);
		}
		XSSFDrawing drawing = data.createDrawingPatriarch();
		// 9525 EMU make one pixel at 96 dpi, so the chart starts 35 pixels into column 1 and 10
		// pixels into row 2, and ends at column 6, row 12.
		XSSFChart chart = drawing.createChart(drawing.createAnchor(35 * 9525, 10 * 9525, 0, 0, 1, 2, 6, 12));
		chart.getOrAddLegend().setPosition(LegendPosition.RIGHT);
		XDDFCategoryAxis categories = chart.createCategoryAxis(AxisPosition.LEFT);
		XDDFValueAxis values = chart.createValueAxis(AxisPosition.BOTTOM);
		values.setTitle("Amount");
		XDDFBarChartData bars = (XDDFBarChartData) chart.createData(ChartTypes.BAR, categories, values);
		bars.setBarDirection(BarDirection.BAR);
		// Stacked grouping and the horizontal BAR direction should read back as isStacked() and
		// isVertical().
		bars.setBarGrouping(org.apache.poi.xddf.usermodel.chart.BarGrouping.STACKED);
		// The category labels are typed into the chart as literals, and the series title is typed
		// text with no cell reference, so the name comes from the chart and not from the sheet.
		bars.addSeries(XDDFDataSourcesFactory.fromArray(new String[] { "a", "b", "c" }),
				XDDFDataSourcesFactory.fromNumericCellRange(data, new CellRangeAddress(0, 2, 0, 0))).setTitle("Typed", null);
		chart.plot(bars);
		File file = dir.newFile("bars.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}

		Workbook2 book = new Workbook2();
		book.xlsx = true;
		CVXlsxLoader loader = new CVXlsxLoader(book, null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(file.getPath())));
		assertTrue(loader.doFilter());
		SheetModel sheet = book.getSheet(0);
		CVHostControlShape shape = (CVHostControlShape) sheet.getShapes().getShape(0);
		ChartDocument doc = shape.getChartDocument();
		assertTrue(doc.getSeries(0).isVertical());
		assertTrue(doc.getSeries(0).isStacked());
		assertEquals(3, doc.legend.format.markerType);
		com.tf.cvchart.doc.ChartTitle amount = (com.tf.cvchart.doc.ChartTitle) doc.seriesTable.decorations.get(0);
		assertEquals("Amount", amount.text);
		// The value axis title is the first decoration on the series table; the test expects its
		// link type to be 2.
		assertEquals(2, amount.link.linkType);
		ChartRenderer renderer = new ChartRenderer((ActiveCellEdit) shape.getHostControl(), sheet, sheet);
		// The values still come from Data column A, which holds 1, 2 and 3.
		assertArrayEquals(new Double[] { 1.0, 2.0, 3.0 }, renderer.getValues(0));
		assertEquals("Typed", renderer.getSeriesName(0, false));

		com.tf.cvcalc.doc.AnchorBounds anchor = ((CellBounds2) shape.getBounds()).anchor;
		// The column offset is expected to turn back into 35 pixels past column 0's width, within
		// one pixel of rounding.
		assertEquals(sheet.getColumnWidth(0) + 35,
				CellBounds2.getX(0, anchor.firstCol, anchor.firstColOffset, sheet, 1), 1);
		// The row offset is compared with row 2's own top edge plus 10 pixels, again within one
		// pixel.
		assertEquals(CellBounds2.getY(0, 2, 0, sheet, 1) + 10,
				CellBounds2.getY(0, anchor.firstRow, anchor.firstRowOffset, sheet, 1), 1);
	}

	/**
	 * A chart sheet's chart: a POI book whose second sheet holds only a chart, turned into a chart
	 * sheet (its part a chartsheet naming the same drawing), reads onto that sheet.
	 */
	@Test
	public void chartSheetChartIsRead() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet data = wb.createSheet("Data");
		data.createRow(0).createCell(0).setCellValue(4);
		// POI cannot write a chartsheet, so the chart is first placed on an ordinary second sheet,
		// and the zip is rewritten below.
		XSSFSheet holder = wb.createSheet("Chart1");
		XSSFDrawing drawing = holder.createDrawingPatriarch();
		XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 0, 0, 8, 20));
		chart.setTitleText("On its own sheet");
		XDDFBarChartData bars = (XDDFBarChartData) chart.createData(ChartTypes.BAR,
				chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
		bars.addSeries(XDDFDataSourcesFactory.fromArray(new String[] { "a" }),
				XDDFDataSourcesFactory.fromNumericCellRange(data, new CellRangeAddress(0, 0, 0, 0)));
		chart.plot(bars);
		// The workbook is written to memory so its zip entries can be copied one by one into the
		// real file.
		java.io.ByteArrayOutputStream made = new java.io.ByteArrayOutputStream();
		wb.write(made);

		File file = dir.newFile("chartsheet.xlsx");
		try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(
				new java.io.ByteArrayInputStream(made.toByteArray()));
				java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(file))) {
			for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
				// Every entry is read whole as UTF-8 text, so the copy below can edit the two
				// parts as strings.
				String text = new String(in.readAllBytes(), "UTF-8");
				if (e.getName().equals("xl/worksheets/sheet2.xml")) {
					// Only the sheet's drawing element, with its relationship id, is kept; the
					// chartsheet wrapper still uses that id, so sheet2's drawing relationship
					// points to the same chart.
					java.util.regex.Matcher m = java.util.regex.Pattern.compile("<drawing [^>]*/>").matcher(text);
					assertTrue(m.find());
					text = "<chartsheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" "
							+ "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
							+ m.group() + "</chartsheet>";
				} else if (e.getName().equals("xl/_rels/workbook.xml.rels")) {
					// The worksheet relationship type for sheet2.xml becomes chartsheet. There are
					// two patterns because the type and target attributes may come in either
					// order.
					text = text.replaceAll("relationships/worksheet(\"[^>]*sheet2\\.xml)", "relationships/chartsheet$1")
							.replaceAll("(sheet2\\.xml\"[^>]*relationships/)worksheet\"", "$1chartsheet\"");
				}
				// Every entry is written back under its old name, so only the two edited parts
				// differ from POI's output.
				out.putNextEntry(new java.util.zip.ZipEntry(e.getName()));
				out.write(text.getBytes("UTF-8"));
			}
		}

		Workbook2 book = new Workbook2();
		book.xlsx = true;
		CVXlsxLoader loader = new CVXlsxLoader(book, null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(file.getPath())));
		assertTrue(loader.doFilter());
		// The Data sheet must get no shape, showing the chart is read only onto the chart sheet.
		assertEquals(0, book.getSheet(0).getShapes().getShapeCount());
		SheetModel sheet = book.getSheet(1);
		CVHostControlShape shape = (CVHostControlShape) sheet.getShapes().getShape(0);
		// The chart sits on sheet 1, but its values come from the Data sheet, which is passed as
		// the third argument.
		ChartRenderer renderer = new ChartRenderer((ActiveCellEdit) shape.getHostControl(), sheet, book.getSheet(0));
		assertEquals("On its own sheet", renderer.getTitle().text);
		// The only value is Data's A1, the 4 set above.
		assertArrayEquals(new Double[] { 4.0 }, renderer.getValues(0));
	}
}
