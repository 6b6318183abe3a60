/*
 * Keeps the book's sheets in an ordered list next to the reference table, whose entries point at
 * sheets by position. So every step that moves sheets (placeSheet for inserts and copies,
 * removeSheet, setSheets) also renumbers the entries into this book and moves the active index
 * along. New sheets come from the overridable createSheet and are named by getFreeName. The active
 * sheet is a plain index that getSheet turns into null when it is out of range. The format, font,
 * colour and string tables, the defined names and the formula engine sit alongside.
 */
package com.tf.spreadsheet.doc;

import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.BlipStore;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.DifferentialFormat;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.spreadsheet.doc.format.LocaleSettings;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.formula.CalcEngine;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.util.PathResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * A spreadsheet book: its sheets, the reference table formulas point through, the defined
 * names, the number formats and the formula engine. As a document it is of type 1 (calc).
 */
public class Workbook2 implements Document2 {

	public final ArrayList<SpreadsheetSheet> sheets = new ArrayList<SpreadsheetSheet>();

	/**
	 * The reference table (XTI): formulas name sheets through its indexes.
	 */
	public final SheetIndexMap externalRefs = new SheetIndexMap();

	/**
	 * The books references point into; the first is this book.
	 */
	public final List<SheetInfo> sheetInfos = new ArrayList<SheetInfo>();

	/**
	 * What the drawings of the book's sheets share: the shape ids and the pictures.
	 */
	public final com.tf.drawing.DrawingGroupContainer drawingGroup = new com.tf.drawing.DrawingGroupContainer(this);

	/**
	 * The pictures the book's shapes show (those of its drawing group).
	 */
	public final BlipStore blipStore = drawingGroup.getBlipStore();

	/**
	 * The links to other books.
	 */
	public final ExternLinks externLinks = new ExternLinks();

	/**
	 * Resolves linked books' paths against this book's file.
	 */
	public final PathResolver getPathResolver() {
		// A new resolver is made on every call; when the book has no context, it is built with a
		// null path.
		DocumentContext context = DocumentContext.getContext(this);
		return new PathResolver(context == null ? null : context.getFilePath());
	}

	private final DefinedNameList definedNames = new DefinedNameList();

	/**
	 * Starts at the XLS limits; getGridLimits returns this field as it is, so assigning it changes
	 * what every caller sees.
	 */
	public GridLimits gridLimits = GridLimits.XLS;

	/**
	 * The largest row and column the book's sheets can use.
	 */
	public GridLimits getGridLimits() {
		return gridLimits;
	}

	/**
	 * The number formats by index: the built-in ones and those the book adds.
	 */
	public final FormatUtil formats = new FormatUtil();

	/**
	 * The fonts cell formats point at by index; index 0 is the default font.
	 */
	public final FontTable fonts = new FontTable();

	/**
	 * The book's indexed colours, which colour indexes in fonts, cell formats and charts resolve
	 * through.
	 */
	public ColorPalette colorPalette = new ColorPalette();

	/**
	 * The cell formats (XF) cells point at by index.
	 */
	public final CellFormatTable cellFormats = new CellFormatTable();

	public NumberFormatter numberFormatter = new NumberFormatter();

	/**
	 * The differential formats conditional formats point at by index.
	 */
	public final List<DifferentialFormat> dxfs = new ArrayList<DifferentialFormat>();

	/**
	 * The external names of the add-in functions and of the book's own macro sheets the
	 * formulas use.
	 */
	public final ExternNameList addInExternNames = new ExternNameList();
	public final ExternNameList internalExternNames = new ExternNameList();

	/**
	 * The shared strings of the file the book is read from, while it is read, and the strings
	 * (with their formatting runs) that string tokens keep in the book.
	 */
	public final SharedStringTable sharedStrings = new SharedStringTable();

	/**
	 * Keeps a string record in the book's string table; gives its index.
	 */
	public final int addRecord(NameRecord _record) {
		return sharedStrings.addRecord(_record);
	}

	private final RowCells documentProperties = new RowCells();

	/**
	 * The application version the book's file was written by, where the reader found one.
	 */
	public String version;

	/**
	 * The document properties (title, author, dates) that are saved with the book.
	 */
	public final RowCells getDocumentProperties() {
		return documentProperties;
	}

	/**
	 * The theme of an xlsx book: its colour scheme and fonts; null for other books.
	 */
	public LangFontResolver theme;

	private final LocaleSettings localeSettings = new LocaleSettings();

	public final CalcEngine calcEngine;

	/** what the book's formulas are parsed into */
	private final com.tf.spreadsheet.doc.formula.ParserContext parseContext = new com.tf.spreadsheet.doc.formula.ParserContext();

	public final com.tf.spreadsheet.doc.formula.ParserContext getParseContext() {
		return parseContext;
	}

	/**
	 * Index into sheets. Insert, copy, remove and reorder keep it on the same sheet where they
	 * can, but setActiveSheet and setSheetCount do not range-check it, so getActiveSheet may give
	 * null.
	 */
	private int activeSheet;

	private final BookContext context = new BookContext();

	public Workbook2() {
		// The book's own entry goes in first, so index 0 of sheetInfos is this book before the
		// engine is made; calcEngine is final and so has to be set here.
		sheetInfos.add(new SheetInfo(true, null));
		calcEngine = new CalcEngine(this);
	}

	/**
	 * Sets the book up as a new book before it is filled: no sheets yet, the first one active.
	 */
	public void initialize() {
		// Only the sheet list and the active index are reset; the tables, the names and the
		// reference entries stay as they are.
		sheets.clear();
		activeSheet = 0;
	}

	@Override
	public int getDocType() {
		return 1;
	}

	/**
	 * Lets go of the sheets, so the cells can be freed while the book object is still held.
	 */
	@Override
	public void dispose() {
		sheets.clear();
		calcEngine.clear();
	}

	/**
	 * Makes the sheet object this kind of book holds; subclasses make their own kind.
	 */
	protected SpreadsheetSheet createSheet(String _name) {
		return new SpreadsheetSheet(this, _name);
	}

	/**
	 * Adds a sheet at the end and returns it.
	 */
	public final SpreadsheetSheet addSheet(String _name) {
		SpreadsheetSheet sheet = createSheet(_name);
		sheets.add(sheet);
		return sheet;
	}

	/**
	 * Makes the book hold count sheets, adding sheets named SheetN as needed.
	 */
	public final void setSheetCount(int _count) {
		// Appended sheets are named from their position alone (Sheet3 for the third), with no
		// search for a free name. Sheets are removed from the end, and the reference table and
		// active index are left unchanged.
		while (sheets.size() < _count) {
			addSheet("Sheet" + (sheets.size() + 1));
		}
		while (sheets.size() > _count) {
			sheets.remove(sheets.size() - 1);
		}
	}

	/**
	 * Puts a new, empty sheet at the index, named SheetN with the first N no sheet has; the
	 * sheets from the index on move one up, and so do the references of formulas to them. The
	 * active sheet stays the same sheet.
	 */
	public final SpreadsheetSheet insertSheet(int _index) {
		// The search starts at the count plus one: with Sheet1 to Sheet3 it tries Sheet4, and goes
		// on to Sheet5 if a sheet named Sheet4 already exists.
		SpreadsheetSheet sheet = createSheet(getFreeName("Sheet", sheets.size() + 1, ""));
		placeSheet(_index, sheet);
		return sheet;
	}

	/**
	 * Adds a new, empty sheet at the end (named as insertSheet names it) and makes it the active
	 * sheet.
	 */
	public final SpreadsheetSheet addSheet() {
		SpreadsheetSheet sheet = insertSheet(sheets.size());
		// insertSheet put the new sheet last, so size minus one is its index.
		activeSheet = sheets.size() - 1;
		return sheet;
	}

	/**
	 * Puts a copy of the sheet at the index right after it, named "Name (2)" (or the next free
	 * number): its cells, rows, columns, merged ranges and the settings the sheet kind copies.
	 * Formulas in the copy read what the original's read. The active sheet stays the same sheet.
	 */
	public final SpreadsheetSheet copySheet(int _index) {
		SpreadsheetSheet source = sheets.get(_index);
		// The name is chosen before the copy is placed, so the copy's own name takes no part in
		// the search. The source keeps its index, because the copy goes in after it.
		SpreadsheetSheet copy = createSheet(getFreeName(source.name + " (", 2, ")"));
		placeSheet(_index + 1, copy);
		source.copyTo(copy);
		return copy;
	}

	/**
	 * Copies the active sheet as copySheet does and makes the copy the active sheet.
	 */
	public final SpreadsheetSheet copyActiveSheet() {
		int index = activeSheet;
		SpreadsheetSheet copy = copySheet(index);
		// Placing at index+1 moves only active indexes at or after index+1, so the active index is
		// still index, and index+1 is the copy.
		activeSheet = index + 1;
		return copy;
	}

	/**
	 * Inserts the sheet and shifts the reference entries into this book (index 0, the first of
	 * sheetInfos) so they keep pointing at the same sheets.
	 */
	private void placeSheet(int _index, SpreadsheetSheet _sheet) {
		sheets.add(_index, _sheet);
		for (int i = 0; i < externalRefs.size(); i++) {
			ExternalRef ref = externalRefs.get(i);
			// lastSheet is tested first, so a range lying wholly before the new sheet is left
			// alone; firstSheet and sheetIndex move only when they are at or after it too.
			// Inserting at 1 turns 0..2 into 0..3, because the range now spans the new sheet, and
			// turns 1..1 into 2..2.
			if (ref.index == 0 && ref.lastSheet >= _index) {
				ref.lastSheet++;
				if (ref.firstSheet >= _index) {
					ref.firstSheet++;
				}
				if (ref.sheetIndex >= _index) {
					ref.sheetIndex++;
				}
			}
		}
		// The active index moves up when the sheet it named was pushed along. The size check keeps
		// it at 0 when the inserted sheet is the book's only one, so that sheet becomes active.
		if (activeSheet >= _index && sheets.size() > 1) {
			activeSheet++;
		}
	}

	private String getFreeName(String _prefix, int _from, String _suffix) {
		int n = _from;
		// Counts up until the name matches no sheet, case ignored. Copying "Data" when "Data (2)"
		// exists tries "Data (2)" and then returns "Data (3)".
		while (getSheetIndex(_prefix + n + _suffix) >= 0) {
			n++;
		}
		return _prefix + n + _suffix;
	}

	/**
	 * Removes the sheet; the active sheet stays on a sheet the book has.
	 */
	public final void removeSheet(int _index) {
		sheets.remove(_index);
		for (int i = 0; i < externalRefs.size(); i++) {
			ExternalRef ref = externalRefs.get(i);
			// Works like placeSheet but with strict comparisons. Removing sheet 1 turns 2..3 into
			// 1..2 and 0..2 into 0..1, while entries ending at or before the removed index stay as
			// they are.
			if (ref.index == 0 && ref.lastSheet > _index) {
				ref.lastSheet--;
				if (ref.firstSheet > _index) {
					ref.firstSheet--;
				}
				if (ref.sheetIndex > _index) {
					ref.sheetIndex--;
				}
			}
		}
		// The index is only clamped when it falls off the end; with no sheets left it becomes 0.
		if (activeSheet >= sheets.size()) {
			activeSheet = Math.max(0, sheets.size() - 1);
		}
	}

	/**
	 * Adds the text for a cell a reader sets by string index (SheetModel.setCell); its index.
	 */
	public final int addString(String _text) {
		return sharedStrings.add(_text);
	}

	/**
	 * Puts the book's sheets in this order (the same sheets, moved): the references of formulas
	 * to a sheet and the active sheet follow the sheet to its new place.
	 */
	public final void setSheets(SpreadsheetSheet[] _order) {
		// moved[i] is the new position of the sheet now at i, found with indexOf in _order, or -1
		// when _order lacks it. For A,B,C reordered to C,A,B it is {1,2,0}, so a reference to
		// sheet 2 (C) becomes 0.
		int[] moved = new int[sheets.size()];
		for (int i = 0; i < moved.length; i++) {
			moved[i] = java.util.Arrays.asList(_order).indexOf(sheets.get(i));
		}
		for (int i = 0; i < externalRefs.size(); i++) {
			ExternalRef ref = externalRefs.get(i);
			if (ref.index == 0) {
				ref.firstSheet = movedIndex(moved, ref.firstSheet);
				ref.lastSheet = movedIndex(moved, ref.lastSheet);
				ref.sheetIndex = movedIndex(moved, ref.sheetIndex);
			}
		}
		// The remap reads old positions, so it has to run before the list is replaced below.
		activeSheet = movedIndex(moved, activeSheet);
		sheets.clear();
		sheets.addAll(java.util.Arrays.asList(_order));
	}

	private static int movedIndex(int[] _moved, int _index) {
		// Indexes outside the old list, and sheets missing from the new order, keep their value;
		// -1 stays -1.
		return _index >= 0 && _index < _moved.length && _moved[_index] >= 0 ? _moved[_index] : _index;
	}

	/**
	 * The first sheet from the index on that is shown (any sheet when hidden sheets are shown
	 * too), -1 for none.
	 */
	public final int findNextVisibleIndex(int _from, boolean _showHidden) {
		// A negative start is raised to 0; a start past the end returns -1 without looking at any
		// sheet.
		for (int i = Math.max(0, _from); i < sheets.size(); i++) {
			if (_showHidden || !sheets.get(i).isHidden()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The last sheet up to the index that is shown (any sheet when hidden sheets are shown too),
	 * -1 for none.
	 */
	public final int findPrevVisibleIndex(int _from, boolean _showHidden) {
		// A start past the end is lowered to the last sheet; a negative start returns -1 straight
		// away.
		for (int i = Math.min(_from, sheets.size() - 1); i >= 0; i--) {
			if (_showHidden || !sheets.get(i).isHidden()) {
				return i;
			}
		}
		return -1;
	}

	public final int getSheetCount() {
		return sheets.size();
	}

	public SpreadsheetSheet getSheet(int _index) {
		// Out-of-range indexes give null instead of throwing, so getActiveSheet gives null for an
		// empty book or an active index past the end.
		return _index >= 0 && _index < sheets.size() ? sheets.get(_index) : null;
	}

	/**
	 * The index of the sheet with that name (case ignored), -1 when there is none.
	 */
	public final int getSheetIndex(String _name) {
		for (int i = 0; i < sheets.size(); i++) {
			// equalsIgnoreCase on a null argument is false, so a null name finds nothing.
			if (sheets.get(i).name.equalsIgnoreCase(_name)) {
				return i;
			}
		}
		return -1;
	}

	public final int getSheetIndex(SpreadsheetSheet _sheet) {
		return sheets.indexOf(_sheet);
	}

	public final void setSheetName(int _index, String _name) {
		sheets.get(_index).name = _name;
	}

	public SpreadsheetSheet getActiveSheet() {
		return getSheet(activeSheet);
	}

	public final int getActiveSheetIndex() {
		return activeSheet;
	}

	public final ColorPalette getPalette() {
		return colorPalette;
	}

	public final void setActiveSheet(int _index) {
		// There is no range check; a value outside the list makes getActiveSheet return null.
		activeSheet = _index;
	}

	/**
	 * The index of the reference to sheets first to last in the reference table, added when
	 * missing.
	 */
	public final int findExternSheet(int _firstSheet, int _lastSheet) {
		return externalRefs.findOrAdd(_firstSheet, _lastSheet);
	}

	public final DefinedNameList getDefinedNames() {
		return definedNames;
	}

	/**
	 * Defines a name for the formula text (for instance "Sheet1!$A$1:$B$3"); sheetIndex -1 makes
	 * it book-wide, else it belongs to that sheet.
	 */
	public final DefinedName addDefinedName(String _name, String _formula, int _sheetIndex) throws FormulaException {
		// A book-wide name is still parsed against the active sheet and stored with it as its
		// home. The '=' is added only when missing, so "A1" and "=A1" parse alike.
		int home = _sheetIndex < 0 ? activeSheet : _sheetIndex;
		byte[] tokens = calcEngine.getParser().parse(_formula.startsWith("=") ? _formula : "=" + _formula,
				getSheet(home), true, true);
		DefinedName name = new DefinedName(this, _name, tokens, home, (short) 0, _sheetIndex < 0);
		definedNames.add(name);
		// Every formula is marked dirty, because any of them may use the new name.
		calcEngine.markAllDirty();
		return name;
	}

	public final CellFormat getCellFormat(int _xfIndex) {
		return cellFormats.get(_xfIndex);
	}

	/**
	 * The number format index of the cell format.
	 */
	public final int getNumberFormatIndex(int _xfIndex) {
		return cellFormats.get(_xfIndex).numberFormatIndex;
	}

	/**
	 * The index of a cell format like the default one but showing values in the number format
	 * with that code (added to the book when new).
	 */
	public final int addNumberFormatStyle(String _code) {
		// Starting from a clone of cell format 0 makes the result differ from the default only in
		// its number format. formats.addFormat gives the number format index, which is stored as a
		// short, and cellFormats.addFormat gives the returned index.
		CellFormat format = (CellFormat) cellFormats.get(0).clone();
		format.numberFormatIndex = (short) formats.addFormat(_code);
		return cellFormats.addFormat(format);
	}

	/**
	 * Called once the cell formats are read: the fonts' default name is the one of the default
	 * cell format's font.
	 */
	public void initAfterStyles() {
		// Reads cell format 0, so this must run only after the cell formats are read. When that
		// font index gives no CellFont, the default name is left as it was.
		com.tf.spreadsheet.doc.util.TableItem item = fonts.getItem(cellFormats.get(0).fontIndex);
		if (item instanceof com.tf.spreadsheet.doc.format.CellFont) {
			fonts.defaultFontName = ((com.tf.spreadsheet.doc.format.CellFont) item).name;
		}
	}

	/**
	 * Called when a reader has read the sheet; books that have load listeners tell them.
	 */
	public void onSheetImported(int _sheetIndex) {
	}

	public final BookContext getContext() {
		return context;
	}

	public final CalcEngine getCalcEngine() {
		return calcEngine;
	}

	public final LocaleSettings getLocaleSettings() {
		return localeSettings;
	}
}
