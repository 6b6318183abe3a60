/*
 * Runs the crop screen for one picture shape. Once the view has a size, prepare builds two
 * CropTrackers from the shape's container bounds and its blip's ratio bounds. onTouchEvent routes
 * drags to one of the trackers. getCroppedShape turns the two rectangles back into ratio bounds
 * and new bounds on the target. Changing the target or the scale nulls the trackers, and they are
 * rebuilt on next use; setScroll instead shifts the existing frames. Coordinates map as pixels =
 * units × scale − scroll, and back.
 */
package com.tf.thinkdroid.drawing.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;

import java.awt.Rectangle;

/**
 * Crops a copy of a picture shape on the screen: the whole picture (the background frame, moved
 * and resized keeping its ratio) under the crop frame (the foreground, the part that stays shown),
 * both turned by the shape's angle. A touch outside both dismisses the view. The result is the
 * copy with the crop frame as its bounds and the frame's place in the picture as its ratio bounds.
 * <p>
 * Shape bounds are taken in the shape's container units (bounds that give a rectangle there);
 * the view shows them multiplied by the scale, less the scroll.
 */
public class CropView extends View {

	/** The handle picture, shared by the crop views (one is shown at a time). */
	private static Bitmap handler;

	private IShape target;
	private OnDismissListener dismissListener;
	private boolean octangularResize;
	private float scale = 1f;
	private int scrollX;
	private int scrollY;

	private CropTracker background;
	private CropTracker foreground;
	private CropTracker active;
	/**
	 * Hit code of the current drag, in CropTracker's codes.
	 */
	private int edge;
	/**
	 * The last touch point, so each move resizes by the step since the previous event.
	 */
	private float lastX;
	private float lastY;

	public CropView(Context context) {
		super(context);
	}

	/** Lets go of the state the crop views share: the handle picture. */
	public static void release() {
		// Clears only the static reference: trackers already built keep the bitmap they were
		// given.
		handler = null;
	}

	/** The copy of the picture shape to crop. */
	public void setTarget(IShape shape) {
		target = shape;
		background = null;
		foreground = null;
		invalidate();
	}

	/** The picture of the frames' handles. */
	public void setHandler(Bitmap bitmap) {
		// Takes effect for trackers built after this call, since setupTrackers reads it.
		handler = bitmap;
	}

	public void setOnDissmissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/** Whether the crop frame has handles at its sides' middles too. */
	public void setShapeOctangularResize(boolean octangular) {
		octangularResize = octangular;
		if (foreground != null) {
			// Updated in place on the crop frame; the background never uses side handles.
			foreground.octangularResize = octangular;
		}
	}

	/** Pixels per unit of the shape's bounds. */
	public void setScale(float scale) {
		this.scale = scale;
		background = null;
		foreground = null;
		invalidate();
	}

	/** Where the shown area starts, in pixels. */
	public void setScroll(int x, int y) {
		// Scrolling by +10 in x moves the frames 10 pixels left, matching toPixels.
		float dx = scrollX - x;
		float dy = scrollY - y;
		scrollX = x;
		scrollY = y;
		if (foreground != null) {
			// the frames move with the content, keeping what the user did with them
			RectF f = foreground.getRectF();
			RectF b = background.getRectF();
			f.offset(dx, dy);
			b.offset(dx, dy);
			// Rebuilding resets each tracker's scale to 1 against its shifted rectangle. The
			// background's pivot goes back to the crop frame's middle.
			setupTrackers(f, b);
		}
	}

	/**
	 * The cropped copy: bounds the crop frame (in the shape's units), ratio bounds the frame's
	 * place in the whole picture; null when there is nothing cropped (no target, or its bounds
	 * give no rectangle: an anchor of the host, such as cells).
	 */
	public IShape getCroppedShape() {
		if (!prepare()) {
			return null;
		}
		RectF frame = foreground.getRectF();
		RectF picture = background.getRectF();
		float angle = foreground.getAngle();
		// For a turned shape, the picture is first re-expressed in the crop frame's unturned
		// space, so the fractions below run along the picture's own sides.
		if (angle != 0f) {
			picture = CropGeometry.computeRotatedRect(foreground, picture, background.scaleX, background.scaleY, angle);
		}
		// Fractions of the picture: a frame from 50 to 150 on a picture from 0 to 200 gives left
		// 0.25 and right 0.75. Values fall outside 0..1 where the frame passes beyond the
		// picture's edge.
		RatioBounds ratio = new RatioBounds(
				(frame.left - picture.left) / picture.width(), (frame.top - picture.top) / picture.height(),
				(frame.right - picture.left) / picture.width(), (frame.bottom - picture.top) / picture.height());
		// Writes into the shape passed to setTarget, so that object itself is changed and
		// returned.
		BlipFormat blip = target.getBlipFormat();
		if (blip == null) {
			blip = new BlipFormat();
			target.setBlipFormat(blip);
		}
		blip.setRatioBounds(ratio);
		// Width and height are rounded apart from the position, so the right edge may differ by
		// one unit from toUnits(frame.right).
		target.setBounds(new RectangularBounds(toUnits(frame.left, scrollX), toUnits(frame.top, scrollY),
				Math.round(frame.width() / scale), Math.round(frame.height() / scale)));
		return target;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (prepare()) {
			background.draw(canvas);
			foreground.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false until the trackers exist, so the view does not take the touch.
		if (!prepare()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// the crop frame's handles resize it; inside it, the picture behind is moved or
			// resized; outside both, the crop ends
			int hit = foreground.hitTest(x, y);
			active = null;
			// The crop frame's handles come first. A touch in its body, or anywhere else, is
			// offered to the picture frame, whose own hit code then chooses between moving and
			// resizing.
			if (hit != 0 && hit != 9) {
				active = foreground;
			} else {
				int backHit = background.hitTest(x, y);
				if (backHit != 0) {
					active = background;
					hit = backHit;
				} else if (hit == 9) {
					active = background;
				}
			}
			if (active == null) {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
				// A touch outside both frames is taken after dismissing.
				return true;
			}
			edge = hit;
			lastX = x;
			lastY = y;
			// Code 9 moves; every handle code grows or shrinks.
			active.setModifyMode(edge == 9 ? CropTracker.ModifyMode.Move : CropTracker.ModifyMode.Grow);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (active != null) {
				active.resize(edge, lastX, lastY, x, y);
				lastX = x;
				lastY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (active != null) {
				active.setModifyMode(CropTracker.ModifyMode.None);
				active = null;
				invalidate();
			}
			return true;
		default:
			return true;
		}
	}

	/** Sets the frames up from the target once the view has a size; false when it can't. */
	private boolean prepare() {
		if (foreground != null) {
			return true;
		}
		// A size of zero means the view has not been laid out yet; drawing and touches wait until
		// it has.
		if (target == null || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		ShapeBounds bounds = target.getBounds();
		// Bounds that give no rectangle in the container leave the view without frames.
		if (!(bounds instanceof RectConvertible)) {
			return false;
		}
		Rectangle rect = ((RectConvertible) bounds).getBoundsInContainer(target);
		RectF frame = new RectF(toPixels(rect.x, scrollX), toPixels(rect.y, scrollY),
				toPixels(rect.x + rect.width, scrollX), toPixels(rect.y + rect.height, scrollY));
		BlipFormat blip = target.getBlipFormat();
		RatioBounds ratio = blip != null && blip.getRatioBounds() != null ? blip.getRatioBounds() : RatioBounds.DEFAULT;
		// the whole picture: the shape shows the ratio's part of it
		float width = (float) (frame.width() / (ratio.right - ratio.left));
		float height = (float) (frame.height() / (ratio.bottom - ratio.top));
		float left = (float) (frame.left - width * ratio.left);
		float top = (float) (frame.top - height * ratio.top);
		setupTrackers(frame, new RectF(left, top, left + width, top + height));
		return true;
	}

	private void setupTrackers(RectF frame, RectF picture) {
		Rect viewBounds = new Rect(0, 0, getWidth(), getHeight());
		float angle = (float) target.getRotation();
		// The background keeps its ratio and carries the handle bitmap. The foreground resizes
		// freely and draws circle handles.
		background = new CropTracker(this, 0, handler);
		background.setup(viewBounds, picture, true, angle);
		// Set after setup, which would otherwise reset the pivot. Both frames then turn about the
		// crop frame's middle.
		background.setCenter(frame.centerX(), frame.centerY());
		foreground = new CropTracker(this, 1, null);
		foreground.octangularResize = octangularResize;
		foreground.setup(viewBounds, frame, false, angle);
		invalidate();
	}

	private float toPixels(int units, int scroll) {
		return units * scale - scroll;
	}

	private int toUnits(float pixels, int scroll) {
		// The inverse of toPixels, rounded to whole units.
		return Math.round((pixels + scroll) / scale);
	}
}
