package com.tf.calc.filter;

import java.awt.Color;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartRecordGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reading .ods, its charts: a sheet with a column chart embedded as an object (its own
 * content and styles in the package, as a spreadsheet program writes them) goes the import
 * route; the sheet's chart shape holds the chart the ODF chart reader made: its type, its series
 * on the sheet's cells, its title and legend, and its value axis' scale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OdsChartsReadTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static final String NS = " xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
			+ " xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\""
			+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""
			+ " xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\""
			+ " xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\""
			+ " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
			+ " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
			+ " xmlns:chart=\"urn:oasis:names:tc:opendocument:xmlns:chart:1.0\""
			+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\" office:version=\"1.2\"";

	/**
	 * Reads a book whose sheet Data (names in A2:A3, quarters in B1:C1, numbers in B2:C3) holds a
	 * chart object of the class with its automatic chart styles and its plot area's content.
	 */
	private Workbook2 readChart(String chartClass, String plotAreaStyle, String styles, String plotArea) throws Exception {
		File file = File.createTempFile("chart", ".ods", dir.getRoot());
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		put(zip, "mimetype", "application/vnd.oasis.opendocument.spreadsheet");
		put(zip, "META-INF/manifest.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">"
				+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.spreadsheet\"/>"
				+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>"
				+ "<manifest:file-entry manifest:full-path=\"styles.xml\" manifest:media-type=\"text/xml\"/>"
				+ "<manifest:file-entry manifest:full-path=\"Object 1/\" manifest:media-type=\"application/vnd.oasis.opendocument.chart\"/>"
				+ "<manifest:file-entry manifest:full-path=\"Object 1/content.xml\" manifest:media-type=\"text/xml\"/>"
				+ "<manifest:file-entry manifest:full-path=\"Object 1/styles.xml\" manifest:media-type=\"text/xml\"/>"
				+ "</manifest:manifest>");
		put(zip, "styles.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-styles" + NS + ">"
				+ "<office:font-face-decls><style:font-face style:name=\"Liberation Sans\" svg:font-family=\"'Liberation Sans'\"/></office:font-face-decls>"
				+ "<office:styles><style:default-style style:family=\"table-cell\">"
				+ "<style:text-properties style:font-name=\"Liberation Sans\"/></style:default-style>"
				+ "<style:style style:name=\"Default\" style:family=\"table-cell\"/></office:styles>"
				+ "</office:document-styles>");
		put(zip, "settings.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-settings" + NS
				+ " xmlns:config=\"urn:oasis:names:tc:opendocument:xmlns:config:1.0\"><office:settings>"
				+ "<config:config-item-set config:name=\"ooo:view-settings\"><config:config-item-map-indexed config:name=\"Views\">"
				+ "<config:config-item-map-entry><config:config-item-map-named config:name=\"Tables\">"
				+ "<config:config-item-map-entry config:name=\"Data\">"
				+ "<config:config-item config:name=\"ZoomValue\" config:type=\"int\">100</config:config-item>"
				+ "</config:config-item-map-entry></config:config-item-map-named>"
				+ "</config:config-item-map-entry></config:config-item-map-indexed></config:config-item-set></office:settings>"
				+ "</office:document-settings>");
		put(zip, "content.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content" + NS + ">"
				+ "<office:automatic-styles><style:style style:name=\"gr1\" style:family=\"graphic\"><style:graphic-properties draw:stroke=\"none\"/></style:style></office:automatic-styles>"
				+ "<office:body><office:spreadsheet><table:table table:name=\"Data\">"
				+ "<table:table-column table:number-columns-repeated=\"3\"/>"
				+ "<table:table-row><table:table-cell/>" + text("Q1") + text("Q2") + "</table:table-row>"
				+ "<table:table-row>" + text("North") + number(10) + number(20) + "</table:table-row>"
				+ "<table:table-row>" + text("South") + number(35) + number(45) + "</table:table-row>"
				+ "<table:table-row><table:table-cell><draw:frame draw:z-index=\"0\" draw:style-name=\"gr1\""
				+ " svg:width=\"8cm\" svg:height=\"5cm\" svg:x=\"0.5cm\" svg:y=\"0.2cm\""
				+ " table:end-cell-address=\"Data.F12\" table:end-x=\"0cm\" table:end-y=\"0cm\">"
				+ "<draw:object draw:notify-on-update-of-ranges=\"Data.A1:Data.C3\" xlink:href=\"./Object 1\""
				+ " xlink:type=\"simple\" xlink:show=\"embed\" xlink:actuate=\"onLoad\"/></draw:frame>"
				+ "</table:table-cell></table:table-row>"
				+ "</table:table></office:spreadsheet></office:body></office:document-content>");
		put(zip, "Object 1/styles.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-styles" + NS + ">"
				+ "<office:styles/></office:document-styles>");
		put(zip, "Object 1/content.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content" + NS + ">"
				+ "<office:automatic-styles>" + styles + "</office:automatic-styles>"
				+ "<office:body><office:chart><chart:chart svg:width=\"8cm\" svg:height=\"5cm\" chart:class=\"" + chartClass + "\">"
				+ "<chart:title svg:x=\"3cm\" svg:y=\"0.1cm\"><text:p>Sales</text:p></chart:title>"
				+ "<chart:legend chart:legend-position=\"bottom\" svg:x=\"3cm\" svg:y=\"4.5cm\"/>"
				+ "<chart:plot-area svg:x=\"0.3cm\" svg:y=\"0.8cm\" svg:width=\"7cm\" svg:height=\"3.5cm\""
				+ " table:cell-range-address=\"Data.A1:Data.C3\"" + plotAreaStyle + ">" + plotArea
				+ "</chart:plot-area></chart:chart></office:chart></office:body></office:document-content>");
		zip.close();
		return OdsFilesTest.importFile(file);
	}

	private static ChartDocument chartOf(Workbook2 book) {
		return ((CVHostControlShape) book.getSheet(0).getShapes().getShape(0)).getChartDocument();
	}

	private static String series(String cls, int row, String style) {
		return "<chart:series chart:class=\"" + cls + "\" chart:values-cell-range-address=\"Data.B" + row + ":Data.C" + row
				+ "\" chart:label-cell-address=\"Data.A" + row + "\"" + style + "/>";
	}

	@Test
	public void columnChartIsRead() throws Exception {
		Workbook2 book = readChart("chart:bar", "", "<style:style style:name=\"ch1\" style:family=\"chart\">"
				+ "<style:chart-properties chart:minimum=\"0\" chart:maximum=\"60\" chart:interval-major=\"20\"/>"
				+ "</style:style>",
				"<chart:axis chart:dimension=\"x\" chart:name=\"primary-x\">"
				+ "<chart:categories table:cell-range-address=\"Data.B1:Data.C1\"/></chart:axis>"
				+ "<chart:axis chart:dimension=\"y\" chart:name=\"primary-y\" chart:style-name=\"ch1\">"
				+ "<chart:grid chart:class=\"major\"/></chart:axis>"
				+ series("chart:bar", 2, "") + series("chart:bar", 3, ""));

		SheetModel sheet = book.getSheet(0);
		assertEquals(1, sheet.getShapes().getShapeCount());
		CVHostControlShape shape = (CVHostControlShape) sheet.getShapes().getShape(0);
		ChartDocument chart = shape.getChartDocument();

		// its type: one column group (flat, not stacked) of two series on the sheet's cells
		assertEquals(1, chart.chartGroups.size());
		assertEquals(1, chart.getSeries(0).chartType);
		assertFalse(chart.getSeries(0).isVertical());
		assertFalse(chart.getSeries(0).isStacked());
		assertEquals(2, chart.getItemCount());
		assertEquals("Sales", chart.getTitle().text);
		assertEquals(0, chart.legend.format.markerType); // at the bottom

		// the value axis keeps the scale its style gives; the category axis has its own scale
		ChartRecordGroup values = chart.getGroup(0).getAxis((byte) 1);
		assertFalse(values.plotOptions.autoMaximum);
		assertEquals(60, values.plotOptions.maximum, 0);
		assertEquals(20, values.plotOptions.majorUnit, 0);
		assertTrue(values.plotOptions.autoMinorUnit);
		assertTrue(chart.getGroup(0).getAxis((byte) 0).scaleRecord.crossBetween);
		// the plot area stands where the file puts it (7 of the chart's 8 cm: 3500 of 4000)
		assertEquals(3500, chart.getGroup(0).pos.dx, 20);

		ChartRenderer renderer = new ChartRenderer((ActiveCellEdit) shape.getHostControl(), sheet, sheet);
		renderer.initialize();
		assertEquals("Sales", renderer.getTitle().text);
		assertEquals("North", renderer.getSeriesName(0, false));
		assertArrayEquals(new Double[] { 35.0, 45.0 }, renderer.getValues(1));
		assertArrayEquals(new String[] { "Q1", "Q2" }, renderer.getLabels(1, false));
	}

	/**
	 * Rules the model's drawing rests on: a plot area's bars that run across and stack to a
	 * hundred percent reach the group's direction and stacking; a series' style shows its values
	 * as data labels; an axis runs the other way; the category axis placed at the end makes the
	 * value axis cross there (applied once the plot area is read); a series on the secondary axis
	 * makes a second chart group (its series group found by the series' kind) whose missing category
	 * axis is copied from the first; a pie's slices' offset.
	 */
	@Test
	public void plotAreaSeriesAndAxisRules() throws Exception {
		Workbook2 book = readChart("chart:bar", " chart:style-name=\"pa\"",
				"<style:style style:name=\"pa\" style:family=\"chart\"><style:chart-properties chart:vertical=\"true\""
				+ " chart:stacked=\"true\" chart:percentage=\"true\"/></style:style>"
				+ "<style:style style:name=\"ax\" style:family=\"chart\"><style:chart-properties chart:axis-position=\"end\"/></style:style>"
				+ "<style:style style:name=\"ay\" style:family=\"chart\"><style:chart-properties chart:reverse-direction=\"true\"/></style:style>"
				+ "<style:style style:name=\"s1\" style:family=\"chart\"><style:chart-properties chart:data-label-number=\"value\"/>"
				+ "<style:graphic-properties draw:stroke=\"solid\" svg:stroke-color=\"#ff0000\" draw:fill=\"solid\" draw:fill-color=\"#00ff00\"/></style:style>"
				+ "<style:style style:name=\"wa\" style:family=\"chart\"><style:graphic-properties draw:fill=\"solid\" draw:fill-color=\"#0000ff\"/></style:style>",
				"<chart:axis chart:dimension=\"x\" chart:name=\"primary-x\" chart:style-name=\"ax\">"
				+ "<chart:categories table:cell-range-address=\"Data.B1:Data.C1\"/></chart:axis>"
				+ "<chart:axis chart:dimension=\"y\" chart:name=\"primary-y\" chart:style-name=\"ay\"/>"
				+ "<chart:axis chart:dimension=\"y\" chart:name=\"secondary-y\"/>"
				+ series("chart:bar", 2, " chart:style-name=\"s1\"")
				+ series("chart:line", 3, " chart:attached-axis=\"secondary-y\"")
				+ "<chart:wall chart:style-name=\"wa\"/><chart:floor chart:style-name=\"wa\"/>");
		ChartDocument chart = chartOf(book);
		ChartSeries bars = chart.getGroup(0).getSeries(0);
		assertTrue(bars.isVertical());
		assertTrue(bars.isStacked());
		assertTrue(((ChartTypeRecord) bars.chartTypeRecord).isPercentage());
		assertEquals(1, chart.getSeriesLabel(0).categories.type); // the values
		assertEquals(null, chart.getSeriesLabel(1));
		// the series' style: its border red (the palette's), its fill green
		com.tf.cvchart.doc.SeriesFormat north = chart.getSheet(0).plotLayout;
		assertEquals(book.getPalette().findNearestIndex(new Color(255, 0, 0)), north.lineFormat.color);
		assertEquals(0x00FF00, north.shapeFormat.shape.getFillFormat().getColor().resolveAwtColor(north.shapeFormat.shape).getRGB() & 0xFFFFFF);
		assertTrue(chart.getGroup(0).getAxis((byte) 1).plotOptions.reversed);
		assertTrue(chart.getGroup(0).getAxis((byte) 1).plotOptions.crossAtEnd);

		assertEquals(2, chart.chartGroups.size());
		// the second series' group, as the drawing finds it: lines on the secondary axes
		ChartSeries lines = chart.getSeries(chart.getSheet(1).getChartKind());
		assertEquals(2, lines.chartType);
		assertEquals(1, lines.axisIndex);
		assertTrue(chart.getGroup(1).seriesList.contains(lines));
		assertTrue(chart.getGroup(1).getAxis((byte) 0) != chart.getGroup(0).getAxis((byte) 0));
		assertTrue(chart.getGroup(1).getAxis((byte) 0).scaleRecord.crossBetween);

		// a pie: one group of varied colours, its slices' offset kept
		chart = chartOf(readChart("chart:circle", "", "<style:style style:name=\"sp\" style:family=\"chart\"><style:chart-properties chart:pie-offset=\"25\"/></style:style>",
				series("chart:circle", 2, " chart:style-name=\"sp\"")));
		assertEquals(4, chart.getSeries(0).chartType);
		assertTrue(chart.getSeries(0).format.isVaryColors());
		assertTrue(chart.getSeries(0).isExploded());
		assertEquals(1, chart.getItemCount());
	}

	/**
	 * A series of another type on the secondary axis, with a style of its own: it shows its
	 * values as labels and takes the style's line colour.
	 */
	@Test
	public void styledSeriesOnTheSecondaryAxis() throws Exception {
		Workbook2 book = readChart("chart:bar", "",
				"<style:style style:name=\"s2\" style:family=\"chart\"><style:chart-properties chart:data-label-number=\"value\"/>"
				+ "<style:graphic-properties draw:stroke=\"solid\" svg:stroke-color=\"#ff0000\"/></style:style>",
				"<chart:axis chart:dimension=\"x\" chart:name=\"primary-x\">"
				+ "<chart:categories table:cell-range-address=\"Data.B1:Data.C1\"/></chart:axis>"
				+ "<chart:axis chart:dimension=\"y\" chart:name=\"primary-y\"/>"
				+ "<chart:axis chart:dimension=\"y\" chart:name=\"secondary-y\"/>"
				+ series("chart:bar", 2, "")
				+ series("chart:line", 3, " chart:attached-axis=\"secondary-y\" chart:style-name=\"s2\""));
		ChartDocument chart = chartOf(book);
		assertEquals(2, chart.getItemCount());
		assertEquals(1, chart.getSeriesLabel(1).categories.type); // the values
		assertEquals(book.getPalette().findNearestIndex(new Color(255, 0, 0)), chart.getSheet(1).plotLayout.lineFormat.color);
	}

	/** A trend line whose equation element asks for the equation and the R-square shows its equation. */
	@Test
	public void trendLineEquationShownWithRSquare() throws Exception {
		ChartDocument chart = chartOf(readChart("chart:bar", "",
				"<style:style style:name=\"sr\" style:family=\"chart\"><style:chart-properties chart:regression-type=\"linear\"/></style:style>",
				"<chart:series chart:class=\"chart:bar\" chart:values-cell-range-address=\"Data.B2:Data.C2\""
				+ " chart:label-cell-address=\"Data.A2\" chart:style-name=\"sr\"><chart:regression-curve>"
				+ "<chart:equation chart:display-equation=\"true\" chart:display-r-square=\"true\"/>"
				+ "</chart:regression-curve></chart:series>"));
		assertEquals(1, chart.seriesTable.linkedCharts.size());
		assertTrue(((com.tf.cvchart.doc.ChartSheet) chart.seriesTable.linkedCharts.get(0)).trendMode.showEquation);
	}

	private static String text(String value) {
		return "<table:table-cell office:value-type=\"string\"><text:p>" + value + "</text:p></table:table-cell>";
	}

	private static String number(double value) {
		return "<table:table-cell office:value-type=\"float\" office:value=\"" + value + "\"><text:p>" + value
				+ "</text:p></table:table-cell>";
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
