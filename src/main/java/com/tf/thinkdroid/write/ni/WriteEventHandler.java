/*
 * Receives the view's touch stream and feeds it first to a scale detector and then, when no pinch
 * is in progress, to a gesture detector whose callbacks are this class. Scrolling and zoom go
 * through the WriteView. The layout callbacks keep the page count and tell the activity whether
 * layout is still running.
 */
package com.tf.thinkdroid.write.ni;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.view.IWriteView;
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

	/** The number of pages the engine has laid out. */
	protected int totalPage;

	protected WriteEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, IWriteView view) {
		this.writeInterface = writeInterface;
		this.document = document;
		this.context = activity;
		// The cast requires the given IWriteView to be a WriteView; otherwise construction throws
		// ClassCastException.
		this.view = (WriteView) view;
		mGestureDetector = new GestureDetector(activity, this);
		mScaleDetector = new ScaleGestureDetector(activity, this);
	}

	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// While a pinch is in progress the gesture detector gets no events, so the page does not
		// scroll during a zoom.
		if (mScaleDetector.isInProgress()) {
			return true;
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down lets the gesture detector deliver the scroll, fling and tap
		// callbacks that follow.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return view.scrollDocumentBy(distanceX, distanceY);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float zoom = view.getZoom();
		// Below 1.5 the zoom doubles, so 1.0 becomes 2.0; at 1.5 or above, -1 is passed to
		// setZoom.
		view.setZoom(zoom < 1.5f ? zoom * 2 : -1);
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		mScaleStartZoom = view.getZoom();
		return true;
	}

	/**
	 * Returning false keeps the detector measuring from the pinch's start, so the factor read at
	 * the end covers the whole pinch.
	 */
	public boolean onScale(ScaleGestureDetector detector) {
		return false;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		// The zoom is applied once, when the pinch ends: a start zoom of 1.0 and a factor of 1.5
		// give 1.5.
		view.setZoom(mScaleStartZoom * detector.getScaleFactor());
	}

	/** The page shown changed: the screen shows which one. */
	public void onPageChanged(int pageId) {
		context.onPositionSelected();
		if (context.getWriteUIManager() != null) {
			context.getWriteUIManager().showPageToastMessage(context.getTotalPageCount(), pageId);
		}
	}

	/** The engine started laying the pages out. */
	public void onLayoutStarted(int totalPageCount) {
		// From here the activity counts layout as running until onLayouting or onLayoutEnded says
		// otherwise.
		totalPage = totalPageCount;
		context.setLayouting(true);
	}

	/** The engine laid out some pages; more may follow. */
	public void onLayouting(int totalPageCount, boolean hasMorePage) {
		totalPage = totalPageCount;
		// hasMorePage false already ends layouting here, before onLayoutEnded.
		context.setLayouting(hasMorePage);
		view.invalidateContent();
	}

	/** The engine laid all pages out. */
	public void onLayoutEnded(int totalPageCount, int state) {
		totalPage = totalPageCount;
		context.setLayouting(false);
		view.invalidateContent();
		if (context.getWriteStatusManager() != null) {
			context.getWriteStatusManager().updateDefaultUI();
		}
	}
}
