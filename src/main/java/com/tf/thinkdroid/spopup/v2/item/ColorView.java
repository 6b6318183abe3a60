/*
 * Draws a fixed-size color chip for a TwoPartButtonItem2: a filled rectangle in the current color,
 * outlined in the border color, both inset by the border dimension on every side. Sizes and the
 * border color come from the owner's resources, and setColor triggers a redraw.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;

final class ColorView extends View {
	final TwoPartButtonItem2 owner;
	protected float border;
	protected Integer color;
	protected int width;
	protected int height;
	protected Paint paint = new Paint();
	private RectF rect = new RectF();

	public ColorView(TwoPartButtonItem2 owner, Context context, Integer color) {
		super(context);

		this.owner = owner;
		if(color != null) {
			this.color = color;
		} else {
			// A null color becomes 0, which is fully transparent in ARGB.
			this.color = 0;
		}

		width = owner.mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_colorview_width);
		height = owner.mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_colorview_height);
		border = owner.mRes.getDimension(R.dimen.sp_twopartbutton_colorview_border);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
    }

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the dimension-based size.
		setMeasuredDimension(width, height);
	}

	public final void setColor(Integer color) {
		this.color = color;
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		// With a view 40 px wide and a border of 2, the rectangle spans x from 2 to 38, keeping
		// the outline stroke inside the view.
		rect.set(border, border, getWidth() - border, getHeight() - border);
		canvas.drawRect(rect, paint);

		paint.setColor(owner.mRes.getColor(R.color.sp_border));
		paint.setStyle(Paint.Style.STROKE);
		rect.set(border, border, getWidth() - border, getHeight() - border);
		canvas.drawRect(rect, paint);
	}
}
