/*
 * Reorders the editor's effects to follow the slide's shape stacking, the order SlideTimingBuilder
 * expects of effects it makes the build list from. sortByShapeOrder reads the shape ids once, then
 * sorts a copy with a comparator that ranks each effect by its shape's index.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.drawing.ShapeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Orderings of the editor's effect list.
 */
public final class AnimationListUtil {

	private AnimationListUtil() {
	}

	/**
	 * A copy of the effects ordered as their shapes stand on the slide (back to front); effects of
	 * one shape, and of shapes not on the slide (last), keep their order.
	 */
	public static LinkedList<AnimationInfo> sortByShapeOrder(List<AnimationInfo> animations, final ShapeList shapes) {
		final ArrayList<Long> order = new ArrayList<Long>();
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			order.add(Long.valueOf(shapes.getShape(i).getShapeID()));
		}
		LinkedList<AnimationInfo> sorted = new LinkedList<AnimationInfo>(animations);
		// Collections.sort is stable, so effects with equal positions keep their input order. Both
		// positions are non-negative, so the subtraction cannot overflow.
		Collections.sort(sorted, new Comparator<AnimationInfo>() {
			@Override
			public int compare(AnimationInfo a, AnimationInfo b) {
				return position(a) - position(b);
			}

			private int position(AnimationInfo info) {
				int index = order.indexOf(Long.valueOf(info.getShapeId()));
				return index < 0 ? Integer.MAX_VALUE : index;
			}
		});
		return sorted;
	}
}
