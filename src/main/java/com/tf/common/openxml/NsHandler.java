/*
 * Receives each element of one namespace as SAX-style events: a start with its attributes, its
 * text, then its end.
 */
package com.tf.common.openxml;

import org.xml.sax.Attributes;

/** Handles the elements of one XML namespace, as a reader of a package part hands them on. */
public interface NsHandler {

	void start(String uri, String localName, Attributes attrs);

	void end(String uri, String localName);

	/** The text inside the element last started. */
	void charactersForNsHandler(char[] ch, int offset, int length);
}
