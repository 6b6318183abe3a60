/*
 * Copies animation effects along with shapes through three weakly keyed maps, so entries vanish
 * once their shapes or slides are no longer reachable. The calls go in order. prepare records the
 * source shape's slide, and prepareCopy links a copy to that shape. copyAnimations clones the
 * source's effects and queues them on the copy's slide. remapShapeId then points the queued clones
 * at the copy's id, and buildTiming merges them into the slide's timing and drops the queue.
 */
package com.tf.show.editor.filter.slidetiming;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;

/**
 * Carries a shape's animation along when the shape is copied: the slide whose timing animates a
 * shape is kept for the shape (and given to its copy) until it is pasted or duplicated.
 */
public final class AnimationCopier {

	/** the slide whose timing animates each shape being copied */
	private static final Map<IShape, Slide> sourceSlides = new WeakHashMap<IShape, Slide>();

	/** the shape each copy was made of, for copies whose animations go with them */
	private static final Map<IShape, IShape> copySources = new WeakHashMap<IShape, IShape>();

	/** the effects copied onto each slide with its copied shapes, until its timing is built */
	private static final Map<Slide, LinkedList<AnimationInfo>> pending = new WeakHashMap<Slide, LinkedList<AnimationInfo>>();

	private AnimationCopier() {
	}

	/**
	 * Keeps the slide whose timing animates the shape, for the shape's animations to be copied
	 * with it.
	 */
	/**
	 * The copy was made of the shape: when the shape was prepared, its animations go with the copy.
	 */
	public static void prepareCopy(IShape source, IShape copy) {
		// copySources is read and written only under the sourceSlides lock, so both maps change
		// together; a copy of a shape that was never prepared is not recorded.
		synchronized (sourceSlides) {
			if (sourceSlides.containsKey(source)) {
				copySources.put(copy, source);
			}
		}
	}

	/**
	 * The effects that animate the shape the copy was made of (prepared on its slide), copied for
	 * the slide the copy is on: they still name the shape they were copied from, until
	 * remapShapeId gives them the copy. None when the copy's shape had no animation.
	 */
	public static LinkedList<AnimationInfo> copyAnimations(IShape copy, ShapeList shapes) {
		IShape source;
		Slide slide;
		synchronized (sourceSlides) {
			// Removing the link makes this one-shot: a second call for the same copy finds no
			// source and returns an empty list.
			source = copySources.remove(copy);
			slide = source == null ? null : sourceSlides.get(source);
		}
		LinkedList<AnimationInfo> copies = new LinkedList<AnimationInfo>();
		if (slide == null || slide.timing == null) {
			return copies;
		}
		// The source slide's whole timing is parsed on each call and effects are matched by shape
		// id; the clones leave the original effects untouched.
		for (AnimationInfo info : new SlideTimingParser(slide.timing, slide).animationList) {
			if (info.getShapeId() == source.getShapeID()) {
				copies.add(info.clone());
			}
		}
		Cluster target = copy.getContainer();
		// Effects are queued only when the copy sits directly on a Slide and at least one effect
		// matched.
		if (target instanceof Slide && !copies.isEmpty()) {
			synchronized (pending) {
				LinkedList<AnimationInfo> list = pending.get(target);
				if (list == null) {
					list = new LinkedList<AnimationInfo>();
					pending.put((Slide) target, list);
				}
				list.addAll(copies);
			}
		}
		return copies;
	}

	/** The effects copied onto the slide that name the old shape id name the new one instead. */
	public static void remapShapeId(Slide slide, Long oldId, Long newId) {
		synchronized (pending) {
			LinkedList<AnimationInfo> list = pending.get(slide);
			if (list == null) {
				return;
			}
			for (AnimationInfo info : list) {
				if (info.getShapeId() == oldId.longValue()) {
					info.setShapeId(newId.longValue());
				}
			}
		}
	}

	/**
	 * The slide's timing with the copied effects played after its own (the effects copied onto
	 * it are then done with).
	 */
	public static SlideTiming buildTiming(Slide slide, List animations) {
		// The slide's own effects and builds come first, followed by the given ones in order; the
		// pending queue is dropped even if the given list holds other effects.
		SlideTimingParser own = new SlideTimingParser(slide.timing, slide);
		LinkedList<AnimationInfo> all = new LinkedList<AnimationInfo>(own.animationList);
		LinkedList builds = new LinkedList(own.builds);
		for (Object item : animations) {
			all.add((AnimationInfo) item);
			builds.add(item);
		}
		synchronized (pending) {
			pending.remove(slide);
		}
		return new SlideTimingBuilder(slide, all, builds).createTiming();
	}

	public static void prepare(IShape shape, Slide slide) {
		// A null slide forgets the shape instead of recording it.
		synchronized (sourceSlides) {
			if (slide == null) {
				sourceSlides.remove(shape);
			} else {
				sourceSlides.put(shape, slide);
			}
		}
	}
}
