/*
 * Base for cache fields whose records hold indexes into a list of distinct values. indexOf both
 * looks values up and adds new ones, so the order of the list is the order values were first met.
 * reset drops the list before a field is read again, and isNumeric tells whether every value is a
 * number.
 */
package com.tf.calc.doc.pivot;

/**
 * A cache field whose records index its shared items: its distinct values in the order they
 * first appear.
 */
public abstract class SharedItemsField extends PivotField2 {

	public ItemList sharedItems = new ItemList();

	public SharedItemsField(String _name) {
		super(_name);
	}

	@Override
	public int getItemCount() {
		// The null guard lets a reader set sharedItems to null and still get a count of 0.
		return sharedItems == null ? 0 : sharedItems.size();
	}

	@Override
	public PivotItem getItem(int _index) {
		return sharedItems.getItem(_index);
	}

	/**
	 * Drops the items, before the field is read again from its source.
	 */
	public final void reset() {
		// Swaps in a new list rather than clearing the old one, so anyone still holding the old
		// list keeps its items.
		sharedItems = new ItemList();
	}

	/**
	 * The index of the value among the items, added when new. Text compares without case.
	 */
	public final int indexOf(Object _value) {
		for (int i = 0; i < sharedItems.size(); i++) {
			Object item = sharedItems.get(i).getValue();
			// Text matches without case and keeps its first spelling, so "Apple" then "apple" both
			// give index 0. Values of different Java types never match, so 1.0 and "1" stay
			// separate.
			if (item == null ? _value == null
					: (item instanceof String && _value instanceof String) ? ((String) item).equalsIgnoreCase((String) _value)
							: item.equals(_value)) {
				return i;
			}
		}
		// The value was not found, so it is appended as an item and its new position is returned.
		sharedItems.add(PivotFieldUtil.createItem(_value));
		return sharedItems.size() - 1;
	}

	/**
	 * True when every item is a number (or blank): the field can be summed.
	 */
	public final boolean isNumeric() {
		// Blanks pass, and an empty list gives true.
		for (PivotItem item : sharedItems) {
			if (item.getValue() != null && !(item instanceof NumberItem)) {
				return false;
			}
		}
		return true;
	}
}
