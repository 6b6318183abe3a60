/*
 * Models one piece of a header or footer, either literal text or a field marker. formatValue turns
 * a piece into printable text, filling in the date, time, file name and sheet name from the clock,
 * the book's document context and its active sheet. Field constants are told apart by identity,
 * and their toString gives the code text.
 */
package com.tf.cvcalc.doc;

import com.tf.common.framework.context.DocumentContext;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * A piece of a page header or footer section: a text, or a field filled in when printing (page
 * number, page count, date, time, file name, sheet name), in a font of the book.
 */
public class TextCell implements Cloneable {

	public static final Object PAGE_NUMBER = new Field("&P");
	public static final Object PAGE_COUNT = new Field("&N");
	public static final Object DATE = new Field("&D");
	public static final Object TIME = new Field("&T");
	public static final Object FILE_NAME = new Field("&F");
	public static final Object SHEET_NAME = new Field("&A");

	/** the font's index in the book's font table */
	public final short fontIndex;

	/** a String, or one of the fields */
	public Object text;

	public TextCell(short _fontIndex, Object _value) {
		fontIndex = _fontIndex;
		text = _value;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone makes a shallow copy: the copy shares the same text object, which keeps
			// the identity comparisons on fields working.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * The text a piece prints: its string, or for a field the value it stands for now (date, time,
	 * file name, the active sheet's name) when printing, else the field's code. Page number and
	 * count are the printer's to fill in.
	 */
	public static String formatValue(Workbook2 book, TextCell cell, boolean printing) {
		Object value = cell.text;
		// Outside printing, a field prints as its code, e.g. "&D", because String.valueOf calls
		// Field.toString.
		if (!printing || value instanceof String) {
			return String.valueOf(value);
		}
		if (value == DATE) {
			return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
		}
		if (value == TIME) {
			return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
		}
		if (value == FILE_NAME) {
			DocumentContext context = DocumentContext.getContext(book);
			String path = context == null ? null : context.getFilePath();
			// With no context or no path the name is empty; otherwise it is only the last part of
			// the path, without folders.
			return path == null ? "" : new File(path).getName();
		}
		if (value == SHEET_NAME) {
			return book.getActiveSheet().getName();
		}
		return String.valueOf(value);
	}

	/** A field of a header or footer, named by its code in header and footer text. */
	private static final class Field {
		private final String code;

		Field(String _code) {
			code = _code;
		}

		@Override
		public String toString() {
			return code;
		}
	}
}
