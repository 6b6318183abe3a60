/*
 * An ImageView subclass whose three constructors only pass their arguments through, so it can be
 * built in code or from layout XML, with or without a default style.
 */
package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of a folder or a picture in the gallery popup's grids.
 */
public final class GalleryPickerItem extends ImageView {

	public GalleryPickerItem(Context context) {
		super(context);
	}

	public GalleryPickerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryPickerItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
