/*
 * Draws every slide of the session as a vertical column of pages on a surface that stays the size
 * of its FlowViewScroller parent. It sizes the pages from the bitmap storage's slide size times
 * the zoom. refreshLayout passes the content size to the scroller and recomputes which pages are
 * visible from topOffset. Scroll callbacks update the offsets and the visible range, then redraw.
 * drawFlow converts each visible page from content to view coordinates and draws its bitmap, or a
 * frame while asking the SlideViewManager to load the bitmap. Drawable-change events trigger the
 * redraw once a bitmap arrives. Touches go to the shape tracker only while it has a target, and
 * the scroller's widgetState.active records that.
 */
package com.tf.thinkdroid.show.common.view.flow;

import java.awt.Dimension;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.ZoomableSurfaceView;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.tracker.ViewerTrackerView;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.util.ArrayList;

/**
 * Shows all slides one under the other, as pages of the flow mode. The view is as large as its
 * {@link FlowViewScroller} and draws the pages the scroll position shows; page bounds are in
 * content coordinates (page i starts at {@link #getSlideTop(int)}). Pictures come from the
 * activity's {@link SlideViewManager}; a page without one yet shows the loading frame and its
 * picture is requested.
 */
public class FlowSlideView extends ZoomableSurfaceView implements ScrollListener, DrawableChangeListener {
	protected final ShowActivity activity;
	/** The shape tracker of the flow; its target is the selected shape. */
	public ViewerTrackerView trackerView;
	/** The tracker holding the selected shape, or null when none is selected. */
	public Tracker selectedTracker;
	/** First and last page shown. */
	public int firstVisibleIndex = -1;
	public int lastVisibleIndex = -1;
	/** Pages kept loaded: the shown ones and one more on each side. */
	public int firstIndex = -1;
	public int lastIndex = -1;
	/** Vertical scroll offset of the content. */
	public int topOffset;
	/**
	 * Horizontal scroll offset; with topOffset it converts content coordinates to view coordinates
	 * when drawing and hit-testing.
	 */
	protected int leftOffset;
	/** Set while a fling moves the flow. */
	public boolean animating;
	/** Slides selected in the action mode, by index. */
	public final ArrayList<Integer> selectedIndices = new ArrayList<Integer>();

	/**
	 * Gap in pixels around and between pages, taken from the dimension resources.
	 */
	protected final int margin;
	/**
	 * Unscaled slide size from the bitmap storage; 0 until a valid size is known, and pages then
	 * have zero size.
	 */
	protected int slideWidth;
	protected int slideHeight;
	protected boolean emptySlide;
	protected final Paint backgroundPaint = new Paint();
	protected final Paint selectionPaint = new Paint();
	protected final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Scratch rectangle reused by drawFlow and findPageAt, so it holds a valid page only right
	 * after getPageBounds fills it.
	 */
	private final Rect pageRect = new Rect();

	public FlowSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a ShowActivity, or this cast throws.
		this.activity = (ShowActivity) context;
		this.margin = (int) getResources().getDimension(R.dimen.show_slide_default_margin);
		backgroundPaint.setColor(Color.LTGRAY);
		selectionPaint.setColor(0xFF3399FF);
		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setStrokeWidth(4);
		// Needed so that onDraw runs for this SurfaceView.
		setWillNotDraw(false);
	}

	private ShowDocSession getSession() {
		// Null before the activity has a core, so getSlideCount then reports no slides.
		return activity.getCore() == null ? null : activity.getCore().getDocumentHolder().session;
	}

	private int getSlideCount() {
		ShowDocSession session = getSession();
		return session == null ? 0 : session.getSlideCount();
	}

	private FlowViewScroller getScroller() {
		// Null when the view sits in another parent; the scroller steps are then skipped.
		return getParent() instanceof FlowViewScroller ? (FlowViewScroller) getParent() : null;
	}

	/**
	 * The slide size is taken again from the bitmap storage and the pages laid out again.
	 */
	public void onBitmapStorageChanged() {
		Dimension size = activity.getBitmapStorage() == null ? null : activity.getBitmapStorage().slideSize;
		if (size != null && size.width > 0 && size.height > 0) {
			// The zoom is refitted only when it was at the base zoom, or when no size was known
			// before; otherwise the zoom the user chose stays.
			boolean fit = zoom == getBaseZoom() || slideWidth == 0;
			slideWidth = size.width;
			slideHeight = size.height;
			if (fit) {
				zoom = getBaseZoom();
			}
		}
		// Runs even when no valid size came, so the scroller still gets the current content size.
		refreshLayout();
	}

	private void ensureSlideSize() {
		// Only the first valid size is taken here; later changes come through
		// onBitmapStorageChanged.
		if (slideWidth == 0) {
			Dimension size = activity.getBitmapStorage() == null ? null : activity.getBitmapStorage().slideSize;
			if (size != null && size.width > 0 && size.height > 0) {
				slideWidth = size.width;
				slideHeight = size.height;
				zoom = getBaseZoom();
			}
		}
	}

	@Override
	public float getBaseZoom() {
		int w = getWidth() - 2 * margin;
		if (slideWidth <= 0 || w <= 0) {
			return 1.0f;
		}
		// Example: view width 1000, margin 20 and slide width 480 give (1000 - 40) / 480 = 2.0.
		return (float) w / slideWidth;
	}

	private int getPageWidth() {
		return Math.round(slideWidth * zoom);
	}

	private int getPageHeight() {
		return Math.round(slideHeight * zoom);
	}

	@Override
	public int getContentWidth() {
		return getPageWidth() + 2 * margin;
	}

	@Override
	public int getContentHeight() {
		// An empty presentation still counts as one page, so there is room for the blank page.
		int count = emptySlide ? 1 : getSlideCount();
		return count * (getPageHeight() + margin) + margin;
	}

	/**
	 * Top of the page of the slide, in content coordinates.
	 */
	public int getSlideTop(int index) {
		// Each page takes its height plus one margin. Example: page height 540 and margin 20 put
		// slide 2 at 20 + 2 × 560 = 1140, and three slides give a content height of 3 × 560 + 20 =
		// 1700.
		return margin + index * (getPageHeight() + margin);
	}

	/**
	 * Bounds of the page of the slide, in content coordinates.
	 */
	public void getPageBounds(int index, Rect rect) {
		int top = getSlideTop(index);
		rect.set(margin, top, margin + getPageWidth(), top + getPageHeight());
	}

	/**
	 * The slide the flow shows now: the first one shown, or the current one before any layout.
	 */
	public int getCurrentSlideIndex() {
		// Before the visible range is known, a negative current slide is raised to 0.
		return firstVisibleIndex >= 0 ? firstVisibleIndex : Math.max(0, activity.getCore().currentSlide);
	}

	/**
	 * Lays the pages out again at the current zoom, tells the scroller the new content size and
	 * redraws.
	 */
	@Override
	public void refreshLayout() {
		ensureSlideSize();
		FlowViewScroller scroller = getScroller();
		if (scroller != null) {
			scroller.setContentSize(getContentWidth(), getContentHeight());
			// The zoom at which one whole slide fits the scroller's height less two margins.
			// Example: height 840, margin 20 and slide height 400 give 2.0; -1 while the slide
			// height is unknown.
			float fitPage = slideHeight > 0 ? (float) (scroller.getHeight() - 2 * margin) / slideHeight : -1;
			scroller.zoomScale = fitPage > 0 ? fitPage : -1;
			// The new content size may have moved the clamped scroll position, so the offsets are
			// read back before the visible range is computed.
			topOffset = scroller.getScrollY();
			leftOffset = scroller.getScrollX();
		}
		updateVisibleRange();
		invalidate();
	}

	/**
	 * Drops the pictures of all pages and draws the flow again.
	 */
	public void refreshAll() {
		SlideViewManager provider = activity.getViewProvider();
		// Only the loaded range is unloaded; when firstIndex is -1 the loop ends at once.
		for (int i = firstIndex; i >= 0 && i <= lastIndex; i++) {
			provider.unloadPicture(provider.getSlideId(i), false);
		}
		refreshLayout();
		redrawIfVisible();
	}

	/**
	 * A presentation without slides: one blank page is shown.
	 */
	public void showEmptySlide() {
		emptySlide = true;
		refreshLayout();
	}

	/**
	 * Moves the flow to the current slide once the layout is done.
	 */
	public void setPositioning() {
		final FlowViewScroller scroller = getScroller();
		if (scroller != null) {
			// The flag is cleared now, and the positioning waits in the message queue so that it
			// runs after the pending layout has given the views their sizes.
			scroller.isPositioned = false;
			post(new Runnable() {
				@Override
				public void run() {
					refreshLayout();
					scroller.updatePosition();
				}
			});
		}
	}

	public void scrollToPage(int index) {
		FlowViewScroller scroller = getScroller();
		if (scroller != null) {
			scroller.scrollTo(scroller.getScrollX(), getSlideTop(index));
		}
	}

	private void updateVisibleRange() {
		int count = emptySlide ? 0 : getSlideCount();
		int step = getPageHeight() + margin;
		// With no slides, no page height or no view height, every index becomes -1, so drawing and
		// hit-testing skip the page loop.
		if (count == 0 || step <= 0 || getHeight() == 0) {
			firstVisibleIndex = lastVisibleIndex = firstIndex = lastIndex = -1;
			return;
		}
		// Example: topOffset 600, view height 800, margin 20 and step 560 give first (600 - 20) /
		// 560 = 1 and last (600 + 800 - 20) / 560 = 2.
		int first = Math.max(0, (topOffset - margin) / step);
		int last = Math.min(count - 1, (topOffset + getHeight() - margin) / step);
		// When scrolled past the last page, both indexes are pulled back to valid slides with
		// first no greater than last.
		first = Math.min(first, count - 1);
		last = Math.max(last, first);
		firstVisibleIndex = first;
		lastVisibleIndex = last;
		// One extra page on each side keeps neighbours loaded before they scroll in.
		firstIndex = Math.max(0, first - 1);
		lastIndex = Math.min(count - 1, last + 1);
	}

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		leftOffset = x;
		topOffset = y;
		updateVisibleRange();
		invalidate();
	}

	@Override
	public void onScrollOffset(int offset) {
		// Stores only the offset; the visible range and the redraw come from onScrollChanged,
		// which the scroll view calls first.
		topOffset = offset;
	}

	@Override
	public void onDrawableChanged(DrawableChangeEvent event) {
		// Only events of type 1 lead to a redraw.
		if (event.getType() == 1) {
			postInvalidate();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Without a core no listener is registered, so loaded pictures then show only on the next
		// redraw from another cause.
		if (activity.getCore() != null) {
			activity.getViewProvider().addDrawableChangeListener(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ensureSlideSize();
		if (slideWidth > 0) {
			FlowViewScroller scroller = getScroller();
			// Without a scroller, or in fit mode, a new size refits the zoom to the width;
			// otherwise the user's zoom is kept.
			if (scroller == null || scroller.fitMode) {
				zoom = getBaseZoom();
			}
		}
		activity.getFlowModeManager().initialized = true;
		refreshLayout();
	}

	/**
	 * Draws the flow on the surface now, and on the view.
	 */
	public void drawSurfaceViewImmediately() {
		SurfaceHolder holder = getHolder();
		// The canvas is locked only on a valid surface, and it is unlocked in finally so that a
		// failing draw does not leave the surface locked.
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					drawFlow(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
		// The view is invalidated as well, so onDraw also draws over the view.
		invalidate();
	}

	public void redrawIfVisible() {
		if (getVisibility() == View.VISIBLE) {
			drawSurfaceViewImmediately();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawFlow(canvas);
	}

	/**
	 * Draws the pages shown: the slide's picture, else the loading frame (and the picture is
	 * asked for); selected slides are framed.
	 */
	protected void drawFlow(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
		if (emptySlide) {
			getPageBounds(0, pageRect);
			// Content coordinates become view coordinates by subtracting the scroll offsets.
			// Example: a page top of 1140 with topOffset 600 is drawn at y 540.
			pageRect.offset(-leftOffset, -topOffset);
			activity.getViewProvider().drawSlideFrame(canvas, pageRect, 9999, false);
			return;
		}
		// Before any layout has set the range, it is computed here from the current offsets.
		if (firstVisibleIndex < 0) {
			updateVisibleRange();
		}
		SlideViewManager provider = activity.getViewProvider();
		FlowViewScroller scroller = getScroller();
		// In scroller mode 4, missing pictures are framed but not requested.
		boolean zooming = scroller != null && scroller.currentMode == 4;
		for (int i = firstVisibleIndex; i >= 0 && i <= lastVisibleIndex; i++) {
			getPageBounds(i, pageRect);
			pageRect.offset(-leftOffset, -topOffset);
			int slideId = provider.getSlideId(i);
			Bitmap bitmap = provider.getSlideBitmap(slideId);
			// A recycled bitmap is treated as missing and gets the frame.
			if (bitmap != null && !bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, null, pageRect, bitmapPaint);
			} else {
				provider.drawSlideFrame(canvas, pageRect, i, true);
				if (!zooming) {
					// This asks for the picture; it appears on a later draw after the
					// drawable-change event.
					provider.ensureSlideLoaded(slideId, false, false);
				}
			}
			// The int is boxed for contains, so it matches the Integer values stored by
			// toggleSelection.
			if (selectedIndices.contains(i)) {
				canvas.drawRect(pageRect, selectionPaint);
			}
		}
		// Recomputed on every draw, so selectedTracker is null whenever the tracker has no target.
		selectedTracker = trackerView != null && trackerView.getTarget() != null ? trackerView : null;
		if (selectedTracker != null) {
			trackerView.draw(canvas);
		}
	}

	/**
	 * Index of the page at a point of the view, or -1.
	 */
	protected int findPageAt(float x, float y) {
		int count = getSlideCount();
		// When lastVisibleIndex is -1 nothing is tested and the result is -1.
		for (int i = Math.max(0, firstVisibleIndex); i <= lastVisibleIndex && i < count; i++) {
			getPageBounds(i, pageRect);
			pageRect.offset(-leftOffset, -topOffset);
			if (pageRect.contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	public boolean isActionModeActive() {
		return activity.actionMode != null;
	}

	/**
	 * In the action mode a tap selects the tapped slide, or unselects it when selected.
	 */
	public void toggleSelection(MotionEvent e) {
		int index = findPageAt(e.getX(), e.getY());
		if (index < 0) {
			return;
		}
		// Boxing is required: remove with an int would remove by position in the list, not the
		// slide index.
		Integer value = Integer.valueOf(index);
		if (selectedIndices.contains(value)) {
			selectedIndices.remove(value);
		} else {
			selectedIndices.add(value);
		}
		invalidate();
	}

	/**
	 * While the finder is open the flow is drawn again so that what it found stays shown.
	 */
	public void updateSearchState() {
		if (activity.getModeHandler().searchMode) {
			redrawIfVisible();
		}
	}

	/**
	 * The tracker takes touches that start on it; while it does, the scroller leaves them alone.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		FlowViewScroller scroller = getScroller();
		// Without a tracker target or a scroller, the touch is declined and passed on.
		if (trackerView == null || trackerView.getTarget() == null || scroller == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A touch is taken only when the tracker accepts its down event; the flag then
				// holds for the whole gesture.
				scroller.widgetState.active = trackerView.onDown(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (scroller.widgetState.active) {
					trackerView.onUp(event);
				}
				// The flag is cleared on every up or cancel, so the next gesture starts undecided.
				scroller.widgetState.active = false;
				break;
			default:
				break;
		}
		if (scroller.widgetState.active) {
			invalidate();
		}
		return scroller.widgetState.active;
	}
}
