/*
 * Entry point for applying a picture-gallery style to a picture shape by index. As written, apply
 * changes nothing and returns false, so callers see every style as not applied.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.IShape;

/**
 * The picture styles of the picture style gallery (drawing_ic_image_style_01 ... 23), applied to
 * a picture shape by their gallery index.
 */
public final class ShapeTexture {

	private ShapeTexture() {
	}

	/**
	 * Gives the shape the picture style at the gallery's index; true when the shape changed. What
	 * each style does to a picture (its frame, shadow, edges) is known only from the gallery's
	 * pictures, which nothing in the program describes: no style is applied, and the shape stays as
	 * it is (false).
	 */
	public static boolean apply(IShape shape, int index) {
		return false;
	}
}
