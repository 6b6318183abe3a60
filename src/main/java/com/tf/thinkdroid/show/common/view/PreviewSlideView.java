/*
 * Draws a strip of thumbnails whose positions all follow from gap(), across() and along(). The
 * view measures itself as long as every thumbnail, the parent scroll container moves it, and the
 * reported scroll offset decides which positions onDraw paints. A thumbnail is scaled from the
 * slide bitmap the SlideViewManager holds and cached by slide id. Until that bitmap exists, a
 * frame is drawn and the slide's loading is requested. Touches are handled here: a tap goes to the
 * slide, and after a long press the move and up events drag and drop a slide through
 * arrangeListener.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The strip of slide thumbnails: a row (orientation 1, portrait and slide show) or a column
 * (orientation 2). It is as long as all thumbnails and scrolls inside a {@link ZoomScrollView}.
 * A tap goes to the slide; where arranging is supported, a long press picks a slide up and the
 * drop moves it.
 */
public class PreviewSlideView extends View implements View.OnLongClickListener, StateChangeListener, ScrollListener {
	/** Default thumbnail length across the strip, in dp, at scale 1. */
	private static final int THUMBNAIL_DP = 96;
	private static final int GAP_DP = 8;

	/**
	 * The slides the strip shows, by position, and their thumbnails.
	 */
	public final class ThumbnailAdapter {
		/**
		 * After refresh, position p holds slide p; positions outside the list map to -1.
		 */
		private final ArrayList<Integer> slideIndexes = new ArrayList<Integer>();

		public int getCount() {
			return slideIndexes.size();
		}

		public int getSlideIndex(int position) {
			return position >= 0 && position < slideIndexes.size() ? slideIndexes.get(position) : -1;
		}

		public boolean isThumbnailLoaded(int slideIndex) {
			return getThumbnail(slideIndex) != null;
		}

		/**
		 * Asks for the slide's picture; the thumbnail is made from it once it is drawn.
		 */
		public void loadThumbnail(int slideIndex, boolean adjustFont, boolean editing) {
			SlideViewManager provider = activity.getViewProvider();
			// Only the slide's full picture is requested; getThumbnail makes the scaled copy on a
			// later draw.
			provider.ensureSlideLoaded(provider.getSlideId(slideIndex), adjustFont, editing);
		}

		public void clear() {
			slideIndexes.clear();
			// The map given through setBitmapCache is cleared as well, so no old thumbnail stays
			// behind.
			bitmapCache.clear();
		}

		/**
		 * Takes the slides again from the document; relayout lays the strip out again.
		 */
		public void refresh(boolean relayout) {
			slideIndexes.clear();
			ShowDocSession session = activity.getCore().getDocumentHolder().session;
			// With no open session, the strip becomes empty.
			int count = session == null ? 0 : session.getSlideCount();
			for (int i = 0; i < count; i++) {
				slideIndexes.add(i);
			}
			if (relayout) {
				requestLayout();
			}
			invalidate();
		}
	}

	/** A slide picked up by a long press, being dragged. */
	public static final class LongClickTracker {
		/**
		 * from is a position in the strip, not a slide index; onDraw and onTouchEvent compare it
		 * with positions.
		 */
		public final int from;
		public float x;
		public float y;

		LongClickTracker(int from, float x, float y) {
			this.from = from;
			this.x = x;
			this.y = y;
		}
	}

	public final ShowActivity activity;
	public final ThumbnailAdapter adapter = new ThumbnailAdapter();
	/** Width over height of a slide. */
	public float aspectRatio = 4f / 3f;
	/** Slides kept loaded: the shown ones and one more on each side. */
	public int firstIndex = -1;
	public int lastIndex = -1;
	public int firstVisiblePosition = -1;
	public int lastVisiblePosition = -1;
	public LongClickTracker longClickTracker;

	protected int orientation = 2;
	protected float scale = 1.0f;
	protected boolean slidesEditable;
	protected boolean supportArranging;
	protected boolean useInFullScreen;
	protected int selectedSlide = -1;
	/**
	 * Keys are slide ids and values are scaled bitmaps. The map is concurrent and can be replaced
	 * through setBitmapCache.
	 */
	protected Map bitmapCache = new ConcurrentHashMap();
	protected SlideMoveListener arrangeListener;
	/**
	 * Scroll position along the strip, fed by the scroll listener callbacks; it decides which
	 * positions are drawn.
	 */
	private int scrollOffset;
	private float downX;
	private float downY;
	/**
	 * Set by a long press so that the up event ending it is not taken as a tap.
	 */
	private boolean longPressed;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint();
	private final Rect itemRect = new Rect();

	public PreviewSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (ShowActivity) context;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
		framePaint.setColor(0xFF3399FF);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setScale(float scale) {
		this.scale = scale;
		requestLayout();
	}

	public void setSlidesEditable(boolean editable) {
		this.slidesEditable = editable;
	}

	public void setSupportArranging(boolean supportArranging) {
		this.supportArranging = supportArranging;
	}

	public void setUseInFullScreen(boolean useInFullScreen) {
		this.useInFullScreen = useInFullScreen;
	}

	public void setBitmapCache(Map cache) {
		this.bitmapCache = cache;
	}

	public void setOnSlideArrangeFinishListener(SlideMoveListener listener) {
		this.arrangeListener = listener;
	}

	private boolean isHorizontal() {
		return orientation == 1;
	}

	private int gap() {
		return Math.round(GAP_DP * getResources().getDisplayMetrics().density);
	}

	/** Thumbnail size across the strip. */
	private int across() {
		int size = isHorizontal() ? getHeight() : getWidth();
		// Before layout, or when the strip is no wider than two gaps, the default size is used.
		// Example: density 2 and scale 1 give 192 px; a 200 px wide column with 16 px gaps gives
		// 200 - 32 = 168 px.
		if (size <= 2 * gap()) {
			size = Math.round(THUMBNAIL_DP * scale * getResources().getDisplayMetrics().density);
			return size;
		}
		return size - 2 * gap();
	}

	/** Thumbnail size along the strip. */
	private int along() {
		// The size along the strip follows the aspect ratio: a row uses height × ratio and a
		// column uses width ÷ ratio. Example: across 168 in a column with ratio 4/3 gives along
		// 126.
		return isHorizontal() ? Math.round(across() * aspectRatio) : Math.round(across() / aspectRatio);
	}

	/**
	 * Bounds of the thumbnail at a position, in the view's coordinates.
	 */
	public void getItemBounds(int position, Rect rect) {
		int g = gap();
		// After one leading gap, each position advances by one thumbnail plus one gap. Example:
		// gap 16 and along 126 put position 2 at 16 + 2 × 142 = 300.
		int start = g + position * (along() + g);
		if (isHorizontal()) {
			rect.set(start, g, start + along(), g + across());
		} else {
			rect.set(g, start, g + across(), start + along());
		}
	}

	private int getContentLength() {
		// Counts one gap before the first thumbnail and one after each, so an empty strip measures
		// a single gap.
		return adapter.getCount() * (along() + gap()) + gap();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// The adapter is filled on the first measure after a session exists; refresh(false) avoids
		// asking for another layout from inside measuring.
		if (adapter.getCount() == 0 && activity.getCore() != null && activity.getCore().getDocumentHolder().session != null) {
			adapter.refresh(false);
		}
		int length = getContentLength();
		if (isHorizontal()) {
			// The strip is never shorter than the space it is given, and longer content sets the
			// container's scroll range.
			setMeasuredDimension(Math.max(w, length), h);
		} else {
			setMeasuredDimension(w, Math.max(h, length));
		}
	}

	public void updateLayout() {
		requestLayout();
		invalidate();
	}

	/**
	 * Lays the strip out again from its start.
	 */
	public void resetLayout() {
		scrollOffset = 0;
		// The parent container is scrolled back as well, because it holds the actual scroll
		// position.
		if (getParent() instanceof View) {
			((View) getParent()).scrollTo(0, 0);
		}
		updateLayout();
	}

	public void refresh() {
		adapter.refresh(true);
	}

	/**
	 * Thumbnails of the slides from..to (-1, -1: all) are made again.
	 */
	public void updateSlides(int from, int to) {
		// A negative bound clears every thumbnail. Otherwise only slides from..to lose theirs, by
		// slide id, and are scaled again on the next draw.
		if (from < 0 || to < 0) {
			bitmapCache.clear();
		} else {
			SlideViewManager provider = activity.getViewProvider();
			for (int i = from; i <= to; i++) {
				bitmapCache.remove(provider.getSlideId(i));
			}
		}
		invalidate();
	}

	public void selectSlide(int slideIndex) {
		selectedSlide = slideIndex;
		invalidate();
	}

	/**
	 * Scrolls the strip so that the current slide is shown.
	 */
	public void setPositioning() {
		// Posted so the scroll happens on a later pass of the UI thread. A current slide not in
		// the adapter leaves the scroll unchanged.
		post(new Runnable() {
			@Override
			public void run() {
				int current = activity.getCore().currentSlide;
				int position = adapter.slideIndexes.indexOf(current);
				if (position < 0 || !(getParent() instanceof View)) {
					return;
				}
				getItemBounds(position, itemRect);
				View parent = (View) getParent();
				if (isHorizontal()) {
					// Subtracting the gap leaves exactly one gap before the thumbnail at the start
					// of the visible area.
					parent.scrollTo(itemRect.left - gap(), 0);
				} else {
					parent.scrollTo(0, itemRect.top - gap());
				}
			}
		});
	}

	private void updateVisibleRange() {
		int count = adapter.getCount();
		View parent = getParent() instanceof View ? (View) getParent() : this;
		// The parent's size is used as the visible length because this view is as long as its
		// content.
		int viewLength = isHorizontal() ? parent.getWidth() : parent.getHeight();
		int step = along() + gap();
		if (count == 0 || step <= 0) {
			firstVisiblePosition = lastVisiblePosition = firstIndex = lastIndex = -1;
			return;
		}
		// Example: step 142, gap 16, offset 300 and visible length 600 give first 284/142 = 2 and
		// last 900/142 = 6, both kept within 0..count-1.
		int first = Math.max(0, Math.min(count - 1, (scrollOffset - gap()) / step));
		int last = Math.max(first, Math.min(count - 1, (scrollOffset + viewLength) / step));
		firstVisiblePosition = first;
		lastVisiblePosition = last;
		// The slides kept loaded extend the visible ones by one on each side, kept within the
		// slide count.
		firstIndex = Math.max(0, adapter.getSlideIndex(first) - 1);
		lastIndex = Math.min(count - 1, adapter.getSlideIndex(last) + 1);
	}

	private Bitmap getThumbnail(int slideIndex) {
		SlideViewManager provider = activity.getViewProvider();
		int slideId = provider.getSlideId(slideIndex);
		Bitmap thumb = (Bitmap) bitmapCache.get(slideId);
		// A cached thumbnail is used as is. Otherwise one is made only from a full bitmap that
		// exists and is not recycled, and only once along() is positive.
		if (thumb == null) {
			Bitmap full = provider.getSlideBitmap(slideId);
			if (full != null && !full.isRecycled() && along() > 0) {
				int w = isHorizontal() ? along() : across();
				int h = isHorizontal() ? across() : along();
				thumb = Bitmap.createScaledBitmap(full, w, h, true);
				bitmapCache.put(slideId, thumb);
			}
		}
		return thumb;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(useInFullScreen ? Color.BLACK : Color.DKGRAY);
		updateVisibleRange();
		SlideViewManager provider = activity.getViewProvider();
		// p >= 0 skips the loop when updateVisibleRange found nothing and set both bounds to -1.
		for (int p = firstVisiblePosition; p >= 0 && p <= lastVisiblePosition; p++) {
			int slideIndex = adapter.getSlideIndex(p);
			getItemBounds(p, itemRect);
			Bitmap thumb = getThumbnail(slideIndex);
			if (thumb != null) {
				canvas.drawBitmap(thumb, null, itemRect, paint);
			} else {
				provider.drawSlideFrame(canvas, itemRect, slideIndex, false);
				// Without a thumbnail, a placeholder frame is drawn and loading is requested on
				// every draw until the bitmap arrives.
				adapter.loadThumbnail(slideIndex, false, false);
			}
			// The frame marks both the selected slide and the position picked up for dragging.
			if (slideIndex == selectedSlide || (longClickTracker != null && longClickTracker.from == p)) {
				canvas.drawRect(itemRect, framePaint);
			}
		}
	}

	private int findPositionAt(float x, float y) {
		for (int p = 0; p < adapter.getCount(); p++) {
			getItemBounds(p, itemRect);
			// Each thumbnail's hit area includes the gap after it, so a touch between two
			// thumbnails counts for the earlier one; a point before the first gap or past the end
			// gives -1.
			if (isHorizontal() ? (x >= itemRect.left && x < itemRect.right + gap()) : (y >= itemRect.top && y < itemRect.bottom + gap())) {
				return p;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent runs first, so the view's own click handling still sees every event.
		super.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				longPressed = false;
				// Returning true for ACTION_DOWN keeps the following move and up events coming to
				// this view.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (longClickTracker != null) {
					longClickTracker.x = event.getX();
					longClickTracker.y = event.getY();
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (longClickTracker != null) {
					int to = findPositionAt(event.getX(), event.getY());
					int from = longClickTracker.from;
					longClickTracker = null;
					// A drop on the same position, outside every thumbnail, or with no listener
					// changes nothing. Otherwise the listener gets the two slide indexes and the
					// strip is refilled from the document.
					if (to >= 0 && to != from && arrangeListener != null) {
						arrangeListener.onSlideMoved(adapter.getSlideIndex(from), adapter.getSlideIndex(to));
						adapter.refresh(true);
					}
					invalidate();
				} else if (!longPressed) {
					int position = findPositionAt(event.getX(), event.getY());
					if (position >= 0) {
						activity.getCore().goToSlide(adapter.getSlideIndex(position));
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				longClickTracker = null;
				invalidate();
				return true;
			default:
				return true;
		}
	}

	/**
	 * Where the slides are editable and can be arranged, the pressed slide is picked up.
	 */
	@Override
	public boolean onLongClick(View v) {
		// longPressed is set before the checks, so even a refused long press is not taken as a tap
		// on release.
		longPressed = true;
		if (!supportArranging || !slidesEditable) {
			return false;
		}
		// The down point is used because onLongClick receives no coordinates.
		int position = findPositionAt(downX, downY);
		if (position < 0) {
			return false;
		}
		longClickTracker = new LongClickTracker(position, downX, downY);
		invalidate();
		return true;
	}

	/**
	 * The current slide changed: it is marked and scrolled into view.
	 */
	@Override
	public void onStateChanged(StateChangeEvent event) {
		// Only an Integer state is taken, as the new slide index; scrolling to it is skipped while
		// the strip is hidden.
		if (event.newState instanceof Integer) {
			selectSlide(((Integer) event.newState).intValue());
			if (getVisibility() == View.VISIBLE) {
				setPositioning();
			}
		}
	}

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The offset takes the x or y scroll that matches the strip's orientation.
		scrollOffset = isHorizontal() ? x : y;
		invalidate();
	}

	@Override
	public void onScrollOffset(int offset) {
		// This callback changes the offset only for a column; a row takes its offset from
		// onScrollChanged.
		if (!isHorizontal()) {
			scrollOffset = offset;
		}
	}
}
