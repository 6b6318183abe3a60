/*
 * Checks that ExportRenderer.release recycles the bitmaps held in DrawingImageManager's additional
 * cache and clears pdfDocument, but only once a PDF document has been set up. A release with no
 * PDF runs first and must leave the cached bitmap alone. Then a one-page PDF is written to the
 * cache folder and released.
 */
package com.tf.thinkdroid.common.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tf.thinkdroid.common.dex.pdf.PdfFactory;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The end of an export to PDF: releasing the renderer closes the PDF and lets go of the drawing's
 * kept images (recycled), which an export to pictures leaves alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExportReleaseTest {

	/**
	 * A subclass whose background work does nothing, so release can be called without running an
	 * export task.
	 */
	static final class Renderer extends ExportRenderer {
		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
	}

	@Test
	public void releaseAfterPdfExportFreesKeptImages() {
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		DrawingImageManager.getAdditionalCache().put("picture", picture);

		// No pdfDocument is set on this renderer, so its release must not touch the cache.
		new Renderer().release();
		assertFalse(picture.isRecycled());

		Renderer renderer = new Renderer();
		renderer.pdfDocument = PdfFactory.createDocument(0, 0, 595, 842);
		renderer.pdfPage = PdfFactory.createWriter(renderer.pdfDocument,
				new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.pdf").getPath());
		renderer.pdfDocument.open();
		// Draws one page filled with white, so the document holds a finished page before it is
		// released.
		renderer.pdfPage.beginPage(1, 0, 0, -1, 0, 842, 595, 842, false, false, 0f).drawColor(0xffffffff);
		renderer.pdfDocument.finishPage();
		renderer.release();

		// Besides recycling the bitmap, the release empties the cache and sets pdfDocument back to
		// null.
		assertTrue(picture.isRecycled());
		assertEquals(0, DrawingImageManager.getAdditionalCache().size());
		assertEquals(null, renderer.pdfDocument);
	}
}
