/*
 * A TabbedPopup backed by an Android PopupWindow instead of a view in the layout. It has no view,
 * never reports being laid out, wrapped, single or docked, and ignores gravity, visibility and tab
 * events. Selecting an item only asks the PopupWindow to update.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * TabbedPopup which supports Window Display
 */
public final class SPopupWindowView extends TabbedPopup {
	
	private android.widget.PopupWindow popupWindow = null;
	
	SPopupWindowView(Context context) {
		super(context);
		
		popupWindow = new PopupWindow(this.context);
	}
	
	@Override
	public void onTabSelected(int tab) {}

	@Override
	public void onTabUnselected(int tab) {}
	
	/**
	 * @return Gravity.NO_GRAVITY
	 */
	@Override
	public int getGravity() {
		return Gravity.NO_GRAVITY;
	}

	/**
	 * Does not do anything.
	 */
	@Override
	public void setGravity(int gravity) {}

	@Override
	public View getView() {
		// Returns null; code calling getView() on a popup needs a null check, or an isLayouted()
		// check first, which is false here.
		return null;
	}

	@Override
	public void setVisibility(int visibility) {}

	@Override
	public void layout() {
		super.layout();
	}

	@Override
	public void releaseLayout() {}

	@Override
	public boolean isLayouted() {
		return false;
	}

	@Override
	public void refreshTabContent() {}

	@Override
	public void setCompact(boolean b) {
		super.setCompact(b);
	}

	@Override
	public void selectItem(int tabId, int actionId, int itemId) {
		popupWindow.update();
	}

	@Override
	public boolean isSingle() {
		return false;
	}

	@Override
	public boolean isWrapped() {
		return false;
	}

	@Override
	public boolean isDockedMode() {
		return false;
	}

	@Override
	public void onDocked() {}

	@Override
	public void onUndocked() {}

}
