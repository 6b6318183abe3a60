package com.tf.thinkdroid.common.util;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

/**
 * Small changes to views and menu items that may be missing (null) on some screens.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/** Sets the view's visibility (View.VISIBLE, INVISIBLE or GONE) when there is a view. */
	public static void setViewVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/** Enables or disables the menu item; a disabled item's icon is dimmed to 40%. */
	public static void setMenuItemEnabled(MenuItem item, boolean enabled) {
		if (item == null) {
			return;
		}
		item.setEnabled(enabled);
		Drawable icon = item.getIcon();
		if (icon != null) {
			icon.mutate().setAlpha(enabled ? 255 : 102);
		}
	}
}
