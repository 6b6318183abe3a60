/*
 * Owned by a WriteEditorView and given an IRecognizeHandler afterwards. draw does nothing until a
 * handler is set and the view is in free-draw mode. The kept shapes draw themselves, then the
 * stroke in progress is drawn on top with the handler's paint.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;
import android.graphics.Path;

import com.tf.thinkdroid.scribblepad.ScribbleShape;

/**
 * Draws the free drawing over the editor's page picture (draw mode 6): the strokes kept so far and
 * the stroke under the pen.
 */
public class WriteScribblePadRenderer {

	private final WriteEditorView mView;

	private IRecognizeHandler mHandler;

	public WriteScribblePadRenderer(WriteEditorView view) {
		mView = view;
	}

	public void setRecognizeHandler(IRecognizeHandler handler) {
		mHandler = handler;
	}

	public void draw(Canvas canvas) {
		if (mHandler == null || !mView.isFreedrawMode()) {
			return;
		}
		ScribbleShape[] shapes = mHandler.getShapes();
		if (shapes != null) {
			for (ScribbleShape shape : shapes) {
				shape.draw(canvas);
			}
		}
		Path path = mHandler.getRecognizePath();
		// A null or empty path is skipped.
		if (path != null && !path.isEmpty()) {
			// the pen's paint: its colour, alpha, width and cap
			canvas.drawPath(path, mHandler.getPaint());
		}
	}
}
