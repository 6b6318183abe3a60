package com.tf.io;

import java.net.MalformedURLException;

/** Helpers for the urls of custom file systems (scheme://host/path). */
public final class UrlUtil {

	private UrlUtil() {
	}

	/** Whether the text is a url with a scheme of two letters or more (not a drive letter). */
	public static boolean isUrl(String s) {
		if (s == null) {
			return false;
		}
		int colon = s.indexOf("://");
		if (colon < 2) {
			return false;
		}
		for (int i = 0; i < colon; i++) {
			char c = s.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.')) {
				return false;
			}
		}
		return true;
	}

	/** The key a file system is registered under: the url without a trailing slash. */
	public static String toRegistryKey(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/** The url split into its root (scheme://authority) and its path. */
	public static String[] splitUrl(String url) throws MalformedURLException {
		if (!isUrl(url)) {
			throw new MalformedURLException(url);
		}
		int start = url.indexOf("://") + 3;
		int slash = url.indexOf('/', start);
		if (slash < 0) {
			return new String[] { url, "/" };
		}
		return new String[] { url.substring(0, slash), url.substring(slash) };
	}
}
