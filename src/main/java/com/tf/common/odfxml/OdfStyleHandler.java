/*
 * A SAX handler that turns the four top-level style containers into OdfElement trees held in
 * elements, so the same handler can be fed styles.xml and then content.xml. A stack of open
 * elements tracks nesting: a container element resets the stack to its root, each descendant is
 * attached to the top of the stack, and anything outside a container is ignored. Lookups search
 * the automatic roots before the common ones and look only at a root's direct children.
 */
package com.tf.common.odfxml;

import com.tf.common.util.algo.ArrayStack;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the styles tree of an OpenDocument package as its styles.xml (and the automatic styles
 * of its content.xml) are parsed: one {@link OdfElement} root each for the common styles (0), the
 * automatic styles (1), the master styles (2) and the font declarations (3), and finds styles
 * and their properties in it.
 */
public class OdfStyleHandler extends DefaultHandler {

	private static final String[] ROOTS = { "styles", "automatic-styles", "master-styles", "font-face-decls" };

	/** The roots, by {@link #getElementIndex(String)}; null until the document has them. */
	public final OdfElement[] elements = new OdfElement[ROOTS.length];

	private final ArrayStack<OdfElement> open = new ArrayStack<OdfElement>();

	/** The index of a root element's local name; 4 if it is not one. */
	public static int getElementIndex(String localName) {
		for (int i = 0; i < ROOTS.length; i++) {
			if (ROOTS[i].equals(localName)) {
				return i;
			}
		}
		return ROOTS.length;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		int root = getElementIndex(localName);
		if (root < ROOTS.length) {
			// A root is created only once, so a second automatic-styles element, as in content.xml
			// after styles.xml, adds to the same tree; the root's own attributes are not kept.
			if (elements[root] == null) {
				elements[root] = new OdfElement(qName, localName);
			}
			open.clear();
			open.add(elements[root]);
			return;
		}
		// An empty stack means no container is open, so the element and its whole subtree are
		// skipped.
		if (open.isEmpty()) {
			return;
		}
		OdfElement e = new OdfElement(qName, localName);
		for (int i = 0; i < attrs.getLength(); i++) {
			e.attributes.put(attrs.getLocalName(i), attrs.getValue(i));
		}
		e.name = e.attributes.get("name");
		e.family = e.attributes.get("family");
		e.parentStyleName = e.attributes.get("parent-style-name");
		open.peek().childElements.add(e);
		open.add(e);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (!open.isEmpty()) {
			OdfElement e = open.peek();
			String s = new String(ch, start, length);
			// SAX may split text over several calls, so the chunks are joined; whitespace between
			// child elements also lands in the parent's content.
			e.content = e.content == null ? s : e.content + s;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (getElementIndex(localName) < ROOTS.length) {
			// Closing a container empties the stack, so later elements are ignored until the next
			// container opens.
			open.clear();
		} else if (!open.isEmpty()) {
			open.pop();
		}
	}

	/** The root of the index, or null. */
	public OdfElement getStyleRoot(int index) {
		return elements[index];
	}

	/** The style of the name under the root of the index, or null. */
	public OdfElement getStyle(int root, String styleName) {
		OdfElement r = elements[root];
		return r == null ? null : r.findStyle(styleName);
	}

	/** The style of the name: an automatic style, else a common one; null if there is none. */
	public OdfElement getStyleElement(String styleName) {
		// An automatic style wins over a common style of the same name.
		OdfElement e = getStyle(1, styleName);
		return e != null ? e : getStyle(0, styleName);
	}

	/** The style's child elements of the local name ("table-cell-properties" ...). */
	public List getStyleProperties(String styleName, String propertiesName) {
		OdfElement style = getStyleElement(styleName);
		return style == null ? new ArrayList() : style.getChildren(propertiesName);
	}

	/** An attribute of the style's first child element of the local name, or null. */
	public String getStyleProperty(String styleName, String propertiesName, String attributeName) {
		List props = getStyleProperties(styleName, propertiesName);
		return props.isEmpty() ? null : ((OdfElement) props.get(0)).getString(attributeName);
	}

	/**
	 * The first child element of the local name in the common-styles element of the name and
	 * family (the default style of table cells ...), or null.
	 */
	public OdfElement getStyleElementInNode(String elementName, String family, String childName) {
		OdfElement root = elements[0];
		if (root == null) {
			return null;
		}
		for (OdfElement e : root.childElements) {
			// family must not be null; only the first element matching both name and family is
			// tried, so a null result does not mean that a later match lacks the child.
			if (e.localName.equals(elementName) && family.equals(e.family)) {
				List children = e.getChildren(childName);
				return children.isEmpty() ? null : (OdfElement) children.get(0);
			}
		}
		return null;
	}
}
