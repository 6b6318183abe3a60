/*
 * Extends the spreadsheet sheet with what the viewer, editor, readers and writers need: cell
 * searches, window split and freeze state, comments with their listeners, per-place text runs,
 * formulas put in through the book's calc engine, and page state. Most lookups walk rows() and
 * each row's sorted cells, so their cost grows with the number of rows held. Selection changes
 * made by setActiveCell and setSelection reach the book's listeners as a "selction" event. copyTo
 * carries the extra state into a copied sheet after the base copy has run.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IntIterator;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFont;

/**
 * A sheet as the viewer and editor see it: the spreadsheet sheet with the grid limits, the
 * cell formats of its cells and the searches the selection code makes.
 */
public class SheetModel extends SpreadsheetSheet implements CommentOwner {

	/**
	 * Set when the sheet is drawn at twice the size (high-density screens).
	 */
	private boolean scaled;

	/**
	 * Kept private: getArrayFormulas gives the live list, copyTo clones each entry, and
	 * prepareRange removes those inside a range.
	 */
	private final ArrayFormulas arrayFormulas = new ArrayFormulas();

	/**
	 * The shared formulas of the sheet. The readers give each cell its own formula, so a read
	 * sheet has none.
	 */
	public final SharedFormulas sharedFormulas = new SharedFormulas(this);

	/**
	 * The kind of sheet: 0 a worksheet, 2 a chart sheet.
	 */
	public byte sheetType;

	/**
	 * The area a chart sheet's chart fills: a landscape Letter page (11 x 8.5 in) in pixels at
	 * 96 per inch.
	 */
	public static awt.PageSize getPageSize() {
		// 11 x 96 = 1056 wide and 8.5 x 96 = 816 high; a new object is made on each call.
		return new awt.PageSize(11 * 96, 8.5 * 96);
	}

	/**
	 * Set when the sheet's window is frozen at its split.
	 */
	private boolean frozen;

	/**
	 * The rows above, and the columns left of, the frozen split: the first row and column that
	 * scroll.
	 */
	public int frozenRows;
	public int frozenColumns;

	/** Moves the frozen split below the first rows rows. */
	public final void setFrozenRows(int _rows) {
		frozenRows = _rows;
	}

	/** Moves the frozen split right of the first columns columns. */
	public final void setFrozenColumns(int _columns) {
		frozenColumns = _columns;
	}

	/**
	 * The cell made active when the sheet is shown from its beginning.
	 */
	public int defaultActiveRow;
	public int defaultActiveColumn;

	/**
	 * Set on the first sheet of the book that is not hidden.
	 */
	private boolean firstVisible;

	public SheetModel(Workbook2 _book, String _name) {
		super(_book, _name);
	}

	/**
	 * The view the sheet is seen in, numbered as the spreadsheet program's window views:
	 * 1 normal, 2 page break preview.
	 */
	public final int getViewMode() {
		// Every view but page break preview reports 1.
		return isPageBreakPreview() ? 2 : 1;
	}

	public final int getMaxRow() {
		// The limits come from the book, so every sheet of the book has the same grid size.
		return book.getGridLimits().getMaxRow();
	}

	public final int getMaxColumn() {
		return book.getGridLimits().getMaxCol();
	}

	public final int getLastRowIndex() {
		return getLastRow();
	}

	/**
	 * True when a cell stands at the position; with valuesOnly, only a cell with a value counts.
	 */
	public final boolean hasCell(int _row, int _col, boolean _valuesOnly) {
		CVCell cell = getCell(_row, _col);
		if (cell == null) {
			return false;
		}
		// Without valuesOnly, a cell that holds only a format counts too.
		return !_valuesOnly || !cell.isEmpty();
	}

	/**
	 * True when the range holds any cell with a value, so a selection can grow over it.
	 */
	public final boolean canExtend(CellRange _range) {
		// Goes row by row over the whole range and skips rows without a record, so a range
		// spanning many rows costs that many lookups.
		for (int r = _range.firstRow; r <= _range.lastRow; r++) {
			RowInfo row = getRow(r);
			if (row != null && row.hasCellsIn(_range.firstCol, _range.lastCol)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first row at or after the top holding a value in columns c1 to c2; with
	 * visibleOnly, hidden rows are passed over. The top row when none holds one.
	 */
	public final int findFirstRow(int _c1, int _c2, boolean _visibleOnly) {
		// rows() is walked in its own order, and the first row that matches is returned.
		for (RowInfo row : rows()) {
			if (_visibleOnly && row.isHidden()) {
				continue;
			}
			if (row.hasCellsIn(_c1, _c2)) {
				return row.getRow();
			}
		}
		return 0;
	}

	/**
	 * The last row at or after from holding a value in columns c1 to c2; with visibleOnly,
	 * hidden rows are passed over. from when none does.
	 */
	public final int findLastRow(int _from, int _c1, int _c2, boolean _visibleOnly) {
		// Every matching row at or after from overwrites last, so the last match in rows() order
		// wins. Example: with from 4 and matches in rows 2, 6 and 9, row 2 is skipped and 9 is
		// returned; with no match, 4 is returned.
		int last = _from;
		for (RowInfo row : rows()) {
			if (row.getRow() < _from || (_visibleOnly && row.isHidden())) {
				continue;
			}
			if (row.hasCellsIn(_c1, _c2)) {
				last = row.getRow();
			}
		}
		return last;
	}

	/**
	 * The indexes of the rows from first to last that hold a row record, in order.
	 */
	public final IntIterator getRowIterator(final int _first, final int _last) {
		final java.util.Iterator<RowInfo> it = rows().iterator();
		return new IntIterator() {
			// The first row is looked up when the iterator is made, so hasNext can answer without
			// moving; -1 marks the end.
			private int next = advance();

			private int advance() {
				while (it.hasNext()) {
					int r = it.next().getRow();
					// A row past last ends the walk, and rows after it are not looked at.
					if (r > _last) {
						return -1;
					}
					if (r >= _first) {
						return r;
					}
				}
				return -1;
			}

			@Override
			public boolean hasNext() {
				return next >= 0;
			}

			@Override
			public int next() {
				int r = next;
				next = advance();
				return r;
			}
		};
	}

	public final boolean isCellHidden(int _row, int _col) {
		return isRowHidden(_row) || isColumnHidden(_col);
	}

	/**
	 * Puts a formula read from a file into the cell with its cached result (a FORMULA record's
	 * eight bytes, see FormulaCell) and format; tokens the book cannot hold (null) leave the
	 * result as the cell's value. The record's option flags are not kept by the cells.
	 */
	public final void setFormula(int _row, int _col, byte[] _tokens, long _result, byte _options, short _xfIndex) {
		setFormulaWithResult(_row, _col, _tokens, com.tf.spreadsheet.doc.FormulaCell.getResult(_result), _xfIndex);
	}

	/**
	 * Puts a formula read from a file into the cell with its text result (a STRING record's).
	 */
	public final void setFormulaWithString(int _row, int _col, byte[] _tokens, String _result, byte _options, short _xfIndex) {
		setFormulaWithResult(_row, _col, _tokens, _result, _xfIndex);
	}

	private void setFormulaWithResult(int _row, int _col, byte[] _tokens, Object _result, short _xfIndex) {
		// Tokens the book cannot hold arrive as null: the cell then gets the cached result as a
		// plain value with the format, and no formula.
		if (_tokens == null) {
			setCell(_row, _col, _result, _xfIndex);
			return;
		}
		// The calc engine takes the formula first. When it throws a circular reference error, the
		// tokens are set on the cell directly, so the formula is kept either way.
		try {
			book.calcEngine.setFormula(this, _row, _col, _tokens);
		} catch (com.tf.cvcalc.doc.exception.CircularRefException e) {
			getOrCreateCell(_row, _col).setFormula(_tokens);
		}
		CVCell cell = getCell(_row, _col);
		// Format and cached result are set last, after the formula is in, so the file's result is
		// what the cell holds afterwards.
		cell.setStyleIndex(_xfIndex);
		cell.setResult(_result);
	}

	/**
	 * The cell format of the cell; the default format where no cell stands.
	 */
	public final CellFormat getCellFormat(int _row, int _col) {
		CVCell cell = getCell(_row, _col);
		// A missing cell uses format index 0.
		return getCellFormatByIndex(cell == null ? 0 : cell.getXfIndex());
	}

	/**
	 * The font a cell format refers to, from the workbook's font table.
	 */
	public final CellFont getFont(CellFormat _format) {
		return getWorkbook().fonts.getFont(_format.fontIndex);
	}

	public final CellFormat getCellFormatByIndex(int _xfIndex) {
		return book.getCellFormat(_xfIndex);
	}

	public final ArrayFormulas getArrayFormulas() {
		return arrayFormulas;
	}

	public final boolean isScaled() {
		return scaled;
	}

	public final void setScaled(boolean _scaled) {
		scaled = _scaled;
	}
	/**
	 * The whole sheet, every cell the grid allows, as a range group on this sheet.
	 */
	public final RangeGroup getSheetRange() {
		RangeGroup group = new RangeGroup();
		// The group starts and ends on this sheet's index, and its one range runs from row 0,
		// column 0 to the grid's last row and column.
		group.sheet = getSheetIndex();
		group.lastSheet = group.sheet;
		group.add(new CellRange(0, 0, getMaxRow(), getMaxColumn()));
		return group;
	}

	/**
	 * The first column holding a cell in rows first to last, -1 when they hold none.
	 */
	public final int getMinColInRange(int _firstRow, int _lastRow) {
		// -1 stands for no column found yet: the first row with a cell sets min, and later rows
		// can only lower it. Example: rows with first columns 5, -1 (empty) and 3 give 3.
		int min = -1;
		for (RowInfo r : rowsIn(_firstRow, _lastRow)) {
			int c = r.getFirstCol();
			if (c >= 0 && (min < 0 || c < min)) {
				min = c;
			}
		}
		return min;
	}

	/**
	 * The last column holding a cell in rows first to last, -1 when they hold none.
	 */
	public final int getMaxColInRange(int _firstRow, int _lastRow) {
		int max = -1;
		for (RowInfo r : rowsIn(_firstRow, _lastRow)) {
			// Empty rows give -1, which never raises max above a real column.
			max = Math.max(max, r.getLastCol());
		}
		return max;
	}

	/**
	 * Walks all rows and copies the matching ones into a new list.
	 */
	private Iterable<RowInfo> rowsIn(int _firstRow, int _lastRow) {
		java.util.List<RowInfo> list = new java.util.ArrayList<RowInfo>();
		for (RowInfo r : rows()) {
			if (r.getRow() >= _firstRow && r.getRow() <= _lastRow) {
				list.add(r);
			}
		}
		return list;
	}

	/**
	 * The text the cell shows, as characters: its value in its number format.
	 */
	public final char[] getCellChars(CVCell _cell) {
		Object v = _cell.getValue();
		if (v == null) {
			// A cell with no value shows nothing, so this returns an empty array rather than null.
			return new char[0];
		}
		com.tf.spreadsheet.doc.Workbook2 book = getBook();
		// The cell's format index leads to its number format code, which the book's formatter
		// applies with the book's date system.
		return book.numberFormatter.format(v, book.formats.getFormatCode(book.getNumberFormatIndex(_cell.getXfIndex())),
				book.getLocaleSettings().getDateSystem()).toCharArray();
	}

	/** Whether the default row height is the sheet's own rather than its default font's. */
	public boolean customDefaultRowHeight;

	/**
	 * The default row settings packed as a DEFAULTROWHEIGHT record keeps them: 0x1 custom
	 * height, 0x2 hidden.
	 */
	public final int getDefaultRowFlags() {
		// Example: a custom default height with hidden rows gives 0x1 | 0x2 = 0x3.
		return (customDefaultRowHeight ? 0x1 : 0) | (defaultRowHidden ? 0x2 : 0);
	}

	/**
	 * Takes the settings of the options (as a paste of a whole sheet brings them).
	 */
	public final void setSheetOptions(SheetOptions _options) {
		// options is final, so the values are copied into it rather than the object being
		// replaced.
		options.copyFrom(_options);
	}

	/**
	 * The last column the text of a cell centred across the selection spans: the empty cells
	 * after it that are centred across the selection too.
	 */
	public final int getSpanEndColumn(int _row, int _col) {
		int end = _col;
		// Walks right one column at a time while the next cell is blank and its format passes the
		// attribute test, never past the grid's last column. Example: from column 2, with columns
		// 3 and 4 blank in such a format and column 5 holding a value, the result is 4.
		while (end < getMaxColumn() && isBlank(_row, end + 1)
				&& (getCellFormat(_row, end + 1).attributes & 0x3f800000) == 0x10000000) {
			end++;
		}
		return end;
	}

	/**
	 * The text the cell shows, as characters; null where no cell stands.
	 */
	public final char[] getCellChars(int _row, int _col) {
		// Unlike getCellChars(CVCell), a missing cell gives null here rather than an empty array.
		if (getCell(_row, _col) == null) {
			return null;
		}
		return getCellText(_row, _col).toCharArray();
	}

	public final byte getSheetType() {
		return sheetType;
	}

	/**
	 * The sheet's index as it can be shared (sent as a picture of its cells), -1 for a sheet with
	 * no cells to share: a chart sheet.
	 */
	public final int getSharedIndex() {
		// Example: a worksheet (type 0) at index 3 gives 3, and a chart sheet (type 2) gives -1.
		return sheetType == 2 ? -1 : getSheetIndex();
	}

	public final boolean isFrozen() {
		return frozen;
	}

	public final void setFreezePanes(boolean _frozen) {
		frozen = _frozen;
	}

	/** True when the window is split (not frozen) after some rows or columns. */
	public final boolean isSplitView() {
		// Frozen and split windows share frozenRows and frozenColumns; only the frozen flag tells
		// them apart.
		return !frozen && (frozenRows > 0 || frozenColumns > 0);
	}

	/**
	 * True when the window is frozen and the split leaves rows or columns in the frozen pane.
	 */
	public final boolean hasFreezePanes() {
		return frozen && (frozenRows > 0 || frozenColumns > 0);
	}

	public final void setFirstVisible(boolean _firstVisible) {
		firstVisible = _firstVisible;
	}

	/**
	 * Makes the cell in the row, in the active column, the one selected and active cell.
	 */
	public final void setActiveRow(int _row) {
		// The active column is read before the range is replaced, so the column stays where it
		// was.
		int col = getSelection().getActiveCol();
		getSelection().setRange(new CellRange(_row, col, _row, col), false);
	}

	/**
	 * Makes the cell the one selected and active cell.
	 */
	public final void setActiveCell(int _row, int _col) {
		getSelection().setRange(new CellRange(_row, _col, _row, _col), false);
		// The book's listeners are told of the new selection through fireSelection.
		fireSelection();
	}

	/**
	 * Makes the cell in the column, in the active row, the one selected and active cell.
	 */
	public final void setActiveColumn(int _col) {
		// The active row is read before the range is replaced, so the row stays where it was.
		int row = getSelection().getActiveRow();
		getSelection().setRange(new CellRange(row, _col, row, _col), false);
	}

	/**
	 * A new shape of the type read from VML for this sheet (a group for VmlHandler.GROUP); the
	 * sheet follows its changes. A shape read with the file is no edit to undo; a pasted one is.
	 */
	public final com.tf.drawing.IShape newVmlShape(int _type, boolean _paste, boolean _hidden) {
		// VmlHandler.GROUP makes a group shape; any other type becomes an AutoShape of that type.
		com.tf.drawing.IShape shape = _type == com.tf.drawing.openxml.vml.im.VmlHandler.GROUP
				? new com.tf.drawing.GroupShape() : new com.tf.drawing.AutoShape(_type);
		if (!_paste) {
			// A shape read with the file is marked SKIP_UNDO, so loading leaves nothing to undo.
			shape.put(com.tf.drawing.IShape.SKIP_UNDO, Boolean.TRUE);
		}
		if (_hidden) {
			shape.setHidden(true);
		}
		// The sheet listens to the shape before it is returned, so it follows changes made while
		// the caller fills the shape in.
		addShapeListener(shape);
		return shape;
	}

	/**
	 * The next id of a shape on this sheet: taken from the book's drawing id map (the sheet's
	 * cluster of 1024 ids), where the drawing writers look up the sheet's clusters and counts.
	 */
	public final long nextShapeId() {
		return allocateShapeId();
	}

	/**
	 * Makes nextShapeId go on past the ids the sheet's shapes already have (shapes read with
	 * the file or pasted keep theirs), so that it gives none of them again.
	 */
	public final void prepareShapeIds() {
		// A max of 0 or less means no shape has an id yet, so nothing is allocated.
		long max = getMaxShapeId();
		while (max > 0 && getLastShapeId() < max) {
			// Ids are drawn and discarded until getLastShapeId reaches max.
			allocateShapeId();
		}
	}

	/**
	 * A new shape of the type for this sheet: a control host for type 201 (a chart, a filter
	 * button), else a sheet shape; with the sheet's next id when newId. The shape is not added
	 * to the sheet's list; noArrange is for hosts that place new shapes themselves.
	 */
	public final com.tf.drawing.IShape createShape(int _type, boolean _newId, boolean _noArrange) {
		// Only type 201 gives a CVHostControlShape; with newId false, no id is set here.
		com.tf.drawing.IShape shape = _type == 201 ? new CVHostControlShape() : new CVAutoShape(_type);
		if (_newId) {
			shape.setShapeID(nextShapeId());
		}
		return shape;
	}

	/** The background jobs that parse the sheet's cells. */
	public final TaskGroup cellParsingTaskGroup = new TaskGroup();

	/**
	 * Background jobs run together; cancel stops those still running.
	 */
	public static final class TaskGroup {
		/**
		 * Guarded by this object's lock through the synchronized methods, so jobs may be added
		 * from other threads while cancel runs.
		 */
		private final java.util.List<java.util.concurrent.Future<?>> tasks = new java.util.ArrayList<java.util.concurrent.Future<?>>();

		public synchronized void add(java.util.concurrent.Future<?> _task) {
			tasks.add(_task);
		}

		public synchronized void cancel() {
			for (java.util.concurrent.Future<?> task : tasks) {
				// The true argument lets jobs that are already running be interrupted.
				task.cancel(true);
			}
			// The list is emptied, so a later cancel touches only jobs added after this call.
			tasks.clear();
		}
	}

	/**
	 * A plain list, so lookups by cell and by range scan all of it.
	 */
	private final java.util.List<CalcCell> comments = new java.util.ArrayList<CalcCell>();

	/**
	 * The sheet's cell comments.
	 */
	public final java.util.List<CalcCell> getComments() {
		return comments;
	}

	/** The format of the row's cells without one of their own; 0 (the default) when it has none. */
	public final short getRowFormatIndex(int _row) {
		RowInfo row = getRow(_row);
		// A negative style index means no row format and gives 0; other values are cast to short.
		return row == null || row.getStyleIndex() < 0 ? 0 : (short) row.getStyleIndex();
	}

	/** The format of the column's cells without one of their own; 0 (the default) when it has none. */
	public final short getColumnFormatIndex(int _col) {
		com.tf.spreadsheet.doc.ColumnInfo col = getColumnModel().getColumnInfo(_col);
		return col == null ? 0 : (short) col.getFormatIndex();
	}

	/** The shape of a chart sheet's chart: the first shape of the sheet that shows a chart; null when none does. */
	public final com.tf.drawing.IShape getChartShape() {
		com.tf.drawing.ShapeList shapes = getShapes();
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			// Only host control shapes that hold a chart count, and the first in shape order is
			// returned.
			if (shapes.getShape(i) instanceof CVHostControlShape && ((CVHostControlShape) shapes.getShape(i)).hasChart()) {
				return shapes.getShape(i);
			}
		}
		return null;
	}

	private final java.util.List<CommentListener> commentListeners = new java.util.ArrayList<CommentListener>();

	public final void addCommentListener(CommentListener _listener) {
		commentListeners.add(_listener);
	}

	public final void removeCommentListener(CommentListener _listener) {
		commentListeners.remove(_listener);
	}

	/**
	 * Puts the comment on the sheet; with the shape, its shape too goes (back) among the sheet's
	 * shapes. A comment already there stays once; the listeners hear of a new one.
	 */
	public final void addComment(CalcCell _comment, boolean _withShape) {
		// The shape is added only when it is not already among the sheet's shapes, so adding a
		// comment again does not add its shape twice.
		if (_withShape && _comment.shape != null && getShapes().indexOfShape(_comment.shape) < 0) {
			addShape(_comment.shape);
		}
		// Equality decides whether the comment is already there; only a new one is added and
		// announced.
		if (!comments.contains(_comment)) {
			comments.add(_comment);
			// Listeners are called over a copy of the list, so a listener may add or remove
			// listeners during its callback.
			for (CommentListener l : new java.util.ArrayList<CommentListener>(commentListeners)) {
				l.onCommentAdded(_comment);
			}
		}
	}

	/**
	 * Takes the comment and its shape off the sheet; the listeners hear of it.
	 */
	public final void removeComment(CalcCell _comment) {
		if (_comment.shape != null) {
			// The shape is removed even when the comment was not in the list.
			getShapes().removeShape(_comment.shape);
		}
		// Listeners hear of the removal only when the comment was actually in the list.
		if (comments.remove(_comment)) {
			for (CommentListener l : new java.util.ArrayList<CommentListener>(commentListeners)) {
				l.onCommentRemoved(_comment);
			}
		}
	}

	/**
	 * Has the formulas reading the cell computed again (after rows or columns around it were
	 * hidden or shown).
	 */
	public final void updateFormula(int _col, int _row) {
		// This method takes column then row, but the engine is called with row then column.
		book.calcEngine.cellChanged(this, _row, _col);
	}

	/** The comments of the cells in the range. */
	public final java.util.List<CalcCell> getComments(com.tf.spreadsheet.doc.CellRange _range) {
		java.util.List<CalcCell> found = new java.util.ArrayList<CalcCell>();
		for (CalcCell c : comments) {
			if (_range.contains(c.row, c.col)) {
				found.add(c);
			}
		}
		return found;
	}

	/** Takes the comments of the cells in the range off the sheet (see removeComment). */
	public final void removeComments(com.tf.spreadsheet.doc.CellRange _range) {
		// getComments returns a new list, so removing from comments inside the loop does not
		// disturb the iteration.
		for (CalcCell c : getComments(_range)) {
			removeComment(c);
		}
	}

	/** The comment of the cell, null when it has none. */
	public final CalcCell getComment(int _row, int _col) {
		// The first comment found at the place is returned.
		for (CalcCell c : comments) {
			if (c.row == _row && c.col == _col) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The lowest row the sheet's opening window needs: its top row, or the active cell's row
	 * when that is lower.
	 */
	public final int getBottomRow() {
		// Example: top row 10 with the active cell in row 40 gives 40; with the active cell in row
		// 5 it gives 10.
		return Math.max(getTopRow(), getSelection().getActiveRow());
	}

	/**
	 * Copies, beside what every sheet copies, the hyperlinks, the array formulas, the default cell
	 * format and the frozen panes.
	 */
	@Override
	protected void copyTo(com.tf.spreadsheet.doc.SpreadsheetSheet _copy) {
		// The base copy runs first; the lines after it replace or add to what it set.
		super.copyTo(_copy);
		SheetModel copy = (SheetModel) _copy;
		copy.hyperlinkStore = hyperlinkStore.copy();
		for (int i = 0; i < arrayFormulas.size(); i++) {
			// Each entry goes into the copy as a clone rather than as the same object.
			copy.arrayFormulas.add((ArrayFormulaRecord) arrayFormulas.getEntry(i).clone());
		}
		copy.defaultCellFormatIndex = defaultCellFormatIndex;
		// The frozen flag goes with its row and column counts, since isSplitView and
		// hasFreezePanes read them together.
		copy.frozen = frozen;
		copy.frozenRows = frozenRows;
		copy.frozenColumns = frozenColumns;
	}

	/** the protection of the sheet's contents */
	public final SheetProtection protection = new SheetProtection(this);

	/** the hyperlinks of the sheet's cells */
	public HyperlinkStore hyperlinkStore = new HyperlinkStore();

	/** the sheet's autofilter, null when it has none */
	public ActiveArea autoFilter;

	/** the conditional formats of the sheet */
	public final CFRuleList cfRules = new CFRuleList();

	/** set when the sheet's window was not in step with the book's when saved */
	public boolean unsynced;

	/** the sheet's id in the book, given when it was made (the book's TABID record lists them) */
	public int tabId;

	/** the outline's gutters: the row and column gutters' widths (top, left) and the deepest row and column levels + 1 (bottom, right); 0 without an outline */
	public final CellBounds guts = new CellBounds();

	/** the WINDOW2 flags a file gave the sheet that the model has no setting for: 0x0080 the grid lines have the default colour, 0x1000 the sheet is shown in the book's window */
	public short windowFlags = 0x0080;

	/** the sheet's description (UDDESC), null when it has none */
	public String description;

	/** the rows without a height of their own are hidden */
	public boolean defaultRowHidden;

	/** the sheet's window options: outline summaries, automatic breaks, dialog sheet... */
	public final SheetOptions options = new SheetOptions();

	/** the palette index of the sheet tab's colour, -1 for none */
	public short tabColor = -1;

	/** the pane of a split window that has the active cell (0 bottom right ... 3 top left) */
	public short activePane = 3;

	/** the first row shown in the bottom pane and the first column in the right pane */
	public int topRowBottomPane;
	public int leftColumnRightPane;

	/** the zoom of the normal view and of the page layout view (1 for 100%), 0 when the file gives none */
	public float zoomScaleNormal;
	public float zoomScaleSheetLayout;

	/** the cell format of cells that have none of their own */
	private short defaultCellFormatIndex;

	public final short getDefaultCellFormatIndex() {
		return defaultCellFormatIndex;
	}

	public final void setDefaultCellFormatIndex(short _xfIndex) {
		defaultCellFormatIndex = _xfIndex;
	}

	/**
	 * Gives the rows of the selection the height in points. A range over all the rows the sheet
	 * can have sets the sheet's default height and the height of each row it holds.
	 */
	public final void setSelectedRowHeight(double _points) {
		// Points become twips at 20 per point, rounded: 15 points give 300 twips, and 12.75 points
		// give 255.
		int twips = (int) Math.round(_points * 20);
		com.tf.spreadsheet.doc.SelectionRange selection = getSelection();
		for (int i = 0; i < selection.getRangeCount(); i++) {
			CellRange range = selection.getRange(i);
			if (range.isEntireColumn(getBook())) {
				setDefaultRowHeight(twips);
				for (RowInfo row : rows()) {
					setRowHeight(row.getRow(), twips);
				}
			} else {
				// Every row index from first to last is passed to setRowHeight, whether or not the
				// sheet holds that row.
				for (int r = range.firstRow; r <= range.lastRow; r++) {
					setRowHeight(r, twips);
				}
			}
		}
	}

	/**
	 * The cell format of the column: its own, else the sheet's default.
	 */
	public final short getColumnStyle(int _col) {
		com.tf.spreadsheet.doc.ColumnInfo info = getColumnModel().getColumnInfo(_col);
		// A column without its own info takes the sheet default; otherwise the info's style index
		// is cast to short as it stands.
		return info == null ? defaultCellFormatIndex : (short) info.getStyleIndex();
	}

	/**
	 * The cell format the row has of its own, 0 when it has none.
	 */
	public final short getRowStyle(int _row) {
		RowInfo info = getRow(_row);
		return info == null || info.getStyleIndex() < 0 ? 0 : (short) info.getStyleIndex();
	}

	/** The split after the rows (the frozen rows when the window is frozen). */
	public final void setHorizontalSplit(int _rows) {
		frozenRows = _rows;
	}

	/** The split after the columns (the frozen columns when the window is frozen). */
	public final void setVerticalSplit(int _columns) {
		frozenColumns = _columns;
	}

	/** The split's position from the left (twips, or columns when frozen). */
	public final void setXSplit(int _x) {
		xSplit = _x;
	}

	/** The split's position from the top (twips, or rows when frozen). */
	public final void setYSplit(int _y) {
		ySplit = _y;
	}

	private int xSplit;
	private int ySplit;

	public final void setTopRowBottomPane(int _row) {
		topRowBottomPane = _row;
	}

	public final void setLeftColumnRightPane(int _col) {
		leftColumnRightPane = _col;
	}

	/**
	 * Gives the cell the format, keeping its value; row and column are the settings of the
	 * cell's row and column as the caller holds them (null where there are none), which stay.
	 */
	public final void setCellFormat(RowInfo _rowInfo, com.tf.spreadsheet.doc.ColumnInfo _columnInfo, int _row, int _col,
			short _xfIndex) {
		setCell(_row, _col, _xfIndex);
	}

	/** Gives the cell the format, keeping its value. */
	public final void setCell(int _row, int _col, short _xfIndex) {
		// Makes the cell when it is missing, so setting a format can create a blank cell that has
		// only a format.
		getOrCreateCell(_row, _col).setStyleIndex(_xfIndex);
	}

	/**
	 * Makes the cell the text the book holds at the string index (Workbook2.addString), with the
	 * formatting runs of the book's record (none for a string of the file being read).
	 */
	public final void setCell(int _row, int _col, int _stringIndex, short _xfIndex) {
		com.tf.spreadsheet.doc.SharedStringTable strings = getBook().sharedStrings;
		// The text is put in first, then the runs. An index at or past the table's size gives null
		// runs, which removes any runs the place had.
		setCell(_row, _col, strings.getString(_stringIndex), _xfIndex);
		setCell(_row, _col, _stringIndex < strings.size() ? strings.getRecord(_stringIndex).runs : null);
	}

	/** Makes the cell the error of the code (the files' error byte: 7 #DIV/0! ...). */
	public final void setCell(int _row, int _col, byte _cellError, short _xfIndex) {
		CVCell cell = getOrCreateCell(_row, _col);
		cell.setError(_cellError);
		cell.setStyleIndex(_xfIndex);
	}

	/**
	 * Kept beside the cells and keyed by position, so runs belong to a place rather than to a cell
	 * object.
	 */
	private final java.util.HashMap<Long, com.tf.spreadsheet.doc.text.ShortPair[]> textRuns =
			new java.util.HashMap<Long, com.tf.spreadsheet.doc.text.ShortPair[]>();

	/** Gives the cell's text runs of fonts (each from a column of the text); null removes them. */
	public final void setCell(int _row, int _col, com.tf.spreadsheet.doc.text.ShortPair[] _runs) {
		// The row goes in the high 32 bits and the column in the low: row 3, column 5 give 3 x
		// 2^32 + 5 = 12884901893.
		Long key = Long.valueOf(((long) _row << 32) | _col);
		if (_runs == null) {
			textRuns.remove(key);
		} else {
			textRuns.put(key, _runs);
		}
	}

	/** The cell's text runs, null when its text is in one font. */
	public final com.tf.spreadsheet.doc.text.ShortPair[] getTextRuns(int _row, int _col) {
		return textRuns.get(Long.valueOf(((long) _row << 32) | _col));
	}

	/** The cell's format index, 0 for a cell the sheet does not hold. */
	public final short getCellStyleIndex(int _row, int _col) {
		CVCell cell = getCell(_row, _col);
		return cell == null ? 0 : (short) cell.getStyleIndex();
	}

	/** The format of the cell, the cell made when the sheet has none there. */
	public final CellFormat getOrCreateCellFormat(int _row, int _col) {
		return getCellFormatByIndex(getOrCreateCell(_row, _col).getStyleIndex());
	}

	// ---------------------------------------------------------------- what the XML-2003 reader sets

	/** Gives the row the settings of the row info (height, hidden, format, outline). */
	public final void setRowInfo(int _row, RowInfo _info) {
		// setCustomHeight also changes auto-fit, so setAutoFitHeight is called after it to keep
		// the info's own auto-fit value.
		RowInfo row = getOrCreateRow(_row);
		row.setHeight(_info.getHeight());
		row.setCustomHeight(_info.isCustomHeight());
		row.setAutoFitHeight(_info.isAutoFit());
		row.setHidden(_info.isHidden());
		row.setStyleIndex(_info.getStyleIndex());
		row.setOutlineLevel(_info.getOutlineLevel());
	}

	/** Makes the selection's ranges and active cell the sheet's. */
	public final void setSelection(com.tf.spreadsheet.doc.SelectionRange _selection) {
		com.tf.spreadsheet.doc.SelectionRange own = getSelection();
		// When the caller passes the sheet's own selection there is nothing to copy, but the event
		// still fires.
		if (_selection != own) {
			own.setRanges(_selection.getRanges());
			own.setActiveCell(_selection.getActiveRow(), _selection.getActiveCol());
		}
		fireSelection();
	}

	/** Tells the book's listeners that the selection changed ("selction", as they spell it). */
	private void fireSelection() {
		// Only a Workbook2 book can fire events; for any other book, nothing is sent.
		if (getBook() instanceof Workbook2) {
			((Workbook2) getBook()).fireEvent(com.tf.thinkdroid.calcchart.util.CVMutableEvent.create(this,
					"selction", null, getSelection()));
		}
	}

	/**
	 * Whether a split is counted in rows and columns (a frozen window) rather than in twips.
	 */
	public final boolean usesCalcUnits() {
		return isFrozen();
	}

	/** Makes the sheet hold rows first to last (none when last is below first). */
	public final void setExpandedRows(int _first, int _last) {
		for (int r = _first; r <= _last; r++) {
			getOrCreateRow(r);
		}
	}

	/** Drops the rows at the end that hold no cells and no settings of their own. */
	public final void trimRows() {
		// Walks up from the last row, passing over missing rows; the first row with cells or
		// settings of its own stops the walk. Example: with rows 7, 8 and 9 held, row 7 holding a
		// cell and rows 8 and 9 plain and empty, rows 9 and 8 go, and row 7 and everything above
		// stay.
		for (int r = getLastRow(); r >= 0; r--) {
			RowInfo row = getRow(r);
			if (row == null) {
				continue;
			}
			if (row.getCellCount() > 0 || !row.isPlain()) {
				break;
			}
			removeRow(r);
		}
	}

	/**
	 * The first cell of the page that printing or the image export lays out.
	 */
	public final PageState pageState = new PageState();

	public static final class PageState {
		public int firstRow;
		public int firstColumn;
	}

	/**
	 * The merged range the cell belongs to; null when it is not merged.
	 */
	public final CellRange getMergedRange(int _row, int _col) {
		// Delegates to the merged-cell store, which returns the range covering the place.
		return mergedCells.getAt(_row, _col);
	}

	/**
	 * Readies the range to take pasted or restored cells: the merged areas and array formulas
	 * lying in it go, and its cells are dropped, except those in the input area (the part of the
	 * range the pasted cells are read from, still needed as it is; null for none).
	 */
	public final void prepareRange(CellRange _range, CellRange _inputArea) {
		// Merged areas and array formulas that lie inside the range are removed before any cell is
		// cleared.
		mergedCells.removeContained(_range);
		getArrayFormulas().removeAll(getArrayFormulas().subsetContainedIn(_range));
		// Positions are gathered first and cleared after the walk, so clearCell never runs while
		// rows() and the cell maps are being iterated.
		java.util.List<int[]> cells = new java.util.ArrayList<int[]>();
		for (RowInfo row : rows()) {
			int r = row.getRow();
			if (r < _range.firstRow || r > _range.lastRow) {
				continue;
			}
			for (java.util.Map.Entry<Integer, CVCell> e : row.cells()) {
				int c = e.getKey().intValue();
				if (c >= _range.firstCol && c <= _range.lastCol
						&& (_inputArea == null || !_inputArea.contains(r, c))) {
					cells.add(new int[] { r, c });
				}
			}
		}
		for (int[] at : cells) {
			clearCell(at[0], at[1]);
		}
	}

	/**
	 * Finds the text in the cells after the start cell, by rows (order 1) or by columns,
	 * starting over at the top after the last cell; a cell matches when its shown text holds
	 * the text (or equals it, with entireCell), in its case with matchCase. With select, the
	 * cell found becomes the selection.
	 */
	public final boolean find(boolean _select, byte _order, boolean _matchCase, boolean _entireCell, String _text,
			int _startRow, int _startCol) {
		// Without matchCase, both the key and each cell's text are lower-cased, so the comparison
		// ignores case.
		String key = _matchCase ? _text : _text.toLowerCase();
		java.util.List<int[]> cells = new java.util.ArrayList<int[]>();
		for (RowInfo row : rows()) {
			for (java.util.Map.Entry<Integer, CVCell> e : row.cells()) {
				// Only cells with a value are searched; blanks that hold only a format are left
				// out.
				if (!e.getValue().isEmpty()) {
					cells.add(new int[] {row.getRow(), e.getKey().intValue()});
				}
			}
		}
		final boolean byRows = _order == 1;
		// Sorts by row then column (order 1) or by column then row, the order the search walks in.
		java.util.Collections.sort(cells, new java.util.Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				int first = byRows ? a[0] - b[0] : a[1] - b[1];
				return first != 0 ? first : (byRows ? a[1] - b[1] : a[0] - b[0]);
			}
		});
		// start becomes the first cell strictly after the start cell in search order. Example by
		// rows, with cells (0,0), (2,1) and (5,3) and start (2,1): the first two are passed over
		// and start is 2, so the search visits (5,3), then (0,0), and (2,1) last.
		int start = 0;
		while (start < cells.size()) {
			int[] c = cells.get(start);
			int major = byRows ? c[0] - _startRow : c[1] - _startCol;
			int minor = byRows ? c[1] - _startCol : c[0] - _startRow;
			if (major > 0 || (major == 0 && minor > 0)) {
				break;
			}
			start++;
		}
		for (int i = 0; i < cells.size(); i++) {
			// The modulo wraps past the end back to the top; when no cell lies after the start,
			// start equals the size and the walk begins at index 0.
			int[] c = cells.get((start + i) % cells.size());
			String text = getCellText(c[0], c[1]);
			if (!_matchCase) {
				text = text.toLowerCase();
			}
			// With entireCell the whole shown text must equal the key; otherwise a substring match
			// is enough.
			if (_entireCell ? text.equals(key) : text.indexOf(key) >= 0) {
				if (_select) {
					getSelection().setRange(new CellRange(c[0], c[1], c[0], c[1]), false);
					getSelection().setActiveCell(c[0], c[1]);
				}
				return true;
			}
		}
		// Also returned for a sheet with no value cells, since the loop then does not run.
		return false;
	}

	// ---------------------------------------------------------------- what the XML-2003 writer asks

	/** Whether the cell holds no value (it may have a format). */
	public final boolean isBlank(int _row, int _col) {
		CVCell cell = getCell(_row, _col);
		// A missing cell, an empty one and one the cell reports as blank all count as blank.
		return cell == null || cell.isEmpty() || cell.isBlank();
	}

	/** Whether the cell's value is a number (a formula's result included). */
	public final boolean isNumber(int _row, int _col) {
		// Reads through getRawValue, as the other type tests below do.
		CVCell cell = getRawValue(_row, _col);
		return cell != null && cell.getValueType() == CVCell.TYPE_NUMBER;
	}

	public final boolean isString(int _row, int _col) {
		CVCell cell = getRawValue(_row, _col);
		return cell != null && cell.getValueType() == CVCell.TYPE_TEXT;
	}

	public final boolean isBoolean(int _row, int _col) {
		CVCell cell = getRawValue(_row, _col);
		return cell != null && cell.getValueType() == CVCell.TYPE_BOOLEAN;
	}

	public final boolean isError(int _row, int _col) {
		CVCell cell = getRawValue(_row, _col);
		return cell != null && cell.getValueType() == CVCell.TYPE_ERROR;
	}

	/**
	 * Before a chart is laid out on the sheet's cells: the book's formulas whose results are out
	 * of date are computed, so that the chart takes their present results.
	 */
	public final void prepareChartUpdate() {
		getBook().calcEngine.calculate();
	}

	/**
	 * After a chart's data changed: tells the book's listeners ("shapeProperties", the chart),
	 * so that the views draw it again.
	 */
	public final void updateChart(ActiveCellEdit _chart) {
		if (getBook() instanceof Workbook2) {
			com.tf.thinkdroid.calcchart.util.CVMutableEvent event = com.tf.thinkdroid.calcchart.util.CVMutableEvent.create(this,
					"shapeProperties", null, _chart);
			((Workbook2) getBook()).fireEvent(event);
			// The event is recycled once fireEvent returns, so it is used only during the call.
			event.recycle();
		}
	}

	/** Whether the cell at the position holds a formula (no cell there holds none). */
	public final boolean hasFormula(int _row, int _col) {
		CVCell cell = getCell(_row, _col);
		return cell != null && cell.isFormula();
	}
}
