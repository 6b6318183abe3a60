package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;

import com.tf.thinkdroid.R;

/**
 * The measures, colours and paints the sheet tabs are drawn with; subclasses add their own paints.
 */
public class TabStyle {
	/** How far each tab is drawn over its neighbour, in pixels. */
	public final int overlap;

	final int selectedFill, unselectedFill, outlineColor;
	final int selectedText, unselectedText, hiddenText;

	/** Fills and outlines a tab. */
	final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Writes a tab's sheet name. */
	final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TabStyle(Context context) {
		Resources res = context.getResources();
		overlap = res.getDimensionPixelSize(R.dimen.calc_tab_overlap_width);
		selectedFill = res.getColor(R.color.calc_tab_selected);
		unselectedFill = res.getColor(R.color.calc_tab_unselected);
		outlineColor = res.getColor(R.color.calc_tab_underline);
		selectedText = res.getColor(R.color.calc_tab_title_selected);
		unselectedText = res.getColor(R.color.calc_tab_title_unselected);
		hiddenText = res.getColor(R.color.calc_tab_title_hidden);
		textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.calc_tab_font_height));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}
}
