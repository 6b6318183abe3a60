/*
 * Writes a 100-paragraph text file, opens it through WriteInterface and shows it in a WriteView
 * laid out at 600 by 800. Pixels drawn into a bitmap check that the page is rendered. The test
 * then scrolls to the last page and doubles the zoom, checking the engine's page count, current
 * page, position, zoom and page bounds. drawn() redraws until the tile renderer has filled every
 * tile, and the pixel helpers sample that bitmap.
 */
package com.tf.thinkdroid.write.ni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.view.WriteView;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


/**
 * A text document's pages are shown in the document view through the tile renderer;
 * the view scrolls to the next page and zooms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenAndShowPagesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pagesAreDrawnScrolledAndZoomed() throws Exception {
		File txt = tmp.newFile("pages.txt");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			sb.append("Paragraph number ").append(i).append(" of the document\n");
		}
		Files.write(txt.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		final WriteInterface ni = WriteInterface.getWriteInterface();
		// Type 0 here must match the value getDocType returns below, since the view passes the
		// document's type and ID back to the engine.
		final int id = ni.openDocument(0, txt.getPath());
		WriteDocument doc = new WriteDocument() {
			public int getDocType() {
				return 0;
			}

			public int getDocId() {
				return id;
			}
		};

		WriteView view = new WriteView(RuntimeEnvironment.getApplication());
		view.setWriteInterface(ni);
		view.setDocument(doc);
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// The view needs a real width before setZoom(-1) can fit the page width to it.
		view.layout(0, 0, 600, 800);
		view.setZoom(-1); // fit the page width

		Bitmap shot = drawn(view);
		// the page is white in the middle and the first line holds dark text pixels
		assertEquals(Color.WHITE, shot.getPixel(300, 40));
		assertTrue(darkPixels(shot, 0, 0, 600, 120) > 50);
		// With 100 lines the engine lays out three pages, so page indexes run from 0 to 2.
		assertEquals(3, ni.getPageCount(0, id));

		// Scrolling by 10000 goes far past the document's end, so the view ends on the last page,
		// index 2.
		view.scrollDocumentBy(0, 10000);
		assertEquals(2, ni.getCurrentPage(id));
		Position pos = ni.getPosition(doc);
		assertTrue(pos.y > 0);
		Bounds page = new Bounds();
		ni.getPageBounds(id, 0, page);
		float zoom = view.getZoom();
		// Doubling the view's zoom must also change the engine's zoom and double page 0's width in
		// its bounds, allowing 2 units of rounding.
		view.setZoom(zoom * 2);
		assertEquals(zoom * 2, ni.getZoom(doc), 0.001f);
		Bounds zoomed = new Bounds();
		ni.getPageBounds(id, 0, zoomed);
		assertEquals(page.getWidth() * 2, zoomed.getWidth(), 2);
		assertTrue(darkPixels(drawn(view), 0, 0, 600, 800) > 0);
	}

	private static Bitmap drawn(WriteView view) {
		Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		// the first draw queues the tiles; the render thread draws them, then the view again,
		// until no tile shows the renderer's dirty colour
		view.draw(new Canvas(bitmap));
		Wait.until("the page's tiles rendered", () -> {
			view.draw(new Canvas(bitmap));
			return !hasDirtyTile(bitmap);
		});
		return bitmap;
	}

	private static boolean hasDirtyTile(Bitmap b) {
		// The colour the renderer paints into tiles not yet drawn. Seeing it anywhere in the
		// samples means rendering is still under way.
		int dirty = Color.rgb(242, 242, 242);
		// Samples one pixel every 128 in each direction. For 600 by 800 that means x at 0, 128,
		// 256, 384 and 512 and y at 0 to 768, giving 35 samples.
		for (int y = 0; y < b.getHeight(); y += 128) {
			for (int x = 0; x < b.getWidth(); x += 128) {
				if (b.getPixel(x, y) == dirty) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * right and bottom are exclusive. A pixel counts as dark only when all three channels are
	 * below 100, so grey anti-aliasing around the text mostly does not count.
	 */
	private static int darkPixels(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				int c = b.getPixel(x, y);
				if (Color.red(c) < 100 && Color.green(c) < 100 && Color.blue(c) < 100) {
					n++;
				}
			}
		}
		return n;
	}
}
