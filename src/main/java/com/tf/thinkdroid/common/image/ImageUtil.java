/*
 * Keeps static state shared between threads: three volatile flags and a list of released bitmaps
 * guarded by its own lock. clearCache moves the bitmaps out of the drawing caches into that list
 * and empties the caches. recycleBitmaps then recycles everything in the list, so it only has an
 * effect after clearCache.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.tf.thinkdroid.drawing.image.DrawingImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The suite's image handling: whether the native image library (tfimage) has been loaded, which
 * the direct renderer sets once it has tried to load it; how the pictures of a document are
 * decoded for drawing (kept in a cache, decoded at a reduced size), which an export to PDF turns
 * off so its pictures keep full quality; and the clean-up after an export, which lets go of the
 * drawing's kept images and then recycles them.
 */
public final class ImageUtil {

	/**
	 * False until setNativeReady(true) is called.
	 */
	private static volatile boolean nativeReady;
	/**
	 * Both start as true and stay so until a setter changes them.
	 */
	private static volatile boolean cachingEnabled = true;
	private static volatile boolean downsamplingEnabled = true;

	/** Bitmaps the caches let go of in clearCache, waiting for recycleBitmaps. */
	private static final List released = new ArrayList();

	private ImageUtil() {
	}

	public static boolean isNativeReady() {
		return nativeReady;
	}

	public static void setNativeReady(boolean ready) {
		nativeReady = ready;
	}

	public static void setCachingEnabled(boolean enabled) {
		cachingEnabled = enabled;
	}

	public static void setDownsamplingEnabled(boolean enabled) {
		downsamplingEnabled = enabled;
	}

	/**
	 * Empties the drawing's image caches (pictures and patterns; with all, the effect and
	 * reflection images too). The bitmaps they held are kept for recycleBitmaps.
	 */
	public static void clearCache(boolean all) {
		// The list's lock covers the whole move, so a concurrent recycleBitmaps sees either none
		// or all of the bitmaps.
		synchronized (released) {
			// The additional cache is always emptied; the main cache is emptied only when all is
			// true.
			release(DrawingImageManager.getAdditionalCache());
			if (all) {
				release(DrawingImageManager.getCache());
			}
		}
	}

	private static void release(LruCache cache) {
		// The snapshot copies the values before evictAll empties the cache.
		released.addAll(cache.snapshot().values());
		cache.evictAll();
	}

	/**
	 * Recycles the bitmaps that clearCache let go of; with forget, they are forgotten afterwards.
	 */
	public static void recycleBitmaps(boolean forget) {
		synchronized (released) {
			for (int i = 0; i < released.size(); i++) {
				Bitmap bitmap = (Bitmap) released.get(i);
				// Bitmaps already recycled are skipped, so the list can be walked again safely
				// when forget was false.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			// Without forget the bitmaps stay in the list; a later call walks them again but
			// recycles nothing new.
			if (forget) {
				released.clear();
			}
		}
	}
}
