/*
 * Tracks one editable rectangle of the crop screen. The rectangle is kept unturned in rect, while
 * angle and the pivot say how it is shown. unturn turns touch points back into the unturned frame
 * before hitTest or resize look at them, so handle tests and drags work along the turned sides.
 * draw turns the canvas the other way. setup must run before anything else: it fixes the rectangle
 * that scaleX and scaleY are measured against after each update, and it resets the pivot to the
 * frame's middle.
 */
package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One of the two frames of a picture being cropped, turned by the picture's angle about a pivot:
 * the background (type 0), the whole picture, which is moved and resized keeping its ratio and
 * shows the picture's overlay; or the foreground (type 1), the crop frame, resized from its
 * corners (and from its sides' middles when octangularResize is set).
 * <p>
 * hitTest tells where a point falls: 0 outside, 1 top-left, 2 top, 3 top-right, 4 right,
 * 5 bottom-right, 6 bottom, 7 bottom-left, 8 left, 9 inside; resize takes the same codes.
 */
public class CropTracker {

	/** What a drag does to the tracker. */
	public enum ModifyMode {
		None, Move, Grow
	}

	/** The half size of a handle's touch area, in pixels. */
	private static final float HANDLE_SLOP = 24f;

	/** The smallest width or height a drag leaves, in pixels. */
	private static final float MIN_SIZE = 16f;

	/** 0 background, 1 foreground */
	public final int type;

	/** whether the sides' middles are handles too */
	public boolean octangularResize;

	/** the tracker's frame on the view, unturned, rounded */
	public final Rect bounds = new Rect();

	/** how much the frame is scaled from its set-up size */
	public float scaleX = 1f;
	public float scaleY = 1f;

	private final View view;
	private final Bitmap handle;
	/**
	 * The live frame, in unturned view coordinates. setupRect keeps the rectangle from setup for
	 * the scale.
	 */
	private final RectF rect = new RectF();
	private final RectF setupRect = new RectF();
	private Rect viewBounds;
	private boolean keepRatio;
	private float angle;
	private float centerX;
	private float centerY;
	private ModifyMode mode = ModifyMode.None;

	/**
	 * @param view   the view to redraw when the frame changes, or null
	 * @param type   0 background, 1 foreground
	 * @param handle the picture of a handle, or null for drawn handles
	 */
	public CropTracker(View view, int type, Bitmap handle) {
		this.view = view;
		this.type = type;
		this.handle = handle;
	}

	/**
	 * Sets the frame up: its rectangle, the view it lies in, whether a resize keeps its ratio,
	 * and the angle it is turned by; the pivot is the frame's middle until setCenter moves it.
	 */
	public void setup(Rect viewBounds, RectF rect, boolean keepRatio, float angle) {
		this.viewBounds = viewBounds;
		this.rect.set(rect);
		this.setupRect.set(rect);
		this.keepRatio = keepRatio;
		this.angle = angle;
		// The pivot resets to the middle here. CropView then moves the background's pivot to the
		// crop frame's middle, so both frames turn about one point.
		this.centerX = rect.centerX();
		this.centerY = rect.centerY();
		scaleX = 1f;
		scaleY = 1f;
		update();
	}

	/** Sets the point the frame turns about. */
	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Redraws only on a real change, since the handle colour depends on the mode.
	 */
	public void setModifyMode(ModifyMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			invalidate();
		}
	}

	public ModifyMode getModifyMode() {
		return mode;
	}

	/** Whether the picture is shown over this frame: the background's. */
	public boolean hasOverlay() {
		return type == 0;
	}

	/** The frame, unturned. */
	public RectF getRectF() {
		// Returns a copy, so callers may change it without moving the frame.
		return new RectF(rect);
	}

	/** The frame, unturned, rounded. */
	public Rect getDrawRect() {
		Rect r = new Rect();
		rect.round(r);
		return r;
	}

	/** Where the point falls on the frame (see the class comment). */
	public int hitTest(float x, float y) {
		// A point more than HANDLE_SLOP outside the frame misses at once. Corners are tested
		// before side middles, so a touch near both counts as a corner.
		float[] p = unturn(x, y);
		float px = p[0];
		float py = p[1];
		if (px < rect.left - HANDLE_SLOP || px > rect.right + HANDLE_SLOP
				|| py < rect.top - HANDLE_SLOP || py > rect.bottom + HANDLE_SLOP) {
			return 0;
		}
		boolean left = Math.abs(px - rect.left) <= HANDLE_SLOP;
		boolean right = Math.abs(px - rect.right) <= HANDLE_SLOP;
		boolean top = Math.abs(py - rect.top) <= HANDLE_SLOP;
		boolean bottom = Math.abs(py - rect.bottom) <= HANDLE_SLOP;
		boolean middleX = Math.abs(px - rect.centerX()) <= HANDLE_SLOP;
		boolean middleY = Math.abs(py - rect.centerY()) <= HANDLE_SLOP;
		if (top && left) {
			return 1;
		}
		if (top && right) {
			return 3;
		}
		if (bottom && right) {
			return 5;
		}
		if (bottom && left) {
			return 7;
		}
		if (octangularResize) {
			if (top && middleX) {
				return 2;
			}
			if (right && middleY) {
				return 4;
			}
			if (bottom && middleX) {
				return 6;
			}
			if (left && middleY) {
				return 8;
			}
		}
		// A point inside the frame but away from the handles gives 9. A point in the slop band
		// outside the frame and near no handle gives 0.
		return rect.contains(px, py) ? 9 : 0;
	}

	/**
	 * Moves (edge 9) or resizes (by the edge's handle) the frame by the drag from (lastX, lastY)
	 * to (x, y), measured along the frame's own turned sides.
	 */
	public void resize(int edge, float lastX, float lastY, float x, float y) {
		float[] from = unturn(lastX, lastY);
		float[] to = unturn(x, y);
		// The drag is measured between two unturned points. So on a frame turned 90°, a vertical
		// finger move becomes a horizontal change of the frame.
		float dx = to[0] - from[0];
		float dy = to[1] - from[1];
		if (edge == 9) {
			rect.offset(dx, dy);
		} else {
			RectF r = new RectF(rect);
			// Each handle moves only its own sides: a corner moves two, a side middle moves one.
			// The min and max keep every side at least MIN_SIZE from its opposite, so the frame
			// never turns inside out.
			if (edge == 1 || edge == 7 || edge == 8) {
				r.left = Math.min(r.left + dx, r.right - MIN_SIZE);
			}
			if (edge == 3 || edge == 4 || edge == 5) {
				r.right = Math.max(r.right + dx, r.left + MIN_SIZE);
			}
			if (edge == 1 || edge == 2 || edge == 3) {
				r.top = Math.min(r.top + dy, r.bottom - MIN_SIZE);
			}
			if (edge == 5 || edge == 6 || edge == 7) {
				r.bottom = Math.max(r.bottom + dy, r.top + MIN_SIZE);
			}
			// The ratio is kept only against a frame with area, which keeps keepRatio from
			// dividing by zero.
			if (keepRatio && rect.width() > 0 && rect.height() > 0) {
				keepRatio(r, edge);
			}
			rect.set(r);
		}
		update();
		invalidate();
	}

	/** Makes r the ratio of the frame, keeping the side or corner opposite the handle. */
	private void keepRatio(RectF r, int edge) {
		// For a corner, the larger relative growth of the two sides wins; for a side middle, the
		// dragged side alone decides. Example: a 200 by 100 frame dragged at corner 5 to 260 by
		// 110 gives scale max(1.3, 1.1) = 1.3. The result is 260 by 130, anchored at the top-left.
		float ratio = rect.width() / rect.height();
		float scale = Math.max(r.width() / rect.width(), r.height() / rect.height());
		if (edge == 2 || edge == 6) {
			scale = r.height() / rect.height();
		} else if (edge == 4 || edge == 8) {
			scale = r.width() / rect.width();
		}
		float w = rect.width() * scale;
		float h = w / ratio;
		if (edge == 1 || edge == 7 || edge == 8) {
			r.left = r.right - w;
		} else {
			r.right = r.left + w;
		}
		if (edge == 1 || edge == 2 || edge == 3) {
			r.top = r.bottom - h;
		} else {
			r.bottom = r.top + h;
		}
	}

	private void update() {
		rect.round(bounds);
		// The scales stay as they were while the set-up rectangle has no area, which avoids
		// dividing by zero.
		if (setupRect.width() > 0 && setupRect.height() > 0) {
			scaleX = rect.width() / setupRect.width();
			scaleY = rect.height() / setupRect.height();
		}
	}

	private void invalidate() {
		if (view != null) {
			view.invalidate();
		}
	}

	/** The point turned back by the frame's angle about its pivot. */
	private float[] unturn(float x, float y) {
		float[] p = { x, y };
		// With no angle, the point comes back as given.
		if (angle != 0f) {
			Matrix m = new Matrix();
			m.setRotate(-angle, centerX, centerY);
			m.mapPoints(p);
		}
		return p;
	}

	/** Draws the frame and its handles, turned by the angle about the pivot. */
	public void draw(Canvas canvas) {
		int count = canvas.save();
		// Turns the canvas forward, matching unturn's backward turn, so the frame is drawn under
		// the points that hitTest accepts.
		if (angle != 0f) {
			canvas.rotate(angle, centerX, centerY);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		// The background frame is drawn grey. The crop frame is drawn white with black dashes over
		// it.
		paint.setColor(type == 0 ? Color.GRAY : Color.WHITE);
		canvas.drawRect(rect, paint);
		if (type == 1) {
			paint.setColor(Color.BLACK);
			paint.setPathEffect(new DashPathEffect(new float[] { 6f, 6f }, 0f));
			canvas.drawRect(rect, paint);
			paint.setPathEffect(null);
		}
		// Handle centres as x,y pairs: the four corners, or eight points with the side middles
		// added. The eight run clockwise in the same order as the hitTest codes from 1.
		float[] handles = octangularResize
				? new float[] { rect.left, rect.top, rect.centerX(), rect.top, rect.right, rect.top,
						rect.right, rect.centerY(), rect.right, rect.bottom, rect.centerX(), rect.bottom,
						rect.left, rect.bottom, rect.left, rect.centerY() }
				: new float[] { rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom,
						rect.left, rect.bottom };
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(mode == ModifyMode.None ? Color.WHITE : Color.LTGRAY);
		for (int i = 0; i < handles.length; i += 2) {
			float hx = handles[i];
			float hy = handles[i + 1];
			// A handle bitmap is centred on each point. Otherwise the handle is an 8-pixel circle,
			// filled light grey during a drag and outlined in the frame's last stroke colour.
			if (handle != null) {
				canvas.drawBitmap(handle, hx - handle.getWidth() / 2f, hy - handle.getHeight() / 2f, null);
			} else {
				canvas.drawCircle(hx, hy, 8f, fill);
				canvas.drawCircle(hx, hy, 8f, paint);
			}
		}
		canvas.restoreToCount(count);
	}
}
