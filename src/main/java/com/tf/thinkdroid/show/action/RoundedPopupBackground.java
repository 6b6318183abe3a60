/*
 * A drawable that paints a white rounded rectangle with a grey anti-aliased outline. setBounds
 * rebuilds the single shared path each time the bounds change, and draw fills and then strokes
 * that same path, so until bounds are set the path is empty and nothing is drawn.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.util.DisplayUtils;

final class RoundedPopupBackground extends Drawable {
	
	private Path path;
	private Paint strokePaint, fillPaint;
	
	private final int strokeWidth;
	private final int cornerRadius;

	public RoundedPopupBackground() {

		this.path = new Path();

		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokePaint.setColor(0x7B7B7B7B);
		this.strokeWidth = (int) DisplayUtils.dpToPx(2);
		this.strokePaint.setStrokeWidth(strokeWidth);

		this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setColor(0xffffffff);

		// 6 dp converted to pixels and truncated to int, used for both corner radii.
		this.cornerRadius = (int) DisplayUtils.dpToPx(6);
	}

	@Override
	public void setAlpha(int alpha) {
		// Only the fill takes the alpha; the outline keeps the alpha in its own color.
		this.fillPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);

		this.path.reset();
		RectF rect = new RectF(this.copyBounds());
		// Pulls the path in by one pixel per side; e.g. bounds 0,0,100,50 give a rectangle from
		// 1,1 to 99,49.
		rect.left += 1;
		rect.top += 1;
		rect.right -= 1;
		rect.bottom -= 1;
		this.path.addRoundRect(rect, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
	}

	@Override
	public void draw(Canvas canvas) {
		Paint sp = this.strokePaint;
		Path p = this.path;
		canvas.drawPath(p, this.fillPaint);
		// The stroke style is set here at draw time; the fill has its own paint, so it is not
		// affected.
		sp.setStyle(Paint.Style.STROKE);
		canvas.drawPath(p, sp);
	}
}
