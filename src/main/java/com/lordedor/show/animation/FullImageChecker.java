/*
 * Answers from the timing tree alone: it walks the first time node with a throwaway SlideSnapshot
 * and checks whether any shape id was collected.
 */
package com.lordedor.show.animation;

import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;

/**
 * Whether a slide enters the show as a full image (SlideShowRenderer's stat-full rendering, with
 * the shapes its animation brings in hidden) rather than as its cached picture, which shows
 * every shape.
 */
public final class FullImageChecker {

	private FullImageChecker() {
	}

	/**
	 * True when the slide's timing animates shapes (its first timing node is a "par" that targets
	 * at least one shape), as SlideShowRenderer.renderSlide reads it.
	 */
	public static boolean shouldBeFullImage(Slide slide) {
		if (slide == null || slide.timing == null) {
			return false;
		}
		CTTimeNodeList list = slide.timing.getTimeNodeList();
		if (list == null) {
			return false;
		}
		DocElement childNode = list.getChildNode(0);
		if (childNode == null || !"par".equals(childNode.getName())) {
			return false;
		}
		// The snapshot serves only to gather ids; its slide stays unset, so nothing is drawn or
		// unhidden.
		SlideSnapshot snapshot = new SlideSnapshot();
		snapshot.collectShapeIds(childNode);
		return !snapshot.animatedShapeIds.isEmpty();
	}
}
