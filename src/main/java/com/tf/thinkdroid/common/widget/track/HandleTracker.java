/*
 * Draws a selection box with four corner resize handles and an optional rotation handle around a
 * target shape, and turns touch gestures on them into move, resize and rotate edits. onDown
 * hit-tests the touch against the handles in getTargetMode, or picks a new target when nothing is
 * hit. setMode snapshots the box and rotation, and onScroll rebuilds the live box from that
 * snapshot on every event. onUp reports any change to the TrackerAdapter and then reloads the box
 * from the adapter through updateTracker. The box, rotation and mode are state shared by drawing,
 * hit-testing and gesture handling.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.common.util.TransformPool;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class HandleTracker extends GestureTracker {

	protected static final int MODE_NONE = 0;

	protected static final int MODE_MOVE = 1;

	protected static final int MODE_RESIZE_NW = 2;

	protected static final int MODE_RESIZE_NE = 3;

	protected static final int MODE_RESIZE_SW = 4;

	protected static final int MODE_RESIZE_SE = 5;

	protected static final int MODE_ROTATE = 6;

	protected static final int MODE_TEXTEDIT = 7;

	protected final Paint trackerPaint;

	/**
	 * Full handle size in pixels; the constructor sets handleRadius to half of it with integer
	 * division, so an odd length of 15 gives a radius of 7.
	 */
	public int handleLength;

	protected Bitmap HANDLER_RESIZE_IMG;
	protected Bitmap HANDLER_ROTATION_IMG;

	protected int handleRadius;
	protected final TrackerAdapter adapter;

	/**
	 * Box and rotation captured by setMode when a gesture starts; onScroll computes from them and
	 * onUp compares against them, so they must not change mid-gesture.
	 */
	protected final RectF downBounds = new RectF();
	protected float downRotation;

	/**
	 * Live box drawn and hit-tested; setTrackerBounds keeps right >= left and bottom >= top.
	 */
	private final RectF bounds = new RectF();
	private float rotation;
	private boolean rotationChangeable;
	protected int mode;
	protected final int HANDLER_LINE_COLOR = 0xFF005247;
	

	public HandleTracker(final Context context, final TrackerAdapter adapter) {
		// Default handle length is round(7.5 * density), so density 2 gives 15 px and a radius of
		// 7.
		this(context, adapter, (int) Math.round(5 * 1.5 * context.getResources().getDisplayMetrics().density));
	}

	public HandleTracker(final Context context, final TrackerAdapter adapter, final int handleLength) {
		super(context);

		// create tracker

		final float density = context.getResources().getDisplayMetrics().density;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(HANDLER_LINE_COLOR);
		paint.setStrokeWidth(1 * density);

		paint.setStrokeCap(Paint.Cap.BUTT);
		// Loads the bitmaps before any drawing; a subclass can override prepare to supply its own
		// images.
		prepare(context);
		this.adapter = adapter;
		this.handleRadius = handleLength / 2;
		this.handleLength = handleLength;
		this.trackerPaint = paint;
		this.rotation = 0.0f;
	}
	
	/**
	 * Loads the handle images.
	 */
	protected void prepare(final Context context) {
		HANDLER_RESIZE_IMG = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_handler_resize_new);
		HANDLER_ROTATION_IMG = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_handler_rotation_new);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (getTarget() != null) {
			draw(canvas, getTrackerBounds(), this.rotation, isTrackerRotationChangeable());
		}
	}

	/**
	 * Drawing uses the handle size 2 * handleRadius, while getTargetMode uses twice that radius
	 * for hit zones, so the touch targets are larger than what is drawn.
	 */
	protected final void draw(final Canvas canvas, final RectF trackerBounds, final float rotation, final boolean trackerRotationChangeable) {
		if(getTarget() != null) {
			float left = trackerBounds.left;
			float top = trackerBounds.top;
			float right = trackerBounds.right;
			float bottom = trackerBounds.bottom;

			final int handleRadius = this.handleRadius;
			final float handleLength = handleRadius * 2;

			float diff = (right - left) - handleLength;
			// Example: width 4 with handle length 14 gives diff -10, halved to -5, so left moves 5
			// left and right 5 right and the width becomes 14 around the same center.
			if (diff < 0) { // widen to at least the handle size
				diff *= 0.5f;
				left += diff;
				right -= diff;
			}
			diff = (bottom - top) - handleLength;
			if (diff < 0) { // widen to at least the handle size
				diff *= 0.5f;
				top += diff;
				bottom -= diff;
			}

			final float rectWidth = right - left;
			final float rectHeight = bottom - top;

			final float centerX = left + rectWidth * 0.5f;
			final float centerY = top + rectHeight * 0.5f;

			canvas.save();

			// Everything below is drawn in the shape's unrotated frame and turned about the box
			// center, so the handles follow the rotation.
			canvas.rotate(rotation, centerX, centerY);

			final Paint paint = this.trackerPaint;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(HANDLER_LINE_COLOR);

			// draw box
			if (rectWidth > handleLength || rectHeight > handleLength) {
				canvas.drawRect(left, top, right, bottom, paint);
			}

			paint.setFilterBitmap(true);
			// Each bitmap's top-left is offset by handleRadius, which centers a bitmap that is 2 *
			// handleRadius wide on the corner.
			canvas.drawBitmap(HANDLER_RESIZE_IMG, left - handleRadius, top - handleRadius, paint);
			canvas.drawBitmap(HANDLER_RESIZE_IMG, right - handleRadius, top - handleRadius, paint);
			canvas.drawBitmap(HANDLER_RESIZE_IMG, left - handleRadius, bottom - handleRadius, paint);
			canvas.drawBitmap(HANDLER_RESIZE_IMG, right - handleRadius, bottom - handleRadius, paint);
			
			if (trackerRotationChangeable) {
				float spacing = DisplayUtils.dpToPx(10.0f);
				// The rotation handle sits above the top edge, a further 2 * handleRadius plus 10
				// dp higher; getTargetMode tests the same spot.
				canvas.drawBitmap(HANDLER_ROTATION_IMG, centerX - handleRadius, top - handleRadius * 2 - spacing, paint);
			}

			canvas.restore();
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// Not supported.
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Not supported.
	}

	@Override
	public int getOpacity() {
		// The drawn handles do not fill bounds in a known way, so opacity is reported as unknown.
		return PixelFormat.UNKNOWN;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// A touch on a handle of the current target takes priority over choosing a new target.
		int mode = getTargetMode(event);
		if (mode == MODE_NONE) {
			// 1. set target
			setTarget(event.getX(), event.getY());
		}
		// 2. change mode & remember down value
		setMode(mode, event);

		// 3. return true if consumed
		return (mode != MODE_NONE);
	}

	public int getTargetMode(final MotionEvent event) {
		return getTargetMode(event, getTrackerBounds(), getTrackerRotation(), isTrackerRotationChangeable());
	}

	/**
	 * Hit zones have radius 2 * handleRadius, and the box is widened to at least 4 * handleRadius
	 * for testing. The order is corners (south before north), then the rotation spot, then the
	 * interior for a move, so an overlap between zones resolves to the earlier one.
	 */
	protected final int getTargetMode(final MotionEvent event, final RectF trackerBounds, final float trackerRotation, final boolean trackerRotationChangeable) {
		int mode = MODE_NONE;

		if(this.getTarget() != null) {
			float left = trackerBounds.left;
			float top = trackerBounds.top;
			float right = trackerBounds.right;
			float bottom = trackerBounds.bottom;
			final float handleRadius = this.handleRadius * 2;
			final float handleLength = handleRadius * 2;

			float diff = (right - left) - handleLength;
			if (diff < 0) { // widen to at least the handle size
				diff *= 0.5f;
				left += diff;
				right -= diff;
			}
			diff = (bottom - top) - handleLength;
			if (diff < 0) { // widen to at least the handle size
				diff *= 0.5f;
				top += diff;
				bottom -= diff;
			}

			final float width = right - left;
			final float height = bottom - top;
			final float centerX = left + 0.5f * width;
			final float centerY = top + 0.5f * height;

			float x = event.getX();
			float y = event.getY();

			// Rotates the touch point back by -rotation about the box center, so the tests below
			// can use the unrotated edges.
			if (trackerRotation != 0) {
				final float[] pts = new float[2];
				pts[0] = x;
				pts[1] = y;
				final Matrix m = new Matrix();
				m.setRotate(-trackerRotation, centerX, centerY);
				m.mapPoints(pts);
				x = pts[0];
				y = pts[1];
			}

			if (Math.abs(y - bottom) < handleRadius) { // south
				if (Math.abs(x - right) < handleRadius) { // east
					mode = MODE_RESIZE_SE;
				} else if (Math.abs(x - left) < handleRadius) { // west
					mode = MODE_RESIZE_SW;
				}
			} else if (Math.abs(y - top) < handleRadius) { // north
				if (Math.abs(x - right) < handleRadius) { // east
					mode = MODE_RESIZE_NE;
				} else if (Math.abs(x - left) < handleRadius) { // west
					mode = MODE_RESIZE_NW;
				}
			}

			if (mode == MODE_NONE) {
				// This tests the raised spot above the top edge where the rotation bitmap is
				// drawn.
				final float rotateY = top - this.handleRadius - DisplayUtils.dpToPx(10.0f);
				if (trackerRotationChangeable && (Math.abs(x - centerX) < handleRadius && Math.abs(y - rotateY) < handleRadius)) {
					mode = MODE_ROTATE;
				}
			}

			if (mode == MODE_NONE) {
				// Strict comparisons, so a touch exactly on an edge outside all handle zones is
				// not a move.
				if (x > left && x < right && y > top && y < bottom) {
					mode = MODE_MOVE;
				}
			}
		}

		return mode;
	}

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY) {
		if (this.mode == MODE_NONE) {
			return false;
		}
		if (getTarget() == null) {
			return false;
		}

		if (this.mode == MODE_ROTATE) {
			final float x = event.getX();
			final float y = event.getY();

			final float cdx = this.downBounds.centerX();
			final float cdy = this.downBounds.centerY();

			// Angle of the finger around the gesture-start center, in degrees from -180 to 180.
			// Adding 450 and taking the remainder moves zero to straight up and keeps the result
			// non-negative. A finger directly above gives -90 + 450 = 360 % 360 = 0, and one to
			// the right gives 450 % 360 = 90.
			final float td = (float) (Math.atan2(y - cdy, x - cdx) * 180.0 / Math.PI);
			final float r = (td + 450) % 360;

			// Only the rotation changes; the box is left as it is.
			setTrackerRotation(r);

		} else {
			// Total offset since the down event, not the incremental distanceX/Y, so each scroll
			// recomputes from downBounds and errors do not accumulate.
			final float dx = event.getX() - downEvent.getX();
			final float dy = event.getY() - downEvent.getY();
			
			final RectF downBounds = this.downBounds;
			float left = downBounds.left;
			float top = downBounds.top;
			float right = downBounds.right;
			float bottom = downBounds.bottom;

			final float handleLength = handleRadius * 2.0f;
			if (mode == MODE_MOVE) {
				left += dx;
				top += dy;
				right += dx;
				bottom += dy;

			} else {
				if (this.rotation != 0) {
					try {
						// Maps both the down and the current finger positions back through the
						// shape's rotation about the start center, so the drag is measured along
						// the shape's own axes.
						final AffineTransform invertedRMatrix = AffineTransform.getRotateInstance(Math.toRadians(this.rotation), downBounds.centerX(), downBounds.centerY()).createInverse();
						final Point2D.Float before = new Point2D.Float(downEvent.getX(), downEvent.getY());
						final Point2D.Float after = new Point2D.Float(event.getX(), event.getY());

						invertedRMatrix.transform(before, before);
						invertedRMatrix.transform(after, after);

						final float dx_roundRotate = after.x - before.x;
						final float dy_roundRotate = after.y - before.y;

						switch (mode) {
							case MODE_RESIZE_NW:
								left += dx_roundRotate;
								top += dy_roundRotate;
								// Each clamp keeps the side opposite the dragged corner fixed and
								// the box at least handleLength wide and high.
								left = Math.min(left, right - handleLength);
								top = Math.min(top, bottom - handleLength);
								break;
							case MODE_RESIZE_NE:
								right += dx_roundRotate;
								top += dy_roundRotate;
								right = Math.max(right, left + handleLength);
								top = Math.min(top, bottom - handleLength);
								break;
							case MODE_RESIZE_SW:
								left += dx_roundRotate;
								bottom += dy_roundRotate;
								left = Math.min(left, right - handleLength);
								bottom = Math.max(bottom, top + handleLength);
								break;
							case MODE_RESIZE_SE:
								right += dx_roundRotate;
								bottom += dy_roundRotate;
								right = Math.max(right, left + handleLength);
								bottom = Math.max(bottom, top + handleLength);
								break;
						}

						// Rotates the resized box about the old center, then takes the center of
						// its axis-aligned bounds. The box is then re-placed around that point
						// with its new size. Drawn rotated about its own new center, the box
						// therefore covers the same place, so the corner opposite the drag stays
						// put on screen.
						Rectangle2D downBoundsRegardToRotation = new Rectangle2D.Float(left, top, right - left, bottom - top);
						AffineTransform matrix = AffineTransform.getRotateInstance(Math.toRadians(this.rotation), downBounds.centerX(), downBounds.centerY());

						GeneralPath transform = TransformPool.obtain(downBoundsRegardToRotation);
						transform.transform(matrix);

						Rectangle2D mBound = transform.getBounds2D();
						AffineTransform matrix2 = AffineTransform.getRotateInstance(Math.toRadians(this.rotation), mBound.getCenterX(), mBound.getCenterY()).createInverse();
						transform.transform(matrix2);
						mBound = transform.getBounds2D();

						left = (float) mBound.getX();
						top = (float) mBound.getY();
						right = (float) (left + downBoundsRegardToRotation.getWidth());
						bottom = (float) (top + downBoundsRegardToRotation.getHeight());
						// Returns the pooled path after its last use.
						TransformPool.release(transform);

					} catch (NoninvertibleTransformException e) {
						e.printStackTrace();
					}

				} else {
					switch (mode) {
						case MODE_RESIZE_NW:
							left += dx;
							top += dy;
							// Example: right = 100 and handleLength 14, with left dragged to 95,
							// gives min(95, 86) = 86, keeping the width at 14.
							left = Math.min(left, right - handleLength);
							top = Math.min(top, bottom - handleLength);
							break;
						case MODE_RESIZE_NE:
							top += dy;
							right += dx;
							right = Math.max(right, left + handleLength);
							top = Math.min(top, bottom - handleLength);
							break;
						case MODE_RESIZE_SW:
							left += dx;
							bottom += dy;
							left = Math.min(left, right - handleLength);
							bottom = Math.max(bottom, top + handleLength);
							break;
						case MODE_RESIZE_SE:
							right += dx;
							bottom += dy;
							right = Math.max(right, left + handleLength);
							bottom = Math.max(bottom, top + handleLength);
							break;
					}
				}
			}

			// apply!!!
			setTrackerBounds(left, top, right, bottom);
		}

		return true;
	}

	@Override
	public boolean onUp(MotionEvent event) {
		// Rotation is reported only if it differs from the value captured at down. updateTracker
		// then re-reads the shape, so the box shows what the adapter applied.
		if (mode == MODE_ROTATE) {
			final Object target = getTarget();

			final float oldRotation = this.downRotation;

			final float newRotation = getTrackerRotation();

			// if updated
			if (newRotation != oldRotation) {
				adapter.onRotationChanged(target, oldRotation, newRotation);
				updateTracker(target);
			}

			// initialize mode
			setMode(MODE_NONE, event);

		} else if (mode != MODE_NONE) {
			final Object target = getTarget();

			final RectF oldBounds = this.downBounds;
			final RectF newBounds = getTrackerBounds();

			// if updated
			if (newBounds.left != oldBounds.left || newBounds.top != oldBounds.top || newBounds.right != oldBounds.right
					|| newBounds.bottom != oldBounds.bottom) {

				adapter.onBoundsChanged(target, oldBounds, newBounds);
				updateTracker(target);
			}

			// initialize mode
			setMode(MODE_NONE, event);

		} else {
			// Returns false when no gesture was in progress, so the up event is left for other
			// handlers.
			return false;
		}
		return true;
	}

	/**
	 * 현재 선택되어있는 object 와 상관없이, setTarget 을 호출한다.
	 */
	public void setTarget(final float x, final float y) {
		// Asks the adapter for the shape under the point. A null result clears the target through
		// Tracker.setTarget.
		Object newTarget = adapter.findShapeAt(x, y);
		if (newTarget == null) {
			newTarget = adapter.findShapeAt(x, y);
		}
		this.setTarget(newTarget);
	}

	@Override
	public void onTargetChanged(Object oldTarget, Object newTarget) {
		super.onTargetChanged(oldTarget, newTarget);
		// Reloads box, rotation and rotatability whenever the target changes, including to null.
		updateTracker(newTarget);
	}

	@Override
	public void onLayout() {
		super.onLayout();
		// After layout, the shape's on-screen bounds may have moved, so the tracker is refreshed
		// from the adapter.
		updateTracker(getTarget());
	}

	public RectF getTrackerBounds() {
		return this.bounds;
	}

	protected void setTrackerBounds(final RectF bounds) {
		if (bounds == null) {
			this.setTrackerBounds(0, 0, 0, 0);
		} else {
			this.setTrackerBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	protected void setTrackerBounds(final float left, final float top, final float right, final float bottom) {
		// Collapses an inverted rectangle instead of swapping sides: left 10 with right 4 becomes
		// a zero-width box at 10.
		final float r = left > right ? left : right;
		final float b = top > bottom ? top : bottom;
		this.bounds.set(left, top, r, b);
		// Each setter schedules a redraw through invalidateSelf.
		invalidateSelf();
	}

	protected float getTrackerRotation() {
		return this.rotation;
	}

	protected void setTrackerRotation(final float rotation) {
		this.rotation = rotation;
		invalidateSelf();
	}


	protected boolean isTrackerRotationChangeable() {
		return rotationChangeable;
	}

	protected void setTrackerRotationChangeable(final boolean rotationChangeable) {
		this.rotationChangeable = rotationChangeable;
		invalidateSelf();
	}

	protected int getHandleLength() {
		return handleLength;
	}

	protected int getHandleRadius() {
		return handleRadius;
	}

	/** Whether a touch on the tracker is moving, resizing or turning its target now. */
	public boolean isTracking() {
		return mode != MODE_NONE;
	}

	protected int getMode() {
		return mode;
	}

	protected TrackerAdapter getAdapter() {
		return adapter;
	}

	public Object getExtraData() {
		return null;
	}

	/**
	 * The event is not read and may be null, as resetTracker passes. Entering any non-none mode,
	 * even directly from another, re-captures the snapshot. Returning to MODE_NONE empties it.
	 * Setting the same mode again does nothing.
	 */
	public void setMode(int mode, MotionEvent event) {
		if (mode != this.mode) {
			if (mode == MODE_NONE) {
				downBounds.setEmpty();
				downRotation = 0.0f;
			} else {
				downBounds.set(getTrackerBounds());
				downRotation = getTrackerRotation();
			}
			this.mode = mode;
		}
	}

	/**
	 * A null target yields a zero box, zero rotation and no rotation handle.
	 */
	public void updateTracker(Object target) {
		RectF bounds = null;
		float rotation = 0.0f;
		boolean rotatationChangeable = false;
		if (target != null) {
			bounds = adapter.getShapeBounds(target);
			rotation = adapter.getShapeRotation(target);
			rotatationChangeable = adapter.isRotatationChangeable(target);
		}
		setTrackerBounds(bounds);
		setTrackerRotation(rotation);
		setTrackerRotationChangeable(rotatationChangeable);
	}

	@Override
	public void resetTracker() {
		super.resetTracker();
		// Drops any gesture in progress after the base class clears the target.
		setMode(MODE_NONE, null);
	}

}
