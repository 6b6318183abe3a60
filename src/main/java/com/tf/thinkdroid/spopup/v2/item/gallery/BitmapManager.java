/*
 * Keeps one process-wide registry, weakly keyed by thread, of the decode options in flight and of
 * the threads barred from decoding. decodeFile registers its options before decoding, so that
 * cancelThreadDecoding, called from another thread, can abort them. A thread stays barred until
 * allowThreadDecoding.
 */
package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.WeakHashMap;

/**
 * Decodes the gallery's pictures and lets a thread's decoding be cancelled, as when the gallery
 * stops loading.
 */
public final class BitmapManager {

	private static BitmapManager sInstance;

	/** The decoding each thread is doing, and the threads whose decoding was cancelled. */
	private final WeakHashMap<Thread, BitmapFactory.Options> decoding = new WeakHashMap<Thread, BitmapFactory.Options>();

	private final WeakHashMap<Thread, Boolean> cancelled = new WeakHashMap<Thread, Boolean>();

	private BitmapManager() {
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized BitmapManager instance() {
		if (sInstance == null) {
			sInstance = new BitmapManager();
		}
		return sInstance;
	}

	/** Decodes the file on the calling thread, unless its decoding has been cancelled. */
	public Bitmap decodeFile(String path, BitmapFactory.Options options) {
		Thread thread = Thread.currentThread();
		// The check and the registration happen under one lock, so a cancel arriving after the
		// check still finds the options to abort.
		synchronized (this) {
			if (cancelled.containsKey(thread)) {
				return null;
			}
			decoding.put(thread, options);
		}
		try {
			return BitmapFactory.decodeFile(path, options);
		} finally {
			// Unregistered even when decoding throws or is aborted, so the map holds only decodes
			// still running.
			synchronized (this) {
				decoding.remove(thread);
			}
		}
	}

	/** Lets the thread decode again after a cancel. */
	public synchronized void allowThreadDecoding(Thread thread) {
		cancelled.remove(thread);
	}

	/** Stops the thread's decoding now and refuses it any more. */
	public synchronized void cancelThreadDecoding(Thread thread, ContentResolver resolver) {
		// The bar is set before aborting, so the thread's next decodeFile returns null at once.
		cancelled.put(thread, Boolean.TRUE);
		BitmapFactory.Options options = decoding.get(thread);
		if (options != null) {
			// An aborted decode makes BitmapFactory.decodeFile return null to the decoding thread.
			options.requestCancelDecode();
		}
	}
}
