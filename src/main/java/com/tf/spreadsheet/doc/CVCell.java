/*
 * Holds one cell as a kind byte plus separate fields for each kind's value, a formula's token
 * bytes and last result, and a format index. Setters go through clear, which switches the kind and
 * drops text, formula and result, and the value getters all read through getValue. A formula cell
 * reports the kind and value of its last result, and its dirty flag tells whether it still needs
 * computing.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ErrorCodes;

/**
 * One cell of a sheet: its kind, its value, its formula (parsed tokens) with the last result,
 * and the index of its cell format (XF).
 * Error values are kept as the cell error bytes of the file formats (0 #NULL!, 7 #DIV/0!,
 * 15 #VALUE!, 23 #REF!, 29 #NAME?, 36 #NUM!, 42 #N/A).
 */
public class CVCell implements Cloneable {

	public static final byte TYPE_NONE = -1;
	public static final byte TYPE_BLANK = 0;
	public static final byte TYPE_NUMBER = 1;
	public static final byte TYPE_TEXT = 2;
	public static final byte TYPE_BOOLEAN = 3;
	public static final byte TYPE_ERROR = 4;
	public static final byte TYPE_FORMULA = 5;

	/**
	 * A new cell is blank; only the field that belongs to the current kind holds a meaningful
	 * value.
	 */
	byte type = TYPE_BLANK;
	double number;
	String text;
	boolean bool;
	byte error;
	byte[] formula;
	/**
	 * The last result of a formula: Double, String, Boolean or ErrorCodes; null until computed.
	 */
	Object result;
	/**
	 * True from setFormula or setDirty until setResult; every change of kind clears it.
	 */
	boolean dirty;
	/**
	 * Never touched by clear, so the format survives a change of kind.
	 */
	int xfIndex;
	/**
	 * A formula's option flags as BIFF's FORMULA record keeps them (0x01 always computed, 0x08 one
	 * of a shared formula's cells).
	 */
	public short options;

	public final byte getType() {
		return type;
	}

	public final byte getDataType() {
		return type;
	}

	/**
	 * The kind of the value the cell shows: a formula cell gives the kind of its result.
	 */
	public final byte getValueType() {
		// A formula with no result yet, or with a result of some other class, counts as blank.
		if (type != TYPE_FORMULA) {
			return type;
		}
		if (result instanceof Double) {
			return TYPE_NUMBER;
		} else if (result instanceof String) {
			return TYPE_TEXT;
		} else if (result instanceof Boolean) {
			return TYPE_BOOLEAN;
		} else if (result instanceof ErrorCodes) {
			return TYPE_ERROR;
		}
		return TYPE_BLANK;
	}

	public final boolean isEmpty() {
		return type == TYPE_NONE || type == TYPE_BLANK;
	}

	public final boolean isBlank() {
		return type == TYPE_BLANK;
	}

	public final boolean isFormula() {
		return type == TYPE_FORMULA;
	}

	/**
	 * Whether the cell is part of an array formula: its formula is the EXP token that points at
	 * the array's first cell (as the readers keep the cells of an array).
	 */
	public final boolean isArrayFormula() {
		// A formula cell with fewer than seven token bytes is never taken as part of an array.
		return type == TYPE_FORMULA && formula != null && formula.length >= 7
				&& com.tf.spreadsheet.doc.formula.FormulaTokenTypes.base(formula[2]) == com.tf.spreadsheet.doc.formula.FormulaTokenTypes.EXP;
	}

	public final boolean isNumber() {
		return getValueType() == TYPE_NUMBER;
	}

	public final boolean isNumeric() {
		return isNumber();
	}

	public final boolean isText() {
		return getValueType() == TYPE_TEXT;
	}

	public final boolean isBoolean() {
		return getValueType() == TYPE_BOOLEAN;
	}

	public final boolean isError() {
		return getValueType() == TYPE_ERROR;
	}

	/**
	 * The number the cell holds: a boolean counts 1 or 0, anything else 0.
	 */
	public final double getNumberValue() {
		// Goes through getValue, so a formula whose result is TRUE gives 1 and a text or error
		// cell gives 0.
		Object v = getValue();
		if (v instanceof Double) {
			return ((Double) v).doubleValue();
		} else if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? 1 : 0;
		}
		return 0;
	}

	public final double getNumericValue() {
		return getNumberValue();
	}

	public final boolean getBooleanValue() {
		Object v = getValue();
		// False for every value that is not a Boolean, the number 1 included.
		return v instanceof Boolean && ((Boolean) v).booleanValue();
	}

	/**
	 * The cell error byte of an error cell, 0 otherwise.
	 */
	public final byte getErrorValue() {
		Object v = getValue();
		// Reads through getValue, so a formula whose last result is an error gives that error's
		// byte too.
		return v instanceof ErrorCodes ? ErrorCodes.toCellError(((ErrorCodes) v).getCode()) : 0;
	}

	public final String getTextValue() {
		Object v = getValue();
		// A number cell gives null here, not its digits.
		return v instanceof String ? (String) v : null;
	}

	/**
	 * The value as the formula engine takes it: Double, String, Boolean, ErrorCodes or null for a
	 * blank cell.
	 */
	public final Object getValue() {
		switch (type) {
		case TYPE_NUMBER:
			return Double.valueOf(number);
		case TYPE_TEXT:
			return text;
		case TYPE_BOOLEAN:
			return Boolean.valueOf(bool);
		case TYPE_ERROR:
			// A new ErrorCodes is made on each call, so two reads of the same error cell give
			// distinct objects.
			return new ErrorCodes(ErrorCodes.fromCellError(error));
		case TYPE_FORMULA:
			return result;
		default:
			// Reached for blank cells and for TYPE_NONE.
			return null;
		}
	}

	public final byte[] getFormula() {
		return formula;
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final int getXfIndex() {
		return xfIndex;
	}

	/** Whether the cell has the book's default format. */
	public final boolean isDefaultStyle() {
		return xfIndex == 0;
	}

	public final int getStyleIndex() {
		return xfIndex;
	}

	public final void setStyleIndex(int _xfIndex) {
		xfIndex = _xfIndex;
	}

	public final void setNumber(double _value) {
		// clear runs first, so giving a formula cell a number drops its tokens and result.
		clear(TYPE_NUMBER);
		number = _value;
	}

	public final void setText(String _value) {
		clear(TYPE_TEXT);
		text = _value;
	}

	public final void setBoolean(boolean _value) {
		clear(TYPE_BOOLEAN);
		bool = _value;
	}

	/**
	 * Makes this an error cell with the given cell error byte.
	 */
	public final void setError(byte _cellError) {
		clear(TYPE_ERROR);
		error = _cellError;
	}

	public final void setBlank() {
		clear(TYPE_BLANK);
	}

	public final void setFormula(byte[] _tokens) {
		clear(TYPE_FORMULA);
		formula = _tokens;
		// Set after clear because clear resets it; a new formula always waits for computing.
		dirty = true;
	}

	/**
	 * Keeps the result of the formula and marks it computed.
	 */
	public final void setResult(Object _result) {
		// The type is not checked; on a cell that is not a formula the result is stored but
		// getValue never returns it.
		result = _result;
		dirty = false;
	}

	public final void setDirty() {
		dirty = true;
	}

	/**
	 * number, bool, error, xfIndex and options keep their old values; they are read only while the
	 * cell has the matching kind.
	 */
	private void clear(byte _type) {
		type = _type;
		text = null;
		formula = null;
		result = null;
		dirty = false;
	}

	/**
	 * A copy of the cell (kind, value, formula with its result, format), which later changes to
	 * this cell leave alone.
	 */
	@Override
	public Object clone() {
		try {
			CVCell copy = (CVCell) super.clone();
			// Only the token array is duplicated; every other field is copied as it stands.
			copy.formula = formula == null ? null : formula.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen since the class is Cloneable; the checked exception must still be
			// caught.
			throw new InternalError(e.toString());
		}
	}

	@Override
	public String toString() {
		Object v = getValue();
		// A blank cell, or a formula not yet computed, prints as an empty string.
		return v == null ? "" : v.toString();
	}
}
