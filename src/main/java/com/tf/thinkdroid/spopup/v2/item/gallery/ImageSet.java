/*
 * Runs its queries in the constructor: one over images, one over videos, or both, on the external
 * media store, optionally limited to one bucket. It then sorts the merged items by modification
 * time and records each bucket's display name from the first row seen for that bucket. close
 * empties the set, and every item keeps a reference back to it.
 */
package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The pictures and videos that one media store query found, newest first or oldest first.
 */
public final class ImageSet {

	/**
	 * Column order matters, because query reads the columns by index 0 to 5.
	 */
	private static final String[] PROJECTION = {
		MediaStore.MediaColumns._ID,
		MediaStore.MediaColumns.DATA,
		MediaStore.MediaColumns.DATE_MODIFIED,
		MediaStore.MediaColumns.MIME_TYPE,
		MediaStore.Images.ImageColumns.BUCKET_ID,
		MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
	};

	private ArrayList<ImageItem> items = new ArrayList<ImageItem>();

	private final HashMap<String, String> bucketNames = new HashMap<String, String>();

	private final ContentResolver resolver;

	ImageSet(ContentResolver resolver, int inclusion, final int sort, String bucketId) {
		this.resolver = resolver;
		// A null resolver gives an empty set without any query.
		if (resolver == null) {
			return;
		}
		if ((inclusion & ImageManager.INCLUDE_IMAGES) != 0) {
			query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, bucketId);
		}
		if ((inclusion & ImageManager.INCLUDE_VIDEOS) != 0) {
			query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, bucketId);
		}
		// Images and videos share one list, so the sort interleaves them by date.
		Collections.sort(items, new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem a, ImageItem b) {
				int order = a.dateModified < b.dateModified ? -1
						: (a.dateModified == b.dateModified ? 0 : 1);
				// Equal dates compare as 0, and Collections.sort is stable, so such items keep
				// their query order, with images before videos.
				return sort == ImageManager.SORT_DESCENDING ? -order : order;
			}
		});
	}

	private void query(Uri base, boolean video, String bucketId) {
		// The bucket id is bound as a selection argument rather than written into the selection
		// text.
		String selection = bucketId == null ? null : MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
		String[] args = bucketId == null ? null : new String[] { bucketId };
		Cursor c = null;
		try {
			c = resolver.query(base, PROJECTION, selection, args, null);
			while (c != null && c.moveToNext()) {
				long id = c.getLong(0);
				String path = c.getString(1);
				String bucket = c.getString(4);
				// A null path is stored as an empty string, and the uri is the base uri with the
				// row id appended.
				items.add(new ImageItem(this, ContentUris.withAppendedId(base, id), path == null ? "" : path,
						c.getLong(2), c.getString(3), video));
				// The first name seen for a bucket wins; later rows of the same bucket do not
				// overwrite it.
				if (bucket != null && !bucketNames.containsKey(bucket)) {
					bucketNames.put(bucket, c.getString(5));
				}
			}
		} catch (SecurityException e) {
			// no permission to read the media: the set stays as far as it got
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	ContentResolver getContentResolver() {
		return resolver;
	}

	public int getCount() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/** The item at the index, or null past the end. */
	public ImageItem getImageAt(int index) {
		// Negative indexes also give null.
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	/** The buckets the set's items are in: their ids and names. */
	public HashMap<String, String> getBucketIds() {
		// Returns a copy, so callers cannot change the set's own map.
		return new HashMap<String, String>(bucketNames);
	}

	/** Lets go of the items. */
	public void close() {
		// Afterwards the count is 0 and getImageAt returns null; items handed out earlier are left
		// as they are.
		items = new ArrayList<ImageItem>();
		bucketNames.clear();
	}
}
