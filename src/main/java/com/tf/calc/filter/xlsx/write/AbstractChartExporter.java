/*
 * Builds a chart part in memory from the chart that a hosting shape holds. doExport renders the
 * XML into a byte array, which isExportContent, getContents and clearContents expose afterwards.
 * writeChartSpace writes the title and 3-D view first, then one element per chart type through a
 * type exporter, then the axes of each eligible group, the legend, and last the subclass's
 * externalData. One axis-id array derived from the part's id is shared by the type exporters and
 * the axis elements, so the ids they write agree.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calcchart.dex.ChartExporter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartUtil;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * A chart part (c:chartSpace) written from the chart a shape hosts: its title, its 3-D view, its
 * plot area (each chart type of each chart group through its type exporter, then the group's
 * axes with their titles), its legend, and where its data is (writeExternalData). Series names,
 * categories and values are written as references into the sheets, in the formulas of the
 * formula provider's book.
 */
public abstract class AbstractChartExporter extends ParentPartExporter implements IChartImageExporter, ChartExporter {
	private static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
	private static final String RELATIONSHIP_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
	/** The legend positions by the legend's position code (0 bottom, 1 corner, 2 top, 3 right, 4 left). */
	private static final String[] LEGEND_POSITIONS = { "b", "tr", "t", "r", "l" };

	/**
	 * The part's number, used both in its name chartN.xml and as the base of its axis ids (1000 *
	 * id + n).
	 */
	protected int id;
	protected IShape shape;
	/**
	 * Formulas are unparsed relative to this sheet, and its book supplies the titles' texts, so it
	 * must not be null when a title is written.
	 */
	protected SpreadsheetSheet sheet;
	protected IFormulaProvider formulaProvider;
	/**
	 * The rendered part: null until doExport succeeds and again after clearContents; getContents
	 * needs it to be non-null.
	 */
	protected byte[] contents;

	public AbstractChartExporter(int id, String path, IShape shape, SpreadsheetSheet externalDataSheet,
			IFormulaProvider fProvider) {
		super(path);
		this.id = id;
		this.shape = shape;
		this.sheet = externalDataSheet;
		this.formulaProvider = fProvider;
	}

	/**
	 * Writes where the chart's data is (its externalData element), after its chart.
	 */
	protected abstract void writeExternalData(PrintWriter pw);

	/** The chart the shape hosts. */
	protected ChartDocument getChartDocument() {
		// Only a CVHostControlShape is accepted here; any other shape fails the cast.
		return ((CVHostControlShape) shape).getChartDocument();
	}

	@Override
	protected String getContentType() {
		return CONTENT_TYPE;
	}

	public String getName() {
		return "chart" + id + ".xml";
	}

	/**
	 * Relative to the drawing that shows the chart, so chart 1 is ../charts/chart1.xml.
	 */
	@Override
	public URI getPathForRelsTarget(String relsPath) {
		// relsPath is not consulted, so every source gets the same target; on a URISyntaxException
		// the error is logged and null is returned.
		URI target = null;
		try {
			target = new URI("../charts/" + getName());
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return target;
	}

	public URI getType() {
		URI type = null;
		try {
			type = new URI(RELATIONSHIP_TYPE);
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return type;
	}

	public boolean isExportContent() {
		return contents != null;
	}

	public InputStream getContents() {
		return new ByteArrayInputStream(contents);
	}

	public void clearContents() {
		contents = null;
	}

	/**
	 * Writes the chart part into contents.
	 */
	@Override
	public boolean doExport() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The header goes straight into the writer before the PrintWriter wraps it, and both
			// share this one OutputStreamWriter, so the header bytes come before the chartSpace
			// element.
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
			writeHeader(writer);
			PrintWriter pw = new PrintWriter(writer);
			writeChartSpace(pw, getChartDocument());
			// Flushing the PrintWriter also drains the OutputStreamWriter's encoder buffer into
			// out; without it, toByteArray would miss the tail of the XML.
			pw.flush();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			// On an I/O failure contents keeps whatever it held before, and false is returned.
			return false;
		}
		contents = out.toByteArray();
		return true;
	}

	private void writeChartSpace(PrintWriter pw, ChartDocument doc) {
		pw.print("<c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\""
				+ " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
				+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
		pw.print("<c:roundedCorners val=\"0\"/>");
		pw.print("<c:chart>");
		ChartTitle title = findTitle(doc, 1);
		if (title != null) {
			writeTitle(pw, doc, title);
		}
		// When the chart has no title of link type 1, autoTitleDeleted is 1 so that no automatic
		// title appears.
		pw.print("<c:autoTitleDeleted val=\"" + (title == null ? 1 : 0) + "\"/>");
		if (ChartUtil.is3D(doc)) {
			// Every 3-D chart gets these same fixed rotations; the chart's own angles are not
			// written.
			pw.print("<c:view3D><c:rotX val=\"15\"/><c:rotY val=\"20\"/><c:rAngAx val=\"1\"/></c:view3D>");
		}
		pw.print("<c:plotArea><c:layout/>");
		// three axis ids a group: category, value, series
		int[] axID = new int[doc.chartGroups.size() * 3];
		// Example: part id 2 with two groups gets 2001-2003 for group 0 (category, value, series)
		// and 2004-2006 for group 1, so the ids are unique within the part.
		for (int i = 0; i < axID.length; i++) {
			axID[i] = 1000 * id + i + 1;
		}
		// Each chart type (ChartSeries) of every group gets a fresh exporter that writes its own
		// element; all of these elements come before the axes, as the plotArea sequence of the
		// chart schema requires.
		for (int g = 0; g < doc.chartGroups.size(); g++) {
			ChartGroup group = doc.getGroup(g);
			for (int s = 0; s < group.seriesList.size(); s++) {
				createTypeExporter(doc, group, group.getSeries(s), axID, pw).writeElement();
			}
		}
		for (int g = 0; g < doc.chartGroups.size(); g++) {
			ChartGroup group = doc.getGroup(g);
			// Axes are written only for groups that have chart types, that XlsxWriteUtil deems to
			// have axes, and that contain no type 8 (doughnut in the type exporter's element
			// table).
			if (!group.seriesList.isEmpty() && XlsxWriteUtil.isWritableAxis(group)
					&& !XlsxWriteUtil.isExsitChartTypeInGroup((byte) 8, group)) {
				writeAxes(pw, doc, group, g, axID);
			}
		}
		pw.print("</c:plotArea>");
		if (doc.legend != null && doc.legend.format.visible) {
			// The legend's position code is read from its format's markerType; codes outside 0-4
			// fall back to 3, the right side.
			int position = doc.legend.format.markerType;
			pw.print("<c:legend><c:legendPos val=\""
					+ LEGEND_POSITIONS[position >= 0 && position < LEGEND_POSITIONS.length ? position : 3]
					+ "\"/><c:overlay val=\"0\"/></c:legend>");
		}
		pw.print("<c:plotVisOnly val=\"1\"/>");
		pw.print("</c:chart>");
		// externalData follows c:chart inside chartSpace, and the subclass decides whether
		// anything is written there.
		writeExternalData(pw);
		pw.print("</c:chartSpace>");
	}

	/**
	 * The exporter of a chart type: lines and surfaces have their own, the others the generic one.
	 */
	private CalcDrawingChartTypeExporter createTypeExporter(ChartDocument doc, ChartGroup group, ChartSeries cs,
			int[] axID, PrintWriter pw) {
		// Types 2 and 3 (line) and 10 (surface) get their own exporters; every other type, unknown
		// ones included, uses the generic exporter.
		byte type = XlsxWriteUtil.getChartType(cs, group);
		if (type == 2 || type == 3) {
			return new CalcDrawingLineChartExporter(formulaProvider, this, axID, doc, cs, group, sheet, pw);
		} else if (type == 10) {
			return new CalcDrawingSurfaceChartExporter(formulaProvider, this, axID, doc, cs, group, sheet, pw);
		}
		return new CalcDrawingChartTypeExporter(formulaProvider, this, axID, doc, cs, group, sheet, pw);
	}

	/**
	 * Writes a group's axes: a scatter or bubble group's two value axes, the others' category and
	 * value axes (bars: the categories up the left, the values along the bottom; a secondary
	 * group's values on the right, its categories hidden), a series axis for a 3-D line or a
	 * surface; the first group's axes with the chart's axis titles.
	 */
	private void writeAxes(PrintWriter pw, ChartDocument doc, ChartGroup group, int index, int[] axID) {
		// The group's first chart type decides the axes for the whole group; the only caller
		// checks first that seriesList is not empty.
		ChartSeries main = group.getSeries(0);
		byte type = XlsxWriteUtil.getChartType(main, group);
		// isVertical is the flag that the type exporter writes as barDir bar (horizontal bars);
		// then the categories run up the left and the values along the bottom, the reverse of the
		// usual positions.
		boolean bars = main.isVertical();
		boolean secondary = index > 0;
		// Example: group 1 of part 2 uses category 2004 and value 2005, the same ids its type
		// exporter lists in axId.
		int category = axID[index * 3];
		int value = axID[index * 3 + 1];
		// Scatter (5) and bubble (11) have numeric x values, so their first axis is a value axis
		// as well.
		String categoryElement = type == 5 || type == 11 ? "valAx" : "catAx";
		writeAxis(pw, doc, categoryElement, category, value, bars ? "l" : "b", secondary, secondary ? null : findTitle(doc, 3),
				false);
		// Each axis names the other of the pair as its cross axis; a secondary group's value axis
		// sits on the right, and only the primary value axis draws major gridlines.
		writeAxis(pw, doc, "valAx", value, category, secondary ? "r" : bars ? "b" : "l", false,
				secondary ? null : findTitle(doc, 2), !secondary);
		// A series axis is added for surfaces, and for line types when the chart is 3-D; its cross
		// axis is the value axis.
		boolean depth = type == 10 || (type == 2 || type == 3) && XlsxWriteUtil.is3DChart(doc, group);
		if (depth) {
			writeAxis(pw, doc, "serAx", axID[index * 3 + 2], value, "b", false, secondary ? null : findTitle(doc, 7),
					false);
		}
	}

	/**
	 * Children are printed in the order the schema's axis types require (id, scaling, delete,
	 * position, gridlines, title, cross axis); the orientation is always minMax.
	 */
	private void writeAxis(PrintWriter pw, ChartDocument doc, String element, int axisId, int crossAxis, String position,
			boolean deleted, ChartTitle title, boolean gridlines) {
		pw.print("<c:" + element + ">");
		pw.print("<c:axId val=\"" + axisId + "\"/>");
		pw.print("<c:scaling><c:orientation val=\"minMax\"/></c:scaling>");
		pw.print("<c:delete val=\"" + (deleted ? 1 : 0) + "\"/>");
		pw.print("<c:axPos val=\"" + position + "\"/>");
		if (gridlines) {
			pw.print("<c:majorGridlines/>");
		}
		if (title != null) {
			writeTitle(pw, doc, title);
		}
		pw.print("<c:crossAx val=\"" + crossAxis + "\"/>");
		pw.print("</c:" + element + ">");
	}

	/** The chart's title of the link type (1 the chart's, 2 value, 3 category, 7 series axis), or null. */
	private static ChartTitle findTitle(ChartDocument doc, int linkType) {
		// Every decoration is cast to ChartTitle; the first one whose link type matches wins, and
		// null means none exists.
		ArrayList decorations = doc.seriesTable.decorations;
		for (int i = 0; i < decorations.size(); i++) {
			ChartTitle title = (ChartTitle) decorations.get(i);
			if (title.link.linkType == linkType) {
				return title;
			}
		}
		return null;
	}

	private void writeTitle(PrintWriter pw, ChartDocument doc, ChartTitle title) {
		// The text comes from ChartLabelUtil with the data sheet's book and is XML-escaped before
		// it goes into a single run.
		String text = ChartLabelUtil.getTitleText(title, doc, sheet.getBook());
		pw.print("<c:title><c:tx><c:rich><a:bodyPr/><a:lstStyle/><a:p><a:r><a:t>" + CalcXmlUtils.normalizeData(text)
				+ "</a:t></a:r></a:p></c:rich></c:tx><c:overlay val=\"0\"/></c:title>");
	}
}
