/*
 * Makes a presentation whole before it is written: when loadAll is set, the current partial loader
 * first reads its layouts, then every slide still marked empty reads its content.
 */
package com.tf.show.util;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * What is done to a whole presentation before it is written.
 */
public final class ShowDocUtil {

	private ShowDocUtil() {
	}

	/**
	 * Brings the document's slides up to date for a writer: with loadAll, each slide whose content
	 * was not read yet from a partly loaded file is read now, so the writer sees all its shapes.
	 * A fully loaded document is left as it is.
	 */
	public static void refresh(ShowDoc doc, boolean loadAll) {
		if (!loadAll) {
			return;
		}
		// Runs once, before the loop, so the layouts are in place before any slide's content is
		// read; with no loader set it does nothing.
		ShowResourceUtil.prepare();
		for (int i = 0; i < doc.getSlideCount(); i++) {
			Slide slide = doc.getSlide(i);
			if (slide.empty) {
				slide.ensureContent();
			}
		}
	}
}
