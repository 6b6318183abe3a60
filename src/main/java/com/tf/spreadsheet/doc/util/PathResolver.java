/*
 * Turns a relative path into one under the linking book's folder, and returns any other path
 * unchanged.
 */
package com.tf.spreadsheet.doc.util;

import java.io.File;

/**
 * Resolves the path of a linked book against the folder of the book that links it.
 */
public class PathResolver {

	private final String basePath;

	/**
	 * @param _basePath the path of the linking book's file, null when it has none
	 */
	public PathResolver(String _basePath) {
		basePath = _basePath;
	}

	public String resolve(String _path) {
		// A path is returned unchanged when either path is null, when it is absolute, or when it
		// holds "://" after its first character (a URL).
		if (_path == null || basePath == null || new File(_path).isAbsolute() || _path.indexOf("://") > 0) {
			return _path;
		}
		// The relative path is joined directly to what getParentPath returns for the base path.
		return DocUtils.getParentPath(basePath) + _path;
	}
}
