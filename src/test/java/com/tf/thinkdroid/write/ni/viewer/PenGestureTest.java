/*
 * Feeds strokes directly to a RecognizeView set to gesture recognition, inside a
 * WriteScribblePadView laid over the editor. An overridden callback records each recognized
 * gesture. The gestures list is the state the callback and the test share: the callback appends
 * one entry per gesture, and the test compares the whole list after three strokes.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.recognize.Constants;
import com.tf.thinkdroid.recognize.RecognizeView;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A stroke drawn on the editor's pen input, set to gestures, is recognized and
 * reaches the pad's gesture callback with the gesture's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class PenGestureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The pad's callback fills this in the order gestures are recognized, and the final assertion
	 * compares its toString.
	 */
	private final List<String> gestures = new ArrayList<String>();

	@Test
	public void strokeReachesTheGestureCallback() throws Exception {
		WriteEditorActivity editor = WriteScreens.editor(WriteScreens.docx(tmp.newFile("words.docx"), "red green"));
		WriteScribblePadView pad = new WriteScribblePadView(editor) {
			@Override
			public void onGesturePerformed(String code, List strokes, Constants.GestureType type, PointF start,
					PointF end, int key, ArrayList points) {
				// Each entry holds the code, the key, the start and end x cut to int, and the
				// number of points.
				gestures.add(code + " " + key + " from " + (int) start.x + " to " + (int) end.x + ", " + points.size());
			}
		};
		pad.setWriteInterface(editor.getWriteInterface());
		editor.addContentView(pad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Free draw mode is started before getChildAt(0), which is then cast to the recognizer's
		// view.
		pad.startFreeDrawMode();
		RecognizeView ink = (RecognizeView) pad.getChildAt(0);
		// The view is switched to gesture recognition so that strokes reach onGesturePerformed.
		ink.setRecognizeViewType(Constants.RecognizeType.RECOG_GESTURE);

		draw(ink, 8, 0); // to the right
		draw(ink, 0, 8); // down
		draw(ink, 0, -8); // up
		// The rightward stroke runs from x 100 to 100 + 8 * 40 = 420, while the vertical strokes
		// keep x at 100; each stroke reports 41 points.
		assertEquals("[0 0 from 100 to 420, 41, 2 2 from 100 to 100, 41, 3 3 from 100 to 100, 41]",
				gestures.toString());
	}

	/** A stroke of 41 points from (100, 400), dx and dy a step, a little wavy. */
	private static void draw(RecognizeView ink, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 40; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 40 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Point i is at (100 + dx * i, 400 + dy * i + i % 3), where i % 3 adds a 0, 1, 2
			// wobble in y; the events are 10 ms apart.
			ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 100 + dx * i, 400 + dy * i + (i % 3), 0));
		}
	}
}
