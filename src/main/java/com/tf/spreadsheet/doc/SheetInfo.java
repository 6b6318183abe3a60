package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A book that references point into: this book itself (local) or a linked one, with the names
 * of its sheets.
 */
public class SheetInfo {

	public boolean local;
	public boolean deleted;
	public String fileName;
	public final List<String> sheetNames = new ArrayList<String>();

	public SheetInfo(boolean _local, String _fileName) {
		local = _local;
		fileName = _fileName;
	}

	public final boolean isDeleted() {
		return deleted;
	}

	public final boolean isExternal() {
		return !local;
	}

	public final String getName() {
		return fileName;
	}
}
