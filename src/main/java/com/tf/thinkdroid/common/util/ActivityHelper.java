/*
 * Static holder that setup fills from the starting screen: the status bar height, the theme's
 * three selection handle drawables and two frame paints. Getters and draw calls read these shared
 * fields, so the getters answer null or 0 until setup has run. Each later setup overwrites what
 * the previous screen set.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Screen measures the document screens' pop-ups are placed by, read once a screen starts.
 */
public final class ActivityHelper {

	private static int statusBarHeight;

	/** The text selection handles of the screen's theme: left end, right end, caret. */
	private static Drawable leftHandle;
	private static Drawable rightHandle;
	private static Drawable middleHandle;

	/** Frames drawn around a selected shape, and around a text box while text is selected. */
	private static final Paint shapeTrackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final Paint textTrackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The default colour scheme's colours by index, as a presentation's colour scheme orders them:
	 * background, text and lines, shadows, title text.
	 */
	private static final int[] SCHEME_COLORS = { 0xFFFFFFFF, 0xFF000000, 0xFF808080, 0xFF000000 };

	private ActivityHelper() {
	}

	/** The colour text is drawn in by default: the default colour scheme's colour of the index. */
	public static int getTextColor(int index) {
		// The index must be 0 to 3, or an ArrayIndexOutOfBoundsException is thrown; getStrokeColor
		// reads the same table, so both give 0xFF000000 for index 1.
		return SCHEME_COLORS[index];
	}

	/** The colour lines (underlines) are drawn in: the default colour scheme's colour of the index. */
	public static int getStrokeColor(int index) {
		return SCHEME_COLORS[index];
	}

	/**
	 * Reads the measures from the starting screen's resources.
	 */
	public static void setup(Activity activity) {
		Resources res = activity.getResources();
		// getIdentifier answers 0 when the platform has no such dimension, which leaves the height
		// at 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;

		// The attribute order fixes the indexes read below: 0 is left, 1 is right, 2 is the caret.
		// A theme without one of them gives a null drawable, which setBounds skips.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {
				android.R.attr.textSelectHandleLeft, android.R.attr.textSelectHandleRight,
				android.R.attr.textSelectHandle });
		leftHandle = a.getDrawable(0);
		rightHandle = a.getDrawable(1);
		middleHandle = a.getDrawable(2);
		// Recycled once all three drawables are read; the array must not be used after this.
		a.recycle();
		setBounds(leftHandle);
		setBounds(rightHandle);
		setBounds(middleHandle);

		float density = res.getDisplayMetrics().density;
		shapeTrackerPaint.setStyle(Paint.Style.STROKE);
		// Widths scale with density: at density 2 the shape frame is 4 px wide, and the text frame
		// is 2 px wide with 8 px dashes and 6 px gaps.
		shapeTrackerPaint.setStrokeWidth(2 * density);
		shapeTrackerPaint.setColor(0xFF3399FF);
		textTrackerPaint.setStyle(Paint.Style.STROKE);
		textTrackerPaint.setStrokeWidth(density);
		textTrackerPaint.setColor(0xFF3399FF);
		textTrackerPaint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
	}

	private static void setBounds(Drawable d) {
		if (d != null) {
			// Bounds sit at the origin at the drawable's own size, so the drawable draws at that
			// size wherever the canvas is translated.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
	}

	public static Drawable getLeftHandle() {
		return leftHandle;
	}

	public static Drawable getRightHandle() {
		return rightHandle;
	}

	public static Drawable getMiddleHandle() {
		return middleHandle;
	}

	public static int getLeftHandlerWidth() {
		return leftHandle == null ? 0 : leftHandle.getIntrinsicWidth();
	}

	public static int getMiddleHandlerWidth() {
		return middleHandle == null ? 0 : middleHandle.getIntrinsicWidth();
	}

	/**
	 * How far the tip of an end handle lies in from the drawable's side (a quarter of its width),
	 * so that the tip, not the drawable's edge, meets the selection's end.
	 */
	public static int getHandlerOffset() {
		// Integer division: a handle 42 px wide gives 10.
		return rightHandle == null ? 0 : rightHandle.getIntrinsicWidth() / 4;
	}

	/**
	 * The gap left below a selection before a pop-up menu, so that the menu clears the handles.
	 */
	public static int getMenuOffset() {
		// Uses the caret handle's height, and 0 when the theme gave no caret handle.
		return middleHandle == null ? 0 : middleHandle.getIntrinsicHeight();
	}

	/** The frame of a selected shape. */
	public static void drawShapeTracker(Canvas canvas, int left, int top, int right, int bottom) {
		canvas.drawRect(left, top, right, bottom, shapeTrackerPaint);
	}

	/** The frame of a text box whose text is being selected or searched. */
	public static void drawTextTracker(Canvas canvas, int left, int top, int right, int bottom) {
		canvas.drawRect(left, top, right, bottom, textTrackerPaint);
	}

	/**
	 * The height of the system's status bar, in pixels.
	 */
	public static int getStatusBarHeight() {
		return statusBarHeight;
	}
}
