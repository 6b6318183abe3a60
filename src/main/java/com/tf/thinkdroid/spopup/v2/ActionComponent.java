/*
 * Declares only the contract: layout pairs with releaseLayout and isLayouted, and state changes
 * arrive as a ComponentStates value with optional parameters.
 */
package com.tf.thinkdroid.spopup.v2;

import android.view.View;

/**
 * A part of a popup: an item, a container or a tab button, laid out into its view on demand and
 * told when the popup is shown, hidden, docked or undocked.
 */
public interface ActionComponent {

	View getView();

	void layout();

	void releaseLayout();

	boolean isLayouted();

	Object getSelected();

	void setSelected(Object selected);

	void setEnabled(boolean enabled);

	int getActionId();

	void onComponenetStateChanged(ComponentStates state, Object... params);
}
