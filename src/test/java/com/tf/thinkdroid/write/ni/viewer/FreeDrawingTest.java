/*
 * Tests free drawing in the editor. After the Insert popup's free-draw entry is chosen, no shape
 * is selected; a closed square stroke is then sent through the window's decor view. The close
 * button of the drawing mode ends the drawing, after which exactly one shape must be selected and
 * both the page and its caret view must be shown. Because the events go to the decor view, they
 * reach the pen only while the page stays attached and visible.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * "From free draw" in the Insert popup turns the page into a pen; a stroke drawn on it (through
 * the window, so the page must stay shown) goes into the document as a shape when the drawing is done,
 * and the caret shows again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FreeDrawingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aStrokeDrawnFreelyBecomesADocumentShape() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("words.docx"), "red green");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		WriteScreens.tap(editor, 8888231); // insert
		WriteScreens.tapText(editor, "From free draw");
		// No shape is selected yet, so the later count of one can come only from the stroke.
		assertNull(editor.getWriteInterface().getSelectedShapeList(editor.getDocId()));

		View page = editor.getWriteView();
		long t = SystemClock.uptimeMillis();
		// The nine points trace a 200 px square clockwise from (100, 100) and end at (100, 102),
		// just short of the start.
		float[][] stroke = { { 100, 100 }, { 200, 100 }, { 300, 100 }, { 300, 200 }, { 300, 300 }, { 200, 300 },
				{ 100, 300 }, { 100, 200 }, { 100, 102 } };
		for (int i = 0; i < stroke.length; i++) {
			// The first point is the down, the last is the up and the rest are moves; each event
			// is 20 ms later than the one before it.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, stroke[i][0], stroke[i][1], 0));
		}
		// done: the drawing mode's close button
		View done = editor.getWindow().getDecorView()
				.findViewById(Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android"));
		// The button is looked up by the framework's action_mode_close_button id; performClick
		// returns true only when a click listener handled it.
		assertTrue(done.performClick());
		// 300 ms of looper time lets the finished stroke be turned into a shape before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		// The selected shape list, null before the drawing, must now hold exactly one shape.
		assertEquals(1, editor.getWriteInterface().getSelectedShapeList(editor.getDocId()).size());
		assertTrue("the page and its caret are shown", page.isShown() && editor.getWriteView().getCaretView().isShown());
	}
}
