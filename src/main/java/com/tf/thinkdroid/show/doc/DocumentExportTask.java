/*
 * A background task that exports the activity's session as a PDF, PNG images or a zip of those
 * images. doInBackground reads the parameters, picks a writer by exportType and returns either the
 * output path, the image uri list or the caught Throwable. Zip export writes the images into a
 * temporary folder beside the zip, packs them, then deletes the folder.
 */
package com.tf.thinkdroid.show.doc;

import java.awt.Dimension;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowWriter;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Exports the activity's presentation in the background: execute(activity, path[, scale,
 * slides]). Types: 32 PDF (to path), 16 one PNG image per slide (in the folder path; the result
 * is the list of their uris), 8 those images in a zip file (path). The scale is the image's size
 * over the slide's size on the screen; slides null means all. Progress is the index of the slide
 * done; a failure gives the Throwable as result.
 */
public class DocumentExportTask extends ListenableAsyncTask {
	public static final int TYPE_ZIP = 8;
	public static final int TYPE_IMAGES = 16;
	public static final int TYPE_PDF = 32;
	/** The writer factory's code for PDF. */
	private static final int PDF_WRITER = 51;

	/**
	 * setExportType must be called before execute to choose another type.
	 */
	protected int exportType = TYPE_PDF;

	public void setExportType(int type) {
		this.exportType = type;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ShowActivity activity = (ShowActivity) params[0];
		String path = (String) params[1];
		// A missing or null scale means 1.
		float scale = params.length > 2 && params[2] != null ? ((Float) params[2]).floatValue() : 1.0f;
		// params[3] may also be null, which means all slides.
		Integer[] slides = params.length > 3 ? (Integer[]) params[3] : null;
		try {
			ShowDocSession session = activity.getCore().getDocumentHolder().session;
			switch (exportType) {
				case TYPE_PDF:
					writePdf(session, path);
					return path;
				case TYPE_IMAGES:
					return writeImages(activity, session, path, scale, slides);
				case TYPE_ZIP: {
					File zip = new File(path);
					// createTempFile reserves a unique name in the zip's folder; that file is then
					// deleted and recreated as a directory.
					File dir = File.createTempFile("export", null, zip.getParentFile());
					dir.delete();
					dir.mkdirs();
					try {
						ArrayList uris = writeImages(activity, session, dir.getPath(), scale, slides);
						writeZip(uris, zip);
					} finally {
						// The temporary images are removed even when writing or zipping fails.
						deleteFolder(dir);
					}
					return path;
				}
				default:
					throw new IllegalArgumentException("Unknown export type " + exportType);
			}
		} catch (Throwable th) {
			return th;
		}
	}

	private void writePdf(ShowDocSession session, String path) throws IOException {
		ShowWriter writer = ShowWriterFactory.createWriter(session.document, session.session, PDF_WRITER);
		OutputStream out = new FileOutputStream(path);
		try {
			writer.write(out, null, PDF_WRITER);
		} finally {
			out.close();
		}
		// PDF progress is reported once, as the last slide's index, after the whole document is
		// written.
		publishProgress((Object[]) new Integer[] { Integer.valueOf(session.getSlideCount() - 1) });
	}

	private ArrayList writeImages(ShowActivity activity, ShowDocSession session, String folder, float scale, Integer[] slides) throws IOException {
		ShowDoc doc = session.document;
		// The paper size at scale 1 is multiplied by the scale, with at least 1 pixel. Example:
		// 960 × 540 at 0.5 gives 480 × 270.
		Dimension size = session.getScaledPaperSize(1.0f);
		int width = Math.max(1, Math.round(size.width * scale));
		int height = Math.max(1, Math.round(size.height * scale));
		String base = session.title != null ? session.title : "slide";
		int dot = base.lastIndexOf('.');
		// Only an extension after the first character is removed, so "deck.pptx" becomes "deck"
		// while ".hidden" stays.
		if (dot > 0) {
			base = base.substring(0, dot);
		}
		int count = slides == null ? doc.getSlideCount() : slides.length;
		ArrayList uris = new ArrayList(count);
		// Cancelling stops between slides; the list then holds only the images already written.
		for (int i = 0; i < count && !isCancelled(); i++) {
			int index = slides == null ? i : slides[i].intValue();
			Slide slide = doc.getSlide(index);
			slide.ensureContent();
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			// The canvas is scaled so that the renderer draws in unscaled slide units.
			canvas.scale(scale, scale);
			SlideViewManager.createDefaultRenderer(activity).drawSlide(canvas, slide, false);
			// File names use the one-based slide number. Example: slide index 2 of "deck" gives
			// "deck_3.png".
			File file = new File(folder, base + "_" + (index + 1) + ".png");
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
				// The bitmap is recycled even when writing fails.
				bitmap.recycle();
			}
			uris.add(Uri.fromFile(file));
			// Progress is the loop position, not the slide index, when a slide subset is given.
			publishProgress((Object[]) new Integer[] { Integer.valueOf(i) });
		}
		return uris;
	}

	private static void deleteFolder(File dir) {
		// Only files directly in the folder are deleted, which is all writeImages puts there, and
		// then the folder itself.
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		dir.delete();
	}

	private static void writeZip(ArrayList uris, File zip) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			byte[] buffer = new byte[8192];
			for (int i = 0; i < uris.size(); i++) {
				File file = new File(((Uri) uris.get(i)).getPath());
				// Entries use the bare file name, so the zip has a flat layout.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
