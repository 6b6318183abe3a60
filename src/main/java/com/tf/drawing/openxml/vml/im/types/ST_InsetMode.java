/*
 * Reads o:insetmode. A missing attribute means custom, an exact, case-sensitive "auto" or "custom"
 * picks that mode, and any other text throws a SAXException.
 */
package com.tf.drawing.openxml.vml.im.types;

import org.xml.sax.SAXException;

/**
 * ST_InsetMode (o:insetmode): whether a text box's insets are the application's (auto) or the
 * ones the shape gives (custom, the default when the attribute is missing).
 */
public enum ST_InsetMode {
	auto, custom;

	public static ST_InsetMode fromValue(String v) throws SAXException {
		if (v == null) {
			return custom;
		}
		for (ST_InsetMode mode : values()) {
			if (mode.name().equals(v)) {
				return mode;
			}
		}
		throw new SAXException("not an inset mode: " + v);
	}
}
