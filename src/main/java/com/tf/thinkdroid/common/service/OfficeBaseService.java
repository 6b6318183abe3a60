/*
 * Each bind builds a new manager over a new handler, so two bound clients never share a document.
 * The static helpers need no service instance: one says which document types can be created, one
 * checks an image file's first bytes, and one fits a page bitmap onto a filled canvas.
 */
package com.tf.thinkdroid.common.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The office task service: bound, it gives the client a SofficeSdkManager whose tasks the suite's
 * engines do (OfficeDocumentHandler), for documents of the type the bind intent names in
 * EXTRA_DOCUMENT_TYPE (PDF when it names none) until a file opened gives its own. It also keeps
 * what the tasks share: document types and image checks.
 */
public class OfficeBaseService extends Service {

	/** The bind intent's extra naming the type of the documents to make: a DOCUMENT_TYPE_* */
	public static final String EXTRA_DOCUMENT_TYPE = "documentType";

	/**
	 * The values 1 to 4 leave 0 free for "no known type".
	 */
	public static final int DOCUMENT_TYPE_WORD = 1;
	public static final int DOCUMENT_TYPE_SHEET = 2;
	public static final int DOCUMENT_TYPE_SLIDE = 3;
	public static final int DOCUMENT_TYPE_PDF = 4;

	@Override
	public IBinder onBind(Intent intent) {
		// A bind intent without the extra falls back to PDF.
		return new SofficeSdkManager(this, new OfficeDocumentHandler(this,
				intent.getIntExtra(EXTRA_DOCUMENT_TYPE, DOCUMENT_TYPE_PDF)));
	}

	/** Only documents made of pages that take images can be created: slides and PDF. */
	public static boolean isCreateSupportedDocument(int documentType) {
		return documentType == DOCUMENT_TYPE_SLIDE || documentType == DOCUMENT_TYPE_PDF;
	}

	/** Whether the file holds an image of a kind that can be decoded: PNG, JPEG, GIF, BMP or WebP. */
	public static boolean checkSupportedImageType(String path) {
		// Twelve bytes are enough for every signature checked below; WebP needs the most.
		byte[] head = new byte[12];
		int n = 0;
		try {
			InputStream in = new FileInputStream(path);
			try {
				int r;
				// read may return fewer bytes than asked for, so the loop keeps filling until 12
				// bytes are read or the stream ends. A file shorter than 12 bytes leaves n
				// smaller.
				while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
					n += r;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A file that is missing or unreadable counts as not an image.
			return false;
		}
		String ascii = new String(head, 0, n, StandardCharsets.ISO_8859_1);
		// JPEG is checked on the raw bytes FF D8 and needs at least 3 bytes read. WebP needs RIFF
		// at the start and WEBP at offsets 8 to 11.
		return ascii.startsWith("\u0089PNG") || (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8)
				|| ascii.startsWith("GIF8") || ascii.startsWith("BM")
				|| (ascii.startsWith("RIFF") && ascii.length() >= 12 && ascii.substring(8, 12).equals("WEBP"));
	}

	/**
	 * The page image on a width x height bitmap filled with color, scaled to fit and centred;
	 * null when there is no page image.
	 */
	public static Bitmap getBitmapWithColor(Bitmap pageImage, int width, int height, int color) {
		if (pageImage == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(color);
		// For example, a 400 x 200 image on a 300 x 300 bitmap gives scale 0.75: a 300 x 150 image
		// with left 0 and top 75.
		float scale = Math.min((float) width / pageImage.getWidth(), (float) height / pageImage.getHeight());
		int w = Math.round(pageImage.getWidth() * scale);
		int h = Math.round(pageImage.getHeight() * scale);
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		canvas.drawBitmap(pageImage, null, new Rect(left, top, left + w, top + h), null);
		return result;
	}
}
