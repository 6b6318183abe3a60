/*
 * Ties a parser, an evaluator and an unparser to one book, and keeps a dependency map from each
 * formula cell to the blocks it reads. setFormula and register fill the map; cellChanged walks it
 * backwards from a changed cell, setting dirty every formula that depends on it; calculate
 * recomputes dirty cells through the evaluator. Cells are keyed by a packed long of sheet, row and
 * column. inProgress is shared across nested calculate calls to cut circles, and clear empties
 * both structures when the book lets go of its sheets.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The book's formula engine: parses and computes formulas, and keeps for each formula cell the
 * cells it reads, so that a change marks the formulas that read it (and those that read them)
 * to be computed again when next read.
 */
public class CalcEngine {

	private final Workbook2 book;
	private final FormulaParser parser;
	private final FormulaEvaluator evaluator;
	private final FormulaUnparser unparser;

	/**
	 * For each formula cell (by key), the blocks of cells it reads.
	 */
	private final HashMap<Long, List<CellPosition>> precedents = new HashMap<Long, List<CellPosition>>();

	/**
	 * The formula cells being computed, to stop a circle met while computing.
	 */
	private final HashSet<Long> inProgress = new HashSet<Long>();

	public CalcEngine(Workbook2 _book) {
		book = _book;
		parser = new FormulaParser(_book);
		evaluator = new FormulaEvaluator(_book);
		unparser = new FormulaUnparser(_book);
	}

	public final FormulaParser getParser() {
		return parser;
	}

	public final FormulaEvaluator getEvaluator() {
		return evaluator;
	}

	public final FormulaUnparser getUnparser() {
		return unparser;
	}

	private static long key(int _sheet, int _row, int _col) {
		// The sheet goes above bit 40, the row into bits 16 to 39 and the column into the low 16
		// bits, so rowOf masks 24 bits and colOf 16. Sheet 1, row 5, column 3 gives 2^40 + 5 *
		// 65536 + 3 = 1099511955459.
		return ((long) _sheet << 40) | ((long) _row << 16) | _col;
	}

	private static int sheetOf(long _key) {
		return (int) (_key >>> 40);
	}

	private static int rowOf(long _key) {
		return (int) ((_key >>> 16) & 0xFFFFFF);
	}

	private static int colOf(long _key) {
		return (int) (_key & 0xFFFF);
	}

	/**
	 * Puts the tokens into the cell as its formula. Throws CircularRefException, leaving the cell
	 * as it was, when the formula would read its own result.
	 */
	public void setFormula(SpreadsheetSheet _sheet, int _row, int _col, byte[] _tokens) {
		int sheetIndex = _sheet.getSheetIndex();
		long self = key(sheetIndex, _row, _col);
		// A fresh name set per formula lets each name be followed once within it, so names that
		// refer to each other do not recurse without end.
		List<CellPosition> reads = collectReferences(_tokens, sheetIndex, new HashSet<Integer>());
		// The check runs before anything is stored, so a thrown CircularRefException leaves both
		// the cell and the dependency map as they were.
		if (reaches(reads, self)) {
			throw new CircularRefException();
		}
		_sheet.getOrCreateCell(_row, _col).setFormula(_tokens);
		// put replaces what the cell read before, so blocks only the old formula read stop marking
		// it dirty.
		precedents.put(Long.valueOf(self), reads);
		// Marks the formulas that read this cell, since its value is about to change.
		cellChanged(_sheet, _row, _col);
	}

	/**
	 * True when the blocks, or the formulas in them followed on, read the cell.
	 */
	private boolean reaches(List<CellPosition> _reads, long _target) {
		// A stack of block lists searched depth first. seen puts each formula's blocks on the
		// stack once, so circles among other formulas end the walk instead of looping.
		ArrayDeque<List<CellPosition>> work = new ArrayDeque<List<CellPosition>>();
		HashSet<Long> seen = new HashSet<Long>();
		work.push(_reads);
		while (!work.isEmpty()) {
			for (CellPosition p : work.pop()) {
				if (contains(p, _target)) {
					return true;
				}
				// Every stored formula is tested against every block, so one check costs about the
				// number of blocks met times the number of formula cells.
				for (Map.Entry<Long, List<CellPosition>> e : precedents.entrySet()) {
					long f = e.getKey().longValue();
					if (f != _target && contains(p, f) && seen.add(e.getKey())) {
						work.push(e.getValue());
					}
				}
			}
		}
		return false;
	}

	private static boolean contains(CellPosition _p, long _key) {
		int s = sheetOf(_key);
		// The key's sheet must lie in the block's sheet span before its row and column are tested
		// on the block; a key on a sheet outside the span never matches.
		return s >= _p.firstSheet && s <= _p.lastSheet && _p.containsCell(rowOf(_key), colOf(_key));
	}

	/**
	 * The blocks of cells the tokens read, names followed into their own tokens.
	 */
	private List<CellPosition> collectReferences(byte[] _tokens, int _sheetIndex, HashSet<Integer> _names) {
		ArrayList<CellPosition> list = new ArrayList<CellPosition>();
		FormulaReader r = new FormulaReader(book, _tokens);
		r.sheetIndex = _sheetIndex;
		// The first two bytes hold the token length, so the tokens end two bytes past it; a length
		// of 7 stops reading at position 9.
		int end = 2 + r.readUnsignedShort();
		while (r.position < end) {
			byte t = r.readByte();
			int b = FormulaTokenTypes.base(t);
			// Each branch skips or reads exactly the operand bytes of its token type, so the next
			// byte read is again a token; types with no branch here, such as operators, read
			// nothing more.
			if (b == FormulaTokenTypes.STR) {
				r.skip(r.readUnsignedShort());
			} else if (b == FormulaTokenTypes.ERR || b == FormulaTokenTypes.BOOL) {
				r.skip(1);
			} else if (b == FormulaTokenTypes.INT || b == FormulaTokenTypes.FUNC) {
				r.skip(2);
			} else if (b == FormulaTokenTypes.NUM) {
				r.skip(8);
			} else if (b == FormulaTokenTypes.ATTR || b == FormulaTokenTypes.FUNCVAR) {
				r.skip(3);
			} else if (b == FormulaTokenTypes.REF) {
				CellPosition p = new CellPosition();
				r.readRef(p);
				list.add(p);
			} else if (b == FormulaTokenTypes.AREA) {
				CellPosition p = new CellPosition();
				r.readArea(p);
				p.normalize();
				// A plain area carries no sheet, so it is pinned to the formula's own sheet; the
				// 3-D forms take their sheets from the token.
				p.firstSheet = _sheetIndex;
				p.lastSheet = _sheetIndex;
				list.add(p);
			} else if (b == FormulaTokenTypes.REF3D) {
				CellPosition p = new CellPosition();
				r.readRef3D(p);
				list.add(p);
			} else if (b == FormulaTokenTypes.AREA3D) {
				CellPosition p = new CellPosition();
				r.readArea3D(p);
				p.normalize();
				list.add(p);
			} else if (b == FormulaTokenTypes.EXP) {
				// a cell of an array formula reads what the block's formula reads
				int row = r.readUnsignedShort();
				int col = r.readUnsignedShort();
				SpreadsheetSheet sheet = book.getSheet(_sheetIndex);
				com.tf.cvcalc.doc.ArrayFormulaRecord array = sheet instanceof com.tf.cvcalc.doc.SheetModel
						? ((com.tf.cvcalc.doc.SheetModel) sheet).getArrayFormulas().get(row, col) : null;
				if (array != null && array.tokens != null) {
					list.addAll(collectReferences(array.tokens, _sheetIndex, _names));
				}
			} else if (b == FormulaTokenTypes.NAME) {
				// Name tokens count from 1, so the list index is one less. An index past the list,
				// or a name already followed in this formula, adds nothing.
				int index = r.readUnsignedShort() - 1;
				if (index < book.getDefinedNames().size() && _names.add(Integer.valueOf(index))) {
					DefinedName name = book.getDefinedNames().get(index);
					if (name.getRawData() != null) {
						list.addAll(collectReferences(name.getRawData(), _sheetIndex, _names));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Tells the engine the cell's content changed: the formulas reading it, and so on, are to
	 * be computed again. A cell that no longer holds a formula stops being one.
	 */
	public void cellChanged(SpreadsheetSheet _sheet, int _row, int _col) {
		int sheetIndex = _sheet.getSheetIndex();
		long self = key(sheetIndex, _row, _col);
		CVCell cell = _sheet.getCell(_row, _col);
		// A cell that lost its formula stops being a reader, but its dependents are still marked
		// below, since its value changed.
		if (cell == null || !cell.isFormula()) {
			precedents.remove(Long.valueOf(self));
		}
		ArrayDeque<Long> work = new ArrayDeque<Long>();
		HashSet<Long> seen = new HashSet<Long>();
		work.push(Long.valueOf(self));
		// Each changed key is popped, and every formula whose blocks contain it is marked dirty
		// and pushed in turn, so the mark spreads to readers of readers. seen keeps a formula from
		// being marked twice and ends circles.
		while (!work.isEmpty()) {
			long changed = work.pop().longValue();
			for (Map.Entry<Long, List<CellPosition>> e : precedents.entrySet()) {
				for (CellPosition p : e.getValue()) {
					if (contains(p, changed)) {
						if (seen.add(e.getKey())) {
							long f = e.getKey().longValue();
							SpreadsheetSheet s = book.getSheet(sheetOf(f));
							CVCell fc = s == null ? null : s.getCell(rowOf(f), colOf(f));
							if (fc != null) {
								fc.setDirty();
							}
							work.push(e.getKey());
						}
						// One matching block is enough to mark a formula, so its other blocks are
						// not tested.
						break;
					}
				}
			}
		}
	}

	/**
	 * Forgets what the formulas read (the book let go of its sheets).
	 */
	public void clear() {
		precedents.clear();
		// inProgress is emptied too, so a cell left in it cannot make a later calculate give 0.
		inProgress.clear();
	}

	/**
	 * Marks every formula of the book to be computed again (after a name changed).
	 */
	public void markAllDirty() {
		// Walks only the cells the sheets hold; it sets flags and computes nothing.
		for (int s = 0; s < book.getSheetCount(); s++) {
			for (RowInfo row : book.getSheet(s).rows()) {
				for (Map.Entry<Integer, CVCell> e : row.cells()) {
					if (e.getValue().isFormula()) {
						e.getValue().setDirty();
					}
				}
			}
		}
	}

	/**
	 * Computes every formula of the book marked to be computed again (markAllDirty marks them
	 * all) and keeps the results.
	 */
	public void calculate() {
		for (int s = 0; s < book.getSheetCount(); s++) {
			SpreadsheetSheet sheet = book.getSheet(s);
			for (RowInfo row : sheet.rows()) {
				for (Map.Entry<Integer, CVCell> e : row.cells()) {
					// Cells are computed sheet by sheet in the order rows() and cells() give them;
					// a cell that is not dirty keeps its result.
					if (e.getValue().isFormula() && e.getValue().isDirty()) {
						calculate(sheet, row.getRow(), e.getKey().intValue(), e.getValue());
					}
				}
			}
		}
	}

	/**
	 * Computes the formula cell and keeps its result. A cell met again while it is being
	 * computed (a circle through names or loaded formulas) gives 0, as worksheets show it.
	 */
	public void calculate(SpreadsheetSheet _sheet, int _row, int _col, CVCell _cell) {
		int sheetIndex = _sheet.getSheetIndex();
		Long self = Long.valueOf(key(sheetIndex, _row, _col));
		// add returns false when the cell is already being computed, meaning the formula reached
		// itself through the current chain. It then gets 0, and the outer computation goes on.
		if (!inProgress.add(self)) {
			_cell.setResult(Double.valueOf(0));
			return;
		}
		try {
			byte[] tokens = _cell.getFormula();
			ArrayFormulaRecord array = getArrayFormula(_sheet, tokens);
			// A cell of an array block runs the block's own tokens at its own row and column, so
			// each cell gives its own item.
			_cell.setResult(evaluator.evaluate(array != null ? array.tokens : tokens, sheetIndex, _row, _col));
		} finally {
			// Removed in finally, so an exception from the evaluator does not leave the cell
			// marked as in progress.
			inProgress.remove(self);
		}
	}

	/**
	 * The array formula a cell's EXP token points at (the array whose block starts at the row
	 * and column the token holds), null when the tokens are no EXP token or the sheet has no
	 * such array.
	 */
	private static ArrayFormulaRecord getArrayFormula(SpreadsheetSheet _sheet, byte[] _tokens) {
		// Seven bytes are two for the length, one for the token, and two each for row and column.
		// Anything shorter, a first token that is not EXP, or a sheet that is not a SheetModel has
		// no array.
		if (_tokens == null || _tokens.length < 7 || FormulaTokenTypes.base(_tokens[2]) != FormulaTokenTypes.EXP
				|| !(_sheet instanceof SheetModel)) {
			return null;
		}
		// Row and column are little-endian shorts, so bytes 5, 0 give row 5.
		int row = (_tokens[3] & 0xFF) | ((_tokens[4] & 0xFF) << 8);
		int col = (_tokens[5] & 0xFF) | ((_tokens[6] & 0xFF) << 8);
		ArrayFormulaRecord array = ((SheetModel) _sheet).getArrayFormulas().get(row, col);
		// The array is given only when the token names the block's top-left cell; any other cell
		// gives null.
		return array != null && array.range.firstRow == row && array.range.firstCol == col ? array : null;
	}

	/**
	 * The generator that turns formula text into the book's tokens.
	 */
	public final FormulaGenerator getGenerator() {
		// A new generator is made on each call, so callers do not share state through it.
		return new FormulaGenerator(book, null, false, null);
	}

	/**
	 * Follows what the cell's formula reads, as setFormula does, but keeps the result the cell
	 * holds: the formula is computed again once a cell it reads changes.
	 */
	public void register(SpreadsheetSheet _sheet, int _row, int _col, byte[] _tokens) {
		// Unlike setFormula, there is no circle check and nothing is marked dirty, so the result
		// already in the cell stays until something it reads changes.
		int sheetIndex = _sheet.getSheetIndex();
		precedents.put(Long.valueOf(key(sheetIndex, _row, _col)),
				collectReferences(_tokens, sheetIndex, new HashSet<Integer>()));
	}

	/**
	 * Each cell of the array formula's block follows what the array's tokens read.
	 */
	public void register(ArrayFormulaRecord _array) {
		for (int r = _array.range.firstRow; r <= _array.range.lastRow; r++) {
			for (int c = _array.range.firstCol; c <= _array.range.lastCol; c++) {
				// Each cell gets its own list of blocks, collected again from the shared tokens.
				register(_array.sheet, r, c, _array.tokens);
			}
		}
	}

	/**
	 * The part of the range up to the last row and column a sheet uses (no formula stands
	 * further); rows and columns past them are left out.
	 */
	public static com.tf.spreadsheet.doc.CellRange clipToSheet(com.tf.spreadsheet.doc.CellRange _range, int _lastRow,
			int _lastCol) {
		// Only the last row and column are cut: rows 0 to 1000 with lastRow 99 become rows 0 to
		// 99, and the first row and column stay as given.
		return new com.tf.spreadsheet.doc.CellRange(_range.firstRow, _range.firstCol, Math.min(_range.lastRow, _lastRow),
				Math.min(_range.lastCol, _lastCol));
	}

	/**
	 * The cells of the group's ranges changed: what reads them is marked to be computed again,
	 * and the formulas in the ranges are computed now.
	 */
	public void recalculate(com.tf.spreadsheet.doc.RangeGroup _group) {
		SpreadsheetSheet sheet = book.getSheet(_group.sheet);
		if (sheet == null) {
			return;
		}
		for (com.tf.spreadsheet.doc.CellRange range : _group) {
			// Marking comes first, so formulas elsewhere that read the range are flagged. Then
			// every formula cell in the range is computed, whatever its dirty flag.
			addDirtyRange(sheet, range);
			// All rows the sheet holds are walked, and those outside the range are skipped.
			for (RowInfo row : sheet.rows()) {
				if (row.getRow() < range.firstRow || row.getRow() > range.lastRow) {
					continue;
				}
				for (Map.Entry<Integer, CVCell> e : row.cells()) {
					int col = e.getKey().intValue();
					if (col >= range.firstCol && col <= range.lastCol && e.getValue().isFormula()) {
						calculate(sheet, row.getRow(), col, e.getValue());
					}
				}
			}
		}
	}

	/**
	 * The cells of the range changed: their formulas and the formulas reading them are to be
	 * computed again.
	 */
	public void addDirtyRange(SpreadsheetSheet _sheet, com.tf.spreadsheet.doc.CellRange _range) {
		for (RowInfo row : _sheet.rows()) {
			if (row.getRow() < _range.firstRow || row.getRow() > _range.lastRow) {
				continue;
			}
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				int col = e.getKey().intValue();
				if (col >= _range.firstCol && col <= _range.lastCol) {
					if (e.getValue().isFormula()) {
						e.getValue().setDirty();
					}
					// Only cells the sheet holds are visited, so blank positions in the range mark
					// nothing; each visited cell, formula or not, spreads the change to its
					// readers.
					cellChanged(_sheet, row.getRow(), col);
				}
			}
		}
	}
}
