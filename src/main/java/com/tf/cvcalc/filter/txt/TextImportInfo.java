package com.tf.cvcalc.filter.txt;

import com.tf.cvcalc.doc.dex.TextImportOptions;

/**
 * The options of a text import: the characters that separate the fields.
 */
public abstract class TextImportInfo implements TextImportOptions {

	/**
	 * The characters that end a field; none for a line kept whole in one cell.
	 */
	public abstract String getSeparators();
}
