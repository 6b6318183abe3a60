package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.thinkdroid.scribblepad.ScribbleShape;

/**
 * Draws the free drawing over the editor's page picture (draw mode 6): the strokes kept so far and
 * the stroke under the pen.
 */
public class WriteScribblePadRenderer {

	private final WriteEditorView mView;

	private IRecognizeHandler mHandler;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WriteScribblePadRenderer(WriteEditorView view) {
		mView = view;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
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
		if (path != null && !path.isEmpty()) {
			mPaint.setColor(mHandler.getLineColor());
			mPaint.setStrokeWidth(mHandler.getLineWidth());
			mPaint.setStrokeCap(mHandler.getCap());
			canvas.drawPath(path, mPaint);
		}
	}
}
