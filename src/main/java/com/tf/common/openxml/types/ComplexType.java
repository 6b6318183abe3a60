/*
 * Gives the complex types one attribute test that works over SAX attributes, with or without
 * namespace processing.
 */
package com.tf.common.openxml.types;

import org.xml.sax.Attributes;

/** The base of the types read from complex XML elements: their attributes. */
public abstract class ComplexType {

	/** Whether the element has the attribute; with no namespace, by local name alone. */
	public static boolean hasAttribute(String namespace, String localName, Attributes attrs) {
		if (namespace == null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				String name = attrs.getLocalName(i);
				// Parsers that are not namespace-aware report an empty local name, so the
				// qualified name stands in. A prefixed qName such as "a:val" then never matches
				// "val".
				if (name == null || name.length() == 0) {
					name = attrs.getQName(i);
				}
				if (localName.equals(name)) {
					return true;
				}
			}
			return false;
		}
		// With a namespace given, only an attribute in exactly that namespace counts.
		return attrs.getIndex(namespace, localName) >= 0;
	}
}
