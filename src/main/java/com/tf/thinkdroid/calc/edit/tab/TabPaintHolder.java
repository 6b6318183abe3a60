/*
 * Builds the three fill paints for editor sheet tabs, for the normal tab, the pressed tab and the
 * plus button; all are anti-aliased fills that differ only in their color resource.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.view.tab.TabStyle;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

public final class TabPaintHolder extends TabStyle {
	final Paint normalPaint, pressedPaint, plusPaint;
	
	TabPaintHolder(Context context) {
		super(context);
		
		Resources res = context.getResources();

		//normal tab paint
		normalPaint = ShapePaintHelper.createDefaultPaint();
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setAntiAlias(true);
		normalPaint.setColor(res.getColor(R.color.calc_tab_new_normal));

		//selected tab paint
		pressedPaint  = ShapePaintHelper.createDefaultPaint();
		// set copies every attribute of normalPaint, color included, so the pressed color has to
		// be set after it; the plus paint follows the same order.
		pressedPaint.set(normalPaint);
		pressedPaint.setColor(res.getColor(R.color.calc_tab_new_pressed));

		// plus button
		plusPaint = ShapePaintHelper.createDefaultPaint();
		plusPaint.set(normalPaint);
		plusPaint.setColor(res.getColor(R.color.calc_tab_new_plus));
	}
}
