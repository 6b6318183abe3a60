/*
 * Per-item state store keyed by item id, with setters and getters for enabled, selected (a boolean
 * or any object) and visibility; isEnabled and isSelected return Boolean objects rather than
 * primitives.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Keeps the state of the items of a widget (action bar, popup menu) by item id: enabled,
 * selected (a flag or a value) and visibility.
 */
public interface WidgetStateDelegator {

	public void setEnabled(int itemId, boolean enabled);

	public void setSelected(int itemId, boolean selected);

	public void setSelected(int itemId, Object selected);

	public void setItemVisibility(int itemId, int visibility);

	public Boolean isEnabled(int itemId);

	public Boolean isSelected(int itemId);

	public Object getSelected(int itemId);

	public int getItemVisibility(int itemId);
}
