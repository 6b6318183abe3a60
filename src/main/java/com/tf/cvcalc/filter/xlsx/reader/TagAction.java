/*
 * Subclasses override only the callbacks they need; XMLPartImporter calls start and end in
 * document order, and characters for the innermost open element.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * What a part importer does with one kind of element: start at its start tag, characters with
 * its text, end at its end tag. An element an action does not care about in one of these steps
 * passes it by.
 */
public abstract class TagAction {

	public void start(String uri, Attributes attributes) {
	}

	public void end(String uri) {
	}

	public void characters(char[] ch, int start, int length) {
	}
}
