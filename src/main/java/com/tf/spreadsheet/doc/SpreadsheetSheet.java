package com.tf.spreadsheet.doc;

import java.awt.Color;
import java.awt.Rectangle;
import com.tf.spreadsheet.doc.formula.CalcEngine;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaException;

import java.util.TreeMap;

/**
 * A sheet of a book: rows of cells, merged ranges, column settings and row heights.
 * Setting a value tells the book's formula engine, so the formulas that read the cell are
 * computed again when next read.
 */
public class SpreadsheetSheet implements CellSink, com.tf.drawing.Cluster {

	protected final Workbook2 book;
	public String name;

	private final TreeMap<Integer, RowInfo> rows = new TreeMap<Integer, RowInfo>();
	public final MergedCells mergedCells = new MergedCells();
	private ColumnModel columns = new ColumnModel();

	/**
	 * The height in twips of rows that set none.
	 */
	private int defaultRowHeight = 255;

	/**
	 * The cells selected on the sheet; A1 on a new sheet.
	 */
	private final SelectionRange selection = new SelectionRange(new CellRange(0, 0, 0, 0));

	/**
	 * Set when the sheet runs from right to left (column A at the right).
	 */
	private boolean rightToLeft;

	/**
	 * The sheet's tab is hidden.
	 */
	private boolean hidden;

	public SpreadsheetSheet(Workbook2 _book, String _name) {
		book = _book;
		name = _name;
	}

	public final Workbook2 getBook() {
		return book;
	}

	/** The largest row and column index the sheet can use: its book's. */
	/**
	 * The book's formula engine, which computes this sheet's formulas.
	 */
	public final CalcEngine getCalcEngine() {
		return book.getCalcEngine();
	}

	public final GridLimits getLimits() {
		return book.getGridLimits();
	}

	public final Workbook2 getWorkbook() {
		return book;
	}

	public final int getSheetIndex() {
		return book.getSheetIndex(this);
	}

	public final String getName() {
		return name;
	}

	public final void setName(String _name) {
		name = _name;
	}

	public final SelectionRange getSelection() {
		return selection;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHidden(boolean _hidden) {
		hidden = _hidden;
	}

	/**
	 * The tab's state as the editor sets it: 0x10 shown, 0x20 hidden (0x30, very hidden, also
	 * counts as hidden).
	 */
	public final byte getVisibility() {
		return hidden ? (byte) 0x20 : (byte) 0x10;
	}

	public final void setVisibility(byte _visibility) {
		hidden = (_visibility & 0x20) != 0;
	}

	public final boolean isRightToLeft() {
		return rightToLeft;
	}

	public final void setRightToLeft(boolean _rightToLeft) {
		rightToLeft = _rightToLeft;
	}

	/**
	 * Copies what the sheet holds onto _copy, a new sheet of the same book: rows with their cells
	 * (formulas set again, so they are followed) and settings, column settings, merged ranges,
	 * the default row height, the direction and the view settings.
	 */
	protected void copyTo(SpreadsheetSheet _copy) {
		for (RowInfo r : rows.values()) {
			RowInfo row = _copy.getOrCreateRow(r.getRow());
			row.setHeight(r.getHeight());
			row.setCustomHeight(r.isCustomHeight());
			row.setAutoFitHeight(r.isAutoFit());
			row.setHidden(r.isHidden());
			row.setStyleIndex(r.getStyleIndex());
			row.setOutlineLevel(r.getOutlineLevel());
			for (java.util.Map.Entry<Integer, CVCell> cell : r.cells()) {
				_copy.setCell(r.getRow(), cell.getKey().intValue(), cell.getValue());
			}
		}
		for (ColumnInfo c : columns.getColumns()) {
			_copy.columns.addColumn(c.copyForColumns(c.getFirstIndex(), c.getLastIndex()));
		}
		_copy.columns.defaultWidth = columns.defaultWidth;
		CellRange[] merged = mergedCells.toArray();
		for (int i = 0; merged != null && i < merged.length; i++) {
			_copy.mergedCells.add(merged[i].copy());
		}
		_copy.defaultRowHeight = defaultRowHeight;
		_copy.rightToLeft = rightToLeft;
		_copy.selection.setRanges(com.tf.spreadsheet.doc.util.RangeUtil.copyOf(selection.getRanges()));
		_copy.selection.setActiveCell(selection.getActiveRow(), selection.getActiveCol());
		_copy.topRow = topRow;
		_copy.leftColumn = leftColumn;
		_copy.zoom = zoom;
		_copy.showFormulas = showFormulas;
		_copy.showHeaders = showHeaders;
		_copy.showZeros = showZeros;
		_copy.showOutline = showOutline;
		_copy.showGridlines = showGridlines;
	}

	// ---------------------------------------------------------------- rows and cells

	public final RowInfo getRow(int _row) {
		return rows.get(Integer.valueOf(_row));
	}

	public final RowInfo getRowInfo(int _row) {
		return getRow(_row);
	}

	/**
	 * Puts the row (its cells and settings) in place of the sheet's row at the index; null leaves
	 * the sheet without a row there. The row must be one made for that index.
	 */
	public final void setRow(int _row, RowInfo _info) {
		if (_info == null) {
			rows.remove(Integer.valueOf(_row));
		} else {
			rows.put(Integer.valueOf(_row), _info);
		}
	}

	public final RowInfo getOrCreateRow(int _row) {
		RowInfo r = rows.get(Integer.valueOf(_row));
		if (r == null) {
			r = new RowInfo(_row);
			r.setHeight(defaultRowHeight);
			rows.put(Integer.valueOf(_row), r);
		}
		return r;
	}

	public final void removeRow(int _row) {
		rows.remove(Integer.valueOf(_row));
	}

	public final Iterable<RowInfo> rows() {
		return rows.values();
	}

	/**
	 * The kind of value the cell shows (CVCell.getValueType: a formula cell its result's kind),
	 * blank for a cell the sheet does not hold.
	 */
	public final byte getCellType(int _row, int _col) {
		CVCell cell = getCell(_row, _col);
		return cell == null ? CVCell.TYPE_BLANK : cell.getValueType();
	}

	public final CVCell getCell(int _row, int _col) {
		RowInfo r = getRow(_row);
		return r == null ? null : r.getCell(_col);
	}

	/**
	 * The cells of the range whose kind the mask holds (see CellIterator), row by row.
	 */
	public final CellIterator getCellIterator(byte _mask, int _firstRow, int _firstCol, int _lastRow, int _lastCol) {
		return new CellIterator(this, _mask, _firstRow, _firstCol, _lastRow, _lastCol);
	}

	public final CVCell getOrCreateCell(int _row, int _col) {
		return getOrCreateRow(_row).getOrCreateCell(_col);
	}

	/**
	 * The first row holding cells or settings, -1 for an empty sheet.
	 */
	public final int getFirstRow() {
		return rows.isEmpty() ? -1 : rows.firstKey().intValue();
	}

	public final int getLastRow() {
		return rows.isEmpty() ? -1 : rows.lastKey().intValue();
	}

	public final int getFirstColumn() {
		int first = -1;
		for (RowInfo r : rows.values()) {
			int c = r.getFirstCol();
			if (c >= 0 && (first < 0 || c < first)) {
				first = c;
			}
		}
		return first;
	}

	public final int getLastColumn() {
		int last = -1;
		for (RowInfo r : rows.values()) {
			last = Math.max(last, r.getLastCol());
		}
		return last;
	}

	/**
	 * Sets a constant: a Number, String, Boolean or ErrorCodes; null makes the cell blank.
	 */
	public final void setCell(int _row, int _col, Object _value) {
		CVCell cell = getOrCreateCell(_row, _col);
		if (_value instanceof Number) {
			cell.setNumber(((Number) _value).doubleValue());
		} else if (_value instanceof String) {
			cell.setText((String) _value);
		} else if (_value instanceof Boolean) {
			cell.setBoolean(((Boolean) _value).booleanValue());
		} else if (_value instanceof ErrorCodes) {
			cell.setError(ErrorCodes.toCellError(((ErrorCodes) _value).getCode()));
		} else {
			cell.setBlank();
		}
		book.calcEngine.cellChanged(this, _row, _col);
	}

	/**
	 * Puts a copy of the given cell (as a snapshot keeps it) at the position; null removes the
	 * cell. A formula is set again, so that it is recalculated and its references are followed.
	 */
	public final void setCell(int _row, int _col, CVCell _cell) {
		if (_cell == null) {
			clearCell(_row, _col);
			return;
		}
		CVCell cell = getOrCreateCell(_row, _col);
		cell.type = _cell.type;
		cell.number = _cell.number;
		cell.text = _cell.text;
		cell.bool = _cell.bool;
		cell.error = _cell.error;
		cell.formula = null;
		cell.result = _cell.result;
		cell.xfIndex = _cell.xfIndex;
		if (_cell.formula != null) {
			byte[] tokens = _cell.formula.clone();
			try {
				book.calcEngine.setFormula(this, _row, _col, tokens);
			} catch (CircularRefException e) {
				getOrCreateCell(_row, _col).setFormula(tokens);
			}
		} else {
			book.calcEngine.cellChanged(this, _row, _col);
		}
	}

	public final void setCell(int _row, int _col, Object _value, int _xfIndex) {
		setCell(_row, _col, _value);
		getCell(_row, _col).setStyleIndex(_xfIndex);
	}

	public final void setNumberCell(int _row, int _col, double _value) {
		setCell(_row, _col, Double.valueOf(_value));
	}

	/**
	 * Sets a formula given as text (with or without the leading '='). A formula that does not
	 * parse throws FormulaException and leaves the cell as it was; one that would read its own
	 * result, directly or through other cells, throws CircularRefException and leaves the cell
	 * as it was.
	 */
	public final void setCellFormula(int _row, int _col, String _formula) throws FormulaException, CircularRefException {
		String text = _formula.startsWith("=") ? _formula : "=" + _formula;
		byte[] tokens = book.calcEngine.getParser().parse(text, this, true, true);
		book.calcEngine.setFormula(this, _row, _col, tokens);
	}

	/*
	 * The setters of a reader that keeps the file's cached values (the editor's xlsx reader);
	 * _xfIndex is the book's cell format. The formula's flags (_options) have no place in the
	 * model and are not kept.
	 */

	/** A blank cell with the format; _keep makes it even when the format is the default one. */
	public final void setBlankCell(int _row, int _col, int _xfIndex, boolean _keep) {
		if (_keep || _xfIndex != 0) {
			setCell(_row, _col, null, _xfIndex);
		}
	}

	public final void setNumberCell(int _row, int _col, double _value, int _xfIndex) {
		setCell(_row, _col, Double.valueOf(_value), _xfIndex);
	}

	public final void setBooleanCell(int _row, int _col, boolean _value, int _xfIndex) {
		setCell(_row, _col, Boolean.valueOf(_value), _xfIndex);
	}

	/** An error cell; _code as ErrorCodes numbers them (ErrorCodes.NA ...). */
	public final void setErrorCell(int _row, int _col, byte _code, int _xfIndex) {
		setCell(_row, _col, new ErrorCodes(_code), _xfIndex);
	}

	/** The text the book holds at the string index (Workbook2.addString). */
	public final void setStringCell(int _row, int _col, int _stringIndex, int _xfIndex) {
		setCell(_row, _col, book.sharedStrings.getString(_stringIndex), _xfIndex);
	}

	/**
	 * A formula with its cached result as a .xls FORMULA record keeps it: the bits of a number,
	 * or 0xFFFF in the top two bytes with the kind in the lowest (0 text, given apart, 1 boolean,
	 * 2 error, 3 empty text) and the boolean or error byte in the third.
	 */
	public final void setFormulaCell(int _row, int _col, byte[] _tokens, long _result, int _options, int _xfIndex) {
		Object result;
		if ((_result >>> 48) == 0xFFFF) {
			int kind = (int) (_result & 0xFF);
			byte value = (byte) (_result >> 16);
			result = kind == 1 ? Boolean.valueOf(value != 0) : kind == 2 ? ErrorCodes.getErrorValue(value)
					: kind == 3 ? "" : null;
		} else {
			result = Double.valueOf(Double.longBitsToDouble(_result));
		}
		setFormulaCell(_row, _col, _tokens, result, _xfIndex);
	}

	/** A formula whose cached result is the text. */
	public final void setStringFormulaCell(int _row, int _col, byte[] _tokens, String _result, int _options, int _xfIndex) {
		setFormulaCell(_row, _col, _tokens, _result, _xfIndex);
	}

	private void setFormulaCell(int _row, int _col, byte[] _tokens, Object _result, int _xfIndex) {
		try {
			book.calcEngine.setFormula(this, _row, _col, _tokens);
		} catch (CircularRefException e) {
			getOrCreateCell(_row, _col).setFormula(_tokens);
		}
		CVCell cell = getCell(_row, _col);
		cell.setStyleIndex(_xfIndex);
		if (_result != null) {
			cell.setResult(_result);
		}
	}

	/**
	 * The formula of the cell as text, with its '=', or null when the cell holds none.
	 */
	public final String getCellFormula(int _row, int _col) {
		CVCell cell = getCell(_row, _col);
		if (cell == null || !cell.isFormula()) {
			return null;
		}
		return "=" + book.calcEngine.getUnparser().unparse(cell.getFormula(), getSheetIndex());
	}

	/**
	 * The value of the cell: Double, String, Boolean, ErrorCodes, or null when blank. A formula
	 * is computed when one of the cells it reads has changed.
	 */
	public final Object getValue(int _row, int _col) {
		CVCell cell = getCell(_row, _col);
		if (cell == null) {
			return null;
		}
		if (cell.isFormula() && cell.isDirty()) {
			book.calcEngine.calculate(this, _row, _col, cell);
		}
		return cell.getValue();
	}

	/**
	 * The cell itself, brought up to date, for code that reads kind and format as well.
	 */
	public final CVCell getRawValue(int _row, int _col) {
		CVCell cell = getCell(_row, _col);
		if (cell != null && cell.isFormula() && cell.isDirty()) {
			book.calcEngine.calculate(this, _row, _col, cell);
		}
		return cell;
	}

	public final double getNumberValue(int _row, int _col) {
		CVCell cell = getRawValue(_row, _col);
		return cell == null ? 0 : cell.getNumberValue();
	}

	public final String getStringValue(int _row, int _col) {
		CVCell cell = getRawValue(_row, _col);
		return cell == null ? null : cell.getTextValue();
	}

	public final byte getErrorValue(int _row, int _col) {
		CVCell cell = getRawValue(_row, _col);
		return cell == null ? 0 : cell.getErrorValue();
	}

	/**
	 * The text the cell shows: its value in its number format.
	 */
	public final String getCellText(int _row, int _col) {
		Object v = getValue(_row, _col);
		if (v == null) {
			return "";
		}
		CVCell cell = getCell(_row, _col);
		return book.numberFormatter.format(v, book.formats.getFormatCode(book.getNumberFormatIndex(cell.getXfIndex())),
				book.getLocaleSettings().getDateSystem());
	}

	public final void clearCell(int _row, int _col) {
		RowInfo r = getRow(_row);
		if (r != null) {
			r.removeCell(_col);
			book.calcEngine.cellChanged(this, _row, _col);
		}
	}

	// ---------------------------------------------------------------- merged ranges

	public final boolean isMergedCell(int _row, int _col) {
		return mergedCells.getAt(_row, _col) != null;
	}

	public final void merge(CellRange _range) {
		mergedCells.add(_range);
	}

	// ---------------------------------------------------------------- sizes

	/**
	 * Puts the column settings in place of the sheet's (an undo puts back a copy it kept).
	 */
	public final void setColumnModel(ColumnModel _columns) {
		columns = _columns;
	}

	/** The width of the columns without settings of their own, in pixels. */
	public final int getDefaultColumnWidth() {
		return getColumnModel().defaultWidth;
	}

	public final ColumnModel getColumnModel() {
		return columns;
	}

	public final int getColumnWidth(int _col) {
		return columns.getColumnWidth(_col);
	}

	public final void setColumnWidth(int _first, int _last, int _width) {
		columns.setColumnWidth(_first, _last, _width);
	}

	public final int getDefaultRowHeight() {
		return defaultRowHeight;
	}

	/**
	 * Sets the default height; rows without a height of their own take it.
	 */
	public final void setDefaultRowHeight(int _height) {
		defaultRowHeight = _height;
		for (RowInfo r : rows.values()) {
			if (!r.isCustomHeight()) {
				r.setHeight(_height);
			}
		}
	}

	/**
	 * The height of the row in twips; 0 for a hidden row.
	 */
	public final int getRowHeight(int _row) {
		RowInfo r = getRow(_row);
		if (r == null) {
			return defaultRowHeight;
		}
		if (r.isHidden()) {
			return 0;
		}
		return r.getHeight();
	}

	public final void setRowHeight(int _row, int _height) {
		RowInfo r = getOrCreateRow(_row);
		r.setHeight(_height);
		r.setCustomHeight(true);
	}

	/**
	 * The height of the row in points (a point is 20 twips); 0 for a hidden row.
	 */
	public final double getRowHeightInPoints(int _row) {
		return getRowHeight(_row) / 20.0;
	}

	/**
	 * Hides or shows the rows of each range of the selection. Showing touches only the rows that
	 * have settings of their own, as the others are shown already.
	 */
	public final void setRowsHidden(SelectionRange _selection, boolean _hidden) {
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			CellRange range = _selection.getRange(i);
			if (_hidden) {
				for (int r = range.firstRow; r <= range.lastRow; r++) {
					getOrCreateRow(r).setHidden(true);
				}
			} else {
				for (RowInfo row : rows.subMap(Integer.valueOf(range.firstRow), true, Integer.valueOf(range.lastRow), true).values()) {
					row.setHidden(false);
				}
			}
		}
	}

	public final boolean isRowHidden(int _row) {
		RowInfo r = getRow(_row);
		return r != null && r.isHidden();
	}

	public final boolean isColumnHidden(int _col) {
		return columns.isHidden(_col);
	}

	// ---------------------------------------------------------------- shapes

	private final com.tf.drawing.ShapeRange shapes = new com.tf.drawing.ShapeRange();

	private final ShapeDefaults shapeDefaults = new ShapeDefaults();

	/**
	 * The formats a shape put on the sheet starts from.
	 */
	public final ShapeDefaults getShapeDefaults() {
		return shapeDefaults;
	}

	/**
	 * The shapes (pictures, charts, drawings) standing on the sheet.
	 */
	public final com.tf.drawing.ShapeList getShapes() {
		return shapes;
	}

	/**
	 * Follows the shape's changes: a changed shape makes the book modified. A shape put in the
	 * sheet's shape list is followed already, whoever put it there (a reader, a paste, a group, an
	 * undo); a shape has the sheet's one listener once, however often it is added.
	 */
	public final void addShapeListener(com.tf.drawing.IShape _shape) {
		_shape.addModelListener(shapeModelListener);
	}

	{
		shapes.addChangeListener(new com.tf.drawing.ShapeListChangeListener() {
			public void shapeListChanged(com.tf.drawing.ShapeListChangeEvent _event) {
				// 0: inserted (the event's shape), 2: replaced (the shape at the index is the new one)
				if (_event.type == 0) {
					addShapeListener(_event.oldShape);
				} else if (_event.type == 2) {
					addShapeListener(shapes.getShape(_event.index));
				}
			}
		});
	}

	private final com.tf.drawing.DrawingModelListener shapeModelListener = new com.tf.drawing.DrawingModelListener() {
		public void onModelChanged(com.tf.drawing.DrawingModelEvent _event) {
			com.tf.common.framework.context.DocumentContext context =
					com.tf.common.framework.context.DocumentContext.getContext(book);
			if (context != null) {
				context.setModified(true);
			}
			// selected or deselected: the views showing the book follow ("shapeSelection", the
			// shape as the new value when it is selected now, as the old value when it no
			// longer is), as the activities' shape selection does
			if (_event.key == com.tf.drawing.IShape.SELECTED && book instanceof com.tf.cvcalc.doc.Workbook2) {
				com.tf.drawing.IShape shape = (com.tf.drawing.IShape) _event.getSource();
				if (!Boolean.valueOf(shape.isSelected()).equals(_event.oldValue)) {
					com.tf.thinkdroid.calcchart.util.CVMutableEvent event = com.tf.thinkdroid.calcchart.util.CVMutableEvent.create(
							SpreadsheetSheet.this, "shapeSelection", shape.isSelected() ? null : shape,
							shape.isSelected() ? shape : null);
					((com.tf.cvcalc.doc.Workbook2) book).fireEvent(event);
					event.recycle();
				}
			}
		}
	};

	// ---------------------------------------------------------------- the sheet as the shapes' cluster

	/** the connector rules of the sheet's shapes */
	private final com.tf.drawing.SolverContainer solverContainer = new com.tf.drawing.SolverContainer();

	public final com.tf.drawing.ShapeList getShapeList() {
		return shapes;
	}

	/**
	 * Adds the shape to the sheet's shapes, on the sheet (its container) and followed like every
	 * shape on it.
	 */
	public final void addShape(com.tf.drawing.IShape _shape) {
		shapes.addShape(_shape);
		_shape.setContainer(this);
		addShapeListener(_shape);
	}

	public final int getShapeCount() {
		return shapes.getShapeCount();
	}

	/**
	 * The index-th shape: with _recursive, a group's members are counted in its place; with
	 * _visibleOnly, hidden shapes are not counted.
	 */
	public final com.tf.drawing.IShape getShape(int _index, boolean _recursive, boolean _visibleOnly) {
		int[] counter = { _index };
		return findShape(shapes, counter, _recursive, _visibleOnly);
	}

	private static com.tf.drawing.IShape findShape(com.tf.drawing.ShapeList _list, int[] _counter, boolean _recursive,
			boolean _visibleOnly) {
		for (int i = 0; i < _list.getShapeCount(); i++) {
			com.tf.drawing.IShape shape = _list.getShape(i);
			if (_visibleOnly && shape.isHidden()) {
				continue;
			}
			if (_recursive && shape instanceof com.tf.drawing.GroupShape) {
				com.tf.drawing.IShape found = findShape(((com.tf.drawing.GroupShape) shape).getShapeList(), _counter,
						true, _visibleOnly);
				if (found != null) {
					return found;
				}
			} else if (_counter[0]-- == 0) {
				return shape;
			}
		}
		return null;
	}

	/**
	 * The shape with the id, looked for in groups too; null when none has it.
	 */
	public final com.tf.drawing.IShape getShapeById(long _shapeId) {
		return findShapeById(shapes, _shapeId);
	}

	private static com.tf.drawing.IShape findShapeById(com.tf.drawing.ShapeList _list, long _shapeId) {
		for (int i = 0; i < _list.getShapeCount(); i++) {
			com.tf.drawing.IShape shape = _list.getShape(i);
			if (shape.getShapeID() == _shapeId) {
				return shape;
			}
			if (shape instanceof com.tf.drawing.GroupShape) {
				com.tf.drawing.IShape found = findShapeById(((com.tf.drawing.GroupShape) shape).getShapeList(), _shapeId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The largest id of the sheet's shapes, groups' members included; 0 without shapes.
	 */
	public final long getMaxShapeId() {
		return maxShapeId(shapes);
	}

	private static long maxShapeId(com.tf.drawing.ShapeList _list) {
		long max = 0;
		for (int i = 0; i < _list.getShapeCount(); i++) {
			com.tf.drawing.IShape shape = _list.getShape(i);
			max = Math.max(max, shape.getShapeID());
			if (shape instanceof com.tf.drawing.GroupShape) {
				max = Math.max(max, maxShapeId(((com.tf.drawing.GroupShape) shape).getShapeList()));
			}
		}
		return max;
	}

	public final com.tf.drawing.SolverContainer getSolverContainer() {
		return solverContainer;
	}

	/**
	 * What the book's drawings share: the shape ids and the pictures.
	 */
	public final com.tf.drawing.DrawingGroupContainer getDrawingGroupContainer() {
		return book.drawingGroup;
	}

	/**
	 * The book's theme (an xlsx book's fonts and colour scheme), null when it has none.
	 */
	public final com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver getLangFontResolver() {
		return book.theme;
	}

	/**
	 * The colour at the index of the theme's colour scheme (bg1, tx1, bg2, tx2, accent1 ...); null
	 * without a theme.
	 */
	public final Color getSchemeColor(int _index) {
		com.tf.drawing.ColorScheme scheme = book.theme == null ? null : book.theme.getColorScheme();
		com.tf.drawing.ColorSchemeKey key = com.tf.drawing.ColorSchemeKey.fromIndex(_index);
		if (scheme == null || key == null) {
			return null;
		}
		com.tf.drawing.MSOColor color = scheme.getColor(key);
		return color == null ? null : color.resolveAwtColor(this, 255);
	}

	public final com.tf.drawing.ShapeBounds getShapeBounds(Rectangle _bounds) {
		return new com.tf.drawing.RectangularBounds(_bounds);
	}

	public final com.tf.drawing.ClientTextbox getClientTextbox(com.tf.drawing.IShape _shape) {
		return _shape.getClientTextbox();
	}

	/**
	 * The book the sheet belongs to.
	 */
	public Object getDocument() {
		return book;
	}

	/**
	 * A sheet's shapes stand on it directly: it has no shape of its own.
	 */
	public final com.tf.drawing.IShape getRootShape() {
		return null;
	}

	/**
	 * A sheet keeps a shape's text as a {@link ClientTextBox}: a new one is empty.
	 */
	public final com.tf.drawing.ClientTextbox createClientTextbox(com.tf.drawing.IShape _shape) {
		return new ClientTextBox();
	}

	// ---------------------------------------------------------------- printing

	public final com.tf.cvcalc.doc.PrintInfo printInfo = new com.tf.cvcalc.doc.PrintInfo();

	public final com.tf.cvcalc.doc.PrintInfo getPrintInfo() {
		return printInfo;
	}

	// ---------------------------------------------------------------- view settings

	private int topRow;
	private int leftColumn;
	private float zoom = 1.0f;
	private boolean selected;
	private boolean showFormulas;
	private boolean showHeaders = true;
	private boolean showZeros = true;
	private boolean showOutline = true;
	private boolean showGridlines = true;
	private boolean pageBreakPreview;

	/**
	 * The palette index of the gridlines' colour; the automatic colour (56) unless the file sets
	 * one.
	 */
	public byte gridlineColorIndex = 56;

	/** whether page breaks are put in automatically (else only the manual ones) */
	public boolean autoPageBreaks = true;

	/** where an outline puts its summary rows and columns, and whether it styles them */
	public final OutlineProperties outlineProperties = new OutlineProperties();

	public static final class OutlineProperties {
		public boolean applyStyles;
		public boolean summaryBelow = true;
		public boolean summaryRight = true;
	}

	public final int getTopRow() {
		return topRow;
	}

	/**
	 * The row shown at the top of the sheet's view.
	 */
	public final void setTopRow(int _row) {
		topRow = _row;
	}

	public final int getLeftColumn() {
		return leftColumn;
	}

	/**
	 * The column shown at the left of the sheet's view.
	 */
	public final void setLeftColumn(int _col) {
		leftColumn = _col;
	}

	/**
	 * The view's scale: 1 for 100%.
	 */
	public final float getZoom() {
		return zoom;
	}

	public final void setZoom(float _zoom) {
		zoom = _zoom;
	}

	/**
	 * The sheet's tab is selected.
	 */
	public final boolean isSelected() {
		return selected;
	}

	public final void setTabSelected(boolean _selected) {
		selected = _selected;
	}

	public final void setGridColorIndex(byte _colorIndex) {
		gridlineColorIndex = _colorIndex;
	}

	/**
	 * Cells show their formulas rather than their values.
	 */
	public final boolean isShowFormulas() {
		return showFormulas;
	}

	public final void setShowFormulas(boolean _show) {
		showFormulas = _show;
	}

	/**
	 * The row and column headers are shown.
	 */
	public final boolean isShowHeaders() {
		return showHeaders;
	}

	public final void setShowRowColHeaders(boolean _show) {
		showHeaders = _show;
	}

	/**
	 * Zero values are shown (else their cells look empty).
	 */
	public final boolean isShowZeros() {
		return showZeros;
	}

	public final void setShowZeros(boolean _show) {
		showZeros = _show;
	}

	/**
	 * The outline (grouping) symbols are shown.
	 */
	public final boolean isShowOutline() {
		return showOutline;
	}

	public final void setShowOutlineSymbols(boolean _show) {
		showOutline = _show;
	}

	public final boolean isGridlineShown() {
		return showGridlines;
	}

	public final void setShowGridLines(boolean _show) {
		showGridlines = _show;
	}

	/**
	 * The sheet is seen in page break preview.
	 */
	public final boolean isPageBreakPreview() {
		return pageBreakPreview;
	}

	public final void setPageBreakPreview(boolean _preview) {
		pageBreakPreview = _preview;
	}
}
