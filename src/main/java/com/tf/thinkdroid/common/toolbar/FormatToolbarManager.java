/*
 * Interface between a document screen and its format toolbar, whose items are addressed by action
 * id for their selected state, value and enabled state.
 */
package com.tf.thinkdroid.common.toolbar;

import com.tf.thinkdroid.spopup.v2.PopupBase;

/**
 * The format toolbar above a document: its buttons by action id, shown or hidden, and the popup
 * its buttons open.
 */
public interface FormatToolbarManager {

	PopupBase getPopupMenu();

	/** The toolbar is closed. */
	boolean isHidden();

	void setItemSelected(int actionId, boolean selected);

	void setItemSelectedValue(int actionId, Object value);

	void setItemEnabled(int actionId, boolean enabled);

	/** Opens or closes the toolbar, sliding. */
	void setToolbarShown(boolean show);

	/** Takes the toolbar off the screen. */
	void hide(int delay);
}
