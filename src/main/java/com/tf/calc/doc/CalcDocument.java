/*
 * Holds the editor's state for a book (pivot caches, form controls, sort options, charts, the
 * value parser) and rewrites formula references when cells move. A ReferenceMove describes one
 * change. moveTokens walks a formula's token bytes, rewrites the references the change touches,
 * and returns the same array when nothing changed. moveReferences applies this to names, array
 * formulas and cells, then rebuilds the engine's registrations and marks everything dirty.
 * shiftReferences serves inserts and deletes, removePastedData and movePastedReferences serve cut
 * and paste, and isMoved and findFormulaCells compare arrays to see what a change would touch.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheList;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaReader;
import com.tf.spreadsheet.doc.formula.FormulaTokenTypes;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The book the editor works on: the viewer's book with sheets that can be edited
 * ({@link CalcSheet}) and the pivot caches its pivot tables read.
 */
public class CalcDocument extends Workbook2 {

	public final PivotCacheList pivotCaches = new PivotCacheList();

	/** The form controls on the book's sheets (each also the content of the shape showing it). */
	public final List<FormControl> formControls = new ArrayList<FormControl>();

	/** How the book's ranges are sorted (CalcSheet.sort). */
	public final SortOptions sortOptions = new SortOptions();

	/** The book's charts by the ids they are linked under. */
	public final ChartRegistry chartRegistry = new ChartRegistry();

	/**
	 * What the editor's books are made with (an empty book for a linked book to be loaded into).
	 */
	public static com.tf.spreadsheet.doc.util.DocumentFactory getFactory() {
		// Each call makes a new factory, and each create makes a new empty CalcDocument.
		return new com.tf.spreadsheet.doc.util.DocumentFactory() {
			public com.tf.common.api.Document2 create() {
				return new CalcDocument();
			}
		};
	}

	/** reads values entered as text the locale's way (see ValueEntryParser) */
	public final ValueEntryParser formulaParser = new ValueEntryParser();

	/**
	 * Gives the cell of the sheet a copy of its format showing numbers in the number format at
	 * the index, as a value entered the locale's way was written.
	 */
	public final void setValueCode(int _sheetIndex, int _row, int _col, short _code) {
		CalcSheet sheet = getSheet(_sheetIndex);
		// The format is copied, so other cells sharing it keep their number format and only this
		// cell points at the added copy.
		com.tf.spreadsheet.doc.format.CellFormat format = sheet.getCellFormat(_row, _col).copy();
		format.numberFormatIndex = _code;
		sheet.getOrCreateCell(_row, _col).setStyleIndex(cellFormats.addFormat(format));
	}

	/**
	 * The index of the first sheet the sheet list shows: hiding that sheet moves it on to the
	 * next shown one, showing a sheet before it moves it back.
	 */
	public int firstSheet;

	/** the book's name in its macros, null when it has none */
	public String codeName;

	public final String getCodeName() {
		return codeName;
	}

	/** the id the VBA filter gave the book's VBA project storage when it was read, 0 for none */
	public int vbaId;

	public final boolean hasVBAProject() {
		return vbaId != 0;
	}

	@Override
	protected SpreadsheetSheet createSheet(String _name) {
		// Every sheet the base book makes is a CalcSheet, which the cast in getSheet relies on.
		return new CalcSheet(this, _name);
	}

	@Override
	public CalcSheet getSheet(int _index) {
		return (CalcSheet) super.getSheet(_index);
	}

	public final Workbook2 getWorkbook() {
		return this;
	}

	/**
	 * Adds the cache and returns its index.
	 */
	public final int addPivotCache(PivotCache _cache) {
		pivotCaches.add(_cache);
		// The index is the list's size after adding, less one, so the first cache gets 0.
		return pivotCaches.size() - 1;
	}

	/** the formula cells as a cut and paste changes them (collected for undo) */
	public final FormulaListStore listStore = new FormulaListStore(this);

	/**
	 * Whether the cut and paste moves a reference of the tokens (of a formula on the sheet at
	 * the index).
	 */
	final boolean isMoved(byte[] _tokens, int _sheetIndex, com.tf.calc.doc.formula.calculation.CutPasteRange _range) {
		// Only the identity of the result is compared, since moveTokens returns the same array
		// when nothing moved. The rewritten array is dropped, but the walk can still add an entry
		// to externalRefs.
		return moveTokens(_tokens, _sheetIndex, pastedDataMove(_range)) != _tokens;
	}

	/**
	 * The formulas in the block of the sheet (but those in the cells left as they are) take
	 * the cut and paste's moves: their references to the cut cells point where they were pasted.
	 */
	public final void movePastedReferences(SpreadsheetSheet _sheet, com.tf.spreadsheet.doc.CellRange _block,
			com.tf.spreadsheet.doc.CellRange _except, com.tf.calc.doc.formula.calculation.CutPasteRange _range) {
		// The formulas stand on this sheet, while their plain references mean the cut sheet's
		// cells.
		int s = getSheetIndex(_sheet);
		ReferenceMove move = pastedDataMove(_range);
		for (RowInfo row : _sheet.rows()) {
			if (row.getRow() < _block.firstRow || row.getRow() > _block.lastRow) {
				continue;
			}
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				int col = e.getKey().intValue();
				CVCell cell = e.getValue();
				if (col < _block.firstCol || col > _block.lastCol || !cell.isFormula()
						|| (_except != null && _except.containsCell(row.getRow(), col))) {
					continue;
				}
				// written on the sheet the cells were cut from: their plain references are its cells
				byte[] tokens = moveTokens(cell.getFormula(), _range.sourceSheet.getSheetIndex(), move, s);
				// An unchanged formula is not set again, so the engine keeps its links to it as
				// they were.
				if (tokens != cell.getFormula()) {
					try {
						calcEngine.setFormula(_sheet, row.getRow(), col, tokens);
					} catch (CircularRefException ex) {
						// The engine refuses a circular formula. The tokens are still stored on
						// the cell, so the moved references are not lost.
						cell.setFormula(tokens);
					}
				}
			}
		}
	}

	/**
	 * How references to a sheet's cells follow a change: the sheet, the sheet they go to, and
	 * for a referenced block (first row, first column, last row, last column) whether it stays
	 * (0), moves (1, the block changed in place) or is gone (-1).
	 */
	private interface ReferenceMove {
		int sheet();

		int targetSheet();

		/**
		 * Gets the block as an array it may change in place. A result of 1 means the array now
		 * holds the new bounds, and moveTokens writes those back.
		 */
		int move(int[] _block);
	}

	/**
	 * Makes every formula of the book (cells and names) follow the cells the shift moved: a
	 * reference to moved cells moves with them, one to removed cells only becomes #REF!.
	 */
	public final void shiftReferences(final CellShiftInfo _shift) {
		// Called by CalcSheet's inserts and deletes after the cells have moved.
		moveReferences(shiftMove(_shift));
	}

	/**
	 * After cells were cut and pasted, makes the book's references to the cut cells point to
	 * where they were pasted (a reference wholly in the cut block moves, to the paste sheet too).
	 */
	public final void removePastedData(final com.tf.calc.doc.formula.calculation.CutPasteRange _range) {
		moveReferences(pastedDataMove(_range));
	}

	private static ReferenceMove pastedDataMove(final com.tf.calc.doc.formula.calculation.CutPasteRange _range) {
		return new ReferenceMove() {
			public int sheet() {
				return _range.sourceSheet.getSheetIndex();
			}

			public int targetSheet() {
				return _range.targetSheet.getSheetIndex();
			}

			public int move(int[] _block) {
				// A cut and paste never answers -1, so it never turns a reference into #REF!.
				return _range.move(_block) ? 1 : 0;
			}
		};
	}

	/**
	 * Moves the references of every formula of the book (cells, array formulas and names) as the
	 * move says, then registers the formulas with the engine again, at the places they now
	 * stand, to be computed anew.
	 */
	private void moveReferences(ReferenceMove _move) {
		// Names are rewritten first, each read as written on its own sheet. Only a changed array
		// replaces the raw data.
		for (int i = 0; i < getDefinedNames().size(); i++) {
			DefinedName name = getDefinedNames().get(i);
			if (name.getRawData() != null) {
				byte[] shifted = moveTokens(name.getRawData(), name.getSheetIndex(), _move);
				if (shifted != name.getRawData()) {
					name.setRawData(shifted);
				}
			}
		}
		// The engine's registrations are dropped before every formula cell is set again, so no
		// link to an old place remains.
		calcEngine.clear();
		for (int s = 0; s < getSheetCount(); s++) {
			SpreadsheetSheet sheet = getSheet(s);
			com.tf.cvcalc.doc.ArrayFormulas arrays = getSheet(s).getArrayFormulas();
			for (int i = 0; i < arrays.size(); i++) {
				if (arrays.getEntry(i).tokens != null) {
					// Array formula tokens are rewritten in place but not registered with the
					// engine here.
					arrays.getEntry(i).tokens = moveTokens(arrays.getEntry(i).tokens, s, _move);
				}
			}
			for (RowInfo row : sheet.rows()) {
				for (Map.Entry<Integer, CVCell> e : row.cells()) {
					CVCell cell = e.getValue();
					if (cell.isFormula()) {
						// Every formula cell is set again, moved or not, because the engine was
						// cleared.
						byte[] tokens = moveTokens(cell.getFormula(), s, _move);
						try {
							calcEngine.setFormula(sheet, row.getRow(), e.getKey().intValue(), tokens);
						} catch (CircularRefException ex) {
							cell.setFormula(tokens);
						}
					}
				}
			}
		}
		// After the move everything is computed anew, not only the changed formulas.
		calcEngine.markAllDirty();
	}

	/**
	 * The tokens with their references to the move's sheet moved; the same array when none
	 * moved. A reference whose cells are gone becomes a #REF! error value; one moved to another
	 * sheet names that sheet. Offsets from the formula's cell (REFN, AREAN) stay as they are;
	 * other tokens this model does not write end the walk, the rest kept as it is.
	 */
	private byte[] moveTokens(byte[] _tokens, int _sheetIndex, ReferenceMove _move) {
		// When home is the formula's own sheet, a plain reference is rewritten only if it moves.
		return moveTokens(_tokens, _sheetIndex, _move, _sheetIndex);
	}

	/**
	 * As above, for a formula written on one sheet (its plain references are that sheet's
	 * cells) that now stands on the home sheet: a reference to another sheet than home is
	 * written with its sheet.
	 */
	private byte[] moveTokens(byte[] _tokens, int _sheetIndex, ReferenceMove _move, int _home) {
		FormulaReader r = new FormulaReader(this, _tokens);
		// The first two bytes give the length of the token body, low byte first, as written below.
		// Any bytes after the body are copied as they are.
		int end = 2 + r.readUnsignedShort();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean changed = false;
		while (r.position < end) {
			int start = r.position;
			byte t = r.readByte();
			int b = FormulaTokenTypes.base(t);
			int sheet = _sheetIndex;
			int size;
			// A string token carries its own two-byte length, so a 3-character string gives a size
			// of 5.
			if (b == FormulaTokenTypes.STR) {
				size = 2 + r.readUnsignedShort();
			} else if (b == FormulaTokenTypes.ERR || b == FormulaTokenTypes.BOOL) {
				size = 1;
			} else if (b == FormulaTokenTypes.INT || b == FormulaTokenTypes.FUNC || b == FormulaTokenTypes.NAME) {
				size = 2;
			} else if (b == FormulaTokenTypes.NUM) {
				size = 8;
			} else if (b == FormulaTokenTypes.ATTR || b == FormulaTokenTypes.FUNCVAR) {
				size = 3;
			} else if (b >= FormulaTokenTypes.MEMAREA && b <= FormulaTokenTypes.MEMFUNC) {
				size = 2;
			} else if (b == FormulaTokenTypes.REFN || b == FormulaTokenTypes.AREAN) {
				size = b == FormulaTokenTypes.REFN ? 8 : 16;
			} else if (b == FormulaTokenTypes.REF || b == FormulaTokenTypes.AREA
					|| b == FormulaTokenTypes.REF3D || b == FormulaTokenTypes.AREA3D) {
				boolean threeD = b == FormulaTokenTypes.REF3D || b == FormulaTokenTypes.AREA3D;
				boolean area = b == FormulaTokenTypes.AREA || b == FormulaTokenTypes.AREA3D;
				// A 3D reference starts with an index into externalRefs. An index past its end, or
				// an entry spanning several sheets, gives sheet -1, which no move matches.
				int xti = threeD ? r.readUnsignedShort() : -1;
				if (threeD) {
					ExternalRef ref = xti < externalRefs.size() ? externalRefs.get(xti) : null;
					sheet = ref != null && ref.firstSheet == ref.lastSheet ? ref.firstSheet : -1;
				}
				int[] raw = new int[4];
				raw[0] = r.readInt();
				raw[1] = r.readInt();
				// A one-cell reference is handled as a one-cell block, and only its first two
				// numbers are written back.
				raw[2] = area ? r.readInt() : raw[0];
				raw[3] = area ? r.readInt() : raw[1];
				int[] block = new int[4];
				for (int i = 0; i < 4; i++) {
					// The RELATIVE flag bits are masked off so the move sees plain rows and
					// columns, and they are put back on writing.
					block[i] = raw[i] & ~FormulaReader.RELATIVE;
				}
				int moved = sheet == _move.sheet() && sheet >= 0 ? _move.move(block) : 0;
				// An unmoved reference is copied byte for byte when it is 3D or already on home. A
				// plain reference meant for another sheet falls through and is written as 3D.
				if (moved == 0 && (threeD || sheet == _home)) {
					out.write(_tokens, start, r.position - start);
					continue;
				}
				changed = true;
				// A reference to removed cells becomes a two-byte error token, so the body shrinks
				// and its length is written anew at the end.
				if (moved < 0) {
					out.write(FormulaTokenTypes.ERR);
					out.write(ErrorCodes.REF);
					continue;
				}
				int to = moved > 0 ? _move.targetSheet() : sheet;
				if (threeD || to != _home) {
					threeD = true;
					// Example: a formula cut from sheet 0 and pasted to sheet 2 with =A1 outside
					// the cut block gets sheet 0's one-sheet entry, found or added.
					xti = externalRefs.findOrAdd(to, to);
				}
				if (threeD) {
					// The 0x60 bits keep the old token's class, and the low five bits name the 3D
					// type. The entry index follows, low byte first.
					out.write((t & 0x60) | ((area ? FormulaTokenTypes.AREA3D : FormulaTokenTypes.REF3D) & 0x1F));
					out.write(xti & 0xFF);
					out.write(xti >> 8);
				} else {
					out.write(t);
				}
				for (int i = 0; i < (area ? 4 : 2); i++) {
					writeInt(out, block[i] | (raw[i] & FormulaReader.RELATIVE));
				}
				continue;
			} else if (b >= FormulaTokenTypes.ADD && b <= FormulaTokenTypes.MISSARG) {
				// Operators through the missing-argument token carry nothing past their type byte.
				size = 0;
			} else {
				out.write(_tokens, start, end - start);
				break;
			}
			// Puts the reader at the next token's start, whatever it read of this one.
			r.position = start + 1 + size;
			out.write(_tokens, start, 1 + size);
		}
		if (!changed) {
			// Callers test identity to learn whether anything moved, so an unchanged formula must
			// come back as the very same array.
			return _tokens;
		}
		byte[] body = out.toByteArray();
		byte[] result = new byte[2 + body.length + (_tokens.length - end)];
		// A 300-byte body is written as 44 and 1.
		result[0] = (byte) body.length;
		result[1] = (byte) (body.length >> 8);
		System.arraycopy(body, 0, result, 2, body.length);
		System.arraycopy(_tokens, end, result, 2 + body.length, _tokens.length - end);
		return result;
	}

	private static void writeInt(ByteArrayOutputStream _out, int _value) {
		// ByteArrayOutputStream keeps only the low eight bits of each write, so shifting is
		// enough: 0x01020304 goes out as 04 03 02 01.
		_out.write(_value);
		_out.write(_value >> 8);
		_out.write(_value >> 16);
		_out.write(_value >> 24);
	}

	/** reads the formulas of the book's chart texts as the cells they name (see FormulaContext) */
	public final FormulaContext formulaContext = new FormulaContext(this);

	/**
	 * Makes the sheet ready to be shown: the readers read every sheet when the book opens, so
	 * what is left is the layout of its rows and columns (made once, as the views would make it).
	 * No sheet at the index: nothing.
	 */
	public final void loadSheet(int _index) {
		CalcSheet sheet = getSheet(_index);
		if (sheet != null) {
			// The getters are called only to build the layouts, which the sheet keeps until a
			// reset.
			sheet.getRowLayout();
			sheet.getColumnLayout();
		}
	}

	/**
	 * Finds, for the undo of an insert or delete, the formulas a cell shift would change.
	 */
	public final com.tf.calc.doc.formula.calculation.CalculationManager calculationManager = new com.tf.calc.doc.formula.calculation.CalculationManager(
			this);

	/**
	 * Copies (with their sheets and places) of the book's formula cells whose references the
	 * shift would move, shrink, grow or turn into #REF!, as they are before it.
	 */
	public final List<ArrayFormulaCell> findFormulaCells(final CellShiftInfo _shift) {
		// A dry run: no cell is changed, though externalRefs may gain entries while tokens are
		// walked.
		ReferenceMove move = shiftMove(_shift);
		List<ArrayFormulaCell> found = new ArrayList<ArrayFormulaCell>();
		for (int s = 0; s < getSheetCount(); s++) {
			SpreadsheetSheet sheet = getSheet(s);
			for (RowInfo row : sheet.rows()) {
				for (Map.Entry<Integer, CVCell> e : row.cells()) {
					CVCell cell = e.getValue();
					if (cell.isFormula() && moveTokens(cell.getFormula(), s, move) != cell.getFormula()) {
						// The copy is taken before the shift, with cloned tokens, so undo can
						// restore the formula as it was.
						found.add(new ArrayFormulaCell((com.tf.cvcalc.doc.SheetModel) sheet, row.getRow(), e.getKey().intValue(), cell));
					}
				}
			}
		}
		return found;
	}

	/**
	 * Where a new comment's box on the cell starts: in the column right of the cell, a little
	 * above the cell's row (on the top row, in the row itself); a corner, first and last alike.
	 */
	public final com.tf.cvcalc.doc.AnchorBounds getCommentAnchor(int _row, int _col) {
		// Row 0 stays 0 and row 5 becomes 4. Column 3 becomes 4, and both corners get the same
		// cell and offsets, 10 and 15.
		int row = Math.max(_row - 1, 0);
		return new com.tf.cvcalc.doc.AnchorBounds(row, 10, _col + 1, 15, row, 10, _col + 1, 15);
	}

	/**
	 * The reference move of a cell shift on its sheet: -1 where the cells go, 1 where they move,
	 * 0 where they stay.
	 */
	private static ReferenceMove shiftMove(final CellShiftInfo _shift) {
		return new ReferenceMove() {
			public int sheet() {
				return _shift.sheetIndex;
			}

			public int targetSheet() {
				return _shift.sheetIndex;
			}

			public int move(int[] _block) {
				// The clone lets the shifted block be compared with the bounds it had before.
				int[] before = _block.clone();
				// A refused shift means -1, the #REF! case. An unchanged block means 0, and any
				// other change means 1, growth and shrinking included.
				if (!_shift.shift(_block)) {
					return -1;
				}
				return java.util.Arrays.equals(before, _block) ? 0 : 1;
			}
		};
	}
}
