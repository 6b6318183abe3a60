/*
 * Finds a linked book's file and reads the link's path from its SheetInfo name.
 */
package com.tf.spreadsheet.doc;

/**
 * The book's links to other books (its sheetInfos other than the first).
 */
public class ExternLinks {

	/** the file name of the linked book resolveBook looks for */
	public String fileName;

	/**
	 * The linked book named by fileName, looked for in the folder the link was made from and,
	 * when it is not there, in the folder the book is now saved to.
	 */
	public TableStyleItemView resolveBook(String _oldFolder, String _newFolder) {
		// An empty folder becomes a null parent, so the file name is resolved against the working
		// directory. When neither place holds a file, the view gets null.
		java.io.File old = new java.io.File(_oldFolder.isEmpty() ? null : _oldFolder, fileName);
		if (old.isFile()) {
			return new TableStyleItemView(old);
		}
		java.io.File moved = new java.io.File(_newFolder.isEmpty() ? null : _newFolder, fileName);
		return new TableStyleItemView(moved.isFile() ? moved : null);
	}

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
