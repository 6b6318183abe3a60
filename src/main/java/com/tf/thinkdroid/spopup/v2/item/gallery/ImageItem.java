/*
 * Describes one media store row and points back to its set. getBitmap reads the file's size first,
 * picks a power-of-two sample size, and decodes through BitmapManager so that the decode can be
 * cancelled.
 */
package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * One picture or video of the media store.
 */
public final class ImageItem {

	private final ImageSet set;

	private final Uri uri;

	private final String path;

	/**
	 * Package-visible so that ImageSet's comparator can sort by it.
	 */
	final long dateModified;

	private final String mimeType;

	private final boolean video;

	ImageItem(ImageSet set, Uri uri, String path, long dateModified, String mimeType, boolean video) {
		this.set = set;
		this.uri = uri;
		this.path = path;
		this.dateModified = dateModified;
		this.mimeType = mimeType;
		this.video = video;
	}

	public Uri getUri() {
		return uri;
	}

	public String getPath() {
		return path;
	}

	public String getMimeType() {
		return mimeType;
	}

	public boolean isVideo() {
		return video;
	}

	/**
	 * The picture (a video's first frame), sampled down so its shorter side keeps at least
	 * minSideLength pixels and it has at most maxNumOfPixels pixels; null when it can't be read.
	 */
	public Bitmap getBitmap(int minSideLength, int maxNumOfPixels) {
		if (video) {
			// Videos ignore both size limits and take the platform's mini-kind thumbnail.
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or unreadable file leaves the size at 0 or below, so null is returned before
		// any full decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, minSideLength, maxNumOfPixels);
		options.inJustDecodeBounds = false;
		return BitmapManager.instance().decodeFile(path, options);
	}

	/** The largest power of two that keeps the picture within both limits. */
	static int sampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
		// Doubles while the halved picture keeps the minimum side or the current one still has too
		// many pixels. A limit of 0 or below is ignored, and doubling stops before a side would
		// drop under 1. For 4000x3000 with a minimum side of 500 and at most 1,000,000 pixels,
		// sample 4 is returned: the 1000x750 result is within the pixel limit, and halving it to
		// 500x375 would break the side rule.
		int sample = 1;
		while (true) {
			int w = width / (sample * 2);
			int h = height / (sample * 2);
			boolean sideOk = minSideLength > 0 && Math.min(w, h) >= minSideLength;
			// The long cast keeps the product from overflowing int on very large pictures.
			boolean pixelsNeeded = maxNumOfPixels > 0 && (long) (width / sample) * (height / sample) > maxNumOfPixels;
			if (w < 1 || h < 1 || (!sideOk && !pixelsNeeded)) {
				return sample;
			}
			sample *= 2;
		}
	}

	ImageSet getImageSet() {
		return set;
	}
}
