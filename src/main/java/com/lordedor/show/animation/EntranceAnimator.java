/*
 * Turns an AnimationBitmap's progress into a clip on the canvas or an alpha on the paint, chosen
 * by filter. shown() maps progress to the visible fraction f, and subclasses change only that
 * mapping, so apply() serves both entrance and exit. The clip and the alpha stay on the canvas and
 * paint for whatever is drawn next.
 */
package com.lordedor.show.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws the state of an entrance effect: the shape shows as far as the effect has run. Fades and
 * dissolves set the paint's alpha (when a paint is given); wipes, boxes, circles, diamonds and
 * pluses clip the canvas to the part shown. The bitmap's own placement is kept (null is
 * returned).
 */
public class EntranceAnimator {

	/** The part of the shape shown at the given progress. */
	protected float shown(double progress) {
		// Clamps to 0..1: 1.3 gives 1 and -0.2 gives 0.
		return (float) Math.max(0, Math.min(1, progress));
	}

	public Matrix apply(Canvas canvas, AnimationBitmap bitmap, Paint paint) {
		float f = shown(bitmap.progress);
		RectF r = bitmap.bounds;
		// A missing filter is treated as Fade, which falls through to the alpha branch.
		AnimationBitmap.AnimFilter filter = bitmap.filter == null ? AnimationBitmap.AnimFilter.Fade : bitmap.filter;
		if (r == null) {
			// Without bounds nothing is clipped or faded.
			return null;
		}
		switch (filter) {
			case Wipe:
			case Strips:
			case Blinds:
			case RandomBar:
			case Slide:
				// Reveals from the left edge: with left 20, width 100 and f 0.25, the clip spans x
				// 20 to 45.
				canvas.clipRect(r.left, r.top, r.left + r.width() * f, r.bottom);
				break;
			case Box:
			case Barn:
			case Plus:
				// A rectangle centred on the bounds, taking f of their width and height.
				canvas.clipRect(r.centerX() - r.width() * f / 2, r.centerY() - r.height() * f / 2,
						r.centerX() + r.width() * f / 2, r.centerY() + r.height() * f / 2);
				break;
			case Circle:
			case Wheel:
			case Wedge: {
				Path path = new Path();
				// Half the diagonal times f, so at f 1 the circle reaches the corners.
				float radius = (float) Math.hypot(r.width(), r.height()) / 2 * f;
				path.addCircle(r.centerX(), r.centerY(), radius, Path.Direction.CW);
				canvas.clipPath(path);
				break;
			}
			case Diamond: {
				Path path = new Path();
				// At f 1 the diamond's vertices lie a full width and height from the centre, so
				// its edges pass through the bounds' corners and cover the whole rectangle.
				float w = r.width() * f;
				float h = r.height() * f;
				path.moveTo(r.centerX(), r.centerY() - h);
				path.lineTo(r.centerX() + w, r.centerY());
				path.lineTo(r.centerX(), r.centerY() + h);
				path.lineTo(r.centerX() - w, r.centerY());
				path.close();
				canvas.clipPath(path);
				break;
			}
			default:
				if (paint != null) {
					// f 0.5 gives round(127.5) = 128; with no paint nothing changes.
					paint.setAlpha(Math.round(255 * f));
				}
				break;
		}
		return null;
	}
}
