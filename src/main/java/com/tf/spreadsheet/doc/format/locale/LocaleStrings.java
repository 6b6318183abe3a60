/*
 * Reads a properties resource next to the class into a map of text values, splitting values that
 * contain '|' into String arrays. load wraps the map of one locale's file, and loadDefault returns
 * the map of the file without a locale.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The texts a locale shows in sheets (error values ...), read from LocaleStrings_<locale>.properties
 * beside this class; a value with '|' in it is a list. The file without a locale is the default.
 */
public final class LocaleStrings {

	public final Map<String, Object> resources;

	private LocaleStrings(Map<String, Object> _resources) {
		resources = _resources;
	}

	/**
	 * The texts of the locale ("de_DE"); empty when there is no file for it.
	 */
	public static LocaleStrings load(String _localeName) {
		return new LocaleStrings(read("LocaleStrings_" + _localeName + ".properties"));
	}

	/**
	 * The default texts.
	 */
	public static Map<String, Object> loadDefault() {
		return read("LocaleStrings.properties");
	}

	private static Map<String, Object> read(String _file) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// A missing resource gives an empty map rather than an error, which is how a locale
		// without its own file ends up with no texts.
		InputStream in = LocaleStrings.class.getResourceAsStream(_file);
		if (in == null) {
			return map;
		}
		try {
			Properties p = new Properties();
			// Reading through a UTF-8 reader lets the files hold non-Latin text directly instead
			// of escapes.
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String key : p.stringPropertyNames()) {
				String value = p.getProperty(key);
				// The -1 limit keeps empty trailing items, so "a|b|" gives {"a", "b", ""}; a value
				// without '|' stays a plain String.
				map.put(key, value.indexOf('|') >= 0 ? value.split("\\|", -1) : (Object) value);
			}
		} catch (IOException e) {
			// A failed read drops whatever was already put, so callers get either the whole file
			// or nothing.
			map.clear();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
		return map;
	}
}
