/*
 * Wraps one picture of the open folder as grid data, keeping the image and the uri read from it at
 * construction.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.net.Uri;

import com.tf.thinkdroid.spopup.v2.item.gallery.ImageItem;

/**
 * A picture of the folder open in the gallery popup; the one without a picture is the go-up tile.
 */
final class ImageEntry extends GalleryItemData {

	/** The picture's address, which the insert action receives. */
	final Uri uri;

	ImageEntry(int type, String bucketId, String name, ImageItem item) {
		super(type, bucketId, name);
		this.image = item;
		// A null item, the go-up tile, leaves the uri null.
		this.uri = item != null ? item.getUri() : null;
	}
}
