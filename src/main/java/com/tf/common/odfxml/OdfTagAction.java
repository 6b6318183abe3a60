/*
 * The base for per-element callbacks of an OpenDocument reader: subclasses override only the
 * events they need, and the defaults ignore the rest. The helpers read the parent and grandparent
 * from the reader's stack of element names without popping it.
 */
package com.tf.common.odfxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * What an OpenDocument reader does with one kind of element: its handler calls {@link #start}
 * when the element opens, {@link #characters} with its text and {@link #end} when it closes.
 * An action does nothing with what it does not override.
 */
public abstract class OdfTagAction {

	/** The names of the child elements the action reads itself. */
	protected final String[] childTags;

	protected OdfTagAction() {
		// Passes an empty array rather than null, so childTags can always be iterated.
		this(new String[0]);
	}

	protected OdfTagAction(String[] childTags) {
		this.childTags = childTags;
	}

	public void start(String localName, Attributes attrs) {
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	public void end(String localName) throws SAXException {
	}

	/**
	 * The local name of a qualified element name (what follows its prefix): "chart:title" gives
	 * "title"; a name without a prefix is its own local name; null gives null.
	 */
	protected String getLocalName(String qName) {
		// indexOf gives -1 when there is no colon, so substring(0) returns the whole name; only
		// the first colon is cut, so "a:b:c" gives "b:c".
		return qName == null ? null : qName.substring(qName.indexOf(':') + 1);
	}

	/**
	 * The name of the element enclosing the current one, on a reader's stack of open element
	 * names whose top is the current element; null at the root.
	 */
	protected String getNearestParent(java.util.Stack stack) {
		return stack.size() < 2 ? null : (String) stack.get(stack.size() - 2);
	}

	/**
	 * The name of the element enclosing the current one's parent, on the same stack; null when
	 * there is none.
	 */
	protected String getNearestGrandParent(java.util.Stack stack) {
		return stack.size() < 3 ? null : (String) stack.get(stack.size() - 3);
	}
}
