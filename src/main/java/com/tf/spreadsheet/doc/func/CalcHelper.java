/*
 * Every conversion goes by the value's Java type: numbers, Booleans, text, blanks (null), omitted
 * arguments and the two error forms each have a fixed result, and an error leaves as a
 * FunctionException carrying its code. Reference arguments are walked sheet by sheet and cell by
 * cell, either over every position of the range when the visitor wants blanks, or over stored
 * cells only. The cell and the options come from init, and TEXT_AS_ZERO is the only option bit
 * read here.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.formula.OmittedArgument;

import java.util.Map;

/**
 * Converts a function's arguments: to numbers, text and booleans as the worksheet rules say,
 * and walks the cells of reference arguments.
 */
public class CalcHelper {

	/**
	 * Option bit: text that is not a number counts as 0 instead of giving #VALUE!.
	 */
	public static final int TEXT_AS_ZERO = 0x200;

	private final Workbook2 book;
	private int col;
	private int row;
	private int argCount;
	private int options;
	/**
	 * One byte for each argument position from 1 to 256, filled by setArgOptions.
	 */
	private final byte[] argOptions = new byte[256];

	public CalcHelper(Workbook2 _book) {
		book = _book;
	}

	/**
	 * Sets the cell being computed, the number of arguments and the conversion options
	 * (kind and option bits).
	 */
	public final void init(int _col, int _row, int _argCount, int _kind, int _options) {
		col = _col;
		row = _row;
		argCount = _argCount;
		options = _options;
	}

	public final void setArgOptions(int _argCount, byte _options) {
		// Counts outside 1 to 256 are dropped silently; count 1 goes to slot 0.
		if (_argCount > 0 && _argCount <= argOptions.length) {
			argOptions[_argCount - 1] = _options;
		}
	}

	public final int getArgCount() {
		return argCount;
	}

	/**
	 * The number an argument stands for: a Boolean is 1 or 0, blank and omitted are 0, text is
	 * read as a number; an error is thrown on as its code.
	 */
	public final double toDouble(Object _value) throws FunctionException {
		// Number is tested first, so Integer, Double and any other Number convert through
		// doubleValue.
		if (_value instanceof Number) {
			return ((Number) _value).doubleValue();
		} else if (_value instanceof Boolean) {
			return ((Boolean) _value).booleanValue() ? 1 : 0;
		} else if (_value == null || _value instanceof OmittedArgument) {
			return 0;
		} else if (_value instanceof MissingArgValue) {
			throw new FunctionException(((MissingArgValue) _value).getCode());
		} else if (_value instanceof ErrorCodes) {
			throw new FunctionException(((ErrorCodes) _value).getCode());
		} else if (_value instanceof String) {
			// Text goes through parseNumber, so " 50% " gives 0.5 and "1e3" gives 1000.
			Double d = parseNumber((String) _value);
			if (d != null) {
				return d.doubleValue();
			}
			// Without this bit, non-numeric text such as "abc" gives #VALUE!.
			if ((options & TEXT_AS_ZERO) != 0) {
				return 0;
			}
			throw new FunctionException(ErrorCodes.VALUE);
		}
		throw new FunctionException(ErrorCodes.VALUE);
	}

	/**
	 * The truth an argument stands for: numbers are true unless 0, text TRUE or FALSE.
	 */
	public final boolean toBoolean(Object _value) throws FunctionException {
		if (_value instanceof Boolean) {
			return ((Boolean) _value).booleanValue();
		} else if (_value instanceof Number) {
			return ((Number) _value).doubleValue() != 0;
		} else if (_value == null || _value instanceof OmittedArgument) {
			return false;
		} else if (_value instanceof String) {
			// Case is ignored, so "true" and "False" both work; any other text falls through to
			// #VALUE!.
			if ("TRUE".equalsIgnoreCase((String) _value)) {
				return true;
			} else if ("FALSE".equalsIgnoreCase((String) _value)) {
				return false;
			}
		} else if (_value instanceof MissingArgValue) {
			throw new FunctionException(((MissingArgValue) _value).getCode());
		}
		throw new FunctionException(ErrorCodes.VALUE);
	}

	/**
	 * The text an argument stands for: numbers as General shows them, TRUE or FALSE.
	 */
	public final String toText(Object _value) throws FunctionException {
		if (_value instanceof String) {
			return (String) _value;
		} else if (_value instanceof Number) {
			return book.numberFormatter.formatGeneral(((Number) _value).doubleValue());
		} else if (_value instanceof Boolean) {
			return ((Boolean) _value).booleanValue() ? "TRUE" : "FALSE";
		} else if (_value == null || _value instanceof OmittedArgument) {
			return "";
		} else if (_value instanceof MissingArgValue) {
			throw new FunctionException(((MissingArgValue) _value).getCode());
		}
		throw new FunctionException(ErrorCodes.VALUE);
	}

	/**
	 * Hands the cells of a reference argument (a CellPosition or a RangeGroup) that the
	 * visitor's flags ask for to the visitor; returns false when the argument is no reference.
	 */
	public final boolean visitCells(Object _ref, CellVisitor _visitor) throws FunctionException {
		// An error argument throws its code here rather than returning false as a non-reference
		// would.
		if (_ref instanceof MissingArgValue) {
			throw new FunctionException(((MissingArgValue) _ref).getCode());
		}
		if (_ref instanceof RangeGroup) {
			RangeGroup group = (RangeGroup) _ref;
			// Every range of the group is visited on every sheet from start to end inclusive,
			// sheet by sheet; sheets 1 to 2 with two ranges give four range visits.
			for (int s = group.getStart(); s <= group.getEnd(); s++) {
				for (int i = 0; i < group.size(); i++) {
					visitRange(book.getSheet(s), group.get(i), _visitor);
				}
			}
			return true;
		}
		if (_ref instanceof CellPosition) {
			CellPosition pos = (CellPosition) _ref;
			for (int s = pos.firstSheet; s <= pos.lastSheet; s++) {
				visitRange(book.getSheet(s), pos, _visitor);
			}
			return true;
		}
		return false;
	}

	private void visitRange(SpreadsheetSheet _sheet, CellRange _range, CellVisitor _visitor) throws FunctionException {
		// A sheet index for which the book has no sheet gives #REF!.
		if (_sheet == null) {
			throw new FunctionException(ErrorCodes.REF);
		}
		byte flags = _visitor.getReferenceFlags();
		// Worked out once for each range and passed to every visit, so visitors learn whether the
		// reference was a single cell.
		boolean single = _range.isSingleCell();
		if ((flags & CellVisitor.FLAG_BLANK) != 0) {
			// When blanks are wanted, every position of the range is visited, with one empty
			// CVCell for this call standing in for each missing cell, so a large range costs its
			// full size.
			CVCell blank = new CVCell();
			for (int r = _range.firstRow; r <= _range.lastRow; r++) {
				for (int c = _range.firstCol; c <= _range.lastCol; c++) {
					CVCell cell = _sheet.getRawValue(r, c);
					visitOne(single, cell == null ? blank : cell, flags, _visitor);
				}
			}
			return;
		}
		// Without blanks, rows are clipped to those the sheet holds; range rows 0 to 1000 on a
		// sheet with rows 5 to 9 read only rows 5 to 9.
		for (int r = Math.max(_range.firstRow, _sheet.getFirstRow()); r <= _range.lastRow && r <= _sheet.getLastRow(); r++) {
			RowInfo rowInfo = _sheet.getRow(r);
			if (rowInfo == null) {
				continue;
			}
			for (Map.Entry<Integer, CVCell> e : rowInfo.cells()) {
				int c = e.getKey().intValue();
				// Columns before the range are skipped, and the break after the last column relies
				// on cells() giving columns in ascending order.
				if (c < _range.firstCol) {
					continue;
				}
				if (c > _range.lastCol) {
					break;
				}
				visitOne(single, _sheet.getRawValue(r, c), flags, _visitor);
			}
		}
	}

	private static void visitOne(boolean _single, CVCell _cell, byte _flags, CellVisitor _visitor) throws FunctionException {
		int kind;
		// The order of tests decides the kind: number, then text, boolean and error; anything else
		// counts as blank, and kinds missing from the visitor's flags are passed over.
		if (_cell.isNumber()) {
			kind = CellVisitor.FLAG_NUMBER;
		} else if (_cell.isText()) {
			kind = CellVisitor.FLAG_TEXT;
		} else if (_cell.isBoolean()) {
			kind = CellVisitor.FLAG_BOOLEAN;
		} else if (_cell.isError()) {
			kind = CellVisitor.FLAG_ERROR;
		} else {
			kind = CellVisitor.FLAG_BLANK;
		}
		if ((_flags & kind) != 0) {
			_visitor.visit(_single, _cell);
		}
	}

	/**
	 * The number a text stands for (leading and trailing blanks allowed, a trailing % divides
	 * by 100), null when it is none.
	 */
	public static Double parseNumber(String _text) {
		// " 12 " trims to "12"; text that is empty after trimming gives null, not 0.
		String s = _text.trim();
		if (s.isEmpty()) {
			return null;
		}
		double scale = 1;
		// "25%" becomes 25 times 0.01, and a space before the sign, as in "25 %", is trimmed as
		// well.
		if (s.endsWith("%")) {
			scale = 0.01;
			s = s.substring(0, s.length() - 1).trim();
		}
		try {
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				// Only digits, '.', signs and e or E pass, so text that parseDouble would accept,
				// such as "NaN", "Infinity" or "1d", gives null.
				if (!(Character.isDigit(ch) || ch == '.' || ch == '-' || ch == '+' || ch == 'e' || ch == 'E')) {
					return null;
				}
			}
			return Double.valueOf(Double.parseDouble(s) * scale);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
