package com.lordedor.office.sdk.common;

import android.graphics.Bitmap;

/**
 * The watermark the host application draws over the documents the SDK shows.
 */
public interface IWaterMark {
	/**
	 * The watermark image for a page of the given size.
	 */
	Bitmap getWaterMarkBitmap(int width, int height);

	/**
	 * The alpha (0 to 255) the watermark is drawn with.
	 */
	int getAlpha();
}
