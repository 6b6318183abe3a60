/*
 * Process-wide static registry that maps a picture id to the URI of its part. The theme flag picks
 * between two separate maps, so the same id can be recorded once as a theme picture and once as a
 * slide picture. Every public method is synchronized on the class. Callers put after writing a
 * picture, check contains or getUri before writing it again, and call clear between packages;
 * otherwise entries persist.
 */
package com.tf.show.common.image;

import java.net.URI;
import java.util.HashMap;

/**
 * The pictures already in the package being written, by their number in the document's picture
 * store: where each was put, so that shapes showing it refer to that part. Pictures of the theme
 * are kept apart from those of the slides.
 */
public final class ImagePool {

	private static final HashMap<Integer, URI> slidePictures = new HashMap<Integer, URI>();

	private static final HashMap<Integer, URI> themePictures = new HashMap<Integer, URI>();

	private ImagePool() {
	}

	/**
	 * For example, id 3 with theme true and id 3 with theme false can map to different parts.
	 */
	private static HashMap<Integer, URI> pool(boolean theme) {
		return theme ? themePictures : slidePictures;
	}

	/** records where the picture was put */
	public static synchronized void put(int pictureId, URI part, boolean theme) {
		pool(theme).put(Integer.valueOf(pictureId), part);
	}

	public static synchronized boolean contains(int pictureId, boolean theme) {
		return pool(theme).containsKey(Integer.valueOf(pictureId));
	}

	/** the part of the picture, null when it is not in the package */
	public static synchronized URI getUri(int pictureId, boolean theme) {
		return pool(theme).get(Integer.valueOf(pictureId));
	}

	/** forgets the pictures, for the next package */
	public static synchronized void clear() {
		slidePictures.clear();
		themePictures.clear();
	}
}
