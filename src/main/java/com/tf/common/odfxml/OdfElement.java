/*
 * A mutable tree node that OdfStyleHandler fills while parsing. Name, family and parent-style-name
 * are copied out of the attribute map for quick lookup, and children are kept in document order.
 * Lookups scan only the direct children, one by one.
 */
package com.tf.common.odfxml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of an OpenDocument styles tree: its names, its attributes by local name, its text
 * and its child elements.
 */
public class OdfElement {

	/** The qualified name, "style:style". */
	public String tagName;
	/** The local name, "style". */
	public String localName;
	/** style:name */
	public String name;
	/** style:family */
	public String family;
	/** style:parent-style-name */
	public String parentStyleName;
	/** The attributes by local name. */
	public final Map<String, String> attributes = new HashMap<String, String>();
	/** The element's text. */
	public String content;
	public final List<OdfElement> childElements = new ArrayList<OdfElement>();

	public OdfElement(String tagName, String localName) {
		this.tagName = tagName;
		this.localName = localName;
	}

	/** The attribute of the local name, or null. */
	public String getString(String attributeName) {
		return attributes.get(attributeName);
	}

	/** The child elements of the local name, in document order (an empty list if there are none). */
	public List getChildren(String childName) {
		// Builds a new list on each call, so callers may change it without touching the tree.
		List<OdfElement> list = new ArrayList<OdfElement>();
		for (OdfElement e : childElements) {
			if (e.localName.equals(childName)) {
				list.add(e);
			}
		}
		return list;
	}

	/** The child style of the name, or null. */
	public OdfElement findStyle(String styleName) {
		if (styleName == null) {
			return null;
		}
		for (OdfElement e : childElements) {
			// Matches on the style:name copy, not on the local name, and returns the first of
			// several children with the same name.
			if (styleName.equals(e.name)) {
				return e;
			}
		}
		return null;
	}
}
