package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;

import com.tf.thinkdroid.R;

/**
 * The measures the sheet tabs are drawn with; subclasses add their paints.
 */
public class TabStyle {
	/** How far each tab is drawn over its neighbour, in pixels. */
	public final int overlap;

	public TabStyle(Context context) {
		overlap = context.getResources().getDimensionPixelSize(R.dimen.calc_tab_overlap_width);
	}
}
