/*
 * Opens plain-text and .docx files through the launcher and checks both the model and the pixels.
 * It checks the text read back from the editor, the dark pixels in a snapshot of the whole window
 * drawn with native graphics, the scroll position and the zoom. A missing file must finish the
 * activity and show the failed-to-open toast. The pinch test builds two-finger events by hand with
 * the pinch helper and expects the zoom to scale by the ratio of the final finger spread to the
 * spread at which the pinch started.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.ni.Position;
import com.tf.thinkdroid.R;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A .txt and a .docx open through the launcher in the editor's viewer mode, which shows
 * their text on its pages, scrolls and zooms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class OpenAndShowDocumentsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openTxtAndDocxShowPagesScrollAndZoom() throws Exception {
		File txt = tmp.newFile("notes.txt");
		StringBuilder sb = new StringBuilder();
		// 120 lines make the text long enough that a 2000 px scroll can move the position down.
		for (int i = 0; i < 120; i++) {
			sb.append("Line ").append(i).append(" of the notes\n");
		}
		Files.write(txt.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		WriteEditorActivity viewer = WriteScreens.open(txt);
		assertTrue(WriteScreens.text(viewer).startsWith("Line 0 of the notes\nLine 1 of the notes\n"));
		// The text counts as drawn once more than 100 sampled pixels are dark; the .docx check
		// below asks for only 30, for its two short paragraphs.
		Wait.until("the text drawn on the page", () -> darkPixels(viewer.getWindow().getDecorView()) > 100);

		Position before = viewer.getWriteInterface().getPosition(viewer);
		viewer.getWriteView().scrollDocumentBy(0, 2000);
		// Scrolling 2000 px down must raise the position's y above where it was before.
		assertTrue(viewer.getWriteInterface().getPosition(viewer).y > before.y);
		// The zoom action takes its factor as a Float argument, and the zoom must read back as 2
		// within 0.01.
		viewer.getWriteActionManager().performAction(9999028, Float.valueOf(2f));
		assertEquals(2f, viewer.getWriteInterface().getZoom(viewer), 0.01f);

		File docx = WriteScreens.docx(tmp.newFile("letter.docx"), "Dear reader,", "A second paragraph.");
		WriteEditorActivity docxViewer = WriteScreens.open(docx);
		// The two paragraphs read back joined by a newline, and trim drops anything at either end.
		assertEquals("Dear reader,\nA second paragraph.", WriteScreens.text(docxViewer).trim());
		Wait.until("the text drawn on the page", () -> darkPixels(docxViewer.getWindow().getDecorView()) > 30);
	}

	@Test
	public void missingFileClosesTheViewerWithAMessage() throws Exception {
		File gone = new File(tmp.getRoot(), "gone.docx");
		// The file is only named under the temporary root and never created.
		WriteEditorActivity viewer = WriteScreens.start(gone);
		// The wait ends when the activity is finishing, and the toast is read only after that.
		Wait.until("the screen closed", viewer::isFinishing);
		assertEquals(viewer.getString(R.string.msg_failed_to_open), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPinchZoomsByTheWholeSpreadOfTheFingers() throws Exception {
		File txt = tmp.newFile("notes.txt");
		Files.write(txt.toPath(), "A line of notes\n".getBytes(StandardCharsets.UTF_8));
		WriteEditorActivity viewer = WriteScreens.open(txt);
		float zoom = viewer.getWriteInterface().getZoom(viewer);

		// two fingers 180 px apart spread to 240 (the pinch starts), 280, 320 and 360
		View page = viewer.getWriteView();
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 180));
		// The second finger's down carries pointer index 1 in the action's index bits.
		page.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 180));
		for (int span = 240; span <= 360; span += 40) {
			page.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 2, span));
		}
		page.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 360));
		page.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_UP, 1, 360));

		// The expected factor is 360 / 240 = 1.5, measured from the 240 px spread where the pinch
		// starts, not from the 180 px first touch.
		assertEquals(zoom * 360 / 240, viewer.getWriteInterface().getZoom(viewer), 0.01f);
	}

	/** A touch of the first or both of two fingers on a row, span apart around x 180. */
	private static MotionEvent pinch(long downTime, int action, int fingers, float span) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits at 180 - span / 2 and finger 1 at 180 + span / 2; for a span of 240
			// that is x 60 and x 300.
			at[i].x = 180 + (i == 0 ? -span : span) / 2;
			at[i].y = 300;
			at[i].pressure = 1;
			at[i].size = 1;
		}
		// Every event shares the down time and is stamped with the current uptime; the meta state,
		// button state, device, edge flags, source and flags are 0, and both precisions are 1.
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static int darkPixels(View view) {
		// The view is drawn into a bitmap of its own size, so it must already be laid out;
		// createBitmap throws on a zero width or height.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int dark = 0;
		// Only every second row and column is read, a quarter of the pixels, so the thresholds
		// count samples, not pixels.
		for (int y = 0; y < shot.getHeight(); y += 2) {
			for (int x = 0; x < shot.getWidth(); x += 2) {
				int c = shot.getPixel(x, y);
				// A sample is dark when each colour channel is under 80 and its alpha is over 200.
				if (Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80 && Color.alpha(c) > 200) {
					dark++;
				}
			}
		}
		return dark;
	}
}
