/*
 * Reads a VML boolean. "t" and "f" must match exactly, while "true" and "false" match in any case.
 * Null or any other text throws a SAXException, and booleanValue gives the constant's boolean.
 */
package com.tf.drawing.openxml.vml.im.types;

import org.xml.sax.SAXException;

/**
 * ST_TrueFalse: a VML boolean, written t, f, true or false.
 */
public enum ST_TrueFalse {
	t(true), f(false), TRUE(true), FALSE(false);

	private final boolean value;

	private ST_TrueFalse(boolean value) {
		this.value = value;
	}

	public boolean booleanValue() {
		return value;
	}

	/** The value as the attribute writes it. */
	public static ST_TrueFalse fromValue(String v) throws SAXException {
		if ("t".equals(v)) {
			return t;
		} else if ("f".equals(v)) {
			return f;
		} else if ("true".equalsIgnoreCase(v)) {
			return TRUE;
		} else if ("false".equalsIgnoreCase(v)) {
			return FALSE;
		}
		throw new SAXException("not a VML boolean: " + v);
	}
}
