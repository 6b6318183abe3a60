/*
 * Keeps one item's attributes in a HashMap keyed by name. The constructor sets the item's id and
 * type as Integer values, and the other members read, write or list entries.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import java.util.HashMap;
import java.util.Set;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class MapItemAttributes implements ItemAttributes {
	
	// package scope
	protected HashMap values = new HashMap();
	
	public MapItemAttributes(int id, int type) {
		values.put("id", Integer.valueOf(id));
		values.put("type", Integer.valueOf(type));
	}
	
	@Override
	public final Object getValue(String key) {
		return values.get(key);
	}
	
	@Override
	public final void setValue(String key, Object value) {
		values.put(key, value);
	}
	
	@Override
	public final int getInt(String key) {
		// A missing key reads as 0; a value under the key that is not an Integer throws
		// ClassCastException.
		Integer i = (Integer)values.get(key);
		return i == null ? 0 : i.intValue();
	}
	
	@Override
	public final Set keys() {
		// Returns the map's live key view, so removing a key through it also removes that
		// attribute.
		return values.keySet();
	}

}
