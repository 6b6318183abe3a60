/*
 * Adds to an action component the accessors for id, enabled state, selection and visibility, and
 * listener registration, so editors can find items by id and update them.
 */
package com.tf.thinkdroid.spopup.v2.item;

import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.ItemListener;

/**
 * A popup item that the editors find by id or action id and whose state they set.
 */
public interface SPopupItem extends ActionComponent {

	int getId();

	void setId(int id);

	boolean isEnabled();

	boolean isSelected();

	void setSelected(boolean selected);

	int getVisibility();

	void setVisibility(int visibility);

	void addListener(ItemListener listener);
}
