/*
 * Answers which way the user's language lays out the screen, and mirrors pictures for it. isRtl
 * reads the layout direction from the resources' configuration, and useMirroredIcons simply defers
 * to it. getMirroredBitmap decodes a resource and returns a flipped copy.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;

/**
 * The layout direction of the user's language.
 */
public final class LayoutDirectionUtil {

	/**
	 * Whether the screens are laid out right to left (Arabic, Persian, Hebrew ...).
	 */
	public static boolean isRtl(Context context) {
		return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Whether pictures that point a way (arrows, steps) are drawn mirrored: in right-to-left
	 * layouts.
	 */
	public static boolean useMirroredIcons(Context context) {
		// Kept separate from isRtl so callers ask about icons and not about the layout; today the
		// two answers are always the same.
		return isRtl(context);
	}

	/**
	 * The picture of the resource, flipped left to right.
	 */
	public static Bitmap getMirroredBitmap(Resources res, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		// decodeResource gives null when the resource is missing or not a decodable image, and
		// null is passed on to the caller.
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// A scale of -1 on x mirrors around the left edge; createBitmap shifts the transformed
		// bounds back to the origin, so the copy keeps the source's width and height, and the last
		// argument filters its pixels.
		matrix.setScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
