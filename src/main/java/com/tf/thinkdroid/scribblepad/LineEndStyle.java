/*
 * Maps the line format's arrow-type numbers to end shapes for scribbled lines. Each value builds
 * its path once, when the enum is made, from a switch on its type number; forType finds the value
 * for a number and decorate gives the paint to draw it with. A new value needs a matching case, or
 * its path stays null, as NONE's does.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The ends a scribbled line can have, as the line format's arrow types number them. Each path is
 * in unit coordinates with the line end at the origin, pointing along positive x; baseOffset and tipOffset are
 * how far (in arrow lengths) the line is shortened for the end's base and tip.
 */
enum LineEndStyle {
	/**
	 * NONE draws nothing: its path is null.
	 */
	NONE      (0, 0.0f, 0.0f),
	/**
	 * The filled triangle has its tip at the origin and its base at x = -1, one unit wide.
	 */
	TRIANGLE  (1, 0.9f, 1.0f),
	/**
	 * The stealth arrow is the triangle with its back notched in to x = -0.5.
	 */
	STEALTH   (2, 0.5f, 0.5f),
	/**
	 * The diamond and the oval are centered on the origin and reach half a unit to each side.
	 */
	DIAMOND   (3, 0.0f, 0.5f),
	OVAL      (4, 0.0f, 0.5f),
	/**
	 * The open arrow sits behind the origin, its point at x = -0.35.
	 */
	ARROW     (5, 0.5f, 0.1f);

	/**
	 * Null for NONE; each other value has its own path object.
	 */
	final Path path;
	final int type;
	final float baseOffset;
	final float tipOffset;

	LineEndStyle(int type, float baseOffset, float tipOffset) {
		this.type = type;
		this.baseOffset = baseOffset;
		this.tipOffset = tipOffset;
		Path p = null;
		switch (type) {
		case 1:
			p = new Path();
			p.moveTo(0f, 0f);
			p.lineTo(-1.0f, 0.5f);
			p.lineTo(-1.0f, -0.5f);
			p.close();
			break;
		case 2:
			p = new Path();
			p.moveTo(0f, 0f);
			p.lineTo(-1.0f, 0.5f);
			p.lineTo(-0.5f, 0.0f);
			p.lineTo(-1.0f, -0.5f);
			p.close();
			break;
		case 3:
			p = new Path();
			p.moveTo(0.5f, 0f);
			p.lineTo(0f, 0.5f);
			p.lineTo(-0.5f, 0f);
			p.lineTo(0f, -0.5f);
			p.close();
			break;
		case 4:
			p = new Path();
			p.addOval(new RectF(-0.5f, -0.5f, 0.5f, 0.5f), Path.Direction.CW);
			break;
		case 5:
			// an open polyline, stroked rather than filled
			p = new Path();
			p.moveTo(-1.35f, -0.65f);
			p.lineTo(-0.35f, 0.0f);
			p.lineTo(-1.35f, 0.65f);
			break;
		default:
			break;
		}
		this.path = p;
	}

	/** The end of the arrow type; NONE for an unknown one. */
	static LineEndStyle forType(int type) {
		// Linear search over the values; the first whose number matches is returned.
		for (LineEndStyle s : values()) {
			if (s.type == type) {
				return s;
			}
		}
		return NONE;
	}

	/**
	 * The paint the end is drawn with: the line's, filled for the closed ends and stroked for the
	 * open arrow.
	 */
	Paint decorate(Paint linePaint) {
		// The line's paint is copied, so changing the style here leaves the line's paint as it
		// was.
		Paint paint = new Paint(linePaint);
		// With the path effect removed, a dashed line still gets solid ends.
		paint.setPathEffect(null);
		paint.setStyle(this == ARROW ? Paint.Style.STROKE : Paint.Style.FILL);
		return paint;
	}
}
