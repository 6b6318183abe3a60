/*
 * Adds editing operations to the viewer's sheet: typed entry, formulas, find and replace,
 * clearing, formats, sorting, and inserting or deleting cells. An insert or delete first moves the
 * stored rows or cells, then merged ranges, hyperlinks, array formulas and comments (shiftRanges).
 * Next come cell-anchored shapes when whole rows or columns move, then every formula of the book
 * through CalcDocument.shiftReferences, and last a "cellDataShifted" event. Row and column layouts
 * are built lazily and dropped by the reset methods. View notices are events fired through the
 * document and recycled right after.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.pivot.PivotNaming;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.func.CalcHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A sheet of the editor's book: the viewer's sheet with the pivot tables that stand on it.
 */
public class CalcSheet extends SheetModel {

	public final PivotNaming pivotTables = new PivotNaming();

	/** the sheet's what-if data tables */
	public final com.tf.spreadsheet.doc.DataTableManager dataTableManager = new com.tf.spreadsheet.doc.DataTableManager();

	/** What merges and unmerges the sheet's cells. */
	public final CellOperator cellOperator = new CellOperator(this);

	/** the sheet's name in the book's macros, null when it has none */
	public String codeName;

	public CalcSheet(CalcDocument _book, String _name) {
		super(_book, _name);
	}

	/**
	 * A sheet a reader makes for the book's sheet at the index, named as a new book names it
	 * ("Sheet" and its number) until the file gives its name.
	 */
	public CalcSheet(com.tf.cvcalc.doc.Workbook2 _book, int _index) {
		// The book must be a CalcDocument or the cast throws. Index 2 gives "Sheet3".
		this((CalcDocument) _book, "Sheet" + (_index + 1));
	}

	public final String getCodeName() {
		return codeName;
	}

	public final CalcDocument getDocument() {
		// The cast holds for sheets made by CalcDocument.createSheet.
		return (CalcDocument) book;
	}
	/**
	 * Enters text into a cell as typed: "=..." becomes a formula (text when it does not parse),
	 * a number or TRUE/FALSE its value, anything else text; with asText it stays text. A cell
	 * outside the range is left alone; the format, when given, is put on the cell.
	 */
	public final void setCellValue(RangeGroup _range, int _row, int _col, String _text, boolean _asText, CellFormat _format) {
		boolean inside = false;
		// Every range is checked, and a hit in any one of them is enough.
		for (int i = 0; i < _range.getCount(); i++) {
			inside |= _range.getRange(i).contains(_row, _col);
		}
		if (!inside) {
			return;
		}
		// The number is parsed before the formula test but is used only when the text is not a
		// formula.
		Double number = _asText ? null : CalcHelper.parseNumber(_text);
		// A lone "=" is not a formula, because the length must exceed 1, and it ends up as text.
		if (!_asText && _text.length() > 1 && _text.charAt(0) == '=') {
			try {
				setCellFormula(_row, _col, _text);
			} catch (Exception e) {
				// Any failure to set the formula, a parse error included, stores the typed text
				// instead.
				setCell(_row, _col, _text);
			}
		} else if (number != null) {
			setCell(_row, _col, number);
		} else if (!_asText && ("TRUE".equalsIgnoreCase(_text) || "FALSE".equalsIgnoreCase(_text))) {
			// Case is ignored, so "true" and "True" both store Boolean TRUE.
			setCell(_row, _col, Boolean.valueOf(_text.equalsIgnoreCase("TRUE")));
		} else {
			setCell(_row, _col, _text);
		}
		if (_format != null) {
			// The cell set above is read back to take the format, and the book's format table
			// supplies the index.
			getCell(_row, _col).setStyleIndex(book.cellFormats.addFormat(_format));
		}
	}

	/**
	 * Puts the tokens into the cell as its formula with the given result kept (null: computed
	 * when read) and the format. The formula options of the file's record (always computed ...)
	 * are not kept by the cells. What the formula reads is followed once the cell is added
	 * (addFormulaCell) or its array registered.
	 */
	public final void setFormula(int _row, int _col, byte[] _tokens, Object _result, byte _options, short _xfIndex) {
		CVCell cell = getOrCreateCell(_row, _col);
		// Makes the cell when it is missing; the options are not used.
		cell.setFormula(_tokens);
		if (_result != null) {
			cell.setResult(_result);
		}
		cell.setStyleIndex(_xfIndex);
		// The engine hears that the cell changed, so formulas reading it can be computed again.
		book.calcEngine.cellChanged(this, _row, _col);
	}

	/**
	 * The formula cell at the place with its place, null when the cell holds no formula.
	 */
	public final ArrayFormulaCell getFormulaCell(int _row, int _col) {
		CVCell cell = getCell(_row, _col);
		// Returns a copy, and changes to it reach the sheet only through addFormulaCell or
		// setCell.
		return cell == null || !cell.isFormula() ? null : new ArrayFormulaCell(this, _row, _col, cell);
	}

	/**
	 * The formula engine follows what the cell's formula reads, keeping its result.
	 */
	public final void addFormulaCell(ArrayFormulaCell _cell) {
		// Uses the copy's own tokens and its current row and column, which setRow and setColumn
		// may have changed.
		book.calcEngine.register(this, _cell.getRow(), _cell.getCol(), _cell.getFormula());
	}

	/**
	 * One tracker per sheet, kept for the sheet's life.
	 */
	private final CutTracker cutTracker = new CutTracker();
	/**
	 * Null until first asked for, and null again after a reset.
	 */
	private SizeLayout rowLayout;
	private SizeLayout columnLayout;
	private final SheetShapeListener shapeListener = new SheetShapeListener();

	/**
	 * Whether views lay the sheet out (a viewer shows its book).
	 */
	public final boolean hasLayout() {
		// The document decides, so every sheet of a shown book answers the same.
		return getDocument().isShown();
	}

	/**
	 * The layout of the rows made since the last reset, null when none was.
	 */
	public final SizeLayout peekRowLayout() {
		return rowLayout;
	}

	public final SizeLayout getRowLayout() {
		if (rowLayout == null) {
			rowLayout = new SizeLayout(this);
		}
		return rowLayout;
	}

	/**
	 * The rows are to be laid out anew: the row layout made so far goes.
	 */
	public final void resetRowLayout() {
		rowLayout = null;
	}

	/**
	 * The layout of the columns made since the last reset, null when none was.
	 */
	public final SizeLayout peekColumnLayout() {
		return columnLayout;
	}

	public final SizeLayout getColumnLayout() {
		if (columnLayout == null) {
			columnLayout = new SizeLayout(this);
		}
		return columnLayout;
	}

	public final void resetColumnLayout() {
		columnLayout = null;
	}

	/**
	 * The whole sheet is laid out anew, rows and columns.
	 */
	public final void refreshLayout() {
		resetRowLayout();
		resetColumnLayout();
		// Only the row layout is rebuilt now, over every row of the grid. The column layout is
		// made again when next asked for.
		getRowLayout().updateRows(0, book.getGridLimits().getMaxRow());
	}

	/**
	 * What tells the views that the sheet's shapes changed.
	 */
	public final SheetShapeListener getShapeListener() {
		return shapeListener;
	}


	/**
	 * What of the sheet was last cut and pasted away.
	 */
	public final CutTracker getCutTracker() {
		return cutTracker;
	}

	/**
	 * Whether the cut cells, pasted at the destination, can go where the selection is: the
	 * destination covers the selection and lies on the sheet.
	 */
	public final boolean isValidPasteArea(CellRange _destination, CellRange _selection) {
		// Both must hold, so a destination that covers the selection but passes the sheet's edge
		// is refused.
		return _destination.contains(_selection) && !_destination.exceedsSheet(this);
	}

	/**
	 * Puts the tokens into the cell as its formula, computed anew, with the format. The kind
	 * (see ArrayFormulaCell.getFormulaType) and the formula options are what the file records
	 * keep: the cell holds the tokens either way.
	 */
	public final void setCellFormula(int _row, int _col, byte[] _tokens, byte _formulaType, byte _options, short _xfIndex) {
		// The formula type and options are not used; the engine writes the tokens and computes the
		// cell.
		book.calcEngine.setFormula(this, _row, _col, _tokens);
		// Read back after the engine set the formula, so the cell is there to take the format.
		getCell(_row, _col).setStyleIndex(_xfIndex);
	}

	/**
	 * The cell brought up to date; a blank cell where the sheet has none.
	 */
	public final CVCell getCellData(int _row, int _col) {
		CVCell cell = getRawValue(_row, _col);
		// Returns a new blank cell on each call, so writing to it does not change the sheet.
		return cell == null ? new CVCell() : cell;
	}

	/**
	 * Clears the contents of the cells of the sheet's selection (see {@link #clearCells}).
	 */
	public final void clearContents() {
		clearCells(getSelection());
	}

	/**
	 * Takes the values, formulas and text fonts out of the cells of the selection; the cells
	 * keep their formats, and a cell left with the default format is dropped. The array formulas
	 * lying wholly in a range go with their cells.
	 */
	public final void clearCells(SelectionRange _selection) {
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			CellRange range = _selection.getRange(i);
			// Array formulas lying wholly in the range go before their cells are cleared.
			ArrayFormulas arrays = getArrayFormulas().subsetContainedIn(range);
			getArrayFormulas().removeAll(arrays);
			for (int[] at : cellsIn(range)) {
				// The cast picks the overload for text fonts, and null takes them away.
				setCell(at[0], at[1], (com.tf.spreadsheet.doc.text.ShortPair[]) null);
				if (getCellStyleIndex(at[0], at[1]) == getDefaultCellFormatIndex()) {
					// A cell left with only the default format has nothing to keep, so it is
					// dropped. Other cells keep their format with a null value.
					clearCell(at[0], at[1]);
				} else {
					setCell(at[0], at[1], (Object) null);
				}
			}
		}
	}

	/**
	 * Gives the cells of the sheet's selection the sheet's default format and drops their text
	 * fonts; the values stay, and a blank cell left with nothing is dropped.
	 */
	public final void clearFormats() {
		SelectionRange selection = getSelection();
		for (int i = 0; i < selection.getRangeCount(); i++) {
			for (int[] at : cellsIn(selection.getRange(i))) {
				// The text fonts go first. The cell is then dropped if it holds nothing, or else
				// gets the default format.
				setCell(at[0], at[1], (com.tf.spreadsheet.doc.text.ShortPair[]) null);
				CVCell cell = getCell(at[0], at[1]);
				if (cell.isBlank() || cell.isEmpty()) {
					clearCell(at[0], at[1]);
				} else {
					cell.setStyleIndex(getDefaultCellFormatIndex());
				}
			}
		}
	}

	/**
	 * Whether the cell's shown text holds the text (equals it, with entireCell), in its case with
	 * matchCase, as find matches cells; the order is the finder's search order (one cell has no
	 * order to follow).
	 */
	public final boolean findText(int _row, int _col, byte _order, boolean _entireCell, boolean _matchCase, String _text) {
		CVCell cell = getCell(_row, _col);
		// An empty cell or a null search text never matches.
		if (cell == null || cell.isEmpty() || _text == null) {
			return false;
		}
		String text = getCellText(_row, _col);
		String key = _text;
		if (!_matchCase) {
			// Both are lowered in the default locale, so "Total 5" holds "tot" when case is
			// ignored.
			text = text.toLowerCase();
			key = key.toLowerCase();
		}
		// With entireCell the whole shown text must match, so "total" finds "Total" but not "Total
		// 5".
		return _entireCell ? text.equals(key) : text.indexOf(key) >= 0;
	}

	/**
	 * Replaces the text in what the cell holds as typed (its formula, else its shown text) and
	 * enters the result as typed (setCellValue): the whole of it with entireCell, else every
	 * occurrence, in its case with matchCase. With all, every cell of the sheet that matches is
	 * changed, else only the cell at row, col; with select the changed cell becomes the
	 * selection. Returns whether a cell changed.
	 */
	public final boolean replaceText(boolean _select, boolean _matchCase, boolean _entireCell, String _text,
			String _replacement, int _row, int _col, boolean _all) {
		List<int[]> cells = new ArrayList<int[]>();
		if (_all) {
			// Positions are gathered first, so the changes below do not disturb the walk over the
			// rows.
			for (RowInfo row : rows()) {
				for (Map.Entry<Integer, CVCell> e : row.cells()) {
					cells.add(new int[] {row.getRow(), e.getKey().intValue()});
				}
			}
		} else {
			cells.add(new int[] {_row, _col});
		}
		boolean changed = false;
		for (int[] at : cells) {
			// The order is passed as 0, and findText does not read it.
			if (!findText(at[0], at[1], (byte) 0, _entireCell, _matchCase, _text)) {
				continue;
			}
			CVCell cell = getCell(at[0], at[1]);
			// A formula is edited as its text with a leading "=", so re-entering it parses it
			// again. A result that no longer parses is stored as text.
			String input = cell.isFormula()
					? "=" + book.getCalcEngine().getUnparser().unparse(cell.getFormula(), getSheetIndex())
					: getCellText(at[0], at[1]);
			String result;
			if (_entireCell) {
				// findText has already checked that the whole text matches, so the replacement
				// becomes the whole input.
				result = _replacement;
			} else {
				// Quoting makes the search text literal, and quoteReplacement does the same for
				// "$" and "\" in the replacement. Example: "a1+A1" with "a1" replaced by "B2",
				// case ignored, becomes "B2+B2".
				String pattern = java.util.regex.Pattern.quote(_text);
				result = java.util.regex.Pattern.compile(pattern, _matchCase ? 0
						: java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE)
						.matcher(input).replaceAll(java.util.regex.Matcher.quoteReplacement(_replacement));
			}
			// The range is the cell itself, so setCellValue's range check always passes.
			setCellValue(new RangeGroup(getSheetIndex(), new CellRange(at[0], at[1], at[0], at[1])), at[0], at[1],
					result, false, null);
			if (_select) {
				// Each changed cell becomes the selection in turn, so after a replace-all the last
				// changed cell stays selected.
				getSelection().setRange(new CellRange(at[0], at[1], at[0], at[1]), false);
				getSelection().setActiveCell(at[0], at[1]);
			}
			changed = true;
		}
		return changed;
	}

	/**
	 * Gives the cells of the sheet's selection the horizontal alignment (the format's alignment
	 * bits, as CellStyleApplier.setAlignment takes them); the rest of their formats stay.
	 */
	public final void applyHorizontalAlignment(int _horizontal) {
		CellStyleApplier applier = new CellStyleApplier(this);
		applier.setAlignment(true, _horizontal, false, (byte) 0, false, 0, false, false, false, false, false, false,
				false, (short) 0);
		applier.applyToSelection();
	}

	/** Gives every cell of the range the format at the index, keeping their values. */
	public final void setFormat(CellRange _range, short _xfIndex) {
		for (int r = _range.firstRow; r <= _range.lastRow; r++) {
			for (int c = _range.firstCol; c <= _range.lastCol; c++) {
				// Every place in the range is set, filled or empty. A 3 by 4 range makes 12 calls,
				// and a whole column makes one per grid row.
				setCell(r, c, _xfIndex);
			}
		}
	}

	/**
	 * Gives the cells of the sheet's selection a solid fill of the palette colour at the index
	 * (the fill as CellStyleApplier.setTextDirection takes it); the rest of their formats stay.
	 */
	public final void setColorIndex(byte _colorIndex) {
		CellStyleApplier applier = new CellStyleApplier(this);
		applier.setTextDirection(true, _colorIndex, true, _colorIndex, true, (byte) 1);
		applier.applyToSelection();
	}

	/**
	 * Sorts the range: top to bottom its rows move, keyed by the cells of the key columns; else
	 * its columns move, keyed by the cells of the key rows. Up to three keys (sheet column or row
	 * indexes, -1 none), each ascending or descending; numbers before texts before booleans,
	 * blanks last in either order; texts compared with or without case, or by their place in the
	 * custom order when one is given (texts not in it after those in it). Cells move with their
	 * formats.
	 *
	 * @throws NonSortableException "INVALID_MERGED_CELL" when merged cells stand in the range
	 */
	public final void sort(int _key1, boolean _ascending1, int _key2, boolean _ascending2, int _key3,
			boolean _ascending3, final boolean _topToBottom, final boolean _matchCase, final String[] _customOrder,
			CellRange _range) throws com.tf.cvcalc.doc.exception.NonSortableException {
		// Checked before anything moves, so a refused sort leaves the range as it was.
		CellRange[] merged = mergedCells.findOverlapping(_range);
		if (merged != null && merged.length > 0) {
			throw new com.tf.cvcalc.doc.exception.NonSortableException("INVALID_MERGED_CELL");
		}
		// Top to bottom, each line is a row of the range and its length is the number of columns;
		// otherwise lines are columns.
		int lineCount = _topToBottom ? _range.getRowCount() : _range.getColumnCount();
		int lineLength = _topToBottom ? _range.getColumnCount() : _range.getRowCount();
		// Keys are sheet indexes, and subtracting origin turns them into places within a line.
		final int origin = _topToBottom ? _range.firstCol : _range.firstRow;
		List<CVCell[]> lines = new ArrayList<CVCell[]>();
		for (int i = 0; i < lineCount; i++) {
			CVCell[] line = new CVCell[lineLength];
			for (int j = 0; j < lineLength; j++) {
				int row = _topToBottom ? _range.firstRow + i : _range.firstRow + j;
				int col = _topToBottom ? _range.firstCol + j : _range.firstCol + i;
				// Missing cells stay null in the line. They sort as blanks and are removed when
				// the lines are written back.
				line[j] = getCell(row, col);
			}
			lines.add(line);
		}
		final int[] keys = { _key1, _key2, _key3 };
		final boolean[] orders = { _ascending1, _ascending2, _ascending3 };
		// Collections.sort is stable, so lines equal on every key keep their order.
		java.util.Collections.sort(lines, new java.util.Comparator<CVCell[]>() {
			public int compare(CVCell[] _a, CVCell[] _b) {
				for (int k = 0; k < keys.length; k++) {
					// Example: for a range starting at column B (1), key 2 (column C) is place 1
					// of each row. Keys outside the range are skipped.
					int at = keys[k] - origin;
					if (keys[k] < 0 || at < 0 || at >= _a.length) {
						continue;
					}
					int order = compareCells(_a[at], _b[at], orders[k], _matchCase, _customOrder);
					if (order != 0) {
						return order;
					}
				}
				return 0;
			}
		});
		for (int i = 0; i < lineCount; i++) {
			CVCell[] line = lines.get(i);
			for (int j = 0; j < lineLength; j++) {
				int row = _topToBottom ? _range.firstRow + i : _range.firstRow + j;
				int col = _topToBottom ? _range.firstCol + j : _range.firstCol + i;
				if (line[j] != null) {
					// The same cell objects are put back at new places, which is why formats move
					// with the values.
					getOrCreateRow(row).putCell(col, line[j]);
				} else if (getRow(row) != null) {
					// A null entry clears its place, since the cell that stood there now sits
					// elsewhere.
					getRow(row).removeCell(col);
				}
			}
		}
	}

	/** The order of two sort keys' cells (see sort): blanks last whatever the order. */
	private static int compareCells(CVCell _a, CVCell _b, boolean _ascending, boolean _matchCase, String[] _customOrder) {
		Object a = _a == null ? null : _a.getValue();
		Object b = _b == null ? null : _b.getValue();
		if (a == null || b == null) {
			// Blanks are settled before the order is applied, so they stay last in descending
			// order too.
			return a == b ? 0 : (a == null ? 1 : -1);
		}
		// By rank, numbers come before texts, which come before booleans. Descending reverses
		// this, so booleans come first and numbers last.
		int order = sortRank(a) - sortRank(b);
		if (order == 0) {
			if (a instanceof String) {
				order = compareTexts((String) a, (String) b, _matchCase, _customOrder);
			} else if (a instanceof Double) {
				order = ((Double) a).compareTo((Double) b);
			} else if (a instanceof Boolean) {
				// Boolean order puts FALSE before TRUE.
				order = ((Boolean) a).compareTo((Boolean) b);
			}
		}
		// Values of any other kind share rank 3 and compare as equal.
		return _ascending ? order : -order;
	}

	private static int sortRank(Object _v) {
		return _v instanceof Double ? 0 : _v instanceof String ? 1 : _v instanceof Boolean ? 2 : 3;
	}

	private static int compareTexts(String _a, String _b, boolean _matchCase, String[] _customOrder) {
		if (_customOrder != null) {
			int ia = indexIn(_customOrder, _a);
			int ib = indexIn(_customOrder, _b);
			// Two texts both outside the custom order share index -1 and fall through to the
			// ordinary comparison. A text outside the order goes after one inside it.
			if (ia != ib) {
				return ia < 0 ? 1 : ib < 0 ? -1 : ia - ib;
			}
		}
		return _matchCase ? _a.compareTo(_b) : _a.compareToIgnoreCase(_b);
	}

	private static int indexIn(String[] _list, String _text) {
		for (int i = 0; i < _list.length; i++) {
			// The custom order is matched ignoring case, whatever matchCase says.
			if (_list[i].equalsIgnoreCase(_text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gives the text of the cells of the sheet's selection the font colour (a palette index);
	 * the rest of their fonts and formats stay.
	 */
	public final void setFontColorIndex(byte _colorIndex) {
		CellStyleApplier applier = new CellStyleApplier(this);
		applier.setFont(true, _colorIndex, false, null, false, 0, false, (byte) 0, false, false, false, false, false,
				false, false, false, false);
		applier.applyToSelection();
	}

	/**
	 * Clears the cells of the selection of everything: contents, formats, comments and hyperlinks
	 * (the editor's clear-all records the active cell's comment to put it back on undo).
	 */
	public final void clearAll(SelectionRange _selection) {
		clearCells(_selection);
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			for (int[] at : cellsIn(_selection.getRange(i))) {
				// clearCells keeps cells that still have a format, and this drops all of them.
				clearCell(at[0], at[1]);
			}
			// Comments go range by range, while hyperlinks go once for the whole selection.
			removeComments(_selection.getRange(i));
		}
		hyperlinkStore.removeHyperlinks(_selection);
	}

	/**
	 * Tells the views that the rows first to last changed (their cells, heights or hiding), so
	 * that they lay the rows out and draw them again: an "autofit" event on the rows' range.
	 */
	public final void refreshRows(int _first, int _last) {
		com.tf.thinkdroid.calcchart.util.CVMutableEvent event = com.tf.thinkdroid.calcchart.util.CVMutableEvent.create(this,
				"autofit", null, new RangeGroup(getSheetIndex(), new CellRange(_first, 0, _last, book.getGridLimits().getMaxCol())));
		// The event is recycled right after firing, so listeners must not keep it.
		getDocument().fireEvent(event);
		event.recycle();
	}

	/**
	 * Tells the views that the rows from first on changed (as after the frozen split moved).
	 */
	public final void refreshRows(int _first) {
		refreshRows(_first, book.getGridLimits().getMaxRow());
	}

	/**
	 * Tells the views that the columns from first on changed (as after the frozen split moved):
	 * an "autofit" event on the columns' range, so that they lay the sheet out again.
	 */
	public final void refreshColumns(int _first) {
		com.tf.thinkdroid.calcchart.util.CVMutableEvent event = com.tf.thinkdroid.calcchart.util.CVMutableEvent.create(this,
				"autofit", null, new RangeGroup(getSheetIndex(), new CellRange(0, _first, book.getGridLimits().getMaxRow(),
						book.getGridLimits().getMaxCol())));
		getDocument().fireEvent(event);
		event.recycle();
	}

	/**
	 * Deletes the rows first to last: the rows below move up, and the book's formulas follow.
	 */
	public final void removeRows(int _first, int _last) {
		// The block spans every column from 0 to the grid's last.
		removeCells(new CellRange(_first, 0, _last, book.getGridLimits().getMaxCol()), true);
	}

	/**
	 * Deletes the columns first to last: the columns to the right (cells and settings) move
	 * left, and the book's formulas follow.
	 */
	public final void removeColumns(int _first, int _last) {
		removeCells(new CellRange(0, _first, book.getGridLimits().getMaxRow(), _last), false);
		// The column settings move after the cells, with the same first and last column.
		getColumnModel().removeColumns(_first, _last);
	}

	/**
	 * Deletes the block of cells; the cells below it, in its columns, move up.
	 */
	public final void shiftCellsUp(int _firstCol, int _firstRow, int _lastCol, int _lastRow) {
		removeCells(new CellRange(_firstRow, _firstCol, _lastRow, _lastCol), true);
	}

	/**
	 * Deletes the block of cells; the cells to its right, in its rows, move left.
	 */
	public final void shiftCellsLeft(int _firstCol, int _firstRow, int _lastCol, int _lastRow) {
		removeCells(new CellRange(_firstRow, _firstCol, _lastRow, _lastCol), false);
	}

	/**
	 * Takes the block's cells out and moves the cells beyond it into the gap (whole rows with
	 * their settings); merged ranges, hyperlinks and array-formula ranges move or shrink with
	 * their cells (and go with them), comments move with theirs
	 * or go with them (the comment listeners hear of it), and the formulas of the whole book
	 * follow (see {@link CalcDocument#shiftReferences}).
	 */
	private void removeCells(CellRange _block, boolean _up) {
		int maxRow = book.getGridLimits().getMaxRow();
		int maxCol = book.getGridLimits().getMaxCol();
		// The shift describes the deletion to the ranges, shapes and formulas, while the cells are
		// moved by hand below.
		CellShiftInfo shift = new CellShiftInfo(getSheetIndex(), _block, _up, maxRow, maxCol);
		int count = _up ? _block.getRowCount() : _block.getColumnCount();
		// Only a block over every column moves whole rows with their settings. A narrower block
		// moves cells one by one.
		boolean wholeRows = _up && _block.firstCol == 0 && _block.lastCol == maxCol;
		// The rows are copied because they are removed and set again during the walk.
		List<RowInfo> rowList = new ArrayList<RowInfo>();
		for (RowInfo row : rows()) {
			rowList.add(row);
		}
		for (RowInfo row : rowList) {
			int r = row.getRow();
			// Rows above the block never move, and a left shift changes only the block's own rows.
			if (r < _block.firstRow || (!_up && r > _block.lastRow)) {
				continue;
			}
			if (wholeRows) {
				// Rows inside the block are dropped, and those below are set again count rows
				// higher up. Deleting rows 2 to 4 puts row 7 at 4.
				removeRow(r);
				if (r > _block.lastRow) {
					row.moveTo(r - count);
					setRow(r - count, row);
				}
				continue;
			}
			// The cells are copied out first because the row changes while they move.
			List<Map.Entry<Integer, CVCell>> cells = new ArrayList<Map.Entry<Integer, CVCell>>();
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				cells.add(new java.util.AbstractMap.SimpleEntry<Integer, CVCell>(e));
			}
			for (Map.Entry<Integer, CVCell> e : cells) {
				int c = e.getKey().intValue();
				if (_up && c >= _block.firstCol && c <= _block.lastCol) {
					row.removeCell(c);
					if (r > _block.lastRow) {
						// A cell below the block moves up by the block's height in the same
						// column, and cells inside the block are only removed.
						getOrCreateRow(r - count).putCell(c, e.getValue());
					}
				} else if (!_up && c >= _block.firstCol) {
					row.removeCell(c);
					if (c > _block.lastCol) {
						// A cell right of the block moves left by the block's width, and cells
						// inside the block are only removed.
						row.putCell(c - count, e.getValue());
					}
				}
			}
		}
		shiftRanges(shift);
		// Shapes move only when whole rows or whole columns go.
		if (wholeRows || (!_up && _block.firstRow == 0 && _block.lastRow == maxRow)) {
			moveShapeAnchors(shift);
		}
		// Formulas follow once cells and ranges have moved, and the event comes last, so its
		// listeners see the finished state.
		getDocument().shiftReferences(shift);
		fireCellDataShifted(shift);
	}

	/**
	 * Shapes move and size with whole rows or columns taken out: an anchor corner beyond the gap
	 * moves with its cell, one in the gap goes to the start of the cell after it (a shape whose
	 * rows, or columns, all went keeps no height, or width).
	 */
	private void moveShapeAnchors(CellShiftInfo _shift) {
		int gone0 = _shift.up ? _shift.removed.firstRow : _shift.removed.firstCol;
		// gone0 to gone1 is the removed span: rows for an up shift, columns otherwise.
		int gone1 = _shift.up ? _shift.removed.lastRow : _shift.removed.lastCol;
		com.tf.drawing.ShapeList shapes = getShapes();
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			com.tf.drawing.IShape shape = shapes.getShape(i);
			if (!(shape.getBounds() instanceof com.tf.cvcalc.doc.CellBounds2)) {
				continue;
			}
			com.tf.cvcalc.doc.AnchorBounds a = ((com.tf.cvcalc.doc.CellBounds2) shape.getBounds()).anchor;
			int[] first = { _shift.up ? a.firstRow : a.firstCol, _shift.up ? a.firstRowOffset : a.firstColOffset };
			int[] last = { _shift.up ? a.lastRow : a.lastCol, _shift.up ? a.lastRowOffset : a.lastColOffset };
			for (int[] corner : new int[][] { first, last }) {
				// Deleting rows 3 to 5: a corner on row 8 goes to 5, a corner on row 4 goes to row
				// 3 with offset 0, and a corner on row 2 stays.
				if (corner[0] > gone1) {
					corner[0] -= gone1 - gone0 + 1;
				} else if (corner[0] >= gone0) {
					corner[0] = gone0;
					corner[1] = 0;
				}
			}
			// The new values are written into the anchor the shape holds, so the shape changes in
			// place.
			if (_shift.up) {
				a.firstRow = first[0];
				a.firstRowOffset = first[1];
				a.lastRow = last[0];
				a.lastRowOffset = last[1];
			} else {
				a.firstCol = first[0];
				a.firstColOffset = first[1];
				a.lastCol = last[0];
				a.lastColOffset = last[1];
			}
		}
	}

	/**
	 * After cells were pasted into the ranges: the formulas reading the pasted cells are to be
	 * computed again.
	 */
	public final void updatePastedData(CellRange[] _ranges) {
		for (CellRange range : _ranges) {
			for (int[] at : cellsIn(range)) {
				// Only cells the sheet holds are reported; empty places in the ranges are skipped.
				book.calcEngine.cellChanged(this, at[0], at[1]);
			}
		}
	}

	/**
	 * The positions (row, column) of the cells the sheet holds in the range.
	 */
	private List<int[]> cellsIn(CellRange _range) {
		List<int[]> found = new ArrayList<int[]>();
		for (RowInfo row : rows()) {
			int r = row.getRow();
			// Walks the stored rows and cells rather than every place, so a whole-sheet range
			// costs only what the sheet holds.
			if (r < _range.firstRow || r > _range.lastRow) {
				continue;
			}
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				int c = e.getKey().intValue();
				if (c >= _range.firstCol && c <= _range.lastCol) {
					found.add(new int[] { r, c });
				}
			}
		}
		return found;
	}

	/**
	 * Puts in empty rows first to last: the rows from first on move down (cells and settings),
	 * and the book's formulas follow.
	 */
	public final void insertRows(int _first, int _last) {
		insertCells(new CellRange(_first, 0, _last, book.getGridLimits().getMaxCol()), true);
	}

	/**
	 * Puts in empty columns first to last: the columns from first on (cells and settings) move
	 * right, and the book's formulas follow.
	 */
	public final void insertColumns(int _first, int _last) {
		insertCells(new CellRange(0, _first, book.getGridLimits().getMaxRow(), _last), false);
		// The column settings move after the cells, with the grid's last column as the limit.
		getColumnModel().insertColumns(_first, _last, book.getGridLimits().getMaxCol());
	}

	/**
	 * Puts in an empty block of cells; the cells from its first row on, in its columns, move down.
	 */
	public final void shiftCellsDown(int _firstCol, int _firstRow, int _lastCol, int _lastRow) {
		insertCells(new CellRange(_firstRow, _firstCol, _lastRow, _lastCol), true);
	}

	/**
	 * Puts in an empty block of cells; the cells from its first column on, in its rows, move right.
	 */
	public final void shiftCellsRight(int _firstCol, int _firstRow, int _lastCol, int _lastRow) {
		insertCells(new CellRange(_firstRow, _firstCol, _lastRow, _lastCol), false);
	}

	/**
	 * The counterpart of removeCells: the cells from the block on move down (or right) by its
	 * size, whole rows with their settings; cells pushed past the grid's end go. Merged ranges,
	 * hyperlinks, array-formula ranges and comments move with their cells (a range reaching over
	 * the block grows), shapes with whole rows or columns, and the formulas of the whole book
	 * follow.
	 */
	private void insertCells(CellRange _block, boolean _down) {
		int maxRow = book.getGridLimits().getMaxRow();
		int maxCol = book.getGridLimits().getMaxCol();
		CellShiftInfo shift = new CellShiftInfo(getSheetIndex(), _block, _down, maxRow, maxCol, true);
		int count = _down ? _block.getRowCount() : _block.getColumnCount();
		boolean wholeRows = _down && _block.firstCol == 0 && _block.lastCol == maxCol;
		List<RowInfo> rowList = new ArrayList<RowInfo>();
		for (RowInfo row : rows()) {
			rowList.add(row);
		}
		// Runs from the last row back, so each row moves before another lands on its place.
		// Inserting two rows at 3 moves row 9 to 11 before it moves row 3 to 5.
		for (int i = rowList.size() - 1; i >= 0; i--) {
			RowInfo row = rowList.get(i);
			int r = row.getRow();
			if (r < _block.firstRow || (!_down && r > _block.lastRow)) {
				continue;
			}
			if (wholeRows) {
				removeRow(r);
				// A row pushed past the grid's last row is removed and not set again.
				if (r + count <= maxRow) {
					row.moveTo(r + count);
					setRow(r + count, row);
				}
				continue;
			}
			List<Map.Entry<Integer, CVCell>> cells = new ArrayList<Map.Entry<Integer, CVCell>>();
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				cells.add(new java.util.AbstractMap.SimpleEntry<Integer, CVCell>(e));
			}
			for (int j = cells.size() - 1; j >= 0; j--) {
				int c = cells.get(j).getKey().intValue();
				CVCell cell = cells.get(j).getValue();
				if (_down && c >= _block.firstCol && c <= _block.lastCol) {
					row.removeCell(c);
					// A cell pushed past the grid is dropped.
					if (r + count <= maxRow) {
						getOrCreateRow(r + count).putCell(c, cell);
					}
				} else if (!_down && c >= _block.firstCol) {
					row.removeCell(c);
					if (c + count <= maxCol) {
						row.putCell(c + count, cell);
					}
				}
			}
		}
		shiftRanges(shift);
		if (wholeRows || (!_down && _block.firstRow == 0 && _block.lastRow == maxRow)) {
			int at = _down ? _block.firstRow : _block.firstCol;
			com.tf.drawing.ShapeList shapes = getShapes();
			for (int i = 0; i < shapes.getShapeCount(); i++) {
				com.tf.drawing.IShape shape = shapes.getShape(i);
				if (!(shape.getBounds() instanceof com.tf.cvcalc.doc.CellBounds2)) {
					continue;
				}
				com.tf.cvcalc.doc.AnchorBounds a = ((com.tf.cvcalc.doc.CellBounds2) shape.getBounds()).anchor;
				if (_down) {
					// Only rows at or after the first inserted row move, by the count, and offsets
					// stay. Inserting 3 rows at 4 turns a shape on rows 2 to 6 into one on rows 2
					// to 9.
					a.firstRow += a.firstRow >= at ? count : 0;
					a.lastRow += a.lastRow >= at ? count : 0;
				} else {
					a.firstCol += a.firstCol >= at ? count : 0;
					a.lastCol += a.lastCol >= at ? count : 0;
				}
			}
		}
		getDocument().shiftReferences(shift);
		fireCellDataShifted(shift);
	}

	/**
	 * The merged ranges an insert or delete of the block moves, grows, shrinks or takes away (by
	 * the editor's shift mode: 0, 2, 4, 6 move cells down or up, 1, 3, 5, 7 right or left): those
	 * reaching from the block's first row (column) on.
	 */
	public final List<CellRange> getMergedRanges(CellRange _block, byte _shiftMode) {
		int maxRow = book.getGridLimits().getMaxRow();
		int maxCol = book.getGridLimits().getMaxCol();
		// Even modes shift vertically and odd modes horizontally. Mode 2 looks from the block's
		// first row down, over every column.
		boolean vertical = _shiftMode % 2 == 0;
		CellRange area = vertical ? new CellRange(_block.firstRow, 0, maxRow, maxCol)
				: new CellRange(0, _block.firstCol, maxRow, maxCol);
		List<CellRange> found = new ArrayList<CellRange>();
		for (int i = 0; i < mergedCells.count; i++) {
			if (mergedCells.items[i].overlaps(area)) {
				// The list holds the sheet's own range objects, not copies, so a later shift
				// changes them too.
				found.add(mergedCells.items[i]);
			}
		}
		return found;
	}

	/**
	 * Tells the views and the editor that cells moved (a "cellDataShifted" event carrying the
	 * shift): they lay the sheet out and draw it again, and formulas are computed anew.
	 */
	private void fireCellDataShifted(CellShiftInfo _shift) {
		com.tf.thinkdroid.calcchart.util.CVMutableEvent event = com.tf.thinkdroid.calcchart.util.CVMutableEvent.create(this,
				"cellDataShifted", null, _shift);
		getDocument().fireEvent(event);
		event.recycle();
	}

	/**
	 * An edit (a text paste) is about to write into the cells of the selection: the formulas in
	 * them and those reading them are marked to be computed again.
	 */
	public final void beginEdit(SelectionRange _selection) {
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			// The ranges are marked before the edit writes, so reads after it compute again.
			book.calcEngine.addDirtyRange(this, _selection.getRange(i));
		}
	}

	/**
	 * The edit begun with beginEdit is written: its selection (with the active cell the edit
	 * chose) becomes the sheet's.
	 */
	public final void endEdit(SelectionRange _selection) {
		// Nothing is computed here, because beginEdit already marked the ranges.
		setSelection(_selection);
	}

	/**
	 * The sheet's cells were changed by an edit outside the cell editor (a hyperlink): the book's
	 * document is to be saved. The kind (1 the cells) isn't kept apart.
	 */
	public final void markDirty(byte _kind) {
		com.tf.common.framework.context.DocumentContext context =
				com.tf.common.framework.context.DocumentContext.getContext(book);
		// When the book has no document context, nothing is marked.
		if (context != null) {
			context.setModified(true);
		}
	}

	/**
	 * Tells the viewer showing the book that cells' contents changed ("cellContent", with the
	 * selection as every other sender of it gives, which its listeners read): it lays the sheet out
	 * again. The kind isn't kept apart.
	 */
	public final void notifyChanged(byte _kind) {
		// A copy of the selection goes out, so later selection changes do not alter the event.
		getDocument().fireEvent(new java.beans.PropertyChangeEvent(this, "cellContent", null, getSelection().copy()));
	}

	/**
	 * Gives the cell its format with the font in the colour (a palette index, 0 the plain text
	 * colour): copies of the format and of its font join the book's tables.
	 */
	public final void setFontColor(int _row, int _col, int _color) {
		// Both format and font are cloned, so cells sharing them keep their colour. The tables
		// hand back the indexes the copies got.
		CellFormat format = (CellFormat) getCellFormat(_row, _col).clone();
		com.tf.spreadsheet.doc.format.CellFont font = (com.tf.spreadsheet.doc.format.CellFont) getFont(format).clone();
		// Narrowed to a byte, so only the low eight bits of the colour are kept.
		font.color = (byte) _color;
		format.fontIndex = (short) getDocument().fonts.addFont(font);
		setCell(_row, _col, (short) getDocument().cellFormats.addFormat(format));
	}

	/**
	 * Moves merged ranges, hyperlinks, array-formula ranges and comments with their cells for a
	 * shift of cells (insert or delete); those whose cells go are removed.
	 */
	private void shiftRanges(CellShiftInfo shift) {
		// Runs backwards, so removing an entry does not skip the next one.
		for (int i = mergedCells.count - 1; i >= 0; i--) {
			CellRange m = mergedCells.items[i];
			// Bounds go to the shift as first row, first column, last row, last column, and come
			// back changed in place.
			int[] bounds = { m.firstRow, m.firstCol, m.lastRow, m.lastCol };
			if (!shift.shift(bounds)) {
				mergedCells.removeAt(i);
			} else {
				m.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		}
		for (int i = hyperlinkStore.size() - 1; i >= 0; i--) {
			CellRange link = hyperlinkStore.getLink(i).range;
			int[] bounds = { link.firstRow, link.firstCol, link.lastRow, link.lastCol };
			if (!shift.shift(bounds)) {
				hyperlinkStore.remove(i);
			} else {
				link.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		}
		for (int i = getArrayFormulas().size() - 1; i >= 0; i--) {
			ArrayFormulaRecord array = getArrayFormulas().getEntry(i);
			int[] bounds = { array.range.firstRow, array.range.firstCol, array.range.lastRow, array.range.lastCol };
			if (!shift.shift(bounds)) {
				getArrayFormulas().remove(i);
			} else {
				array.range.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		}
		// Walks a copy of the comment list, because removeComment changes it during the walk.
		for (com.tf.cvcalc.doc.CalcCell comment : new ArrayList<com.tf.cvcalc.doc.CalcCell>(getComments())) {
			// A comment is a one-cell block, and only its new first row and column are read back.
			int[] at = { comment.row, comment.col, comment.row, comment.col };
			if (!shift.shift(at)) {
				removeComment(comment);
			} else {
				comment.row = at[0];
				comment.col = at[1];
			}
		}
	}
}
