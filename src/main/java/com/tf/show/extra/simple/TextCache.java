/*
 * Keeps one text element per slide id, in insertion order. update finds an element by linear
 * search and replaces its text. remove drops every element with the id, so even duplicates added
 * through elements directly are cleared.
 */
package com.tf.show.extra.simple;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The text of the slides that find and replace searches, one element a slide in the slides'
 * order, each known by its slide's id (the element's type).
 */
public class TextCache {

	/** the slides' texts, in the slides' order */
	public LinkedList<TextElement> elements = new LinkedList<TextElement>();

	/** sets the text of the slide of the id, adding the slide at the end when it is not here yet */
	public void update(int slideId, String text) {
		TextElement element = find(slideId);
		if (element == null) {
			element = new TextElement(slideId);
			elements.add(element);
		}
		// A fresh buffer each time, so a buffer handed out earlier is left unchanged. The text
		// must not be null.
		element.text = new StringBuffer(text);
	}

	/** forgets the text of the slide of the id */
	public void remove(int slideId) {
		for (Iterator<TextElement> it = elements.iterator(); it.hasNext();) {
			if (it.next().type == slideId) {
				it.remove();
			}
		}
	}

	private TextElement find(int slideId) {
		for (TextElement element : elements) {
			if (element.type == slideId) {
				return element;
			}
		}
		return null;
	}
}
