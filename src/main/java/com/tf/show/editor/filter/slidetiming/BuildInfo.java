/*
 * Wraps one build list element as read by SlideTimingParser. SlideTimingBuilder writes a clone of
 * it back, so the wrapped element itself is not changed there.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.anim.DocElement;

/**
 * One entry of a slide's build list (how a shape is built by its effects: bldP, bldGraphic ...),
 * as read from the slide.
 */
public class BuildInfo {

	final DocElement element;

	BuildInfo(DocElement element) {
		this.element = element;
	}

	/** the id of the shape the entry builds, -1 if it names none */
	public long getShapeId() {
		Object spid = element.getAttributeValue("spid");
		try {
			// Padded ids are trimmed, and text that isn't a number also gives -1.
			return spid == null ? -1 : Long.parseLong(spid.toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
