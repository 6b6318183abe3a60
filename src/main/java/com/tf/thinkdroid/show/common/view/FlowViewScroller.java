/*
 * Keeps the zoom of the wrapped ZoomableSurfaceView and the scroll position in step. Every zoom
 * change rescales the scroll so a chosen content point stays under the same screen point, and
 * fitMode records whether the zoom equals the base zoom. The flow view reports its size through
 * setContentSize, which gives the scroll range the base class keeps the scroll within. A
 * key-driven scroll becomes a 200 ms animation; once it ends, computeScroll clears the flow view's
 * animating flag. An optional fast-scroll thumb is drawn over the content.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * Scrolls and zooms the flow of slides ({@link com.tf.thinkdroid.show.common.view.flow.FlowSlideView}).
 * In fit mode the pages fit the view's width; {@link #zoomScale} is then the zoom at which one
 * whole page fits the view (-1 when there is none).
 */
public class FlowViewScroller extends ZoomScrollView {
	/** Zoom limits, as multiples of the base zoom. */
	private static final float MIN_ZOOM = 1.0f;
	private static final float MAX_ZOOM = 4.0f;

	/**
	 * Whether a widget on the flow (the shape tracker) takes the touches now, so the scroller
	 * leaves them alone.
	 */
	public static final class WidgetState {
		public boolean active;
	}

	public final ShowActivity activity;
	public final WidgetState widgetState = new WidgetState();
	public boolean fitMode = true;
	public float zoomScale = -1;
	public int flowSlideViewWidth;
	public int flowSlideViewHeight;
	public boolean isPositioned;
	public boolean shown = true;
	/** 4 while a pinch zoom runs, else 0. */
	public int currentMode;
	protected boolean scrollByKey;
	protected boolean fastScrollEnabled;
	private final Paint thumbPaint = new Paint();

	public FlowViewScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (ShowActivity) context;
		thumbPaint.setColor(0x80808080);
	}

	public ZoomableSurfaceView getZoomableView() {
		return (ZoomableSurfaceView) content;
	}

	@Override
	protected int getContentWidth() {
		return flowSlideViewWidth;
	}

	@Override
	protected int getContentHeight() {
		return flowSlideViewHeight;
	}

	/**
	 * Called by the flow view when its content size changes.
	 */
	public void setContentSize(int width, int height) {
		flowSlideViewWidth = width;
		flowSlideViewHeight = height;
		// Clamping right after the size changes keeps the scroll inside the new range, for example
		// after the content shrinks.
		clampScroll();
	}

	public void setFitMode(boolean fitMode) {
		this.fitMode = fitMode;
		// Turning fit mode off leaves the zoom as it is.
		if (fitMode) {
			zoomToCenter();
		}
	}

	public void setCurrentMode(int mode) {
		this.currentMode = mode;
	}

	public void setFastScrollEnabled(boolean enabled) {
		this.fastScrollEnabled = enabled;
	}

	/**
	 * The next scroll comes from a key: it runs as a short animation instead of a jump.
	 */
	public void setScrollByKey(boolean byKey) {
		this.scrollByKey = byKey;
	}

	@Override
	public void scrollBy(int x, int y) {
		if (scrollByKey) {
			// The flag is cleared first, so only this one call animates. stopScroll runs before
			// the scroller starts again from the current position.
			scrollByKey = false;
			stopScroll();
			scroller.startScroll(getScrollX(), getScrollY(), x, y, 200);
			postInvalidate();
			return;
		}
		super.scrollBy(x, y);
	}

	public void show() {
		shown = true;
		setVisibility(View.VISIBLE);
	}

	/**
	 * Scrolls so that the current slide's page is at the top.
	 */
	public void updatePosition() {
		ZoomableSurfaceView view = getZoomableView();
		if (view instanceof com.tf.thinkdroid.show.common.view.flow.FlowSlideView) {
			// A negative current slide is treated as slide 0.
			int index = Math.max(0, activity.getCore().currentSlide);
			scrollTo(getScrollX(), ((com.tf.thinkdroid.show.common.view.flow.FlowSlideView) view).getSlideTop(index));
			isPositioned = true;
		}
	}

	/**
	 * Zooms by a factor, keeping the content point under (pivotX, pivotY) in place.
	 */
	public void zoomBy(float factor, float pivotX, float pivotY) {
		ZoomableSurfaceView view = getZoomableView();
		if (view == null) {
			return;
		}
		float oldZoom = view.getZoom();
		applyZoom(view, oldZoom, oldZoom * factor, pivotX, pivotY, false);
	}

	/**
	 * Sets the zoom from oldScale to newScale (kept between the base zoom and four times it),
	 * keeping the content point under (atX, atY) in place. Leaving the base zoom ends fit mode.
	 */
	public void applyZoom(ZoomableSurfaceView view, float oldScale, float newScale, float atX, float atY, boolean animate) {
		float base = view.getBaseZoom();
		// Example: with base 0.5, any new zoom is kept between 0.5 and 2.0, so a request for 3.0
		// becomes 2.0.
		newScale = Math.max(base * MIN_ZOOM, Math.min(newScale, base * MAX_ZOOM));
		// A non-positive old zoom is replaced by the view's current zoom before the ratio is
		// taken.
		if (oldScale <= 0) {
			oldScale = view.getZoom();
		}
		float f = newScale / oldScale;
		// The content point under atX is scaled by f, and the scroll puts it back under atX.
		// Example: scroll 100, atX 50, zoom 1 to 2: content point 150 becomes 300, so the new
		// scroll is 300 - 50 = 250.
		int x = Math.round((getScrollX() + atX) * f - atX);
		int y = Math.round((getScrollY() + atY) * f - atY);
		view.setZoom(newScale);
		// Fit mode is derived from the result, so pinching back to the base zoom enters it again;
		// 0.001 absorbs float rounding.
		fitMode = Math.abs(newScale - base) < 0.001f;
		scrollTo(x, y);
		view.invalidate();
	}

	/**
	 * Double tap outside fit mode: back to the base zoom; at the base zoom: twice the base zoom
	 * at the point.
	 */
	public void zoomToPoint(float x, float y) {
		ZoomableSurfaceView view = getZoomableView();
		if (view == null) {
			return;
		}
		float base = view.getBaseZoom();
		// Example with base 0.5: a zoom of 1.2 goes back to 0.5, and a zoom of 0.5 (or within
		// 0.001 above it) becomes 1.0.
		float target = view.getZoom() > base + 0.001f ? base : base * 2;
		applyZoom(view, view.getZoom(), target, x, y, false);
	}

	/**
	 * Back to the base zoom (the pages fit the width), keeping the top of the view's content.
	 */
	public void zoomToCenter() {
		ZoomableSurfaceView view = getZoomableView();
		if (view == null) {
			return;
		}
		float old = view.getZoom();
		float base = view.getBaseZoom();
		// The vertical scroll is scaled by base/old to keep the same content row at the top, and x
		// goes back to 0 because the pages fit the width. Example: scroll 600 at zoom 2 with base
		// 1 becomes 300.
		int y = old > 0 ? Math.round(getScrollY() * base / old) : 0;
		view.setZoom(base);
		fitMode = true;
		scrollTo(0, y);
		view.invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Once the scroller has no animation left, the flow view's animating flag is cleared.
		if (scroller.isFinished() && content instanceof com.tf.thinkdroid.show.common.view.flow.FlowSlideView) {
			((com.tf.thinkdroid.show.common.view.flow.FlowSlideView) content).animating = false;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int range = flowSlideViewHeight;
		int h = getHeight();
		// Requiring range > h also keeps the divisor range - h positive.
		if (fastScrollEnabled && range > h && h > 0) {
			// The thumb length is the view height times the visible fraction, at least 24 px, and
			// its top moves through the free space in content coordinates. Example: h 1000, range
			// 4000 gives a 250 px thumb; scrollY 1500 of 3000 gives top 1500 + 750 × 0.5 = 1875.
			float thumb = Math.max(h * (float) h / range, 24);
			float top = getScrollY() + (h - thumb) * getScrollY() / (float) (range - h);
			int right = getScrollX() + getWidth();
			canvas.drawRect(right - 6, top, right - 2, top + thumb, thumbPaint);
		}
	}
}
