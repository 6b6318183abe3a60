/*
 * Adds to the folder data the settings a gallery item is built from, plus the per-picture state of
 * the grid. Most ints start at -1, and columns and the tab button count start at 0, until a
 * builder sets the ones it uses.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.graphics.Bitmap;

import com.tf.thinkdroid.spopup.v2.item.gallery.ImageItem;

/**
 * What a gallery item is built from (GalleryItemBuilder fills it), and, for a picture in the
 * picture grid, its image, thumbnail and check mark.
 */
class GalleryItemData extends GalleryEntry {

	/** The item's action id. */
	int id = -1;

	/** The folders to show: GalleryItem's bucket type bits ORed, -1 for none. */
	int bucketTypes = -1;

	/** The action of a picture picked in the grid, and of a video. */
	int singleActionId = -1;

	int multiActionId = -1;

	int itemWidth = -1;

	int itemHeight = -1;

	int paddingLeft = -1;

	int paddingTop = -1;

	int columns = 0;

	boolean longClickEnabled = true;

	/** The actions of the picker buttons under the folders (-1 leaves one out), and their count. */
	int cameraImageActionId = -1;

	int cameraVideoActionId = -1;

	int galleryImageActionId = -1;

	int galleryVideoActionId = -1;

	int tabButtonCount = 0;

	/** The picture, null for the go-up tile. */
	ImageItem image;

	/** The picture's thumbnail once made (or the go-up tile's picture). */
	Bitmap bitmap;

	/** Whether the picture is checked in multiple selection. */
	boolean checked = false;

	GalleryItemData() {
	}

	GalleryItemData(int type, String bucketId, String name) {
		// No image set is passed, so count starts at 0; a picture carries its own image field
		// instead.
		super(type, bucketId, name, null);
	}
}
