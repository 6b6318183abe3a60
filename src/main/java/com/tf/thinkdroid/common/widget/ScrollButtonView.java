/*
 * A horizontally scrolling strip with no visible scroll bar, holding one horizontal row of child
 * views centred vertically; callers add their views to buttonContainer.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The format toolbar's row of buttons, scrolled sideways when it is wider than the screen.
 */
public final class ScrollButtonView extends HorizontalScrollView {

	/** Holds the toolbar's buttons and separators, in order. */
	final LinearLayout buttonContainer;

	public ScrollButtonView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		buttonContainer = new LinearLayout(context);
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
		// The row is as wide as its content, so the strip can scroll once that is wider than
		// itself, and as tall as the strip.
		addView(buttonContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** After the screen turns, the row starts again at its first button. */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resets the offset so the first views are visible after a configuration change, whatever
		// the offset was before.
		scrollTo(0, 0);
	}
}
