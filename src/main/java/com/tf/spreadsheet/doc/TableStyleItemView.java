/*
 * Carries what looking a linked book up on disk found; the file is set once, at construction.
 */
package com.tf.spreadsheet.doc;

import java.io.File;

/**
 * A linked book as looked for on disk (ExternLinks.resolveBook): its file, null when it was not
 * found.
 */
public class TableStyleItemView {

	public final File file;

	public TableStyleItemView(File _file) {
		file = _file;
	}
}
