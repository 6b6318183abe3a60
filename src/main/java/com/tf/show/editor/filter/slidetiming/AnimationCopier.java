package com.tf.show.editor.filter.slidetiming;

import java.util.Map;
import java.util.WeakHashMap;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;

/**
 * Carries a shape's animation along when the shape is copied: the slide whose timing animates a
 * shape is kept for the shape (and given to its copy) until it is pasted or duplicated.
 */
public final class AnimationCopier {

	/** the slide whose timing animates each shape being copied */
	private static final Map<IShape, Slide> sourceSlides = new WeakHashMap<IShape, Slide>();

	private AnimationCopier() {
	}

	/**
	 * Keeps the slide whose timing animates the shape, for the shape's animations to be copied
	 * with it.
	 */
	public static void prepare(IShape shape, Slide slide) {
		synchronized (sourceSlides) {
			if (slide == null) {
				sourceSlides.remove(shape);
			} else {
				sourceSlides.put(shape, slide);
			}
		}
	}
}
