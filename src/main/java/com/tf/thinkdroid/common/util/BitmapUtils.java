/*
 * Decodes pictures held in RoBinary objects with BitmapFactory, first reading only their bounds
 * and then choosing a power-of-two sample size from them. Both public methods go through decode,
 * which opens a new stream on the binary for each pass and closes it, so decodeSampled reads the
 * binary twice: once for the size, once for the pixels.
 */
package com.tf.thinkdroid.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures held in binaries: their size without decoding the pixels, and a copy decoded at
 * about a given size.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * The picture's width and height in pixels, written into size (made when null) and returned;
	 * 0, 0 when the binary is no picture.
	 */
	public static int[] getImageSize(RoBinary binary, int[] size) {
		if (size == null) {
			size = new int[2];
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With bounds-only decoding BitmapFactory fills outWidth and outHeight without allocating
		// pixels; they are -1 when the stream holds no picture, hence the clamp to 0 below.
		options.inJustDecodeBounds = true;
		decode(binary, options);
		size[0] = Math.max(0, options.outWidth);
		size[1] = Math.max(0, options.outHeight);
		return size;
	}

	/**
	 * The picture decoded at the largest power-of-two reduction that keeps it at least width by
	 * height pixels; null when the binary is no picture.
	 */
	public static Bitmap decodeSampled(RoBinary binary, int width, int height) {
		int[] size = getImageSize(binary, null);
		int sample = 1;
		// Doubles the sample while the halved size still covers the target; for example, 4000x3000
		// asked for 1000x700 stops at 4, giving 1000x750, because 8 would give only 500 wide.
		while (size[0] / (sample * 2) >= width && size[1] / (sample * 2) >= height) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return decode(binary, options);
	}

	private static Bitmap decode(RoBinary binary, BitmapFactory.Options options) {
		InputStream in = binary.getInputStream();
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to read
			}
		}
	}
}
