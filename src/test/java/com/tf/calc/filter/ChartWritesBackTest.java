/*
 * Builds a workbook with Apache POI holding a line chart and a horizontal stacked bar chart over
 * the same two data rows, reads it with CVXlsxLoader, and exports each chart through
 * CalcDrawingChartExporter. The exported bytes replace POI's chart parts in a copy of the package,
 * which is read again and checked against the first read through the chart documents and
 * ChartRenderer. Labels are added to the first read's line chart before the export loop, because
 * the second read checks them.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tf.calc.filter.xlsx.write.CalcDrawingChartExporter;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.BarGrouping;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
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

/**
 * Writing charts: the charts of an .xlsx file made by Apache POI (a line chart, a stacked bar
 * chart) read by the book's reader, written back by the writer's chart part exporter, and the
 * parts it wrote read again: the same chart types, kinds, series (names, categories and values
 * as references into the sheet), title, axis title, legend and data labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ChartWritesBackTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Adds a value axis on the left and a category axis at the bottom, then two series that share
	 * the categories B1:D1 (Q1 to Q3). Series r takes its values from row r, columns B to D, and
	 * its name from the absolute reference to column A of that row, so North is row 1 and South is
	 * row 2. A null valueTitle leaves the value axis untitled, as for the line chart.
	 */
	private static XDDFChartData plot(XSSFSheet data, XSSFChart chart, ChartTypes type, String valueTitle) {
		org.apache.poi.xddf.usermodel.chart.XDDFValueAxis values = chart.createValueAxis(AxisPosition.LEFT);
		if (valueTitle != null) {
			values.setTitle(valueTitle);
		}
		XDDFChartData plot = chart.createData(type, chart.createCategoryAxis(AxisPosition.BOTTOM), values);
		for (int r = 1; r <= 2; r++) {
			XDDFChartData.Series series = plot.addSeries(
					XDDFDataSourcesFactory.fromStringCellRange(data, new CellRangeAddress(0, 0, 1, 3)),
					XDDFDataSourcesFactory.fromNumericCellRange(data, new CellRangeAddress(r, r, 1, 3)));
			series.setTitle(r == 1 ? "North" : "South", new CellReference("Sales data", r, 0, true, true));
		}
		return plot;
	}

	/**
	 * Makes a data label decoration for one series of the chart, with series and point cast to
	 * short. The test passes -1 as point to label the South series as a whole, and a point index
	 * with its own text for a single label.
	 */
	private static ChartTitle label(ChartDocument chart, int series, int point, String text) {
		ChartTitle label = new ChartTitle(chart);
		label.link.linkType = 4;
		label.link.chartIndex = (short) series;
		label.link.itemIndex = (short) point;
		label.text = text;
		return label;
	}

	/**
	 * Loads an .xlsx file into a fresh Workbook2 and fails the test if the loader reports failure.
	 * The context carries only the file path with no binary, unlike the load helpers of the editor
	 * tests.
	 */
	private static Workbook2 read(File file) throws Exception {
		Workbook2 book = new Workbook2();
		book.xlsx = true;
		CVXlsxLoader loader = new CVXlsxLoader(book, null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(file.getPath())));
		assertTrue(loader.doFilter());
		return book;
	}

	@Test
	public void chartsReadFromXlsxWriteBack() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet data = wb.createSheet("Sales data");
		String[] quarters = { "Q1", "Q2", "Q3" };
		data.createRow(0);
		for (int c = 0; c < 3; c++) {
			data.getRow(0).createCell(c + 1).setCellValue(quarters[c]);
		}
		// Row r holds 10*c + 25*(r-1) in columns B to D: North (r=1) gets 10, 20, 30 and South
		// (r=2) gets 35, 45, 55, the values checked after the second read.
		for (int r = 1; r <= 2; r++) {
			data.createRow(r).createCell(0).setCellValue(r == 1 ? "North" : "South");
			for (int c = 1; c <= 3; c++) {
				data.getRow(r).createCell(c).setCellValue(10 * c + 25 * (r - 1));
			}
		}
		XSSFDrawing drawing = data.createDrawingPatriarch();
		// The anchor spans columns 1 to 7 and rows 4 to 18, and the bar chart's anchor sits to its
		// right in columns 8 to 14; shape 0 is the line chart and shape 1 the bar chart in both
		// reads.
		XSSFChart lines = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 1, 4, 7, 18));
		lines.setTitleText("Sales");
		lines.getOrAddLegend().setPosition(LegendPosition.TOP);
		lines.plot(plot(data, lines, ChartTypes.LINE, null));
		XSSFChart bars = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 8, 4, 14, 18));
		// Only the bar chart gets a value axis title, which comes back as the first decoration of
		// its series table. BAR direction with STACKED grouping is checked through isVertical and
		// isStacked.
		XDDFBarChartData barData = (XDDFBarChartData) plot(data, bars, ChartTypes.BAR, "Amount");
		barData.setBarDirection(BarDirection.BAR);
		barData.setBarGrouping(BarGrouping.STACKED);
		bars.plot(barData);
		// The package is kept in memory as well as on disk, because the swap below rebuilds it
		// entry by entry from these bytes.
		ByteArrayOutputStream made = new ByteArrayOutputStream();
		wb.write(made);
		File file = dir.newFile("charts.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(made.toByteArray());
		}

		// read, and write each chart's part through the writer's chart exporter
		Workbook2 book = read(file);
		SheetModel sheet = book.getSheet(0);
		assertEquals(2, sheet.getShapes().getShapeCount());
		// the line chart's South values labelled, and its North Q2 with a text of its own
		ChartDocument labelled = ((CVHostControlShape) sheet.getShapes().getShape(0)).getChartDocument();
		labelled.seriesTable.decorations.add(label(labelled, 1, -1, null));
		labelled.seriesTable.decorations.add(label(labelled, 0, 1, "peak"));
		byte[][] parts = new byte[2][];
		for (int i = 0; i < 2; i++) {
			// Chart i+1 gets the names chart1.xml and chart2.xml under xl/charts, the same names
			// POI gave its parts, so the swap can match them by name. The unparser is handed over
			// as a lambda and is fetched only when the exporter calls it.
			CalcDrawingChartExporter exporter = new CalcDrawingChartExporter(i + 1, "xl/charts",
					sheet.getShapes().getShape(i), sheet, () -> book.calcEngine.getUnparser());
			assertTrue(exporter.doExport());
			assertEquals("xl/charts/chart" + (i + 1) + ".xml", exporter.getFullName().toString());
			parts[i] = exporter.getContents().readAllBytes();
		}

		// the written parts in place of POI's, read again
		File written = dir.newFile("written.xlsx");
		// Every entry of POI's package is copied under its own name, with the two chart parts'
		// bytes swapped for the exporter's, so the relationships and the drawing still point at
		// them.
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(made.toByteArray()));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(written))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				byte[] bytes = in.readAllBytes();
				for (int i = 0; i < 2; i++) {
					if (e.getName().equals("xl/charts/chart" + (i + 1) + ".xml")) {
						bytes = parts[i];
					}
				}
				out.putNextEntry(new ZipEntry(e.getName()));
				out.write(bytes);
			}
		}
		Workbook2 again = read(written);
		SheetModel sheetAgain = again.getSheet(0);
		// Both charts plot the same two series, so each must again show South as series 1, the
		// quarters as labels and 35, 45, 55 as values; before is the first read, including the
		// labels added to the line chart.
		for (int i = 0; i < 2; i++) {
			ChartDocument before = ((CVHostControlShape) sheet.getShapes().getShape(i)).getChartDocument();
			CVHostControlShape shape = (CVHostControlShape) sheetAgain.getShapes().getShape(i);
			ChartDocument after = shape.getChartDocument();
			assertEquals(before.getSeries(0).chartType, after.getSeries(0).chartType);
			assertEquals(before.getSeries(0).isStacked(), after.getSeries(0).isStacked());
			assertEquals(before.getSeries(0).isVertical(), after.getSeries(0).isVertical());
			assertEquals(2, after.getItemCount());
			// The renderer is built on the second read's sheet, so names, labels and values come
			// from the cell references the exporter wrote.
			ChartRenderer renderer = new ChartRenderer((ActiveCellEdit) shape.getHostControl(), sheetAgain, sheetAgain);
			renderer.initialize();
			assertEquals("South", renderer.getSeriesName(1, false));
			assertArrayEquals(quarters, renderer.getLabels(1, false));
			assertArrayEquals(new Double[] { 35.0, 45.0, 55.0 }, renderer.getValues(1));
		}
		ChartDocument lineChart = ((CVHostControlShape) sheetAgain.getShapes().getShape(0)).getChartDocument();
		assertEquals(2, lineChart.getSeries(0).chartType);
		assertEquals(2, lineChart.legend.format.markerType); // at the top
		ChartRenderer renderer = new ChartRenderer((ActiveCellEdit) ((CVHostControlShape) sheetAgain.getShapes()
				.getShape(0)).getHostControl(), sheetAgain, sheetAgain);
		renderer.initialize();
		assertEquals("Sales", renderer.getTitle().text);
		// The whole-series label comes back at point -1 of series 1 with its link type, and the
		// single-point label comes back at point 1 of series 0 with its text.
		ChartTitle southLabels = lineChart.seriesTable.findDecorationAt(1, -1);
		assertEquals(4, southLabels.link.linkType);
		assertEquals(1, southLabels.categories.type); // the values
		assertEquals("peak", lineChart.seriesTable.findDecorationAt(0, 1).text);
		ChartDocument barChart = ((CVHostControlShape) sheetAgain.getShapes().getShape(1)).getChartDocument();
		assertEquals(1, barChart.getSeries(0).chartType);
		assertTrue(barChart.getSeries(0).isStacked());
		assertEquals("Amount", ((ChartTitle) barChart.seriesTable.decorations.get(0)).text);
	}
}
