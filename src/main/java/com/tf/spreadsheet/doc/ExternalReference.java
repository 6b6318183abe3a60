package com.tf.spreadsheet.doc;

/**
 * A reference to a range of another book: the encoded path of the book ("[book.xlsx]Sheet"
 * after the folders, joined by \u0003), the sheets named, and how the path is encoded (type 1
 * a full path, 2 from the root, -1 relative).
 */
public class ExternalReference {

	public final String path;
	public final String[] sheetNames;
	public final int sheetCount;
	public final int type;

	public ExternalReference(String _path, String[] _sheetNames, int _sheetCount, int _type) {
		path = _path;
		sheetNames = _sheetNames;
		sheetCount = _sheetCount;
		type = _type;
	}
}
