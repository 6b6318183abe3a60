package com.tf.spreadsheet.doc;

/**
 * The book's links to other books (its sheetInfos other than the first).
 */
public class ExternLinks {

	/**
	 * The path of the linked book as the link names it, without a file: scheme.
	 */
	public String getPath(SheetInfo _info) {
		String path = _info.getName();
		if (path != null && path.startsWith("file:///")) {
			path = path.substring(7);
		} else if (path != null && path.startsWith("file:")) {
			path = path.substring(5);
		}
		return path;
	}
}
