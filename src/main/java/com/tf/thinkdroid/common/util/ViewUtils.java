/*
 * Holds stateless helpers for menu items, view visibility, input method flags and the search view.
 * Each ignores a null view or item, except setInputFlags.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * Small helpers for the screens' views and menu items.
 */
public final class ViewUtils {

	/** the alpha of a disabled item's icon */
	private static final int DISABLED_ALPHA = 77;

	private ViewUtils() {
	}

	/**
	 * Enables or disables a menu item; a disabled item's icon is drawn faded.
	 */
	public static void setMenuItemEnabled(MenuItem item, boolean enabled) {
		if (item == null) {
			return;
		}
		item.setEnabled(enabled);
		Drawable icon = item.getIcon();
		if (icon != null) {
			// mutate gives this item its own drawable state, so fading it does not fade other
			// items that share the same icon resource.
			icon.mutate().setAlpha(enabled ? 255 : DISABLED_ALPHA);
		}
	}

	/**
	 * Shows or hides a view (View.VISIBLE, INVISIBLE or GONE).
	 */
	public static void setViewVisibility(View view, int visibility) {
		// setVisibility is called only when the visibility actually differs.
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Adds flags to the options a text field gives its input method (EditorInfo.IME_* flags).
	 */
	public static void setInputFlags(TextView view, int flags) {
		// The flags are OR-ed in, so existing options stay and none are removed here.
		view.setImeOptions(view.getImeOptions() | flags);
	}

	/**
	 * Sets up an action bar's search view with the activity's searchable configuration.
	 */
	public static void setupSearchView(Activity activity, SearchView searchView) {
		if (searchView == null) {
			return;
		}
		SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {
			// getSearchableInfo gives null when the activity declares no searchable configuration,
			// and that null is passed to the view as it is.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
		}
	}
}
