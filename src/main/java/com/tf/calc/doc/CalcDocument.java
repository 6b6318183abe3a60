package com.tf.calc.doc;

import com.tf.calc.doc.pivot.PivotCache;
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

	public final List<PivotCache> pivotCaches = new ArrayList<PivotCache>();

	/**
	 * The index of the first sheet the sheet list shows: hiding that sheet moves it on to the
	 * next shown one, showing a sheet before it moves it back.
	 */
	public int firstSheet;

	@Override
	protected SpreadsheetSheet createSheet(String _name) {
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
		return pivotCaches.size() - 1;
	}

	/**
	 * Makes every formula of the book (cells and names) follow the cells the shift moved: a
	 * reference to moved cells moves with them, one to removed cells only becomes #REF!. Then
	 * the formulas are registered with the engine again, at the places they now stand, to be
	 * computed anew.
	 */
	public final void shiftReferences(CellShiftInfo _shift) {
		for (int i = 0; i < getDefinedNames().size(); i++) {
			DefinedName name = getDefinedNames().get(i);
			if (name.getRawData() != null) {
				byte[] shifted = shiftTokens(name.getRawData(), name.getSheetIndex(), _shift);
				if (shifted != name.getRawData()) {
					name.setRawData(shifted);
				}
			}
		}
		calcEngine.clear();
		for (int s = 0; s < getSheetCount(); s++) {
			SpreadsheetSheet sheet = getSheet(s);
			for (RowInfo row : sheet.rows()) {
				for (Map.Entry<Integer, CVCell> e : row.cells()) {
					CVCell cell = e.getValue();
					if (cell.isFormula()) {
						byte[] tokens = shiftTokens(cell.getFormula(), s, _shift);
						try {
							calcEngine.setFormula(sheet, row.getRow(), e.getKey().intValue(), tokens);
						} catch (CircularRefException ex) {
							cell.setFormula(tokens);
						}
					}
				}
			}
		}
		calcEngine.markAllDirty();
	}

	/**
	 * The tokens with their references on the shifted sheet moved (see
	 * {@link CellShiftInfo#shift}); the same array when none moved. A reference whose cells are
	 * all gone becomes a #REF! error value. Tokens this model does not write end the walk, the
	 * rest kept as it is.
	 */
	private byte[] shiftTokens(byte[] _tokens, int _sheetIndex, CellShiftInfo _shift) {
		FormulaReader r = new FormulaReader(this, _tokens);
		int end = 2 + r.readUnsignedShort();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean changed = false;
		while (r.position < end) {
			int start = r.position;
			byte t = r.readByte();
			int b = FormulaTokenTypes.base(t);
			int sheet = _sheetIndex;
			int size;
			if (b == FormulaTokenTypes.STR) {
				size = 2 + r.readUnsignedShort();
				r.position = start + 1;
			} else if (b == FormulaTokenTypes.ERR || b == FormulaTokenTypes.BOOL) {
				size = 1;
			} else if (b == FormulaTokenTypes.INT || b == FormulaTokenTypes.FUNC || b == FormulaTokenTypes.NAME) {
				size = 2;
			} else if (b == FormulaTokenTypes.NUM) {
				size = 8;
			} else if (b == FormulaTokenTypes.ATTR || b == FormulaTokenTypes.FUNCVAR) {
				size = 3;
			} else if (b == FormulaTokenTypes.REF || b == FormulaTokenTypes.AREA
					|| b == FormulaTokenTypes.REF3D || b == FormulaTokenTypes.AREA3D) {
				boolean threeD = b == FormulaTokenTypes.REF3D || b == FormulaTokenTypes.AREA3D;
				boolean area = b == FormulaTokenTypes.AREA || b == FormulaTokenTypes.AREA3D;
				int xti = threeD ? r.readUnsignedShort() : -1;
				if (threeD) {
					ExternalRef ref = xti < externalRefs.size() ? externalRefs.get(xti) : null;
					sheet = ref != null && ref.firstSheet == ref.lastSheet ? ref.firstSheet : -1;
				}
				int[] raw = new int[4];
				raw[0] = r.readInt();
				raw[1] = r.readInt();
				raw[2] = area ? r.readInt() : raw[0];
				raw[3] = area ? r.readInt() : raw[1];
				if (sheet != _shift.sheetIndex) {
					out.write(_tokens, start, r.position - start);
					continue;
				}
				int[] block = new int[4];
				for (int i = 0; i < 4; i++) {
					block[i] = raw[i] & ~FormulaReader.RELATIVE;
				}
				int[] before = block.clone();
				if (!_shift.shift(block)) {
					out.write(FormulaTokenTypes.ERR);
					out.write(ErrorCodes.REF);
					changed = true;
					continue;
				}
				if (java.util.Arrays.equals(before, block)) {
					out.write(_tokens, start, r.position - start);
					continue;
				}
				changed = true;
				out.write(t);
				if (threeD) {
					out.write(xti & 0xFF);
					out.write(xti >> 8);
				}
				for (int i = 0; i < (area ? 4 : 2); i++) {
					writeInt(out, block[i] | (raw[i] & FormulaReader.RELATIVE));
				}
				continue;
			} else if (b >= FormulaTokenTypes.ADD && b <= FormulaTokenTypes.MISSARG) {
				size = 0;
			} else {
				r.position = end;
				out.write(_tokens, start, end - start);
				break;
			}
			r.position = start + 1 + size;
			out.write(_tokens, start, 1 + size);
		}
		if (!changed) {
			return _tokens;
		}
		byte[] body = out.toByteArray();
		byte[] result = new byte[2 + body.length + (_tokens.length - end)];
		result[0] = (byte) body.length;
		result[1] = (byte) (body.length >> 8);
		System.arraycopy(body, 0, result, 2, body.length);
		System.arraycopy(_tokens, end, result, 2 + body.length, _tokens.length - end);
		return result;
	}

	private static void writeInt(ByteArrayOutputStream _out, int _value) {
		_out.write(_value);
		_out.write(_value >> 8);
		_out.write(_value >> 16);
		_out.write(_value >> 24);
	}
}
