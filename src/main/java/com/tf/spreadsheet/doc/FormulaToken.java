/*
 * The base of value tokens: each token keeps only the index of its cell format, and subclasses
 * supply the value, text and kind. The kind tests default to false and the typed getters and
 * setters default to throwing, so a subclass overrides only those of its own kind. update and
 * updateFlag change the format a token shows with, and updateIndex re-points that format when the
 * token moves to another book.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * A value as a token (a constant of a formula, the value of a cell): its kind (getType: 1 number,
 * 2 string, 3 boolean), its value and text, and the cell format (XF index) that shows it.
 * The value accessors of one kind are unsupported on tokens of the others.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class FormulaToken implements Cloneable {

	/** the index of the token's cell format in the book */
	protected short formatIndex;

	/**
	 * The book is not used here; only the format index is kept.
	 */
	protected FormulaToken(Workbook2 _book, short _formatIndex) {
		formatIndex = _formatIndex;
	}

	/**
	 * Copies the format index from another token.
	 */
	protected FormulaToken(FormulaToken _src) {
		formatIndex = _src.formatIndex;
	}

	public abstract short getType();

	public boolean isNumber() {
		return false;
	}

	public boolean isBoolean() {
		return false;
	}

	/**
	 * True when the value is kept outside the token (in the book's string table).
	 */
	public boolean isVolatile() {
		return false;
	}

	@Override
	public abstract Object clone();

	public abstract Object getValue(Workbook2 _book);

	public abstract String getText(Workbook2 _book);

	/**
	 * The text; _insertSpaces asks for the text as stored, without the marks the cell shows.
	 */
	public String getText(Workbook2 _book, boolean _insertSpaces) {
		// The flag is ignored here, so the base class gives the same text either way.
		return getText(_book);
	}

	public String getDisplayText(Workbook2 _book) {
		return getText(_book);
	}

	/**
	 * The text as the token's cell format shows it.
	 */
	public abstract char[] getChars(Workbook2 _book);

	public boolean getBooleanValue() {
		throw new UnsupportedOperationException("not a boolean token");
	}

	public double getNumberValue() {
		throw new UnsupportedOperationException("not a number token");
	}

	public int getStringIndex() {
		throw new UnsupportedOperationException("not a string token");
	}

	public void setValue(Workbook2 _book, boolean _value, short _formatIndex) {
		throw new UnsupportedOperationException("not a boolean token");
	}

	public void setStringIndex(Workbook2 _book, int _stringIndex, short _formatIndex) {
		throw new UnsupportedOperationException("not a string token");
	}

	public void setNameRef(Workbook2 _book, NameRecord _nameRef, short _formatIndex) {
		throw new UnsupportedOperationException("not a string token");
	}

	/**
	 * Takes the cell format the new value comes with.
	 */
	protected void update(Workbook2 _book, short _formatIndex) {
		// update and updateFlag both just replace the index; the book argument is not read here.
		formatIndex = _formatIndex;
	}

	protected void updateFlag(short _formatIndex) {
		formatIndex = _formatIndex;
	}

	/**
	 * Moves the token to another book: its cell format, with its number format and font, is
	 * added to the target book and the token points at that one.
	 */
	protected void updateIndex(Workbook2 sourceBook, Workbook2 targetBook) {
		// The format is cloned so that the source book's entry stays unchanged. The clone's number
		// format and font indexes still point into the source book until they are replaced with
		// indexes in the target, and only after that is the format added to the target.
		CellFormat format = (CellFormat) sourceBook.getCellFormat(formatIndex).clone();
		format.numberFormatIndex = (short) targetBook.formats.addFormat(
				sourceBook.formats.getFormatCode(format.numberFormatIndex));
		format.fontIndex = (short) targetBook.fonts.addFont(sourceBook.fonts.getFont(format.fontIndex));
		formatIndex = (short) targetBook.cellFormats.addFormat(format);
	}

	/**
	 * The index of the number format the token's cell format shows values in.
	 */
	protected short resolveFormatIndex(Workbook2 _book) {
		return (short) _book.getNumberFormatIndex(formatIndex);
	}
}
