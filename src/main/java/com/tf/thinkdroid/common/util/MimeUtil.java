/*
 * Maps file names and extensions to MIME types, and MIME types back to extensions. A fixed table
 * of office, text, PDF and zip types is consulted first, and the platform's MimeTypeMap is the
 * fallback in both directions. The table is filled once in the static initializer and only read
 * afterwards.
 */
package com.tf.thinkdroid.common.util;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The MIME types of the documents the suite opens and writes.
 */
public final class MimeUtil {

	/**
	 * Keys are lower-case extensions without the dot; several keys may share one type, as doc and
	 * dot do.
	 */
	private static final Map<String, String> types = new HashMap<String, String>();

	static {
		types.put("doc", "application/msword");
		types.put("dot", "application/msword");
		types.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		types.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
		types.put("rtf", "application/rtf");
		types.put("txt", "text/plain");
		types.put("hwp", "application/x-hwp");
		types.put("xls", "application/vnd.ms-excel");
		types.put("xlt", "application/vnd.ms-excel");
		types.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		types.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
		types.put("xlsm", "application/vnd.ms-excel.sheet.macroEnabled.12");
		types.put("csv", "text/comma-separated-values");
		types.put("ppt", "application/vnd.ms-powerpoint");
		types.put("pps", "application/vnd.ms-powerpoint");
		types.put("pot", "application/vnd.ms-powerpoint");
		types.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		types.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
		types.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
		types.put("pdf", "application/pdf");
		types.put("zip", "application/zip");
	}

	/**
	 * Returns the MIME type for a file name, a path, a URI string or a bare extension, or null when
	 * the type is not known.
	 */
	public static String getMimeType(String name) {
		if (name == null) {
			return null;
		}
		String ext = name;
		// Taking the later of both separators handles Unix paths, Windows paths and URIs alike.
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		// For "docs/a.DOCX" the slash is at 4 and the dot at 6, so the extension is "DOCX". For
		// "my.dir/file" the dot comes before the slash, so the name has no extension and the
		// result is null. A bare "pdf" has neither separator and is looked up as it stands.
		if (dot > slash) {
			ext = name.substring(dot + 1);
		} else if (slash >= 0) {
			return null;
		}
		// A fixed locale keeps lower-casing from depending on the user's language, as the Turkish
		// dotless i would.
		ext = ext.toLowerCase(Locale.ENGLISH);
		String type = types.get(ext);
		if (type == null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		return type;
	}

	/**
	 * Returns the extensions of the given MIME type, or null when the type is not known.
	 */
	public static String[] getExtensions(String mimeType) {
		if (mimeType == null) {
			return null;
		}
		List<String> exts = new ArrayList<String>();
		// HashMap order is unspecified, so "application/msword" yields doc and dot in either
		// order.
		for (Map.Entry<String, String> entry : types.entrySet()) {
			if (entry.getValue().equalsIgnoreCase(mimeType)) {
				exts.add(entry.getKey());
			}
		}
		// The platform is asked only when the table knows no extension for the type, and it gives
		// at most one.
		if (exts.isEmpty()) {
			String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			if (ext != null) {
				exts.add(ext);
			}
		}
		return exts.isEmpty() ? null : exts.toArray(new String[exts.size()]);
	}
}
