/*
 * Pans its single content child in both directions. A drag past the touch slop is taken from the
 * children and becomes scrollBy, and a key scroll becomes a 200 ms Scroller animation stepped by
 * computeScroll. Every scrollTo is clamped to how far the child overflows. Children are measured
 * at their exact layout size, so the child can be larger than this view.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowZoomController2;

/**
 * Scrolls the slide of page mode in both directions when it is zoomed larger than the screen.
 * The position listener hears each vertical scroll as (old y, new y).
 */
public class ShowScrollView extends FrameLayout {
	/** Whether the scroller takes a drag from its children. */
	public boolean interceptTouch = true;
	/** Whether a child asking to be shown (the text being edited) is scrolled into view. */
	public boolean autoScroll = true;
	protected PositionListener sizeChangeListener;
	/**
	 * A one-shot flag that the next scrollBy uses up.
	 */
	protected boolean scrollByKey;
	protected final Scroller scroller;
	/**
	 * The pointer position at the last down or move; each drag step is measured from it.
	 */
	private float lastX;
	private float lastY;

	public ShowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setOnSizeChangeListener(PositionListener listener) {
		this.sizeChangeListener = listener;
	}

	/**
	 * The next scroll comes from a key: it runs as a short animation instead of a jump.
	 */
	public void setScrollByKey(boolean byKey) {
		this.scrollByKey = byKey;
	}

	@Override
	public void scrollBy(int x, int y) {
		// The flag is cleared at once so only one scroll animates, and a running animation is cut
		// short so the new one starts from the present position.
		if (scrollByKey) {
			scrollByKey = false;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			scroller.startScroll(getScrollX(), getScrollY(), x, y, 200);
			postInvalidate();
			return;
		}
		super.scrollBy(x, y);
	}

	@Override
	public void computeScroll() {
		// Each frame while the Scroller runs moves to its current point through the clamp and asks
		// for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	private View getContent() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public void scrollTo(int x, int y) {
		View child = getContent();
		// Overflow is child size minus view size, never below 0. E.g. a child 1500 wide in a view
		// 1000 wide keeps x in 0..500, and with no child there is no scrolling.
		int maxX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
		int maxY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	/**
	 * After a zoom: the slide takes the new size (width, height) and the view scrolls to
	 * (offsetX, offsetY).
	 */
	public void updateScrollLayout(int offsetX, int offsetY, int width, int height) {
		View child = getContent();
		if (child == null) {
			return;
		}
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		lp.width = width;
		lp.height = height;
		child.setLayoutParams(lp);
		// Measuring and laying out the child here gives scrollTo the new size to clamp against
		// without waiting for a layout pass.
		measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		child.layout(0, 0, width, height);
		scrollTo(offsetX, offsetY);
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// A fixed width or height is measured exactly, even when larger than this view; other
		// sizes take the parent's spec as given.
		int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : parentWidthMeasureSpec;
		int h = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : parentHeightMeasureSpec;
		child.measure(w, h);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	/**
	 * The page's size changed: the presentation screen's zoom takes the new size, and the slide
	 * is fitted to it again.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Works only with a real size inside a ShowActivity; the zoom state is laid out again
		// before its bounds are updated.
		if (w > 0 && h > 0 && getContext() instanceof ShowActivity) {
			ShowZoomController2 zoom = ((ShowActivity) getContext()).getViewHandler();
			zoom.zoomState.updateLayout();
			zoom.updateZoomBounds(true);
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (sizeChangeListener != null) {
			sizeChangeListener.onPositionChanged(oldy, y);
		}
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		if (!autoScroll) {
			return false;
		}
		int dy = 0;
		// Only vertical scrolling happens here. It scrolls just far enough to show the bottom,
		// unless that would push the top out of view, in which case it aligns the top. E.g. height
		// 800, top 700, bottom 900 gives dy 100.
		int top = child.getTop() + rectangle.top - getScrollY();
		int bottom = child.getTop() + rectangle.bottom - getScrollY();
		if (bottom > getHeight()) {
			dy = bottom - getHeight();
		}
		if (top - dy < 0) {
			dy = top;
		}
		if (dy != 0) {
			scrollBy(0, dy);
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!interceptTouch) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				// The down goes to the children, and only its position is kept.
				return false;
			case MotionEvent.ACTION_MOVE:
				// Takes the gesture only after a move of more than the slop in either direction.
				int slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
				return Math.abs(ev.getX() - lastX) > slop || Math.abs(ev.getY() - lastY) > slop;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!interceptTouch) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Content follows the finger, so scrolling is the pointer's move reversed and
				// rounded; e.g. a finger going from y 300 to 280 scrolls y by 20.
				scrollBy(Math.round(lastX - ev.getX()), Math.round(lastY - ev.getY()));
				lastX = ev.getX();
				lastY = ev.getY();
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}
}
