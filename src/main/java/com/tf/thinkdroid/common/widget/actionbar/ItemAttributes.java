/*
 * Declares string-keyed access to an item's attributes, including integer reads.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import java.util.Set;

public interface ItemAttributes {
	Object getValue(String key);
	void setValue(String key, Object value);
	int getInt(String key);
	Set keys();
}
