/*
 * Flips the activity's vertical page scrolling flag and retitles this action's options menu item
 * to name the direction that the next press will switch to. The icon is set only on versions below
 * Honeycomb.
 */
package com.tf.thinkdroid.show.action;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The action for the scroll direction change.
 */
public final class TogglePageScrollAction extends ShowAction {

	public TogglePageScrollAction(ShowActivity show_activity, int actionId) {
		super(show_activity, actionId);
	}
	
	@Override
	protected final void doIt(ActionParams params) {
		ShowActivity showActivity = getShowActivity();
		IActionbarManager actionbarManager = showActivity.getActionbarManager();
		Resources res = showActivity.getResources();

		final String title;
		final Drawable icon;
		final int actionId = getActionID();
		// E.g. while scrolling vertically, a press switches to horizontal, and the item then
		// offers vertical scrolling.
		if(showActivity.isVerticalPageScrolling) {
			showActivity.isVerticalPageScrolling = false;
			title = res.getString(R.string.vertical_page_scrolling);
			icon = res.getDrawable(R.drawable.icon_show_menu_page_scrolling);
		} else {
			showActivity.isVerticalPageScrolling = true;
			icon = res.getDrawable(R.drawable.icon_show_menu_page_scrolling);
			title = res.getString(R.string.horizontal_page_scrolling);
		}
		actionbarManager.changeOptionsMenuItemTitile(actionId, title);
		// On Honeycomb and later the icon is left as it is, and only the title changes.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			actionbarManager.setIcon(actionId, icon);
		}
	}
	
}
