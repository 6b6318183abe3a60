/*
 * A frame layout that scrolls over content larger than itself, clamping every scroll position to
 * the content's range and passing each change to its scroll listeners. The scroll range comes from
 * getContentWidth/getContentHeight. scrollTo clamps every position, whether it comes from callers,
 * from the fling animation in computeScroll, or from clampScroll after layout. fling starts the
 * Scroller within the same bounds, and postInvalidate makes the draw pass call computeScroll.
 * computeScroll keeps posting redraws until the Scroller finishes. For a ZoomableSurfaceView,
 * dispatchDraw cancels the scroll translation so the surface stays put and draws the shown part
 * itself.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tf.thinkdroid.common.widget.event.ScrollListener;

import java.util.ArrayList;

/**
 * Scrolls over content larger than itself. The content view stays the size of this view and draws
 * what the scroll position shows (it hears the position through {@link ScrollListener}); the
 * scroll range is the content's size, given by {@link ZoomableSurfaceView} or, for other views,
 * by their measured size.
 */
public class ZoomScrollView extends FrameLayout {
	protected View content;
	protected final ArrayList<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();
	protected final Scroller scroller;

	public ZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/**
	 * The view becomes the content even when it already has a parent. It is added as a full-size
	 * child only when it has no parent, so a view already placed in this layout is not added
	 * twice.
	 */
	public void setContent(View view) {
		this.content = view;
		if (view.getParent() == null) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setZoomableView(View view) {
		setContent(view);
	}

	public void addScrollListener(ScrollListener listener) {
		// Duplicate listeners are ignored, so each listener hears each change once.
		if (!scrollListeners.contains(listener)) {
			scrollListeners.add(listener);
		}
	}

	public Scroller getScroller() {
		return scroller;
	}

	protected int getContentWidth() {
		if (content instanceof ZoomableSurfaceView) {
			return ((ZoomableSurfaceView) content).getContentWidth();
		}
		return content != null ? content.getMeasuredWidth() : 0;
	}

	protected int getContentHeight() {
		if (content instanceof ZoomableSurfaceView) {
			return ((ZoomableSurfaceView) content).getContentHeight();
		}
		return content != null ? content.getMeasuredHeight() : 0;
	}

	protected int getMaxScrollX() {
		// Zero when the content is no wider than the view, so scrolling then stays at 0.
		return Math.max(0, getContentWidth() - getWidth());
	}

	protected int getMaxScrollY() {
		return Math.max(0, getContentHeight() - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		// Example: content height 1700 and view height 800 give a maximum of 900, so scrollTo(0,
		// 1200) ends at y 900 and a negative y ends at 0.
		x = Math.max(0, Math.min(x, getMaxScrollX()));
		y = Math.max(0, Math.min(y, getMaxScrollY()));
		super.scrollTo(x, y);
	}

	/**
	 * Brings the scroll position back into the content's range.
	 */
	public void clampScroll() {
		scrollTo(getScrollX(), getScrollY());
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Each listener gets the full change first and then the vertical offset alone.
		for (int i = 0; i < scrollListeners.size(); i++) {
			ScrollListener listener = scrollListeners.get(i);
			listener.onScrollChanged(x, y, oldx, oldy);
			listener.onScrollOffset(y);
		}
	}

	public void fling(int velocityX, int velocityY) {
		// The fling is bounded by 0 and the current maximums, so the animation cannot carry the
		// position past the content.
		scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
		postInvalidate();
	}

	public void stopScroll() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// This goes through the clamping scrollTo. postInvalidate asks for another draw pass,
			// which calls computeScroll again until the Scroller reports it is finished.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * A surface stays in place while the position scrolls (it draws the part the position shows):
	 * the canvas is moved back by the scroll offset. Other content scrolls as in a scroll view.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!(content instanceof ZoomableSurfaceView)) {
			super.dispatchDraw(canvas);
			return;
		}
		canvas.save();
		canvas.translate(getScrollX(), getScrollY());
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A new size can shrink the maximum scroll, so the position is pulled back into range
		// after every layout.
		clampScroll();
	}
}
