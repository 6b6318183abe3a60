/*
 * Paints the toolbar background as two filled bands: the toolbar color down to a bottom margin,
 * then a strip of the bottom color filling that margin.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.R;

final class ToolbarBackgroundDrawable extends Drawable {
    final FormatToolbarManager manager;
    protected Paint paint;
    private Resources resources;
    
    /**
     * @param ft == Format Toolbar manager;
     */
    public ToolbarBackgroundDrawable(FormatToolbarManager ft,final Context context) {
    	manager = ft;
    	paint = new Paint();
    	resources = context.getResources();
	}

	@Override
	public void draw(Canvas canvas) {
		int bottom;
		paint.setAntiAlias(false);
		paint.setColor(resources.getColor(R.color.sp_toolbar_background));
		paint.setStyle(Paint.Style.FILL);
		float left = this.getBounds().left;
		float top = this.getBounds().top;
		float right = this.getBounds().right;		
		// E.g. bounds top 0, bottom 100 and a margin of 2 px: the main band covers 0 to 98 and the
		// strip 98 to 100.
		bottom = this.getBounds().bottom - resources.getDimensionPixelSize(R.dimen.sp_toolbar_botoom_margin); 
		canvas.drawRect(left, top, right, bottom, paint);
		float bottom2 = this.getBounds().bottom;
		paint.setColor(resources.getColor(R.color.sp_toolbar_bottom_background));
		canvas.drawRect(left, bottom, right, bottom2, paint);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	/**
	 * Alpha and color filter calls have no effect on drawing.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}
}
