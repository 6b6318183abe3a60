/*
 * Keeps a process-wide, synchronized store of per-shape animation data keyed by shape ID: the
 * drawable holding the rasterized bitmap, its bounds, scale and matrix. It also holds a list of
 * excluded shape IDs and the current slide index and size. Renderers fill an entry with setBounds
 * and createDrawable, then read it back through getBitmap, getMatrix and getAnimationBitmap while
 * drawing. Bitmap allocation is gated by a heap reserve check, and an OutOfMemoryError frees every
 * cached bitmap.
 */
package com.lordedor.show.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.util.MemoryUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class AnimationBitmapCache {
	
	/**
	 * Maps Long shape IDs to AnimationBitmap entries; lookups must pass a Long, because a boxed
	 * Integer key never equals a Long key.
	 */
	private static final HashMap bitmaps = new HashMap();
	private static Vector excludedShapeIds = new Vector();
	private static Point slideSize;
	private static int slideIndex;

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		if (bitmaps != null) {
			bitmaps.clear();
		}
	}

	/**
	 * Get animation bitmap.
	 * 
	 * @param shapeId	Target shape ID.
	 * @return			Animation bitmap.
	 */
    public static synchronized AnimationBitmap getAnimationBitmap(Long shapeId) {
    	return (AnimationBitmap)bitmaps.get(shapeId);
    }

    /**
     * Get cached bitmap.
     * 
     * @param shapeId	Target shape ID.
     * @return			Bitmap associated with the ID.
     */
    public static synchronized Bitmap getBitmap(Long shapeId) {
		AnimationBitmap animationBitmap = (AnimationBitmap)bitmaps.get(shapeId);
		if (animationBitmap == null) {
			return null;
		} else {
			Drawable drawable = animationBitmap.drawable;
			// Only a BitmapDrawable yields a bitmap; a missing entry, a null drawable or another
			// drawable type returns null, which the renderers take as "not rasterized" and draw
			// the shape live.
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable)animationBitmap.drawable).getBitmap();
			} else {
				return null;
			}
		}
	}

    /**
     * Get bounds rectangle.
     * 
     * @param shapeId	Target shape ID.
     * @return			Bounds rectangle.
     */
    public static synchronized RectF getBounds(Long shapeId) {
    	AnimationBitmap animationBitmap = (AnimationBitmap)bitmaps.get(shapeId);
		return (animationBitmap == null) ? null : animationBitmap.bounds;
	}

    /**
     * Get matrix.
     * 
     * @param shapeId	Target shape ID.
     * @return			Matrix.
     */
    public static synchronized Matrix getMatrix(Long shapeId) {
    	AnimationBitmap animationBitmap = (AnimationBitmap)bitmaps.get(shapeId);
		return (animationBitmap == null) ? null : animationBitmap.getMatrix();
	}

    /**
     * Release all resources associated with the shape.
     * 
     * @param shapeId	Target shape ID.
     */
    public static synchronized void release(Long shapeId) {
		AnimationBitmap animationBitmap = (AnimationBitmap)bitmaps.get(shapeId);
		if (animationBitmap != null) {
			animationBitmap.recycle();
			bitmaps.remove(shapeId);
		}
	}
	
	/**
	 * Clear all sources.
	 */
    public static synchronized void clearAll() {
    	excludedShapeIds.clear();
    	// -1 stands for no slide index until setSlideIndex is called again.
    	slideIndex = -1;
    	releaseAll();
    }

    /**
     * Release all sources.
     */
    private static void releaseAll() {
		if (!bitmaps.isEmpty()) {
			for (Iterator i = bitmaps.values().iterator(); i.hasNext(); ) {
				((AnimationBitmap)i.next()).recycle();
			}
			bitmaps.clear();
		}
		System.gc();
	}

    // Keeps a reserve of at least 4 MB or 10% of the maximum heap.
    private static boolean hasMemoryFor(long size) {
    	// The reserve is the larger of 4 MB and a tenth of the maximum heap. With a 64 MB heap it
    	// is 6.4 MB, so a request passes only while used memory plus the request stays under 57.6
    	// MB. With a 32 MB heap the 4 MB floor applies instead.
    	long upper = (long)Math.max((double)(4 * 1024 * 1024), Runtime.getRuntime().maxMemory() * 0.1D);
    	return MemoryUtils.getUsedMemory() + size + upper < Runtime.getRuntime().maxMemory();
    }

	public static synchronized BitmapDrawable createDrawable(Long shapeId, int width, int height, Bitmap.Config config) {
		Bitmap bitmap = createBitmap(width, height, config);
		if (bitmap == null) {
			return null;
		}
		// Allocation happens before the lookup, so a null return leaves the map unchanged;
		// otherwise an entry is created if missing and its drawable replaced.
		AnimationBitmap animationBitmap = (AnimationBitmap)bitmaps.get(shapeId);
		if (animationBitmap == null) {
			animationBitmap = new AnimationBitmap();
			bitmaps.put(shapeId, animationBitmap);
		}
		BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
		animationBitmap.drawable = drawable;

		return drawable;
	}

	public static synchronized void setSlideSize(Point size) {
		slideSize = size;
	}

	public static synchronized void setBounds(Long shapeId, RectF rect) {
		AnimationBitmap animationBitmap = (AnimationBitmap)bitmaps.get(shapeId);
		if (animationBitmap == null) {
			animationBitmap = new AnimationBitmap();
			bitmaps.put(shapeId, animationBitmap);
		}
		if (animationBitmap.bounds == null) {
			animationBitmap.bounds = new RectF();
		}

		// Copies the four coordinates instead of keeping rect, so later changes to the caller's
		// RectF do not reach the cache.
		animationBitmap.bounds.left = rect.left;
		animationBitmap.bounds.top = rect.top;
		animationBitmap.bounds.right = rect.right;
		animationBitmap.bounds.bottom = rect.bottom;
	}

	private static Bitmap createBitmap(int w, int h, Bitmap.Config config) {
		// The estimate assumes 4 bytes per pixel whatever the config: 100 by 50 pixels counts as
		// 20,000 bytes, and the long cast keeps large products from overflowing int.
		long size = (long) w * h * 4L;
		if (!hasMemoryFor(size)) {
			return null;
		}

		Bitmap bitmap = null;
		try {
			config = (config == null) ? Bitmap.Config.ARGB_4444 : config;
			bitmap = Bitmap.createBitmap(w, h, config);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError every cached bitmap is freed and the allocation retried once; a
			// second OutOfMemoryError is not caught here and reaches the caller.
			releaseAll();
			bitmap = Bitmap.createBitmap(w, h, config);
		} catch(Throwable t) {
			t.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Uses the same memory gate and default config as createBitmap, but the bitmap is not stored
	 * in the cache. After an OutOfMemoryError the cache is emptied without a retry and null is
	 * returned.
	 */
	public static synchronized Bitmap newBitmap(int w, int h, Bitmap.Config config) {
		Bitmap bitmap = null;
		long size = (long) w * h * 4L;
		if (!hasMemoryFor(size)) {
			return null;
		}
		try {
			config = (config == null) ? Bitmap.Config.ARGB_4444 : config;
			bitmap = Bitmap.createBitmap(w, h, config);
		} catch (OutOfMemoryError e) {
			releaseAll();
		} catch(Throwable t) {
			t.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Exclude shape.
	 * 
	 * @param shapeId	Target identifier.
	 */
	public static synchronized void excludeShape(long shapeId) {
		excludedShapeIds.add(Long.valueOf(shapeId));
	}
	
	/**
	 * Check if the shape is excluded or not.
	 * 
	 * @param shapeId	Target identifier.
	 * @return	If the shape is excluded, returns true. Otherwise, returns false.
	 */
	public static synchronized boolean isExcluded(long shapeId) {
		// The long argument is boxed to Long, matching the Long values stored by excludeShape.
		return excludedShapeIds.contains(shapeId);
	}

	public static synchronized void setSlideIndex(int index) {
		slideIndex = index;
	}

	public static synchronized int getSlideIndex() {
		return slideIndex;
	}
}
