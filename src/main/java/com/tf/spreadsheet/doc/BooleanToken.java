/*
 * Holds a TRUE or FALSE formula value and hands it out as a Boolean object, as the true or false
 * text from BooleanText, or as characters formatted through the workbook's number formatter with
 * the cell's resolved format code.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.formula.BooleanText;

/**
 * TRUE and FALSE parameters in formulas are stored in boolean
 * tokens.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class BooleanToken extends FormulaToken {
	private boolean value;

	public BooleanToken(Workbook2 _book, boolean _value, short _typeFlag) {
		super(_book, _typeFlag);
		value = _value;
	}

	private BooleanToken(BooleanToken _src) {
		super(_src);
		value = _src.value;
	}

	@Override
	public final short getType() {
		return 3;
	}

	@Override
	public final boolean isBoolean() {
		return true;
	}

	@Override
	public final Object clone() {
		return new BooleanToken(this);
	}

	@Override
	public final Object getValue(final Workbook2 _book) {
		// Returns the shared Boolean constants, so no new object is made per call.
		return (value ? Boolean.TRUE : Boolean.FALSE);
	}

	@Override
	public final boolean getBooleanValue() {
		return value;
	}

	@Override
	public final String getText(final Workbook2 _book) {
		return value ? BooleanText.getTrueText() : BooleanText.getFalseText();
	}

	@Override
	public final char[] getChars(final Workbook2 _book) {
		// result
		char[] chars;

		// get a format index from a cell
		final short f = resolveFormatIndex(_book);

		// get format entry 
		final FormatEntry formatEntry =
		 _book.formats.getEntry(f);
		// get format code
		final String formatCode = formatEntry.code;
		
		// format
		chars = _book.numberFormatter.formatBoolean(formatCode, value).toCharArray();

		return chars;
	}

	@Override
	public final void setValue(final Workbook2 _book, final boolean _value, final short _order) {
		// The base class is updated from the book and the given short before the new value is
		// stored.
		super.update(_book, _order);
		value = _value;
	}
}
