/*
 * Parses a VML number, dividing a value with an f suffix by 65536. Any failure, including null
 * text, becomes a SAXException that keeps the cause.
 */
package com.tf.drawing.openxml.vml.im.types;

import org.xml.sax.SAXException;

/**
 * A VML fraction: a decimal number, or a 16.16 fixed-point number written with an f suffix
 * (32768f is 0.5).
 */
public final class ST_Double {

	private ST_Double() {
	}

	public static double parse(String v) throws SAXException {
		try {
			String s = v.trim();
			if (s.endsWith("f")) {
				return Double.parseDouble(s.substring(0, s.length() - 1)) / 65536D;
			}
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			throw new SAXException("not a VML number: " + v, e);
		}
	}
}
