/*
 * Custom view that draws the owning BorderPreviewItem's penShape as a fixed sample curve, so the
 * preview shows whatever stroke settings the item currently holds.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;

final class PreviewCanvasView extends View {
	final BorderPreviewItem item;
	public PreviewCanvasView(BorderPreviewItem item, Context context) {
		super(context);
	    this.item = item;
	}
		
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every coordinate is given in dip and converted to pixels, so the sample curve keeps the
		// same physical size at any screen density.
		item.penShape.moveTo(DisplayUtils.dipToPixel(item.mContext, 18), DisplayUtils.dipToPixel(item.mContext, 18));
		item.penShape.cubicTo(DisplayUtils.dipToPixel(item.mContext, 118), DisplayUtils.dipToPixel(item.mContext, 58), DisplayUtils.dipToPixel(item
				.mContext, 147), DisplayUtils.dipToPixel(item.mContext, -7), DisplayUtils.dipToPixel(item.mContext, 238), DisplayUtils.dipToPixel(
				item.mContext, 33));
		item.penShape.draw(canvas);
	}

}
