/*
 * A mutable drawing context that the text boxes share. Callers set canvas, enabled and
 * textAttributes directly. drawLine and fillRect then build one reused Paint from the current
 * attributes and draw with it, but only while a canvas is set and drawing is enabled.
 */
package com.tf.thinkdroid.show.text;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.tf.common.imageutil.CancelFlag;

/**
 * The drawing target handed down the text boxes: the canvas of the frame being drawn, the
 * attributes lines and fills are drawn with, whether drawing is on, the print state of the canvas
 * and the flag that cancels a long drawing.
 */
public final class CanvasPainter {

	public Canvas canvas;

	public byte printState;

	public boolean enabled;

	public CancelFlag cancelInfo;

	public TextAttributes textAttributes;

	/**
	 * A single Paint is reused by every draw call. It is rebuilt each time, so a call never
	 * inherits settings from the previous one.
	 */
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setTextAttributes(TextAttributes ts) {
		textAttributes = ts;
	}

	private Paint preparePaint(Paint.Style style) {
		Paint p = strokePaint;
		// reset also clears the ANTI_ALIAS_FLAG given in the constructor and any path effect from
		// an earlier dashed line, so anti-aliasing is set again right after.
		p.reset();
		p.setAntiAlias(true);
		p.setStyle(style);
		if (textAttributes != null) {
			// With no textAttributes the paint keeps reset's defaults: a black, hairline-width
			// paint.
			p.setColor(textAttributes.getColor());
			StrokeStyle s = textAttributes.strokeStyle;
			if (s != null) {
				p.setStrokeWidth(s.width);
				p.setStrokeCap(s.cap);
				p.setStrokeJoin(s.join);
				// A miter limit of zero or less leaves Paint's default in place.
				if (s.miterLimit > 0) {
					p.setStrokeMiter(s.miterLimit);
				}
				// DashPathEffect needs at least two intervals, so a shorter or missing dash array
				// leaves the line solid.
				if (s.dash != null && s.dash.length >= 2) {
					p.setPathEffect(new DashPathEffect(s.dash, s.dashPhase));
				}
			}
		}
		return p;
	}

	public void drawLine(float x1, float y1, float x2, float y2) {
		if (enabled && canvas != null) {
			canvas.drawLine(x1, y1, x2, y2, preparePaint(Paint.Style.STROKE));
		}
	}

	public void fillRect(float x, float y, float w, float h) {
		if (enabled && canvas != null) {
			// Width and height become right and bottom: (10, 20, 30, 40) fills 10,20 to 40,60.
			canvas.drawRect(x, y, x + w, y + h, preparePaint(Paint.Style.FILL));
		}
	}
}
