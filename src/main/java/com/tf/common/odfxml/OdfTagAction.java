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
}
