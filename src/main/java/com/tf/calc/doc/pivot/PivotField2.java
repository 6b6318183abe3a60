package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a pivot cache: a column of the source with its name and its distinct values
 * (shared items) in the order they first appear.
 */
public class PivotField2 {

	public String name;
	public short numFmtId;

	private final List<Object> items = new ArrayList<Object>();

	public PivotField2(String _name) {
		name = _name;
	}

	public final String getName() {
		return name;
	}

	public final int getItemCount() {
		return items.size();
	}

	public final Object getItem(int _index) {
		return items.get(_index);
	}

	/**
	 * The index of the value among the items, added when new. Text compares without case.
	 */
	public final int indexOf(Object _value) {
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if (item == null ? _value == null
					: (item instanceof String && _value instanceof String) ? ((String) item).equalsIgnoreCase((String) _value)
							: item.equals(_value)) {
				return i;
			}
		}
		items.add(_value);
		return items.size() - 1;
	}

	/**
	 * True when every item is a number (or blank): the field can be summed.
	 */
	public final boolean isNumeric() {
		for (Object item : items) {
			if (item != null && !(item instanceof Double)) {
				return false;
			}
		}
		return true;
	}
}
