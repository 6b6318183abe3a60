/*
 * Writes one chart type (a ChartSeries) of a chart group as its DrawingML chart element inside the
 * plot area. writeElement wraps writePartElement, which prints the type's kind settings,
 * varyColors, every series of the chart whose kind is this type's index, then the bar gap and
 * overlap, the pie angle, the doughnut hole and the group's axis ids. Each series is built from
 * its records through the protected steps: name, shape properties, marker, point formats, data
 * labels, trend line, then the categories and values as formula references with caches evaluated
 * from the cells. Subclasses override these steps to change order or content.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.TableStyleItemView;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes one chart type of a chart group (its ChartSeries) into a chart part's plot area: the
 * type's element (barChart, pieChart ... or its 3-D form) holding its kind (bar direction,
 * grouping, scatter or radar style), whether colours vary by point, its series (name, shape
 * properties, marker, points, data labels, trend line, categories and values, the references
 * written as the sheets' formulas with the values their cells hold), its bars' gap and overlap, a pie's first angle, a doughnut's
 * hole, and the ids of its group's axes. Line and surface types write theirs in their own order
 * (CalcDrawingLineChartExporter, CalcDrawingSurfaceChartExporter).
 */
public class CalcDrawingChartTypeExporter {
	/** The element names of the chart types (as ChartSeries numbers them). */
	private static final String[] ELEMENTS = { "bar", "bar", "line", "line", "pie", "scatter", "area", "area",
			"doughnut", "radar", "surface", "bubble", null, null, "radar" };
	/** The scatter styles of XlsxWriteUtil's scatter groups 26 to 30. */
	private static final String[] SCATTER_STYLES = { "marker", "smoothMarker", "smooth", "lineMarker", "line" };
	/** The radar styles of XlsxWriteUtil's radar groups 39 to 41. */
	private static final String[] RADAR_STYLES = { "marker", "standard", "filled" };

	protected final PrintWriter pw;
	/** Its chart group's index (the group's axis ids are the three from chartGroupIndex * 3). */
	protected int chartGroupIndex;

	private final IFormulaProvider formulaProvider;
	private final IChartImageExporter imageExporter;
	private final ChartDocument chartDoc;
	private final ChartSeries chartFormat;
	private final ChartGroup group;
	private final SpreadsheetSheet sheet;
	/**
	 * Null with the shorter constructor, in which case no axId elements are written.
	 */
	private int[] axisIds;

	public CalcDrawingChartTypeExporter(IFormulaProvider formulaProvider, IChartImageExporter imageExporter,
			ChartDocument chartDoc, ChartSeries chartFormat, ChartGroup group, SpreadsheetSheet sheet, PrintWriter pw) {
		this.formulaProvider = formulaProvider;
		this.imageExporter = imageExporter;
		this.chartDoc = chartDoc;
		this.chartFormat = chartFormat;
		this.group = group;
		this.sheet = sheet;
		this.pw = pw;
		// A group that is not in the chart falls back to index 0, so it reads group 0's axis ids.
		this.chartGroupIndex = Math.max(0, chartDoc.chartGroups.indexOf(group));
	}

	/**
	 * An exporter of a chart type that writes its group's axis ids from axisIds (three a group).
	 */
	public CalcDrawingChartTypeExporter(IFormulaProvider formulaProvider, IChartImageExporter imageExporter,
			int[] axisIds, ChartDocument chartDoc, ChartSeries chartFormat, ChartGroup group, SpreadsheetSheet sheet,
			PrintWriter pw) {
		this(formulaProvider, imageExporter, chartDoc, chartFormat, group, sheet, pw);
		this.axisIds = axisIds;
	}

	protected ChartDocument getChartDoc() {
		return chartDoc;
	}

	/** Its chart type's format (the ChartSeries). */
	protected ChartSeries getChartFormat() {
		return chartFormat;
	}

	protected ChartGroup getGroupDoc() {
		return group;
	}

	protected SpreadsheetSheet getSheet() {
		return sheet;
	}

	protected IChartImageExporter getImageExporter() {
		return imageExporter;
	}

	protected boolean is3DChart() {
		return XlsxWriteUtil.is3DChart(chartDoc, group);
	}

	/**
	 * Its chart type's index among the chart's (what a series' getChartKind names).
	 */
	protected int getChartFormatIndex() {
		// Scans the chart's types by identity until getSeries returns null; -1 means this type was
		// not found, and it then matches only series whose kind is -1.
		for (int i = 0; chartDoc.getSeries(i) != null; i++) {
			if (chartDoc.getSeries(i) == chartFormat) {
				return i;
			}
		}
		return -1;
	}

	private byte getType() {
		return XlsxWriteUtil.getChartType(chartFormat, group);
	}

	/** Whether the type has a 3-D element of its own (bar, line, pie, area, surface). */
	private boolean has3DForm() {
		byte type = getType();
		// Types 0-4 (bar, line, pie), 6-7 (area) and 10 (surface) have 3-D elements; scatter,
		// doughnut, radar and bubble stay 2-D even in a 3-D chart.
		return type <= 4 || type == 6 || type == 7 || type == 10;
	}

	/**
	 * The element of the chart type: barChart, bar3DChart ...
	 */
	protected String getElementName() {
		byte type = getType();
		// Types outside the table or without a name (12, 13) are written as bar. Example: type 6
		// in a 3-D chart gives area3DChart, while type 5 there gives scatterChart.
		String name = type >= 0 && type < ELEMENTS.length && ELEMENTS[type] != null ? ELEMENTS[type] : "bar";
		return name + (is3DChart() && has3DForm() ? "3DChart" : "Chart");
	}

	/**
	 * Writes the chart type's element.
	 */
	public void writeElement() {
		String name = getElementName();
		pw.print("<c:" + name + ">");
		writePartElement();
		pw.print("</c:" + name + ">");
	}

	/**
	 * Writes what the type's element holds, in the order the chart schema gives it.
	 */
	protected void writePartElement() {
		byte type = getType();
		boolean bars = type == 0 || type == 1;
		boolean threeD = is3DChart() && has3DForm();
		if (bars) {
			// isVertical means horizontal bars, written as barDir bar; otherwise the bars are
			// columns.
			pw.print("<c:barDir val=\"" + (chartFormat.isVertical() ? "bar" : "col") + "\"/>");
		}
		if (bars || type == 6 || type == 7) {
			// A stacked type is written as stacked; otherwise bars are clustered and areas are
			// standard.
			pw.print("<c:grouping val=\"" + (chartFormat.isStacked() ? "stacked" : bars ? "clustered" : "standard")
					+ "\"/>");
		} else if (type == 5) {
			// Scatter group numbers 26-30 index the style table after 26 is subtracted; for
			// example, group 27 gives smoothMarker.
			pw.print("<c:scatterStyle val=\""
					+ SCATTER_STYLES[XlsxWriteUtil.getDifferentiateScatterGroup(chartFormat) - 26] + "\"/>");
		} else if (type == 9 || type == 14) {
			// Radar groups 39-41 are indexed the same way, after 39 is subtracted; group 41 gives
			// filled.
			pw.print("<c:radarStyle val=\""
					+ RADAR_STYLES[XlsxWriteUtil.getDifferentiateRadarGroup(chartFormat, group) - 39] + "\"/>");
		}
		// varyColors and the series come after the kind settings and before gap, angle and axis
		// ids, as the schema's sequence requires.
		writeVaryColorsbyPoint();
		writeSeriesData();
		if (bars) {
			pw.print("<c:gapWidth val=\"" + chartFormat.barFormat.gap + "\"/>");
			// stacked bars lie on each other (drawn so whatever their overlap)
			int overlap = chartFormat.isStacked() ? 100 : chartFormat.barFormat.overlap;
			// 3-D bars get no overlap element, and an overlap of 0 is left at the schema's
			// default.
			if (!threeD && overlap != 0) {
				pw.print("<c:overlap val=\"" + overlap + "\"/>");
			}
		}
		// Only a 2-D pie and a doughnut get a first slice angle, always 0; pie3DChart is written
		// without one.
		if (type == 4 && !threeD || type == 8) {
			pw.print("<c:firstSliceAng val=\"0\"/>");
		}
		if (type == 8) {
			pw.print("<c:holeSize val=\"50\"/>");
		}
		// Pie and doughnut have no axes. Example: chartGroupIndex 1 lists axisIds[3] and
		// axisIds[4], the group's category and value ids; the series id at index 5 is not listed
		// here.
		if (type != 4 && type != 8 && axisIds != null) {
			int start = chartGroupIndex * 3;
			pw.print("<c:axId val=\"" + axisIds[start] + "\"/>");
			pw.print("<c:axId val=\"" + axisIds[start + 1] + "\"/>");
		}
	}

	/**
	 * Writes whether the group's colours vary by point.
	 */
	protected void writeVaryColorsbyPoint() {
		// A missing series format counts as colours not varying.
		pw.print("<c:varyColors val=\"" + (chartFormat.format != null && chartFormat.format.isVaryColors() ? 1 : 0)
				+ "\"/>");
	}

	/**
	 * Writes the series of the chart type: those whose chart kind is its index, each with its
	 * place among the chart's series as its index and order.
	 */
	protected void writeSeriesData() {
		// Series are numbered by their place in the chart's whole series list, not within this
		// type, so idx and order stay unique across all type elements of the part; for example, a
		// bar type can hold series 0 and 2 while a line type holds series 1.
		ArrayList charts = chartDoc.seriesTable.charts;
		int formatIdx = getChartFormatIndex();
		byte type = getType();
		for (int i = 0; i < charts.size(); i++) {
			ChartSheet cso = (ChartSheet) charts.get(i);
			if (cso.getChartKind() != formatIdx) {
				continue;
			}
			pw.print("<c:ser>");
			pw.print("<c:idx val=\"" + i + "\"/>");
			pw.print("<c:order val=\"" + i + "\"/>");
			writeSeriesText(cso);
			// Scatter (5) and radar (9) series get only their line format plus a marker; a filled
			// radar (14) keeps its area.
			writeSeriesShapeProperties(cso, i, type != 5 && type != 9);
			if (type == 5 || type == 9) {
				writeSeriesMarker(cso, i);
			}
			writeDataPoint(cso);
			writeSeriesLabels(cso, i);
			// Pie, doughnut and radar types skip trend lines and error bars.
			if (type != 4 && type != 8 && type != 9 && type != 14) {
				writeTrendLine(cso, i);
				writeErrorBars(cso, i);
			}
			writeSeriesCategory(cso, i);
			writeSeriesValues(cso, i);
			// Only scatter series carry a smooth flag, taken from the series' smoothing setting.
			if (type == 5) {
				pw.print("<c:smooth val=\"" + (isSmooth(cso) ? 1 : 0) + "\"/>");
			}
			pw.print("</c:ser>");
		}
	}

	private static boolean isSmooth(ChartSheet cso) {
		return cso.plotLayout != null && cso.plotLayout.smoothing != null && cso.plotLayout.smoothing.isEnabled();
	}

	/** The reference as a formula of the book (without its "="), escaped for XML. */
	private String getFormula(ChartCategories link) {
		// The unparser writes the formula relative to the data sheet's index, and the text is then
		// escaped for XML.
		return CalcXmlUtils.normalizeData(formulaProvider.getFormulaUnparser().unparse(link.formula,
				sheet.getSheetIndex()));
	}

	/**
	 * The reference's cache: the values its cells hold now (their texts for a strCache), which
	 * readers that take a chart's data from its part rather than from the sheet show.
	 */
	private String getCache(ChartCategories link, boolean texts) {
		StringBuilder points = new StringBuilder();
		int count = 0;
		// The reference is evaluated against the data sheet's book; any result other than a
		// RangeGroup gives an empty cache with ptCount 0.
		Object ref = new FormulaEvaluator(sheet.getBook()).evaluate(link.formula, sheet.getSheetIndex());
		if (ref instanceof RangeGroup) {
			RangeGroup group = (RangeGroup) ref;
			// A negative sheet index in the result reads the cells from the data sheet itself.
			SpreadsheetSheet source = group.sheet >= 0 ? sheet.getBook().getSheet(group.sheet) : sheet;
			for (CellRange range : group) {
				for (int r = range.firstRow; r <= range.lastRow; r++) {
					// count advances for every cell, empty or not, so point indexes stay aligned
					// with cell positions; for example, A1:A3 with A2 empty gives ptCount 3 and
					// points 0 and 2.
					for (int c = range.firstCol; c <= range.lastCol; c++, count++) {
						Object value = source.getValue(r, c);
						// String caches use the cell's shown text, while numeric caches take only
						// Number values through toString (2.5 gives "2.5"); other cells are
						// skipped.
						String v = texts ? source.getCellText(r, c) : value instanceof Number ? value.toString() : null;
						if (v != null && v.length() > 0) {
							points.append("<c:pt idx=\"" + count + "\"><c:v>" + CalcXmlUtils.normalizeData(v) + "</c:v></c:pt>");
						}
					}
				}
			}
		}
		String element = texts ? "strCache" : "numCache";
		// Only numCache carries a format code, which is fixed to General.
		return "<c:" + element + ">" + (texts ? "" : "<c:formatCode>General</c:formatCode>") + "<c:ptCount val=\"" + count
				+ "\"/>" + points + "</c:" + element + ">";
	}

	private static boolean isReference(ChartCategories link) {
		// Only a link of reference type 2 that has a formula counts as a reference; for any other
		// link the callers write no element.
		return link != null && link.referenceType == 2 && link.formula != null;
	}

	/**
	 * Writes the series' name: the reference to its cell, or the text typed in the chart.
	 */
	protected void writeSeriesText(ChartSheet cso) {
		if (isReference(cso.titleRecord)) {
			// A cell reference becomes a strRef with its formula and its current text; otherwise
			// the first typed text is used if there is one; with neither, no tx element is
			// written.
			pw.print("<c:tx><c:strRef><c:f>" + getFormula(cso.titleRecord) + "</c:f>" + getCache(cso.titleRecord, true)
					+ "</c:strRef></c:tx>");
		} else if (cso.textList != null) {
			TableStyleItemView typed = cso.findText(0);
			if (typed != null && typed.textRecord.text != null) {
				pw.print("<c:tx><c:v>" + CalcXmlUtils.normalizeData(typed.textRecord.text) + "</c:v></c:tx>");
			}
		}
	}

	/**
	 * Writes the series' own area and line formats (none when it has neither, its look being
	 * automatic); a type drawn as lines writes its line only.
	 */
	protected void writeSeriesShapeProperties(ChartSheet cso, int index, boolean area) {
		SeriesFormat format = cso.plotLayout;
		// Nothing is written when the series has neither an area nor a line format; when area is
		// false, only the line format is passed on.
		if (format == null || format.areaFormat == null && format.lineFormat == null) {
			return;
		}
		CalcDrawingChartElementShapePropertiesExporter spExporter = new CalcDrawingChartElementShapePropertiesExporter(
				getImageExporter(), area ? format.areaFormat : null, format.lineFormat, chartDoc, group, sheet, pw);
		spExporter.setFillEffectFormat(format.shapeFormat);
		spExporter.writeElement();
	}

	/**
	 * Writes the series' marker when it has one of its own (or its group's): its symbol and size.
	 */
	protected void writeSeriesMarker(ChartSheet cso, int index) {
		ChartBoundsRecord marker = XlsxWriteUtil.getMarkerFormat(chartDoc, chartFormat, cso);
		// A missing or automatic marker writes nothing.
		if (marker != null && !marker.auto) {
			pw.print("<c:marker><c:symbol val=\"" + XlsxWriteUtil.getMarkerType(marker, index) + "\"/>");
			// A marker type of 0 writes the symbol without a size. Example: 100 twips give size 5;
			// 20 gives 1, which is raised to 2; 2000 gives 100, which is capped at 72.
			if (marker.markerType != 0) {
				// sizes in twips, 20 a point; the schema's from 2 to 72 points
				pw.print("<c:size val=\"" + Math.max(2, Math.min(72, marker.markerSize / 20)) + "\"/>");
			}
			pw.print("</c:marker>");
		}
	}

	/**
	 * Writes the points that have formats of their own.
	 */
	protected void writeDataPoint(ChartSheet cso) {
		if (cso.seriesList == null) {
			return;
		}
		for (int i = 0; i < cso.seriesList.size(); i++) {
			SeriesFormat point = (SeriesFormat) cso.seriesList.get(i);
			// Only points with an area or line format of their own get a dPt, and its idx is the
			// point's index from its series record, not its place in this list.
			if (point.areaFormat != null || point.lineFormat != null) {
				pw.print("<c:dPt><c:idx val=\"" + point.seriesRecord.index + "\"/>");
				CalcDrawingChartElementShapePropertiesExporter spExporter = new CalcDrawingChartElementShapePropertiesExporter(
						getImageExporter(), point.areaFormat, point.lineFormat, chartDoc, group, sheet, pw);
				spExporter.setFillEffectFormat(point.shapeFormat);
				spExporter.writeElement();
				pw.print("</c:dPt>");
			}
		}
	}

	/**
	 * Writes the series' data labels: those the chart has for its points (link type 4 at the
	 * series and point), then the one for the whole series, each showing what its source names
	 * (the series' name, the category or, by default, the value) or its own text.
	 */
	protected void writeSeriesLabels(ChartSheet cso, int index) {
		ArrayList decorations = chartDoc.seriesTable.decorations;
		ChartTitle whole = null;
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < decorations.size(); i++) {
			ChartTitle label = (ChartTitle) decorations.get(i);
			// A label belongs to this series when its link type is 4 and its chartIndex equals the
			// series' place in the chart's list, the same number written as idx.
			if (label.link.linkType != 4 || label.link.chartIndex != index) {
				continue;
			}
			// A negative item index marks a label for the whole series; if there are several, the
			// last one wins.
			if (label.link.itemIndex < 0) {
				whole = label;
			} else {
				points.append("<c:dLbl><c:idx val=\"" + label.link.itemIndex + "\"/>");
				if (label.text != null) {
					points.append("<c:tx><c:rich><a:bodyPr/><a:lstStyle/><a:p><a:r><a:t>"
							+ CalcXmlUtils.normalizeData(label.text) + "</a:t></a:r></a:p></c:rich></c:tx>");
				}
				points.append(getShownParts(label));
				points.append("</c:dLbl>");
			}
		}
		// A series with no labels writes no dLbls element.
		if (whole == null && points.length() == 0) {
			return;
		}
		pw.print("<c:dLbls>");
		pw.print(points);
		// The series-wide flags follow the point labels, as the schema orders them; without a
		// series-wide label all show flags are 0, so the series' other points show no label.
		pw.print(whole == null ? getShownParts(null) : getShownParts(whole));
		pw.print("</c:dLbls>");
	}

	/** What a label shows (nothing for none). */
	private static String getShownParts(ChartTitle label) {
		// Source -1 (no label) shows nothing; missing categories or type 1 show the value; 0 shows
		// the series name and 2 the category name. For example, a label whose categories.type is 2
		// writes showCatName 1.
		int source = label == null ? -1 : label.categories == null ? 1 : label.categories.type;
		return "<c:showLegendKey val=\"0\"/><c:showVal val=\"" + (source == 1 ? 1 : 0) + "\"/><c:showCatName val=\""
				+ (source == 2 ? 1 : 0) + "\"/><c:showSerName val=\"" + (source == 0 ? 1 : 0)
				+ "\"/><c:showPercent val=\"0\"/><c:showBubbleSize val=\"0\"/>";
	}

	/**
	 * Writes the group's trend line for the series (the chart keeps one a group: its line format,
	 * a linear fit).
	 */
	protected void writeTrendLine(ChartSheet cso, int index) {
		// The trend line is kept on the chart type, so every series of the type repeats the same
		// element with the same line format.
		if (chartFormat.trendLine == null) {
			return;
		}
		pw.print("<c:trendline>");
		if (chartFormat.trendLine.format != null) {
			new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(), null, chartFormat.trendLine.format,
					chartDoc, group, sheet, pw).writeElement();
		}
		pw.print("<c:trendlineType val=\"linear\"/>");
		pw.print("</c:trendline>");
	}

	/**
	 * Writes the series' error bars. The chart model keeps none with a series (an ErrorBarFormat
	 * stands only with the control that draws one), so there is nothing to write.
	 */
	protected void writeErrorBars(ChartSheet cso, int index) {
	}

	/**
	 * Writes the reference to the series' categories (a scatter or bubble series' x values).
	 */
	protected void writeSeriesCategory(ChartSheet cso, int index) {
		if (!isReference(cso.axisRecord)) {
			return;
		}
		byte type = getType();
		// Scatter and bubble x values are numeric and go into an xVal numRef with a numeric cache;
		// other types' categories are texts in a cat strRef with a string cache.
		if (type == 5 || type == 11) {
			pw.print("<c:xVal><c:numRef><c:f>" + getFormula(cso.axisRecord) + "</c:f>" + getCache(cso.axisRecord, false)
					+ "</c:numRef></c:xVal>");
		} else {
			pw.print("<c:cat><c:strRef><c:f>" + getFormula(cso.axisRecord) + "</c:f>" + getCache(cso.axisRecord, true)
					+ "</c:strRef></c:cat>");
		}
	}

	/**
	 * Writes the reference to the series' values (a scatter or bubble series' y values).
	 */
	protected void writeSeriesValues(ChartSheet cso, int index) {
		if (!isReference(cso.legendRecord)) {
			return;
		}
		// Values are always numeric references; scatter and bubble name the element yVal, the
		// other types val.
		String element = getType() == 5 || getType() == 11 ? "yVal" : "val";
		pw.print("<c:" + element + "><c:numRef><c:f>" + getFormula(cso.legendRecord) + "</c:f>"
				+ getCache(cso.legendRecord, false) + "</c:numRef></c:" + element + ">");
	}

	/**
	 * Writes the band formats of a surface group. The chart model keeps none (its bands take the
	 * automatic colours), so there is nothing to write.
	 */
	protected void writeSeriesShapeSytle() {
	}
}
