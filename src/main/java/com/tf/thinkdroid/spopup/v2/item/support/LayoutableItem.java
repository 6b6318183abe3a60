/*
 * A contract for list entries that build their row view on layout and drop it again; isLayouted
 * tells which of the two states holds.
 */
package com.tf.thinkdroid.spopup.v2.item.support;

import android.view.View;

/**
 * An entry of a list item: it builds and drops its own row view, and shows whether it is
 * selected.
 */
public interface LayoutableItem {

	void layout();

	void releaseLayout();

	boolean isLayouted();

	View getView();

	void setSelected(boolean selected);
}
