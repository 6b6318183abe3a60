package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.common.util.algo.SparseArray;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.thinkdroid.calcchart.CalcEventNotifier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.beans.PropertyChangeListener;

/**
 * The base of the row and column headers beside the panes: the numbers or letters in the
 * header font at the zoom, the touches on them (down, move, up and long press) and the book's
 * events, which the book view hands on to them.
 */
public abstract class HeaderView extends View implements PropertyChangeListener, View.OnLongClickListener {

	/** The geometry of the sheet shown; null until the book view binds it. */
	protected ViewportState viewState;

	protected final Paint linePaint = new Paint();
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Paints the selected rows' or columns' numbers. */
	protected final Paint fillPaint = new Paint();

	/** The colour of the header text. */
	protected int defaultFont = 0xFF505050;

	/** The numbers drawn, by row or column, each kept while memory allows. */
	protected final SparseArray pictureCache = new SparseArray();

	protected final RectF tempRectF = new RectF();

	/** Set while a touch on the header fits sizes rather than dragging a guide. */
	protected boolean selectionMode;

	/** Set once the header has been laid out. */
	protected boolean layoutReady;

	/** How far a touch moves before it counts as a move. */
	protected final int touchSlop;

	/** Where the header's events go: the book view's notifier. */
	protected CalcEventNotifier mutableEvent;

	private final GestureDetector longPressDetector;

	public HeaderView(Context context) {
		super(context);
		setBackgroundColor(0xFFE6E6E6);
		linePaint.setColor(0xFFB0B0B0);
		textPaint.setColor(defaultFont);
		fillPaint.setColor(0xFFC6D6EC);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnLongClickListener(this);
		longPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
				HeaderView.this.onLongPress(e);
			}
		});
	}

	/**
	 * Shows the geometry of the sheet: the book view binds its state on each sheet shown.
	 */
	public void bindState(ViewportState viewState) {
		this.viewState = viewState;
		this.mutableEvent = viewState.bookView;
		pictureCache.clear();
	}

	/**
	 * Sets the header text's size for the zoom (11 points at 100%).
	 */
	protected void setZoom(float zoom) {
		textPaint.setTextSize(CellFont.computePixels(11, zoom));
		pictureCache.clear();
	}

	/**
	 * Hands an event to the book view's notifier.
	 */
	protected final void fireEvent(Object source, String name, Object oldValue, Object newValue) {
		CVMutableEvent event = CVMutableEvent.create(source, name, oldValue, newValue);
		mutableEvent.fireEvent(event);
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewState == null) {
			return false;
		}
		longPressDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return onDown(event);
		case MotionEvent.ACTION_MOVE:
			return onMove(event);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			return onUp(event);
		default:
			return true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutReady = true;
	}

	public abstract boolean onDown(MotionEvent e);

	public abstract boolean onMove(MotionEvent e);

	public abstract boolean onUp(MotionEvent e);

	public abstract void onLongPress(MotionEvent e);
}
