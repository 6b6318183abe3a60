/*
 * Walks a byte array with one cursor, position, which every read and skip moves past the bytes it
 * used. The caller picks the next read from the token byte it just read, so a read of the wrong
 * size leaves the cursor wrong for every later token. Multi-byte values are built low byte first.
 * Reference reads strip or keep the RELATIVE flag and fill CellPosition or CellRange objects. The
 * 3D reads take their sheets from the book's external references, and resolveRelativeArea turns
 * offset operands into grid positions.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.GridLimits;
import com.tf.spreadsheet.doc.Workbook2;

import java.nio.charset.StandardCharsets;

/**
 * Reads a parsed formula (see {@link FormulaTokenTypes}) from its first byte on. Numbers are
 * little-endian.
 */
public final class FormulaReader {

	/**
	 * Set in a row or column operand when it is relative (A1 rather than $A$1).
	 */
	public static final int RELATIVE = 0x40000000;

	private final Workbook2 book;
	private final byte[] data;
	/**
	 * Starts at 0, on the two-byte length prefix, which the caller reads first. No read checks the
	 * array's length, so reading past the end throws ArrayIndexOutOfBoundsException.
	 */
	public int position;

	/**
	 * The sheet the formula stands on, given to references without a sheet of their own: the
	 * book's active sheet unless set; -1 without a book.
	 */
	public int sheetIndex;

	public FormulaReader(Workbook2 _book, byte[] _data) {
		book = _book;
		data = _data;
		// A null book gives -1, and the 3D reads then leave sheets untouched.
		sheetIndex = _book == null ? -1 : _book.getActiveSheetIndex();
	}

	public final boolean hasMore(int _end) {
		return position < _end;
	}

	public final byte readByte() {
		return data[position++];
	}

	public final int readUnsignedByte() {
		return data[position++] & 0xFF;
	}

	public final short readShort() {
		// Masking each byte with 0xFF stops sign extension: bytes 0x34, 0x12 give 0x1234.
		int v = (data[position] & 0xFF) | ((data[position + 1] & 0xFF) << 8);
		position += 2;
		return (short) v;
	}

	public final int readUnsignedShort() {
		// Bytes 0xFF, 0xFF read as short -1, and the mask turns that into 65535.
		return readShort() & 0xFFFF;
	}

	public final int readInt() {
		int v = (data[position] & 0xFF) | ((data[position + 1] & 0xFF) << 8)
				| ((data[position + 2] & 0xFF) << 16) | ((data[position + 3] & 0xFF) << 24);
		position += 4;
		return v;
	}

	public final double readDouble() {
		// The low half is masked so that a negative int cannot fill the high 32 bits with ones
		// before the halves are joined.
		long lo = readInt() & 0xFFFFFFFFL;
		long hi = readInt() & 0xFFFFFFFFL;
		return Double.longBitsToDouble((hi << 32) | lo);
	}

	/**
	 * Reads byteLength bytes of UTF-16LE text.
	 */
	public final String readString(int _byteLength) {
		String s = new String(data, position, _byteLength, StandardCharsets.UTF_16LE);
		// The cursor moves by bytes, not characters: a length of 4 reads two UTF-16 characters.
		position += _byteLength;
		return s;
	}

	public final void skip(int _count) {
		position += _count;
	}

	public final void skipByte() {
		position++;
	}

	/**
	 * Skips one row or column operand (four bytes).
	 */
	public final void skipWord() {
		position += 4;
	}

	/**
	 * Reads the row and column of a REF token; the reference stands on the formula's sheet.
	 */
	public final void readRef(CellPosition _pos) {
		// Only the flag bit is cleared, so the stored row or column index is kept as it is.
		int row = readInt() & ~RELATIVE;
		int col = readInt() & ~RELATIVE;
		_pos.setBounds(row, col, row, col);
		_pos.firstSheet = sheetIndex;
		_pos.lastSheet = sheetIndex;
	}

	/**
	 * Reads a REFN token's operand as it is (offsets from the formula's cell, with their flags).
	 */
	public final void readRefN(CellPosition _pos) {
		// The flags stay in the values, so the caller must tell relative offsets from absolute
		// indexes.
		int row = readInt();
		int col = readInt();
		_pos.setBounds(row, col, row, col);
		_pos.firstSheet = sheetIndex;
		_pos.lastSheet = sheetIndex;
	}

	public final void readArea(CellRange _range) {
		int r1 = readInt() & ~RELATIVE;
		int c1 = readInt() & ~RELATIVE;
		int r2 = readInt() & ~RELATIVE;
		int c2 = readInt() & ~RELATIVE;
		_range.setBounds(r1, c1, r2, c2);
	}

	/**
	 * Reads the reference index and area of an AREA3D token; a CellPosition also takes the
	 * sheets the reference index names.
	 */
	public final void readArea3D(CellRange _range) {
		// The two-byte reference index comes before the four ints, so it must be read first.
		int xti = readUnsignedShort();
		readArea(_range);
		setSheets(_range, xti);
	}

	/**
	 * Reads the reference index and cell of a REF3D token.
	 */
	public final void readRef3D(CellRange _range) {
		int xti = readUnsignedShort();
		int row = readInt() & ~RELATIVE;
		int col = readInt() & ~RELATIVE;
		_range.setBounds(row, col, row, col);
		setSheets(_range, xti);
	}

	private void setSheets(CellRange _range, int _xti) {
		// The sheets change only for a CellPosition, with a book, and with an index inside
		// externalRefs; otherwise the target keeps whatever sheets it held before.
		if (_range instanceof CellPosition && book != null && _xti < book.externalRefs.size()) {
			ExternalRef ref = book.externalRefs.get(_xti);
			((CellPosition) _range).firstSheet = ref.firstSheet;
			((CellPosition) _range).lastSheet = ref.lastSheet;
		}
	}

	/**
	 * Reads an AREAN token's operand (offsets from the cell the formula is used in) and makes
	 * the area it names at that cell, wrapped into the grid.
	 */
	public final void resolveRelativeArea(CellRange _range, int _row, int _col, GridLimits _limits) {
		int r1 = readInt();
		int c1 = readInt();
		int r2 = readInt();
		int c2 = readInt();
		_range.setBounds(resolve(r1, _row, _limits.getMaxRow()), resolve(c1, _col, _limits.getMaxCol()),
				resolve(r2, _row, _limits.getMaxRow()), resolve(c2, _col, _limits.getMaxCol()));
	}

	private static int resolve(int _operand, int _base, int _max) {
		// An absolute operand is already a grid index and is returned unchanged, flag bits
		// included.
		if ((_operand & RELATIVE) == 0) {
			return _operand;
		}
		// Shifting left then arithmetically right sign-extends the low 30 bits and drops bit 30:
		// operand 0x7FFFFFFF gives offset -1, and 0x40000002 gives 2.
		int offset = (_operand << 2) >> 2;
		// Wraps modulo the grid size. With base row 0, offset -1 and max 65535, -1 % 65536 is -1,
		// so the next line returns 65535, the last row.
		int v = (_base + offset) % (_max + 1);
		return v < 0 ? v + _max + 1 : v;
	}
}
