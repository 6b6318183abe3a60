/*
 * Saves a PNG picture of the document a screen shows into the cache. createThumbnail takes the
 * document uri from the screen's intent, asks the screen for a 256 by 256 bitmap, and writes it to
 * the file getThumbnailFile names after that uri. Failures are logged and otherwise ignored.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.tf.thinkdroid.common.app.BlipBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a small picture of each document the screens open or save (for the lists of recent
 * documents), in the application's cache, one file for each document uri.
 */
public final class ThumbnailUtil {

	private static final String TAG = "ThumbnailUtil";
	private static final int WIDTH = 256;
	private static final int HEIGHT = 256;

	/**
	 * Draws the screen's document into its thumbnail file; nothing is written when the screen has
	 * no picture of it.
	 */
	public static <T extends Activity & BlipBuilder> void createThumbnail(T activity) {
		// Screens started without an intent, or without a data uri, get no thumbnail.
		Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
		if (uri == null) {
			return;
		}
		Bitmap bitmap = activity.getThumbnail(WIDTH, HEIGHT);
		if (bitmap == null) {
			return;
		}
		File file = getThumbnailFile(activity, uri);
		// FileOutputStream cannot create missing folders; without this the first thumbnail would
		// fail with FileNotFoundException, which the catch below would log.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.w(TAG, "cannot write " + file, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// the picture is written or not; nothing more to do
				}
			}
		}
	}

	/**
	 * The thumbnail file of the document the uri names.
	 */
	private static File getThumbnailFile(Activity activity, Uri uri) {
		// The file name is the hex of the uri string's hash; a negative hash such as -1 gives
		// "ffffffff", always at most eight digits.
		String key = Integer.toHexString(uri.toString().hashCode());
		return new File(new File(activity.getCacheDir(), "thumbnails"), key + ".png");
	}
}
