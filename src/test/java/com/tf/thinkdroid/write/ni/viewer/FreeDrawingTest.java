package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Job 6: a rectangle drawn on the editor's scribble pad view is recognized and goes into the
 * document as a shape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class DrawShapeOnScribblePadViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void drawnRectangleBecomesADocumentShape() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("words.docx"), "red green");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		WriteScribblePadView pad = new WriteScribblePadView(editor);
		pad.setWriteInterface(editor.getWriteInterface());
		editor.addContentView(pad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pad.startFreeDrawMode();
		WriteScreens.idle(10);
		assertNull(editor.getWriteInterface().getSelectedShapeList(editor.getDocId()));

		View ink = pad.getChildAt(0); // the recognize view over the pad
		long t = SystemClock.uptimeMillis();
		float[][] stroke = { { 100, 100 }, { 200, 100 }, { 300, 100 }, { 300, 200 }, { 300, 300 }, { 200, 300 },
				{ 100, 300 }, { 100, 200 }, { 100, 102 } };
		for (int i = 0; i < stroke.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, stroke[i][0], stroke[i][1], 0));
		}
		WriteScreens.idle(10);

		assertEquals(1, editor.getWriteInterface().getSelectedShapeList(editor.getDocId()).size());
	}
}
