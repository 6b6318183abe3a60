/*
 * Sorts document paths into local and remote, and maps the document type codes 1, 2 and 3 to the
 * extensions for new files and templates.
 */
package com.tf.common.util;

import com.tf.io.UrlUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/** File helpers of the document loader. */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Whether the path names a local file: a plain path or a file url, not a remote location.
	 *
	 * @throws MalformedURLException if the path is a url of a protocol the platform does not know
	 */
	public static boolean isLocalFile(String path) throws MalformedURLException {
		// Text that UrlUtil does not take for a url and that lacks a "file:" prefix, in any case,
		// is counted as local without being parsed.
		if (!UrlUtil.isUrl(path) && !path.regionMatches(true, 0, "file:", 0, 5)) {
			return true;
		}
		// Otherwise the url's protocol decides: "FILE:/tmp/a" is local and an http url is not.
		return "file".equalsIgnoreCase(new URL(path).getProtocol());
	}

	public static boolean exists(String path) {
		// Null gives false instead of an exception.
		return path != null && new File(path).exists();
	}

	/**
	 * The extension of the format the module makes new documents in, by document type (1 calc,
	 * 2 write, 3 show).
	 */
	public static String getExtension(int docType) {
		// Any other code, 0 included, gives an empty string, so appending the result leaves a name
		// unchanged.
		switch (docType) {
		case 1:
			return ".xlsx";
		case 2:
			return ".docx";
		case 3:
			return ".pptx";
		default:
			return "";
		}
	}

	/** The extension of the module's template format, by document type. */
	public static String getAstcExtension(int docType) {
		switch (docType) {
		case 1:
			return ".xltx";
		case 2:
			return ".dotx";
		case 3:
			return ".potx";
		default:
			return "";
		}
	}
}
