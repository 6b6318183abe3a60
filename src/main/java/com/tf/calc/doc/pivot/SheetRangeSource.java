/*
 * Names a source range on a sheet of this book, either as a resolved SheetModel or as a sheet name
 * from a file, or a range in another book through an ExternalReference. getSheet resolves a stored
 * name against the book and keeps the result, and getFormula rebuilds the sheet text with its
 * marker for writing.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.EncodedString;
import com.tf.spreadsheet.doc.ExternalReference;
import com.tf.spreadsheet.doc.TaggedString;

/**
 * A range of a sheet of this book, or of another book (an external reference).
 */
public class SheetRangeSource extends PivotRangeSource {

	public SheetModel sheet;
	/** the sheet as the file named it, when not resolved yet */
	public String sheetName;
	public ExternalReference externalReference;
	public final CellRange range;

	public SheetRangeSource(SheetModel _sheet, CellRange _range) {
		// The other constructors leave type at its default of 0 as well.
		type = 0;
		sheet = _sheet;
		range = _range;
	}

	/**
	 * @param _sheetName the sheet as BIFF writes it, a sheet of this book with a leading 0x02
	 */
	public SheetRangeSource(EncodedString _sheetName, CellRange _range) {
		String name = _sheetName.text;
		sheetName = name.length() > 0 && name.charAt(0) < 0x20 ? name.substring(1) : name;
		range = _range;
	}

	public SheetRangeSource(ExternalReference _reference, CellRange _range) {
		externalReference = _reference;
		range = _range;
	}

	public final CellRange getRange() {
		return range;
	}

	public final ExternalReference getExternalReference() {
		return externalReference;
	}

	/**
	 * True for a range of this book.
	 */
	public final boolean isInternal() {
		return externalReference == null;
	}

	/**
	 * The sheet of this book the range stands on, found by its name when not resolved yet; null
	 * for another book's range or a sheet the book doesn't have.
	 */
	public final SheetModel getSheet(CalcDocument _book) {
		if (sheet == null && sheetName != null && _book != null) {
			// A name the book has no sheet for leaves sheet null, so the lookup runs again on the
			// next call.
			int index = _book.getSheetIndex(sheetName);
			sheet = index < 0 ? null : _book.getSheet(index);
		}
		return sheet;
	}

	/**
	 * The sheet as BIFF writes it (DCONREF): a sheet of this book after 0x02, another book's
	 * encoded path after 0x01.
	 */
	public final TaggedString getFormula() {
		if (externalReference != null) {
			return new TaggedString(externalReference.path, null, 0x01, -1);
		}
		// Prefers the resolved sheet's current name over the name stored from the file.
		return new TaggedString(sheet != null ? sheet.getName() : sheetName, null, -1, 0x02);
	}
}
