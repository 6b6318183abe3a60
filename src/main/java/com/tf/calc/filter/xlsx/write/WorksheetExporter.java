/*
 * Builds a worksheet part's XML in memory: doExport streams each element through a UTF-8
 * BufferedWriter into a byte array, which getContents later hands out and clearContents drops.
 * Elements go out in one fixed order, and all but dimension, sheetView, sheetFormatPr, cols,
 * sheetData and mergeCells come from protected hooks that write nothing at this level. Cell
 * strings become shared-string indices through the parent workbook exporter, and formulas are
 * unparsed with the parent's formula unparser. While a cell is written, its row and column sit in
 * cellRow and cellCol, so an overriding writeF can read them.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.ErrorCodes;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * Exports a worksheet part (xl/worksheets/sheetN.xml): its view, columns, cells (values,
 * formulas, cell formats) and merged cells. What a sheet's features add (panes, filters, links,
 * page setup, drawings) goes through the hooks a subclass fills.
 */
public class WorksheetExporter extends SheetExporter {

	/**
	 * The finished part bytes: null until doExport succeeds and again after clearContents, which
	 * is what isExportContent reports.
	 */
	private byte[] contents;

	public WorksheetExporter(String path, SpreadsheetSheet sheet, WorkbookExporter parent, int id) {
		super(path, sheet, parent, id);
	}

	/**
	 * Writes the part; the child parts must be added before, as the part names them.
	 */
	@Override
	public boolean doExport() {
		// The whole part is built in memory first, so an IOException part way through leaves
		// contents as it was and no partial part is handed out.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
			// The calls follow the element sequence SpreadsheetML requires inside worksheet;
			// moving one, even a hook that writes nothing here, puts its element out of place for
			// any subclass that fills it.
			writeHeader(writer);
			writer.write("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
					+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
			writeSheetPr(writer);
			writeDimension(writer);
			writeSheetViews(writer);
			writeSheetFormatPr(writer);
			writeCols(writer);
			writeSheetData(writer);
			writeSheetProtection(writer);
			writeAutoFilter(writer);
			writeMergeCells(writer);
			writeHyperlinks(writer);
			writePrintOptions(writer);
			writePageMargins(writer);
			writePageSetup(writer);
			writeHeaderFooter(writer);
			writeRowBreaks(writer);
			writeColBreaks(writer);
			writeDrawing(writer);
			writeLegacyDrawing(writer);
			writer.write("</worksheet>");
			// Closing flushes the buffered, encoded characters into the stream; taking the bytes
			// before this would lose the tail of the part.
			writer.close();
			contents = stream.toByteArray();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Writes the used area as first:last. A sheet whose last row or column is negative gets the
	 * single cell A1, and negative first indices are raised to 0 so the start is always a valid
	 * cell.
	 */
	private void writeDimension(BufferedWriter writer) throws IOException {
		int lastRow = sheet.getLastRow();
		int lastCol = sheet.getLastColumn();
		writer.write("<dimension ref=\"");
		if (lastRow < 0 || lastCol < 0) {
			writer.write("A1");
		} else {
			writer.write(XlsxWriteUtil.getRangeString(Math.max(sheet.getFirstRow(), 0), Math.max(sheet.getFirstColumn(), 0)));
			writer.write(":");
			writer.write(XlsxWriteUtil.getRangeString(lastRow, lastCol));
		}
		writer.write("\"/>");
	}

	private void writeSheetViews(BufferedWriter writer) throws IOException {
		writer.write("<sheetViews><sheetView");
		writeSheetViewAttrs(writer);
		// workbookViewId comes after the hook's attributes, so a subclass can add attributes while
		// the start tag is still open.
		writer.write(" workbookViewId=\"0\">");
		// The schema puts pane before any selection, so writePane runs first, then the other
		// panes' selections, then the selection of pane 3.
		writePane(writer);
		SelectionRange selection = sheet.getSelection();
		// A null or empty selection writes no selection element at all.
		if (selection != null && !selection.isEmpty()) {
			writeSelectionForOnotherPane(writer, selection);
			writeSelection(writer, selection, 3);
		}
		writer.write("</sheetView></sheetViews>");
	}

	/**
	 * The attributes of sheetView the sheet itself gives: selected tab, right-to-left.
	 */
	protected void writeSheetViewAttrs(BufferedWriter writer) throws IOException {
		if (sheet.isSelected()) {
			writer.write(" tabSelected=\"1\"");
		}
		if (sheet.isRightToLeft()) {
			writer.write(" rightToLeft=\"1\"");
		}
	}

	/** The pane element: a sheet of this class is not split. */
	protected void writePane(BufferedWriter writer) throws IOException {
	}

	/** The selections of the other panes: a sheet of this class has one pane. */
	protected void writeSelectionForOnotherPane(BufferedWriter writer, SelectionRange selection) throws IOException {
	}

	/** The pane attribute of a selection: the one pane (3) is not named. */
	protected void writeSelectionPaneAttr(BufferedWriter writer, int pane) throws IOException {
	}

	/**
	 * Writes a selection of the pane: its active cell and ranges.
	 */
	protected void writeSelection(BufferedWriter writer, SelectionRange selection, int pane) throws IOException {
		writer.write("<selection");
		writeSelectionPaneAttr(writer, pane);
		writer.write(" activeCell=\"" + XlsxWriteUtil.getRangeString(selection.activeCell.row, selection.activeCell.col) + "\"");
		writer.write(" sqref=\"");
		// sqref joins the references of all ranges with single spaces; toRef writes a one-cell
		// range as a single reference.
		for (int i = 0; i < selection.getRangeCount(); i++) {
			if (i > 0) {
				writer.write(" ");
			}
			writer.write(toRef(selection.getRange(i)));
		}
		writer.write("\"/>");
	}

	private void writeSheetFormatPr(BufferedWriter writer) throws IOException {
		// The stored height is divided by 20: a stored 300 is written as 15.0.
		writer.write("<sheetFormatPr defaultRowHeight=\"" + (sheet.getDefaultRowHeight() / 20f) + "\"");
		writer.write(" defaultColWidth=\"" + toWidth(sheet.getColumnModel().defaultWidth) + "\"/>");
	}

	private void writeCols(BufferedWriter writer) throws IOException {
		// Columns without an entry keep defaultColWidth; with no entries the cols element is left
		// out, since the schema does not allow an empty one.
		List<ColumnInfo> columns = sheet.getColumnModel().getColumns();
		if (columns.isEmpty()) {
			return;
		}
		writer.write("<cols>");
		for (ColumnInfo col : columns) {
			// Indices are zero-based in the model and one-based in the file: a ColumnInfo for 0..2
			// becomes min 1, max 3.
			writer.write("<col min=\"" + (col.getFirstIndex() + 1) + "\" max=\"" + (col.getLastIndex() + 1) + "\"");
			writer.write(" width=\"" + toWidth(col.getWidth()) + "\" customWidth=\"1\"");
			// Index 0 is the default cell format, so only a positive index is written.
			if (col.getStyleIndex() > 0) {
				writer.write(" style=\"" + col.getStyleIndex() + "\"");
			}
			if (col.isHidden()) {
				writer.write(" hidden=\"1\"");
			}
			writer.write("/>");
		}
		writer.write("</cols>");
	}

	/**
	 * A width in pixels as characters of the default font, the way the xlsx reader takes it back.
	 */
	private static String toWidth(int pixels) {
		// Divides by 7 pixels per character and rounds to three decimals: 64 pixels gives 64/7 =
		// 9.142857..., times 1000 rounds to 9143, written as 9.143.
		return String.valueOf(Math.round(pixels / 7.0 * 1000) / 1000.0);
	}

	private void writeSheetData(BufferedWriter writer) throws IOException {
		writer.write("<sheetData>");
		// One builder is reused for every row and cleared at the start of each, so each row
		// reaches the writer as one string.
		StringBuilder sb = new StringBuilder();
		// A row is written even when all its cells are empty, so its height, hidden flag and style
		// are kept.
		for (RowInfo row : sheet.rows()) {
			sb.setLength(0);
			sb.append("<row r=\"").append(row.getRow() + 1).append("\"");
			if (row.isCustomHeight()) {
				sb.append(" ht=\"").append(row.getHeight() / 20f).append("\" customHeight=\"1\"");
			}
			if (row.isHidden()) {
				sb.append(" hidden=\"1\"");
			}
			if (row.getStyleIndex() > 0) {
				// customFormat tells readers the row style applies, so it only goes out together
				// with a style index.
				sb.append(" s=\"").append(row.getStyleIndex()).append("\" customFormat=\"1\"");
			}
			sb.append(">");
			for (Map.Entry<Integer, CVCell> entry : row.cells()) {
				writeCell(sb, row.getRow(), entry.getKey().intValue(), entry.getValue());
			}
			sb.append("</row>");
			writer.write(sb.toString());
		}
		writer.write("</sheetData>");
	}

	private void writeCell(StringBuilder sb, int row, int col, CVCell cell) {
		// An empty cell writes no c element; its row is still written.
		if (cell.isEmpty()) {
			return;
		}
		// Set before anything else so that writeF, and any override of it, sees this cell's
		// position.
		cellRow = row;
		cellCol = col;
		sb.append("<c r=\"").append(XlsxWriteUtil.getRangeString(row, col)).append("\"");
		if (cell.getStyleIndex() > 0) {
			sb.append(" s=\"").append(cell.getStyleIndex()).append("\"");
		}
		// a formula's value as last computed, computed now when what it reads has changed
		Object value = cell.isFormula() ? sheet.getValue(row, col) : cell.getValue();
		String v = null;
		// The value's type picks t: a formula's string result goes inline as str, a plain string
		// as its index in the workbook's shared strings (s), a boolean as 1 or 0, an error as its
		// text.
		if (value instanceof String) {
			if (cell.isFormula()) {
				sb.append(" t=\"str\"");
				v = CalcXmlUtils.normalizeData((String) value);
			} else {
				sb.append(" t=\"s\"");
				v = String.valueOf(parent.getSharedStringIndex((String) value));
			}
		} else if (value instanceof Boolean) {
			sb.append(" t=\"b\"");
			v = ((Boolean) value).booleanValue() ? "1" : "0";
		} else if (value instanceof ErrorCodes) {
			sb.append(" t=\"e\"");
			v = ErrorCodes.getErrorText(((ErrorCodes) value).getCode());
		} else if (value instanceof Double) {
			double d = ((Double) value).doubleValue();
			// Whole numbers smaller than 1e15 in size lose their fraction: 3.0 gives 3, 2.5 stays
			// 2.5, and 1e15 itself keeps Java's 1.0E15 form.
			v = d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
		}
		// Any other value, null included, gets no t and no v, so a formula without a result keeps
		// only its f.
		sb.append(">");
		// Inside c, f must come before v.
		if (cell.isFormula()) {
			writeF(sb, cell);
		}
		if (v != null) {
			sb.append("<v>").append(v).append("</v>");
		}
		sb.append("</c>");
	}

	/** the row and column of the cell being written (a cell does not know its place) */
	protected int cellRow;
	protected int cellCol;

	/**
	 * Writes the cell's formula, without its '='.
	 */
	protected void writeF(StringBuilder sb, CVCell cell) {
		// The sheet index tells the unparser which sheet the formula sits on.
		String func = parent.getFormulaUnparser().unparse(cell.getFormula(), sheet.getSheetIndex());
		sb.append("<f>");
		// A null result still writes an empty f element; a leading '=' is dropped, since the file
		// stores formulas without it.
		if (func != null) {
			sb.append(CalcXmlUtils.normalizeData(func.startsWith("=") ? func.substring(1) : func));
		}
		sb.append("</f>");
	}

	/** The sheetPr element: a sheet of this class has no such properties. */
	protected void writeSheetPr(BufferedWriter writer) throws IOException {
	}

	/** The sheetProtection element: a sheet of this class is not protected. */
	protected void writeSheetProtection(BufferedWriter writer) throws IOException {
	}

	/** The autoFilter element: a sheet of this class has no filter. */
	protected void writeAutoFilter(BufferedWriter writer) throws IOException {
	}

	/**
	 * Writes the sheet's merged cells.
	 */
	protected void writeMergeCells(BufferedWriter writer) throws IOException {
		CellRange[] ranges = sheet.mergedCells.toArray();
		// A null array means the sheet has no merged cells, and no mergeCells element is written.
		if (ranges == null) {
			return;
		}
		writer.write("<mergeCells count=\"" + ranges.length + "\">");
		for (int i = 0; i < ranges.length; i++) {
			writer.write("<mergeCell ref=\"" + toRef(ranges[i]) + "\"/>");
		}
		writer.write("</mergeCells>");
	}

	/**
	 * A one-cell range comes out as that cell alone, a larger one as first:last.
	 */
	private static String toRef(CellRange range) {
		String first = XlsxWriteUtil.getRangeString(range.firstRow, range.firstCol);
		if (range.firstRow == range.lastRow && range.firstCol == range.lastCol) {
			return first;
		}
		return first + ":" + XlsxWriteUtil.getRangeString(range.lastRow, range.lastCol);
	}

	/** The hyperlinks element: a sheet of this class keeps no links. */
	protected void writeHyperlinks(BufferedWriter writer) throws IOException {
	}

	/** The printOptions element: a sheet of this class has no print settings. */
	protected void writePrintOptions(BufferedWriter writer) throws IOException {
	}

	/** The pageMargins element: a sheet of this class has no page settings. */
	protected void writePageMargins(BufferedWriter writer) throws IOException {
	}

	/** The pageSetup element. */
	protected void writePageSetup(BufferedWriter writer) throws IOException {
	}

	/** The headerFooter element. */
	protected void writeHeaderFooter(BufferedWriter writer) throws IOException {
	}

	/** The rowBreaks element. */
	protected void writeRowBreaks(BufferedWriter writer) throws IOException {
	}

	/** The colBreaks element. */
	protected void writeColBreaks(BufferedWriter writer) throws IOException {
	}

	/** The drawing element: a sheet of this class has no drawing part. */
	protected void writeDrawing(BufferedWriter writer) throws IOException {
	}

	/** The legacyDrawing element: a sheet of this class has no VML part. */
	protected void writeLegacyDrawing(BufferedWriter writer) throws IOException {
	}

	@Override
	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";
	}

	public URI getType() {
		try {
			return new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			return null;
		}
	}

	public InputStream getContents() {
		// Each call wraps the same array in a new stream, so the bytes can be read more than once
		// until clearContents.
		return new ByteArrayInputStream(contents);
	}

	public void clearContents() {
		// Frees the bytes once they have been stored; isExportContent then reports false.
		contents = null;
	}

	public boolean isExportContent() {
		return contents != null;
	}
}
