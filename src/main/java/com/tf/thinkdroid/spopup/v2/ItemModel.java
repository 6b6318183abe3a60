/*
 * Holds an item's state without a view. Two overloads of setSelected keep the selected flag and
 * the selected value apart. Every field starts enabled, unselected and visible.
 */
package com.tf.thinkdroid.spopup.v2;

import android.view.View;

/**
 * The state of an item kept apart from its view: enabled, selected (a flag and a value) and
 * visibility, so that it lasts while the item has no view.
 */
final class ItemModel {

	private boolean enabled = true;

	/**
	 * Boxed but never null: it starts as FALSE and is set only from a boolean.
	 */
	private Boolean selected = Boolean.FALSE;

	private Object selectedValue = null;

	private int visibility = View.VISIBLE;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = Boolean.valueOf(selected);
	}

	public Object getSelected() {
		return selectedValue;
	}

	public void setSelected(Object value) {
		this.selectedValue = value;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
}
