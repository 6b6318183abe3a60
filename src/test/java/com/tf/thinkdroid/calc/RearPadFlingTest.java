/*
 * Opens a 300-row CSV, sizes the surface view to 480x800 and draws one frame so rows are laid out.
 * It then sends two synthetic flings whose events are marked as coming from a touch pad. A fling
 * that asks for rows above the top of the sheet must not start scrolling; the opposite fling must
 * leave the viewport animating.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.calc.view.ViewportState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scrolling on a device with a rear touch pad: a fling up on the pad flings the sheet on toward its
 * end; none goes past the sheet's top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class RearPadFlingTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void rearPadFlingScrollsSheet() throws Exception {
		StringBuilder csv = new StringBuilder();
		for (int i = 1; i <= 300; i++) {
			csv.append(i).append(",row ").append(i).append("\r\n");
		}
		File file = dir.newFile("rows.csv");
		Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		ViewportState viewModel = viewer.getBookView().viewModel;
		// the system sizes the view's surface, and a frame of the sheet is drawn (Robolectric
		// gives the render thread no surface to draw on)
		viewer.surfaceBookView.surfaceChanged(viewer.surfaceBookView.getHolder(), 0, 480, 800);
		// An off-screen bitmap canvas takes the place of the frame the render thread would draw.
		viewer.getBookView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

		// a fling down asks for the rows above the first: the sheet is at its top, no fling
		flingOnPad(viewer, 60);
		assertFalse(viewModel.isAnimating());

		flingOnPad(viewer, -60);
		assertTrue(viewModel.isAnimating());
	}

	/** A fling on the rear pad, moving dy pixels each 10 ms. */
	private static void flingOnPad(CalcViewerActivity viewer, int dy) {
		// Every event shares the down time t. Moves follow 10 ms apart and the up comes at 50 ms,
		// so the finger travels 5 × dy: 300 px in 50 ms for dy = ±60.
		long t = SystemClock.uptimeMillis();
		// The activity must accept the pad's down event; the results of the later events are not
		// checked.
		assertTrue(viewer.onTouchEvent(pad(t, t, MotionEvent.ACTION_DOWN, 400)));
		for (int i = 1; i <= 4; i++) {
			viewer.onTouchEvent(pad(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 + i * dy));
		}
		viewer.onTouchEvent(pad(t, t + 50, MotionEvent.ACTION_UP, 400 + 5 * dy));
	}

	private static MotionEvent pad(long down, long time, int action, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, 200, y, 0);
		// The source is set to SOURCE_TOUCHPAD so the events arrive as pad input, not screen
		// touches; x stays at 200 throughout.
		event.setSource(InputDevice.SOURCE_TOUCHPAD);
		return event;
	}
}
