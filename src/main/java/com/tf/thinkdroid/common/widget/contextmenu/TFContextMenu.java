/*
 * Builds a menu as a horizontal row of buttons, one per action id, and shows it in a popup created
 * on the first show and reused after that. A button click dismisses the popup, then hands its
 * action id to the owning activity: to the activity's action performer when it has one, otherwise
 * to the Action2 registered under that id. ContextMenuContainer creates these menus and calls
 * addItem, show and dismiss; getMenuWidth lets callers place a menu before it is shown.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import com.tf.thinkdroid.common.widget.PopupWindow;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;

/**
 * One context menu: a row of items, each an action id with its label and icon, shown in a popup
 * at a point of the screen. Choosing an item closes the menu and runs its action through the
 * screen's action performer (or the action registered under its id).
 */
public class TFContextMenu {

	final Context context;
	final int menuId;
	final LinearLayout itemsLayout;
	private PopupWindow popup;

	TFContextMenu(Context context, int menuId) {
		this.context = context;
		this.menuId = menuId;
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
	}

	void addItem(final int actionId, String label, int icon) {
		Button item = new Button(context);
		// The action id doubles as the button's view id, so an item can be found in itemsLayout by
		// its action.
		item.setId(actionId);
		item.setText(label);
		if (icon != 0) {
			// An icon of 0 means none; any other icon is drawn above the label.
			item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the action runs, so the menu is gone whatever the action does
				// afterwards.
				dismiss();
				performAction(actionId);
			}
		});
		itemsLayout.addView(item);
	}

	int getItemCount() {
		return itemsLayout.getChildCount();
	}

	void performAction(int actionId) {
		// Only an ActionFrameWorkActivity can carry out the action; with any other context a click
		// just closes the menu.
		if (!(context instanceof ActionFrameWorkActivity)) {
			return;
		}
		ActionFrameWorkActivity activity = (ActionFrameWorkActivity) context;
		PopupActionHandler performer = activity.getActionPerformer();
		if (performer != null) {
			performer.performAction((Activity) activity, actionId);
		} else {
			Action2 action = activity.getAction(actionId);
			if (action != null) {
				// The registered action runs with empty ActionParams.
				action.action(new ActionParams());
			}
		}
	}

	/**
	 * Shows the menu with its top left at x, y of the screen, over the anchor's window.
	 */
	void show(View anchor, int x, int y) {
		if (popup == null) {
			// Created once with itemsLayout as its content, so items added later appear in it; the
			// false argument makes the popup not focusable.
			popup = new PopupWindow(itemsLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popup.setOutsideTouchable(true);
		}
		popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	/** The popup the menu is shown in, null before it was first shown. */
	public PopupWindow getPopup() {
		return popup;
	}

	public void dismiss() {
		if (isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * @return the width the menu takes when shown
	 */
	public int getMenuWidth() {
		// Measured with no limit on either side, so the width is that of all items in one row, and
		// it can be taken before the popup exists.
		itemsLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return itemsLayout.getMeasuredWidth();
	}
}
