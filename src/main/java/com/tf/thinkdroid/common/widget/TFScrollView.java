/*
 * A FrameLayout that raises its protected pendingLayout flag on every layout request; subclasses
 * read it in their layout code and clear it once they have laid out.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame a scrolled content lies in (its offset is getScrollX and getScrollY), which tells
 * its subclasses through pendingLayout that a layout was asked for and has not run yet.
 */
public class TFScrollView extends FrameLayout {

	/** true from a layout request until the subclass has handled the layout */
	protected boolean pendingLayout = true;

	public TFScrollView(Context context) {
		super(context);
	}

	@Override
	public void requestLayout() {
		// Set before super.requestLayout, so the flag is already true when the layout pass that
		// the request schedules runs.
		pendingLayout = true;
		super.requestLayout();
	}
}
