/*
 * A FrameLayout that takes over touches starting in the right strip and turns their height into a
 * ratio for its listeners; other touches reach the child as usual. While a fast scroll lasts, a
 * thumb is drawn over the children at that ratio.
 */
package com.tf.thinkdroid.write.ni.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the document view and gives it a fast scroller: a drag along the strip at the right edge
 * moves through the document by its place on the strip (top = first page, bottom = last).
 */
public class WriteScrollView extends FrameLayout {

	/** Told where a fast scroll is: ratio 0 (top of the strip) to 1 (bottom). */
	public interface FastScrollListener {
		void onFastScroll(float ratio);

		void onFastScrollEnded(float ratio);
	}

	private final ArrayList<FastScrollListener> mFastScrollListeners = new ArrayList<FastScrollListener>();

	private final Paint mThumbPaint = new Paint();

	private final int mStripWidth;

	private boolean mFastScrolling;

	private float mRatio;

	public WriteScrollView(Context context) {
		this(context, null);
	}

	public WriteScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 24 dp in pixels, for example 72 at density 3.
		mStripWidth = Math.round(24 * context.getResources().getDisplayMetrics().density);
		mThumbPaint.setColor(Color.GRAY);
		setWillNotDraw(false);
	}

	public void addFastScrollListener(FastScrollListener listener) {
		// Null listeners and repeated listeners are ignored.
		if (listener != null && !mFastScrollListeners.contains(listener)) {
			mFastScrollListeners.add(listener);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down inside the strip starts a fast scroll. Once started, every later event of
		// the gesture is intercepted until up or cancel clears the flag.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - mStripWidth) {
			mFastScrolling = true;
			return true;
		}
		return mFastScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mFastScrolling) {
			return super.onTouchEvent(ev);
		}
		// At least 1, so a view with no height does not divide by zero. y is clamped: y 900 in a
		// 600-high view gives ratio 1.
		int height = Math.max(1, getHeight());
		mRatio = Math.max(0f, Math.min(1f, ev.getY() / height));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mFastScrolling = false;
			// The listeners are copied before the calls, so a callback may add listeners without
			// breaking the loop.
			for (FastScrollListener l : new ArrayList<FastScrollListener>(mFastScrollListeners)) {
				l.onFastScrollEnded(mRatio);
			}
			break;
		default:
			for (FastScrollListener l : new ArrayList<FastScrollListener>(mFastScrollListeners)) {
				l.onFastScroll(mRatio);
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFastScrolling) {
			// The thumb is twice the strip's width tall and placed so that ratio 1 puts its bottom
			// at the view's bottom. It covers only the right half of the strip.
			int thumb = mStripWidth * 2;
			float top = mRatio * (getHeight() - thumb);
			canvas.drawRect(getWidth() - mStripWidth / 2f, top, getWidth(), top + thumb, mThumbPaint);
		}
	}
}
