package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One frame of a picture crop: type 0 is the whole picture behind the crop (drawn with its
 * handles and the picture's overlay), type 1 the crop frame itself. The frame may be rotated by
 * an angle about its centre; touches are turned back by that angle before they are tested.
 * Hit results: 0 none, 1 left-top, 2 top, 3 right-top, 4 right, 5 right-bottom, 6 bottom,
 * 7 left-bottom, 8 left, 9 inside.
 */
public class CropTracker {

	/** What a drag of the tracker does. */
	public enum ModifyMode {
		None, Move, Grow
	}

	/** 0 for the picture behind, 1 for the crop frame */
	public final int type;

	/** The frame in view pixels, rounded */
	public Rect bounds = new Rect();

	/** Whether the frame has handles at its sides as well as at its corners */
	public boolean octangularResize;

	/** The frame's size against the size it was set up with */
	public float scaleX = 1f;

	public float scaleY = 1f;

	private final View mView;

	private final Bitmap mHandler;

	private final RectF mRect = new RectF();

	private Rect mViewBounds;

	private boolean mKeepInView;

	private float mAngle;

	private float mCenterX, mCenterY;

	private float mSetupWidth, mSetupHeight;

	private ModifyMode mMode = ModifyMode.None;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Half the side of the square a handle answers touches in */
	private static final float HIT = 24f;

	public CropTracker(View view, int type, Bitmap handler) {
		this.mView = view;
		this.type = type;
		this.mHandler = handler;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2f);
		mPaint.setColor(type == 1 ? Color.WHITE : Color.rgb(0x33, 0x99, 0xff));
	}

	/**
	 * Places the frame at rect in a view of viewBounds, rotated by angle degrees.
	 * @param free true when the frame may leave the view (the picture behind the crop)
	 */
	public void setup(Rect viewBounds, RectF rect, boolean free, float angle) {
		mViewBounds = viewBounds;
		mKeepInView = !free;
		mAngle = angle;
		mRect.set(rect);
		mSetupWidth = rect.width();
		mSetupHeight = rect.height();
		mCenterX = rect.centerX();
		mCenterY = rect.centerY();
		scaleX = 1f;
		scaleY = 1f;
		updateBounds();
	}

	/** The point the frame is rotated about. */
	public void setCenter(float cx, float cy) {
		mCenterX = cx;
		mCenterY = cy;
	}

	public Rect getDrawRect() {
		return new Rect(bounds);
	}

	public RectF getRectF() {
		return new RectF(mRect);
	}

	/** The picture behind the crop shows the picture's overlay. */
	public boolean hasOverlay() {
		return type == 0;
	}

	public void setModifyMode(ModifyMode mode) {
		if (mMode != mode) {
			mMode = mode;
			if (mView != null) {
				mView.invalidate();
			}
		}
	}

	public ModifyMode getModifyMode() {
		return mMode;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		if (mAngle != 0f) {
			canvas.rotate(mAngle, mCenterX, mCenterY);
		}
		canvas.drawRect(mRect, mPaint);
		float[] handles = handlePoints();
		for (int i = 0; i < handles.length; i += 2) {
			if (mHandler != null) {
				canvas.drawBitmap(mHandler, handles[i] - mHandler.getWidth() / 2f,
						handles[i + 1] - mHandler.getHeight() / 2f, null);
			} else {
				canvas.drawCircle(handles[i], handles[i + 1], 6f, mPaint);
			}
		}
		canvas.restore();
	}

	/** Where (x, y) falls on the frame: see the class comment for the numbers. */
	public int hitTest(float x, float y) {
		float[] p = unrotate(x, y);
		float[] handles = handlePoints();
		int[] codes = octangularResize ? new int[] {1, 2, 3, 4, 5, 6, 7, 8} : new int[] {1, 3, 5, 7};
		for (int i = 0; i < codes.length; i++) {
			if (Math.abs(p[0] - handles[i * 2]) <= HIT && Math.abs(p[1] - handles[i * 2 + 1]) <= HIT) {
				return codes[i];
			}
		}
		return mRect.contains(p[0], p[1]) ? 9 : 0;
	}

	/**
	 * Moves (edge 9) or resizes (edges 1 to 8) the frame by the drag from (lastX, lastY) to
	 * (x, y), in view pixels; a frame kept in its view stops at the view's edges.
	 */
	public void resize(int edge, float lastX, float lastY, float x, float y) {
		float[] from = unrotate(lastX, lastY);
		float[] to = unrotate(x, y);
		float dx = to[0] - from[0];
		float dy = to[1] - from[1];
		RectF r = new RectF(mRect);
		if (edge == 9) {
			r.offset(dx, dy);
		} else {
			if (edge == 1 || edge == 7 || edge == 8) {
				r.left = Math.min(r.left + dx, r.right - 1f);
			}
			if (edge == 3 || edge == 4 || edge == 5) {
				r.right = Math.max(r.right + dx, r.left + 1f);
			}
			if (edge == 1 || edge == 2 || edge == 3) {
				r.top = Math.min(r.top + dy, r.bottom - 1f);
			}
			if (edge == 5 || edge == 6 || edge == 7) {
				r.bottom = Math.max(r.bottom + dy, r.top + 1f);
			}
		}
		if (mKeepInView && mViewBounds != null && !mViewBounds.isEmpty()) {
			if (edge == 9) {
				r.offset(Math.max(0f, mViewBounds.left - r.left) - Math.max(0f, r.right - mViewBounds.right),
						Math.max(0f, mViewBounds.top - r.top) - Math.max(0f, r.bottom - mViewBounds.bottom));
			} else {
				r.intersect(mViewBounds.left, mViewBounds.top, mViewBounds.right, mViewBounds.bottom);
			}
		}
		mRect.set(r);
		if (mSetupWidth > 0f && mSetupHeight > 0f) {
			scaleX = mRect.width() / mSetupWidth;
			scaleY = mRect.height() / mSetupHeight;
		}
		updateBounds();
		if (mView != null) {
			mView.invalidate();
		}
	}

	private void updateBounds() {
		mRect.round(bounds);
	}

	/** Handle centres in the order 1 to 8 of the class comment, as x, y pairs. */
	private float[] handlePoints() {
		float cx = mRect.centerX();
		float cy = mRect.centerY();
		if (!octangularResize) {
			return new float[] {mRect.left, mRect.top, mRect.right, mRect.top, mRect.right, mRect.bottom,
					mRect.left, mRect.bottom};
		}
		return new float[] {mRect.left, mRect.top, cx, mRect.top, mRect.right, mRect.top, mRect.right, cy,
				mRect.right, mRect.bottom, cx, mRect.bottom, mRect.left, mRect.bottom, mRect.left, cy};
	}

	/** The point turned back by the frame's angle about its centre. */
	private float[] unrotate(float x, float y) {
		if (mAngle == 0f) {
			return new float[] {x, y};
		}
		return CropGeometry.rotate(x, y, mCenterX, mCenterY, -mAngle);
	}
}
