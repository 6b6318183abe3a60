package com.tf.thinkdroid.write.ni;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.view.WriteView;

/**
 * Turns the document view's touches into engine calls. The view handler scrolls and zooms; the
 * edit handler also places the caret and selects.
 */
public abstract class WriteEventHandler extends GestureDetector.SimpleOnGestureListener
		implements ScaleGestureDetector.OnScaleGestureListener {

	/** Where a touch landed on the selection. */
	public enum SelectionState {
		NONE, ON_CARET, ON_LEFT, ON_RIGHT, ON_CENTER, ON_SHAPE
	}

	public final WriteInterface writeInterface;

	public final WriteDocument document;

	public final AbstractWriteActivity context;

	public final WriteView view;

	protected final GestureDetector mGestureDetector;

	protected final ScaleGestureDetector mScaleDetector;

	protected float mScaleStartZoom;

	protected WriteEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, WriteView view) {
		this.writeInterface = writeInterface;
		this.document = document;
		this.context = activity;
		this.view = view;
		mGestureDetector = new GestureDetector(activity, this);
		mScaleDetector = new ScaleGestureDetector(activity, this);
	}

	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (mScaleDetector.isInProgress()) {
			return true;
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return view.scrollDocumentBy(distanceX, distanceY);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float zoom = view.getZoom();
		view.setZoom(zoom < 1.5f ? zoom * 2 : -1);
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		mScaleStartZoom = view.getZoom();
		return true;
	}

	public boolean onScale(ScaleGestureDetector detector) {
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		view.setZoom(mScaleStartZoom * detector.getScaleFactor());
	}
}
