/*
 * Static entry points over ImageSet. They build sets for one bucket or for all media, derive
 * bucket ids from folder paths, and check that external storage is mounted. The class cannot be
 * instantiated.
 */
package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.ContentResolver;
import android.os.Environment;

/**
 * The pictures and videos of the device's media store, by bucket (folder), for the gallery popup.
 */
public final class ImageManager {

	/** Where the media lie; the gallery looks everywhere. */
	public enum DataLocation {
		NONE, INTERNAL, EXTERNAL, ALL
	}

	/** Inclusion flag: pictures. */
	public static final int INCLUDE_IMAGES = 1;

	/** Inclusion flag: videos. */
	public static final int INCLUDE_VIDEOS = 4;

	/** Sort order: oldest first. */
	public static final int SORT_ASCENDING = 1;

	/** Sort order: newest first. */
	public static final int SORT_DESCENDING = 2;

	/** The media store's bucket id of the camera folder: the hash of its lower-case path. */
	public static final String CAMERA_BUCKET_ID = getBucketId(
			Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera");

	private ImageManager() {
	}

	/** The media store's bucket id of a folder. */
	public static String getBucketId(String path) {
		// Lower-casing first makes ids case-insensitive, so "/A/B" and "/a/b" give the same id.
		return String.valueOf(path.toLowerCase().hashCode());
	}

	/** Gets the decoder ready before the first query. */
	public static void initialize() {
		BitmapManager.instance();
	}

	public static boolean isVideo(ImageItem item) {
		return item != null && item.isVideo();
	}

	/** A set with nothing in it. */
	public static ImageSet emptyImageSet() {
		// A null resolver makes the ImageSet constructor return before any query, so the set is
		// empty.
		return new ImageSet(null, INCLUDE_IMAGES, SORT_DESCENDING, null);
	}

	/**
	 * The pictures and/or videos (inclusion: INCLUDE_IMAGES, INCLUDE_VIDEOS or both) of one
	 * bucket, or of all when bucketId is null.
	 */
	public static ImageSet makeImageSet(ContentResolver resolver, DataLocation location,
			int inclusion, int sort, String bucketId) {
		// Every location other than NONE leads to the same query over the external media store.
		if (location == DataLocation.NONE || resolver == null) {
			return emptyImageSet();
		}
		return new ImageSet(resolver, inclusion, sort, bucketId);
	}

	/** Whether the external storage, where the media store keeps the media, can be read. */
	public static boolean checkStorage(ContentResolver resolver) {
		// Gives exactly the answer hasStorage gives.
		return hasStorage();
	}

	public static boolean hasStorage() {
		String state = Environment.getExternalStorageState();
		// Both the mounted and the read-only mounted states count; removed, unmounted or shared
		// storage does not.
		return Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}
}
