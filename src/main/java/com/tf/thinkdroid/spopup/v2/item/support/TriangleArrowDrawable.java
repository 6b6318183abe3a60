package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;

/**
 * Draws an open chevron, stroked rather than filled, near one horizontal edge of its bounds,
 * pointing to that edge. In left-to-right layouts it sits at the right edge and points right; in
 * right-to-left it is mirrored to the left edge. Size, stroke width, margin and color all come
 * from resources on each draw.
 */
public final class TriangleArrowDrawable extends Drawable {

	private Path arrowPath = new Path();
	protected Paint paint = new Paint();
	private Context context = null;
	private Resources resources;

	public TriangleArrowDrawable(Context context) {
		resources = context.getResources();
		this.context = context;
	}

	@Override
	public void draw(Canvas canvas) {

		paint.setAntiAlias(true);
		paint.setColor(resources.getColor(R.color.textsub_arrow));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.sp_triangle_arrow_stroke_width));
		float arrowWidth = resources.getDimensionPixelSize(R.dimen.sp_triangle_arrow_width);
		float arrowHeight = resources.getDimensionPixelSize(R.dimen.sp_triangle_arrow_height);
		float horizontal_margin = resources.getDimension(R.dimen.sp_triangle_arrow_margin);
		
		// The apex sits one margin in from the edge and the two arms reach arrowWidth back toward
		// the center. Vertical placement uses bottom / 2 as the midline. For example, with bottom
		// 40 and arrowHeight 10, the arm ends are at y 15 and 25 and the apex is at 20.
		if(LayoutDirectionUtil.isRtl(context)){
	        arrowPath.moveTo(getBounds().left + horizontal_margin + arrowWidth, getBounds().bottom / 2 - arrowHeight / 2.0f);
	        arrowPath.lineTo(getBounds().left + horizontal_margin, getBounds().bottom / 2);
	        arrowPath.lineTo(getBounds().left + horizontal_margin + arrowWidth, getBounds().bottom / 2 + arrowHeight / 2.0f);
	        canvas.drawPath(arrowPath, paint);
		} else {
	        arrowPath.moveTo(getBounds().right - horizontal_margin - arrowWidth, getBounds().bottom / 2 - arrowHeight / 2.0f);
	        arrowPath.lineTo(getBounds().right - horizontal_margin, getBounds().bottom / 2);
	        arrowPath.lineTo(getBounds().right - horizontal_margin - arrowWidth, getBounds().bottom / 2 + arrowHeight / 2.0f);
	        canvas.drawPath(arrowPath, paint);
		}
		// The path field is reused across draws, so it is cleared here. Otherwise each draw would
		// add another set of segments.
		arrowPath.reset();
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

}
