/*
 * The contract the popup manager drives: it gives each popup an id and a gravity, reads its view
 * once it is layouted, shows or hides content views at an index, and hands itself over through
 * setStateSource for the dock state.
 */
package com.tf.thinkdroid.spopup.v2;

import android.view.View;

/**
 * A popup that SPopupManager shows, switches, docks and hides.
 */
public interface PopupBase {

	View getView();

	boolean isLayouted();

	int getId();

	void setId(int id);

	int getGravity();

	void setGravity(int gravity);

	void onShown();

	void onHidden();

	void showContentView(View contentView, int index);

	void hideContentView(View contentView, int index);

	void selectItem(int tabId, int actionId, int itemId);

	void refreshTabContent();

	boolean isWrapped();

	boolean isDockedMode();

	boolean isSingle();

	void addListener(ItemListener listener);

	void setStateSource(SPopupManager manager);
}
