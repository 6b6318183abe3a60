package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.DateSerial;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.format.FormatType;

/**
 * A class representing a number value such as 2.123.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class NumberToken extends FormulaToken {
	
	/**
	 * Create the new number token with the given Workbook2 and
	 * type flag.
	 * @param _book The workbook.
	 * @param _flag The type flag.
	 */
	public NumberToken(Workbook2 _book, short _flag) {
		super(_book, _flag);
	}
	
	/**
	 * Initialize a new NumberToken from the source.
	 * @param _src The source token.
	 */
	public NumberToken(FormulaToken _src) {
		super(_src);
	}

	/** 
	 * Get the type of this token.
	 * @return The type of this token.
	 */
	@Override
	public short getType() {
		return 1;
	}


	/**
	 * Make a copy of this token. This base implementation returns null.
	 * 
	 * @return A copy of this token.
	 */
	@Override
	public Object clone() {
		// Subclasses must override this, since this version returns null.
		return null;
	}

	/** 
	 * Tells whether this token is a number.
	 * 
	 * @return Always true.
	 */
	@Override
	public final boolean isNumber() {
		return true;
	}

	/**
	 * Get the string representation of this token.
	 * 
	 * @param _book The Workbook2
	 * @return The string representation of this token.
	 */
	@Override
	public final String getText(final Workbook2 _book) {
		final short formatIndex = resolveFormatIndex(_book);
		
		FormatEntry formatEntry =
		 _book.formats.getEntry(formatIndex);
		
		final int formatID =
		 _book.numberFormatter.getFormatType(formatEntry.code);
		
		final double details = getNumberValue();
		String str = null;
		
		int baseType = formatID;
		if (FormatType.isDateOrTime(formatID)) {
			if (DateSerial.isValid(_book.getLocaleSettings().getDateSystem(), details)) {

				// A zero value keeps the format's own type and skips the narrowing below.
				if (details != 0) {
					// For example, 45000.0 is whole and can only show as a date, 0.5 can only show
					// as a time, and 45000.5 always goes to type 4.
					boolean isInt = (details == (long)details);
					boolean isDec = ((details < 1) && (details > -1)) ? true : false;
					
					if (isInt) {
						// whole numbers keep only a date format

						if (!FormatType.isDate(baseType)) {
							baseType = 4;
						}
					} else if (isDec) {
						// fractions keep only a time format
						
						if (!FormatType.isTime(baseType)) {
							baseType = 4;
						}
					} else {
						baseType = 4;
					}
				}

				if (FormatType.isDate(baseType)) {
					str = _book.numberFormatter.formatDate(details, _book.getLocaleSettings().getDateSystem());
				} else if (FormatType.isTime(baseType)) {
					str = _book.numberFormatter.formatTime(details, _book.getLocaleSettings().getDateSystem());
				} else if (FormatType.isDateTime(baseType)) {
					str = _book.numberFormatter.formatDateTime(details, _book.getLocaleSettings().getDateSystem());
				}

			} else {
				// A date value outside the valid range for the book's date system is shown as a
				// plain number.
				str = FormatEntry.formatNumber(details, false);
			}
		} else if (FormatType.isNumberFormat(baseType)) {
			if (FormatType.isScientific(baseType)) {
				str = FormatEntry.formatNumber(details, true);
			} else {
				str = FormatEntry.formatNumber(details, false);
			}
		} else {
			str = FormatEntry.formatNumber(details, false);
		}

		return str;
	}

	/**
	 * Get the char representation of this token. This base implementation returns null.
	 * 
	 * @param _book The Workbook2
	 * @return The formatted characters
	 */
	@Override
	public char[] getChars(final Workbook2 _book) {
		return null;
	}

}
