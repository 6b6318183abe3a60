/*
 * Turns vertical flings on the tab bar into expanding or collapsing the tab content.
 */
package com.tf.thinkdroid.spopup.v2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tf.thinkdroid.spopup.v2.container.TabBarContent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	final SPopupLayout layout;

	SwipeGestureListener(SPopupLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		TabBarContent tabBarContent = layout.view.tabBarContent;
		// expanded is static on TabBarContent, shared by all instances; a downward fling (positive
		// velocityY) expands when collapsed, an upward one collapses when expanded, and zero
		// changes nothing.
		if ((!TabBarContent.expanded) && (paramFloat2 > 0.0F))
			TabBarContent.TabBarContentNDepthContentLayout
					.expand(tabBarContent.contentLayout);
		else if ((TabBarContent.expanded) && (paramFloat2 < 0.0F))
			TabBarContent.TabBarContentNDepthContentLayout
					.collapse(tabBarContent.contentLayout);

		return super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1,
				paramFloat2);
	}
}
