/*
 * Writes bitmaps to image files. prepare makes the folder and deletes any old file, so a following
 * generateBitmapToImgFileWithException with overwrite false finds nothing in the way. That call
 * picks the compression format from the path's extension, while makeTemporaryBitmapToImageFile
 * always writes a PNG to a new temporary file.
 */
package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;

import com.samsung.android.sdk.office.aidl.OfficeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the office service's page images to files.
 */
public class ServiceImageUtil {

	/** Makes the image's folder and clears an old image; answers the path to write to. */
	public static String prepare(String path) {
		File file = new File(path);
		File folder = file.getParentFile();
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		return path;
	}

	/**
	 * Unknown or missing extensions fall back to PNG: "a.bmp" and "a" give PNG, and "a.JPG" gives
	 * JPEG because the extension is lower-cased.
	 */
	static Bitmap.CompressFormat formatOf(String path) {
		String ext = ServiceFileUtil.getExtension(path);
		if (ext.equals("jpg") || ext.equals("jpeg")) {
			return Bitmap.CompressFormat.JPEG;
		}
		if (ext.equals("webp")) {
			return Bitmap.CompressFormat.WEBP;
		}
		return Bitmap.CompressFormat.PNG;
	}

	/**
	 * Writes the page image to path in the format its extension names.
	 * @param overwrite whether an image already at path may be replaced
	 * @param quality 0-100, for JPEG and WebP
	 * @return path
	 * @throws IllegalStateException when there is no image, or one may not be replaced
	 */
	public static String generateBitmapToImgFileWithException(Bitmap image, String path, int page,
			OfficeCallback callback, boolean overwrite, int quality) throws IOException {
		if (image == null) {
			throw new IllegalStateException("no image of page " + page);
		}
		File file = new File(path);
		if (file.exists() && !overwrite) {
			throw new IllegalStateException(path + " exists");
		}
		// Opening the stream truncates an existing file, which the check above allows only when
		// overwrite is true.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless and ignores quality. A false result from compress becomes an
			// IOException, and the stream is closed either way.
			if (!image.compress(formatOf(path), quality, out)) {
				throw new IOException("could not write " + path);
			}
		} finally {
			out.close();
		}
		return path;
	}

	/** Writes the bitmap to a temporary PNG file and answers its path. */
	public static String makeTemporaryBitmapToImageFile(Bitmap image) {
		try {
			// The file goes in the default temporary folder under a generated name, and nothing
			// here deletes it, so the caller owns it.
			File file = File.createTempFile("soffice", ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			// An empty string, not null, is what the caller gets when no file could be made.
			return "";
		}
	}
}
