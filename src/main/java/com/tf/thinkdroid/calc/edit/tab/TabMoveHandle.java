/*
 * Draws a fixed move-handle bitmap 1 dp below the view's top, with the bitmap's centre following
 * the horizontal offset field.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;

final class TabMoveHandle extends View {
	private Bitmap bitmap;
	private int centerOffset;
	

	public TabMoveHandle(Context context) {
		super(context);
		bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.calc_tab_move)).getBitmap();
		
		int width = bitmap.getWidth();
		// The extra 1 dp covers the gap that onDraw leaves above the bitmap, so the minimum height
		// fits the whole image.
		int height = bitmap.getHeight() + (int)DisplayUtils.dpToPx(1);
		
		centerOffset = -(width >> 1);
		setMinimumWidth(width);
		setMinimumHeight(height);
	}
	
    final int suggestedHeight() {
		return getSuggestedMinimumHeight();
	}
	
    
    /// Horizontal position of the handle's center.
    int offset;
    
    
	
	@Override
	protected final void onDraw(Canvas canvas) {
		// Converts the centre position to the bitmap's left edge. A 20 px wide bitmap gives
		// centerOffset -10, so offset 100 draws it from x 90.
		int x = centerOffset + offset;
		canvas.drawBitmap(bitmap, x, DisplayUtils.dpToPx(1), null);
	}
}
