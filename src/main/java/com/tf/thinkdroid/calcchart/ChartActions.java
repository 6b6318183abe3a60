/*
 * Static operations behind the chart actions: changing a chart's type from the gallery, inserting
 * a new chart into a cluster as one undo step, and laying a chart's series out on a cell range.
 * Each change to an existing chart runs between the listener's beforeChartAction and
 * afterChartAction, so the caller can record it for undo. refreshChartSheet and refreshChartData
 * both go through layOut, which picks the direction and calls layOutSeries. layOutSeries decides
 * from the range's first row and column which cells are categories and names, and links every
 * series part to its cells with a sheet-qualified formula built by cells and link.
 */
package com.tf.thinkdroid.calcchart;

import java.awt.Rectangle;
import com.tf.chart.doc.util.ChartDocUtils;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.FormulaParser;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

import android.app.Activity;
import android.content.Intent;

/**
 * What the chart module does to a chart on a sheet for the editors' chart actions, each change
 * told to the action (its CalcChartListener2) before and after it.
 */
public final class ChartActions {

	/**
	 * Holds only static methods and is never instantiated.
	 */
	private ChartActions() {
	}

	/**
	 * Makes the chart of the type picked in the chart type gallery (the intent's
	 * "selectedGridItem", as ChartStyles numbers the types), telling the action before and after
	 * (the chart alone: its sheet isn't known here); nothing happens when no type was picked, the
	 * chart is of it already or the model can't hold it.
	 */
	public static void showChartOptions(ActionParams params, CalcChartListener2 listener, ChartDocument chart) {
		// Without the gallery's result intent there is no chosen type, so the chart is left alone
		// and the listener is not told.
		Intent intent = Action2.getExtraIntent(params);
		if (intent == null) {
			return;
		}
		// A missing extra reads as -1 and becomes (byte) -1; it must then pass canHold like any
		// other value before the chart changes.
		byte type = (byte) intent.getIntExtra("selectedGridItem", -1);
		// Returning before beforeChartAction means an unchanged or unsupported type leaves no undo
		// record at all.
		if (type == ChartTypeUtil.getChartType(chart) || !ChartTypeUtil.canHold(type)) {
			return;
		}
		listener.beforeChartAction(chart, null);
		ChartTypeUtil.setChartType(chart, type);
		listener.afterChartAction(chart);
	}

	/**
	 * Lays the chart's series out again on the range of the sheet (after its cells or the range
	 * changed): a series a row when the chart's first series ran along a row (else a series a
	 * column), the range's first row and column its categories and series names when they hold
	 * text (both when the range's corner is empty); the series there were keep their formats,
	 * those beyond are added in their automatic formats, those left over removed.
	 */
	public static void refreshChartSheet(CalcChartListener2 listener, Workbook2 book, SpreadsheetSheet sheet,
			ActiveCellEdit chart, RangeGroup range) {
		// A null direction makes layOut keep the direction the chart already has.
		layOut(listener, sheet, chart, range, null);
	}

	/**
	 * Switches the selected chart's series between rows and columns (the editor, a
	 * CalcChartListener, gives the chart): its series laid out again on its data range the other
	 * way, as refreshChartSheet lays them; nothing happens when no chart is selected or its data
	 * is not all in cells of its sheet.
	 */
	public static void refreshChartData(Activity activity, CalcChartListener2 listener) {
		// The activity must be an editor implementing CalcChartListener, or the cast throws
		// ClassCastException.
		IShape shape = ((CalcChartListener) activity).getSelectedShape();
		// Only a host-control shape carrying an ActiveCellEdit is a chart this code can lay out
		// again; any other selection, including none, returns.
		if (!(shape instanceof CVHostControlShape) || !(((CVHostControlShape) shape).getHostControl() instanceof ActiveCellEdit)) {
			return;
		}
		ActiveCellEdit chart = (ActiveCellEdit) ((CVHostControlShape) shape).getHostControl();
		// getSourceRanges is asked only when the control has both its chart and its sheet; a null
		// range from either case ends the action with the listener untold.
		RangeGroup range = chart.chart != null && chart.sheet != null ? ChartDocUtils.getSourceRanges(chart) : null;
		if (range == null) {
			return;
		}
		// The current direction is read from the chart and then inverted, so series in rows become
		// series in columns over the same range, and the reverse.
		boolean rows = isInRows(chart.chart, chart.sheet, range.getBoundingRange());
		layOut(listener, chart.sheet, chart, range, Boolean.valueOf(!rows));
	}

	/**
	 * Opens the data editor of the selected chart. The program has no chart data editor (no screen
	 * edits a chart's data sheet), so nothing opens and the chart stays as it is.
	 */
	public static void editChartData(Activity activity, ActionParams params, int actionId, CalcChartListener2 listener) {
	}

	/**
	 * Gives the selected chart the style picked in the chart style gallery (its number among the
	 * chart type's styles). The chart model keeps no style (ChartDocument has none to set), so the
	 * chart stays as it is.
	 */
	public static void onChartStyleChosen(Activity activity, ActionParams params, CalcChartListener2 listener) {
	}

	/**
	 * The frame a new chart takes in an area of the given size: half its width and height, in its
	 * middle.
	 */
	public static Rectangle getDefaultBounds(int width, int height) {
		// Example: an 800 by 600 area gives x 200, y 150, width 400 and height 300; integer
		// division drops odd remainders.
		return new Rectangle(width / 4, height / 4, width / 2, height / 2);
	}

	/**
	 * Puts a new chart at the end of the cluster's shapes (a slide's), in the bounds: of the type
	 * picked in the chart type gallery (the intent's "selectedGridItem"; the model's own when none
	 * is picked or the model can't hold it), over a data sheet of its own, empty until its data is
	 * edited. With an undo manager the insertion is one undo step; without, the caller gathers it.
	 */
	public static void insertChart(Activity activity, ActionParams params, Cluster cluster, DrawingUndoManager undo,
			ShapeBounds bounds) {
		// The chart gets a fresh book with a single sheet of its own, so its data links point at
		// that sheet.
		Workbook2 book = new Workbook2();
		SpreadsheetSheet sheet = book.addSheet("Sheet1");
		insertChart(params, sheet, new ActiveCellEdit(sheet), cluster, undo, bounds);
	}

	/**
	 * Puts the chart (its host control, over the sheet its data is to come from: the control's
	 * sheet) at the end of the cluster's shapes, in the bounds, as the form above does: of the
	 * type picked in the chart type gallery, empty until its data is chosen.
	 */
	public static void insertChart(ActionParams params, SpreadsheetSheet sheet, ActiveCellEdit chart, Cluster cluster,
			DrawingUndoManager undo, ShapeBounds bounds) {
		chart.chart = new ChartDocument();
		// one axis group with one series group, which takes the type and the series laid out
		ChartGroup group = new ChartGroup(chart.chart);
		chart.chart.chartGroups.add(group);
		ChartSeries kind = new ChartSeries(chart.chart);
		kind.format = new ChartFormat(chart.chart);
		kind.defaultFormat = new SeriesFormat(chart.chart);
		group.addSeries(kind);
		Intent intent = Action2.getExtraIntent(params);
		// Without an intent or without the extra, type is -1; the new model keeps its own type
		// unless canHold accepts the value.
		byte type = intent != null ? (byte) intent.getIntExtra("selectedGridItem", -1) : -1;
		if (ChartTypeUtil.canHold(type)) {
			ChartTypeUtil.setChartType(chart.chart, type);
		}
		CVHostControlShape shape = new CVHostControlShape();
		// With a drawing group container the cluster hands out the id; otherwise the id is one
		// past the highest one in the cluster, so 1025 when the highest is 1024.
		long id = cluster.getDrawingGroupContainer() != null ? cluster.allocateShapeId() : cluster.getMaxShapeId() + 1;
		shape.setShapeID(id);
		// The host control records the same id as its shape.
		chart.shapeId = id;
		shape.setHostControl(chart);
		shape.setContainer(cluster);
		shape.setBounds(bounds);
		// attachToCurrent before addShape lets the undo manager record the insertion; detach and
		// commitEdits close it as one step only after the shape is selected.
		if (undo != null) {
			undo.attachToCurrent();
		}
		cluster.addShape(shape);
		shape.setSelected(true);
		if (undo != null) {
			undo.detach();
			undo.commitEdits();
		}
	}

	/**
	 * Lays the chart's series out on the range (see refreshChartSheet): a series a row when rows
	 * is true, a column when false, as the chart has them when null.
	 */
	private static void layOut(CalcChartListener2 listener, SpreadsheetSheet sheet, ActiveCellEdit chart,
			RangeGroup range, Boolean inRows) {
		ChartDocument doc = chart.chart;
		// The listener is told before anything moves, with the sheet, so it can capture the old
		// series and their links.
		listener.beforeChartAction(doc, sheet);
		CellRange area = range.getBoundingRange();
		boolean rows = inRows != null ? inRows.booleanValue() : isInRows(doc, sheet, area);
		// These refreshes always write absolute links.
		layOutSeries(sheet, doc, range, rows, true);
		listener.afterChartAction(doc);
	}

	/**
	 * Lays the chart's series out on the range of the sheet, a series a row when rows is true
	 * (else a column), as refreshChartSheet says, the links to the cells absolute ($B$2) or not;
	 * the caller keeps the change for undo.
	 */
	public static void layOutSeries(SpreadsheetSheet sheet, ChartDocument doc, RangeGroup range, boolean rows,
			boolean absolute) {
		CellRange area = range.getBoundingRange();
		// An empty top-left cell makes the first row and the first column headers outright,
		// whatever they hold.
		boolean corner = sheet.getValue(area.firstRow, area.firstCol) == null;
		// categories: the first row (series in rows) or column; names: the first column or row
		boolean categories = corner || hasText(sheet, area, rows, true);
		boolean names = corner || hasText(sheet, area, rows, false);
		// Worked example with series in columns on B2:D5 (rows 1 to 4, columns 1 to 3, zero-based)
		// and an empty B2: categories and names are both true, so first is 2, last 3, from 2 and
		// to 4, giving two series, for columns C and D.
		int first = (rows ? area.firstRow : area.firstCol) + (categories ? 1 : 0);
		int last = rows ? area.lastRow : area.lastCol;
		int from = (rows ? area.firstCol : area.firstRow) + (names ? 1 : 0);
		int to = rows ? area.lastCol : area.lastRow;
		// Clamped at zero: when headers take the only line, as in a single-row range with series
		// in rows and categories, there are no series and all existing ones are removed.
		int count = Math.max(0, last - first + 1);
		// Surplus series are removed from the end, so the first count series keep their formats.
		while (doc.getItemCount() > count) {
			doc.removeSheet(doc.getSheet(doc.getItemCount() - 1));
		}
		for (int i = 0; i < count; i++) {
			ChartSheet series = doc.getSheet(i);
			// A missing series is created with its own SeriesFormat carrying its index and is
			// appended to the series table.
			if (series == null) {
				series = new ChartSheet(doc);
				series.plotLayout = new SeriesFormat(doc);
				series.plotLayout.setChartIndex((short) i);
				doc.seriesTable.charts.add(series);
			}
			int line = first + i;
			link(series.titleRecord, sheet, names ? rows ? cells(line, area.firstCol, line, area.firstCol, absolute)
					: cells(area.firstRow, line, area.firstRow, line, absolute) : null);
			link(series.axisRecord, sheet, categories ? rows ? cells(area.firstRow, from, area.firstRow, to, absolute)
					: cells(from, area.firstCol, to, area.firstCol, absolute) : null);
			link(series.legendRecord, sheet, rows ? cells(line, from, line, to, absolute) : cells(from, line, to, line, absolute));
		}
	}

	/**
	 * Whether the chart's series run along rows: as its first series' values do, else when the
	 * range is wider than it is high.
	 */
	private static boolean isInRows(ChartDocument doc, SpreadsheetSheet sheet, CellRange area) {
		return ChartLabelUtil.isSeriesByRow(sheet.getBook(), doc, sheet, area);
	}

	/**
	 * Whether the range's first row (categories of series in rows) or first column (the other
	 * way) holds a text, past its corner cell.
	 */
	private static boolean hasText(SpreadsheetSheet sheet, CellRange area, boolean rows, boolean categories) {
		// Categories of series in rows and names of series in columns both lie in the first row;
		// the other two cases lie in the first column.
		boolean alongRow = rows == categories;
		// Scanning starts past the corner cell, which layOutSeries judges on its own; a line only
		// one cell long has nothing to scan and returns false.
		int start = alongRow ? area.firstCol + 1 : area.firstRow + 1;
		int end = alongRow ? area.lastCol : area.lastRow;
		for (int i = start; i <= end; i++) {
			Object value = alongRow ? sheet.getValue(area.firstRow, i) : sheet.getValue(i, area.firstCol);
			// Only a non-numeric value counts as text, so a header line holding only numbers is
			// treated as data.
			if (value != null && !(value instanceof Number)) {
				return true;
			}
		}
		return false;
	}

	/** The reference of the cells, absolute ("$B$2:$D$2") or not ("B2:D2"). */
	private static String cells(int row1, int col1, int row2, int col2, boolean absolute) {
		String d = absolute ? "$" : "";
		// Rows are zero-based, hence the +1: row index 1 prints as 2.
		String first = d + FormulaUnparser.columnName(col1) + d + (row1 + 1);
		return row1 == row2 && col1 == col2 ? first
				: first + ":" + d + FormulaUnparser.columnName(col2) + d + (row2 + 1);
	}

	/** Links the part to the cells of the sheet (none: the part made automatically). */
	private static void link(ChartCategories part, SpreadsheetSheet sheet, String cells) {
		// With no cells the part loses its formula and its reference type goes to 0.
		if (cells == null) {
			part.referenceType = 0;
			part.formula = null;
			return;
		}
		// The sheet name is always quoted, with inner apostrophes doubled, so names with spaces or
		// quotes still parse; a sheet named Q'1 gives 'Q''1'!.
		String name = "'" + sheet.getName().replace("'", "''") + "'!";
		// The formula is parsed against the sheet's own book, and the reference type is set only
		// after parsing has returned.
		part.formula = new FormulaParser(sheet.getBook()).parse("=" + name + cells, sheet, false, false);
		part.referenceType = 2;
	}
}
