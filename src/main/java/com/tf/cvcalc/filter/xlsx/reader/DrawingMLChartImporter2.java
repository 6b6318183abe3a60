/*
 * Builds a chart document from the SAX events of a chart part. startElement creates what an
 * element stands for and pushes its local name onto open; characters gathers text while text is
 * non-null; endElement pops the name and stores the gathered text. Context comes from open, for
 * example whether an f lies under tx, cat or val, or whether a t lies inside rich. group, series,
 * seriesLabel and pointLabel hold the plot, series and labels being read, and are cleared at their
 * end tags. Every series group goes into the chart's single first ChartGroup.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.TableStyleItemView;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.doc.rec.charttype.LineChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.SurfaceChartTypeRecord;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.dex.ChartImporter;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads a DrawingML chart part (c:chartSpace) into a chart model: each plot type element (barChart,
 * lineChart ...) a series group of its chart type, each c:ser a data sheet linked to the cells its
 * name (tx), categories (cat, xVal) and values (val, yVal) refer to (a name typed in the chart
 * kept as its text), the chart's title and its
 * axes' titles, the legend's position, and the data labels the series and their points show.
 */
public class DrawingMLChartImporter2 extends XMLPartImporter implements ChartImporter {

	/**
	 * PLOT_TYPES and CHART_TYPES are parallel: the index of the name picks the byte, so
	 * "pie3DChart" at index 5 gives 4.
	 */
	private static final String[] PLOT_TYPES = { "barChart", "bar3DChart", "lineChart", "line3DChart", "pieChart",
			"pie3DChart", "scatterChart", "areaChart", "area3DChart", "doughnutChart", "radarChart", "surfaceChart",
			"surface3DChart", "bubbleChart" };
	/** The chart type each of PLOT_TYPES gives its series group (as ChartSeries numbers them). */
	private static final byte[] CHART_TYPES = { 1, 1, 2, 2, 4, 4, 5, 6, 6, 8, 9, 10, 10, 11 };
	/**
	 * The index of legendPos's val is stored, so "b" gives 0 and "l" gives 4. A missing val counts
	 * as "r", giving 3, and so does a value not in the list.
	 */
	private static final String[] LEGEND_POSITIONS = { "b", "tr", "t", "r", "l" };

	private final Workbook2 book;
	private final SpreadsheetSheet sheet;
	private final ChartDocument chart = new ChartDocument();

	/** the elements open, by local name */
	private final ArrayList<String> open = new ArrayList<String>();
	private ChartSeries group;
	private ChartSheet series;
	private StringBuilder text;
	private StringBuilder titleText;
	/** the data labels being read: a series' or group's (dLbls), a point's (dLbl) */
	private ChartTitle seriesLabel;
	private ChartTitle pointLabel;

	public DrawingMLChartImporter2(Workbook2 book, PartStream partStream, String partName, SpreadsheetSheet sheet,
			DocumentSession session) throws PartNotFoundException {
		super(null, partStream, partName, session);
		this.book = book;
		this.sheet = sheet;
	}

	/**
	 * The chart read.
	 */
	public ChartDocument getChartDoc() {
		return chart;
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes attributes) {
		// Read once, since most of these elements carry their setting in val.
		String val = attributes.getValue("val");
		int type = indexOf(PLOT_TYPES, name);
		if (type >= 0) {
			// The first plot element makes the one ChartGroup, and every later plot element adds
			// to it.
			ChartGroup chartGroup = chart.chartGroups.isEmpty() ? new ChartGroup(chart) : chart.getGroup(0);
			if (chart.chartGroups.isEmpty()) {
				chart.chartGroups.add(chartGroup);
			}
			group = new ChartSeries(chart);
			group.chartType = CHART_TYPES[type];
			// Decided by the name's suffix, so "bar3DChart" is three-dimensional.
			group.threeDimensional = name.endsWith("3DChart");
			// Only line and surface groups get a type record, so the instanceof checks below skip
			// every other type.
			if (group.chartType == 2) {
				group.chartTypeRecord = new LineChartTypeRecord();
			} else if (group.chartType == 10) {
				group.chartTypeRecord = new SurfaceChartTypeRecord();
			}
			group.format = new ChartFormat(chart);
			group.defaultFormat = new SeriesFormat(chart);
			chartGroup.seriesList.add(group);
		} else if (group != null && name.equals("barDir")) {
			group.format.flipped = "bar".equals(val);
		} else if (group != null && name.equals("grouping")) {
			// percentStacked also counts as stacked; a line group's record takes both flags.
			group.stacked = "stacked".equals(val) || "percentStacked".equals(val);
			if (group.chartTypeRecord instanceof LineChartTypeRecord) {
				((LineChartTypeRecord) group.chartTypeRecord).stacked = group.stacked;
				((LineChartTypeRecord) group.chartTypeRecord).percentStacked = "percentStacked".equals(val);
			}
		} else if (group != null && name.equals("wireframe") && group.chartTypeRecord instanceof SurfaceChartTypeRecord) {
			((SurfaceChartTypeRecord) group.chartTypeRecord).withoutWireframe = "0".equals(val) || "false".equals(val);
			group.filled = ((SurfaceChartTypeRecord) group.chartTypeRecord).withoutWireframe;
		} else if (group != null && name.equals("gapWidth") && val != null) {
			// val is parsed as a short, so "150" gives 150.
			group.barFormat.gap = Short.parseShort(val);
		} else if (group != null && name.equals("overlap") && val != null) {
			group.barFormat.overlap = Short.parseShort(val);
		} else if (group != null && name.equals("varyColors")) {
			// A missing val counts as on; only "0" or "false" turns colour variation off.
			group.format.varyColors = !"0".equals(val) && !"false".equals(val);
		} else if (name.equals("ser") && group != null) {
			series = new ChartSheet(chart);
			series.plotLayout = new SeriesFormat(chart);
			// The series' chart index is the number of series read before it. Its kind is the
			// index of the plot element being read, so a series in the second plot element gets 1.
			series.plotLayout.setChartIndex((short) chart.seriesTable.charts.size());
			// its series group: the chart's last read
			series.dataInfo.chartKind = (short) (chart.getGroup(0).seriesList.size() - 1);
			chart.seriesTable.charts.add(series);
		} else if (name.equals("order") && series != null && val != null) {
			// its place among the chart's series (the colour it takes)
			series.plotLayout.seriesRecord.rows = Integer.parseInt(val);
		} else if (name.equals("f") || name.equals("t") || name.equals("v") && series != null && isOpen("tx")
				&& !isOpen("strRef")) {
			text = new StringBuilder();
		} else if (name.equals("dLbls") && group != null || name.equals("dLbl") && series != null) {
			// a data label: the series' (or the group's: each of its series'), or its point's
			ChartTitle label = new ChartTitle(chart);
			// chartIndex is -1 for group-level dLbls, which are read while no series is open.
			label.link.linkType = 4;
			label.link.chartIndex = (short) (series == null ? -1 : chart.seriesTable.charts.indexOf(series));
			if (name.equals("dLbl")) {
				pointLabel = label;
			} else {
				seriesLabel = label;
			}
		} else if (pointLabel != null && name.equals("idx")) {
			// idx counts only while a point's label is open; it names the point the label belongs
			// to.
			pointLabel.link.itemIndex = (short) Integer.parseInt(val);
		} else if ((pointLabel != null || seriesLabel != null) && !"0".equals(val) && !"false".equals(val)
				&& (name.equals("showVal") || name.equals("showCatName") || name.equals("showSerName"))) {
			ChartTitle label = pointLabel != null ? pointLabel : seriesLabel;
			label.categories = new ChartCategories((byte) (name.equals("showVal") ? 1 : name.equals("showCatName") ? 2 : 0));
		} else if (name.equals("name") && isOpen("pivotSource")) {
			text = new StringBuilder();
		} else if (name.equals("title")) {
			titleText = new StringBuilder();
		} else if (name.equals("legend")) {
			chart.legend = new ChartLegend(chart);
		} else if (name.equals("legendPos") && chart.legend != null) {
			int position = indexOf(LEGEND_POSITIONS, val == null ? "r" : val);
			chart.legend.format.markerType = (byte) (position < 0 ? 3 : position);
		}
		// Pushed only after the element is handled, so the isOpen checks above see only its
		// ancestors.
		open.add(name);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) {
		// Popped first, so open again holds only ancestors, and contains("rich") means the t lies
		// inside a rich element.
		open.remove(open.size() - 1);
		if (name.equals("f") && text != null) {
			readReference(text.toString());
			text = null;
		} else if (name.equals("t") && text != null) {
			// Rich text goes to a title being read first, otherwise onto the point label's text; t
			// text anywhere else is dropped.
			if (titleText != null && open.contains("rich")) {
				titleText.append(text);
			} else if (pointLabel != null && open.contains("rich")) {
				pointLabel.text = (pointLabel.text == null ? "" : pointLabel.text) + text;
			}
			text = null;
		} else if (name.equals("v") && text != null) {
			// a series name typed in the chart, not linked to a cell
			TableStyleItemView typed = new TableStyleItemView(chart);
			typed.textRecord.setText(text.toString());
			series.addText(typed);
			text = null;
		} else if (name.equals("name") && text != null) {
			// a pivot chart's pivot table
			chart.pivotSource = text.toString();
			text = null;
		} else if (name.equals("title") && titleText != null) {
			addTitle(titleText.toString());
			titleText = null;
		} else if (name.equals("dLbl") && pointLabel != null) {
			// A point label is kept only when it shows something or carries text of its own.
			if (pointLabel.categories != null || pointLabel.text != null) {
				chart.seriesTable.decorations.add(pointLabel);
			}
			pointLabel = null;
		} else if (name.equals("dLbls") && seriesLabel != null) {
			// A series' labels are kept once. A group's labels are cloned onto every series whose
			// kind is the group's index: group 1 holding series 2 and 3 gets two labels, with
			// chart indexes 2 and 3. Labels that show nothing are dropped.
			if (seriesLabel.categories != null && series != null) {
				chart.seriesTable.decorations.add(seriesLabel);
			} else if (seriesLabel.categories != null) {
				// the group's labels: one for each of its series
				short kind = (short) (chart.getGroup(0).seriesList.size() - 1);
				for (int i = 0; i < chart.seriesTable.charts.size(); i++) {
					if (chart.getSheet(i).getChartKind() == kind) {
						ChartTitle label = (ChartTitle) seriesLabel.cloneFor(chart);
						label.link.chartIndex = (short) i;
						chart.seriesTable.decorations.add(label);
					}
				}
			}
			seriesLabel = null;
		} else if (name.equals("ser")) {
			series = null;
		} else if (indexOf(PLOT_TYPES, name) >= 0) {
			group = null;
		}
	}

	/**
	 * A series' reference: its name (tx), its categories (cat, xVal) or its values (val, yVal),
	 * linked to the cells of the formula.
	 */
	private void readReference(String formula) {
		// Formulas inside labels, or read while no series is open, are not series links.
		if (series == null || open.isEmpty() || isOpen("dLbl") || isOpen("dLbls")) {
			return;
		}
		ChartCategories link = null;
		// Walks from the innermost open element outward, and the first of tx, cat/xVal or val/yVal
		// decides the slot. Meeting ser first means the f has no slot, and it is ignored. series
		// is set only while a ser is open, so link is always set when the parse below runs.
		for (int i = open.size() - 1; i >= 0 && link == null; i--) {
			String part = open.get(i);
			if (part.equals("tx")) {
				link = series.titleRecord;
			} else if (part.equals("cat") || part.equals("xVal")) {
				link = series.axisRecord;
			} else if (part.equals("val") || part.equals("yVal")) {
				link = series.legendRecord;
			} else if (part.equals("ser")) {
				return;
			}
		}
		try {
			// A missing '=' is added, so "Sheet1!$B$2:$B$5" is parsed as "=Sheet1!$B$2:$B$5".
			// referenceType becomes 2 only when the parse succeeds.
			link.formula = new FormulaParser(book).parse(formula.startsWith("=") ? formula : "=" + formula, sheet,
					false, false);
			link.referenceType = 2;
		} catch (RuntimeException e) {
			// a reference the book can't resolve leaves the link empty
		}
	}

	/**
	 * A title: the chart's own (link type 1), a category axis' (3), a value axis' (2) or a series
	 * axis' (7), by the element it stands in.
	 */
	private void addTitle(String value) {
		// The innermost axis among the ancestors decides the link type; a title with no axis above
		// it is the chart's own, with type 1.
		short linkType = 1;
		for (int i = open.size() - 1; i >= 0; i--) {
			String part = open.get(i);
			if (part.equals("catAx") || part.equals("dateAx")) {
				linkType = 3;
				break;
			} else if (part.equals("valAx")) {
				linkType = 2;
				break;
			} else if (part.equals("serAx")) {
				linkType = 7;
				break;
			}
		}
		ChartTitle title = new ChartTitle(chart);
		title.link.linkType = linkType;
		title.text = value;
		chart.seriesTable.decorations.add(title);
	}

	private boolean isOpen(String name) {
		return open.contains(name);
	}

	/**
	 * An exact, case-sensitive match; -1 when the name is absent.
	 */
	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
