/*
 * Holds one gallery folder's data. The second constructor copies the name into the title, so a
 * caller wanting other text must set title afterwards.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.graphics.Bitmap;

import com.tf.thinkdroid.spopup.v2.item.gallery.ImageSet;

/**
 * A folder of the gallery popup: its kind (one of GalleryItem's bucket types), its media store
 * bucket, its name and pictures, and the thumbnail made from its first picture.
 */
class GalleryEntry {

	int type;

	String bucketId;

	String name;

	/** The text shown under the thumbnail. */
	String title;

	/** How many pictures the folder holds. */
	int count;

	ImageSet imageSet;

	Bitmap thumbnail;

	/** Set for folders on removable storage, which get the SD card badge. */
	boolean onExternalStorage = false;

	GalleryEntry() {
	}

	GalleryEntry(int type, String bucketId, String name, ImageSet imageSet) {
		this.type = type;
		this.bucketId = bucketId;
		this.name = name;
		this.title = name;
		this.imageSet = imageSet;
		// Takes the count from the image set once, at construction; with no set the count is 0 and
		// does not follow later changes to the set.
		this.count = imageSet != null ? imageSet.getCount() : 0;
	}
}
