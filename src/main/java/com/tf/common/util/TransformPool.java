package com.tf.common.util;

import java.awt.geom.GeneralPath;

import java.awt.Shape;
import java.util.ArrayList;

/**
 * A pool of the general paths that the renderers and trackers use for a moment and give back,
 * so that drawing does not make a new path each time.
 */
public final class TransformPool {

	private static final int MAX = 32;
	private static final ArrayList<GeneralPath> pool = new ArrayList<GeneralPath>();

	private TransformPool() {
	}

	/** An empty path. */
	public static GeneralPath obtain() {
		synchronized (pool) {
			int n = pool.size();
			if (n > 0) {
				return pool.remove(n - 1);
			}
		}
		return new GeneralPath();
	}

	/** A path of the shape's outline. */
	public static GeneralPath obtain(Shape shape) {
		GeneralPath path = obtain();
		path.append(shape, false);
		return path;
	}

	/** Gives a path back; it must not be used after. */
	public static void release(GeneralPath path) {
		if (path == null) {
			return;
		}
		path.reset();
		path.setWindingRule(GeneralPath.WIND_NON_ZERO);
		synchronized (pool) {
			if (pool.size() < MAX && !pool.contains(path)) {
				pool.add(path);
			}
		}
	}
}
