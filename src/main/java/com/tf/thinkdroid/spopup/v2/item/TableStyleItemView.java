/*
 * Groups a picture cell's thumbnail, touch area and check box with the gallery adapter passed at
 * construction, so code holding the cell can reach all of them.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryPickerItem;

/**
 * The views of a picture cell, kept in the cell's tag.
 */
final class TableStyleItemView {

	final GalleryAdapter adapter;

	GalleryPickerItem thumbnail;

	RelativeLayout touchLayout;

	CheckBox checkBox;

	TableStyleItemView(GalleryAdapter adapter) {
		this.adapter = adapter;
	}
}
