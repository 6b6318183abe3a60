/*
 * String helpers that tell a local path from a URI-like one and reduce a path to slash-separated
 * segments.
 */
package com.thinkfree.io;

/** Path helpers. */
public final class PathUtil {

	private PathUtil() {
	}

	/** Whether the path names a local file (a plain path or a file: uri), not a remote resource. */
	public static boolean isLocalPath(String path) {
		if (path == null) {
			return false;
		}
		int colon = path.indexOf(':');
		int slash = path.indexOf('/');
		if (colon < 0 || (slash >= 0 && slash < colon) || colon == 1) {
			return true;
		}
		return path.regionMatches(true, 0, "file:", 0, 5);
	}

	/** Turns backslashes into slashes, and drops "." segments and the leading slash. */
	public static String normalize(String path) {
		String p = path.replace('\\', '/');
		StringBuilder sb = new StringBuilder();
		// Empty segments from doubled, leading or trailing slashes are skipped, so .\a//b/ becomes
		// a/b; .. segments are kept as they are.
		for (String seg : p.split("/")) {
			if (seg.length() == 0 || seg.equals(".")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(seg);
		}
		return sb.toString();
	}
}
