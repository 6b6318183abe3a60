/*
 * A shared items field whose item count and item lookup read its group items list, not its shared
 * items, with the 0x10 flag added to its flags at construction.
 */
package com.tf.calc.doc.pivot;

/**
 * A cache field grouping the items of its base field: its group items name the groups.
 */
public abstract class GroupingField extends SharedItemsField {

	public final ItemList groupItems = new ItemList();

	public GroupingField(String _name) {
		super(_name);
		flags |= 0x10;
	}

	public final void addItem(PivotItem _item) {
		groupItems.add(_item);
	}

	public final PivotItem getGroupItem(int _index) {
		return groupItems.getItem(_index);
	}

	/**
	 * The field's own items are its groups; the records index its shared items.
	 */
	@Override
	public int getItemCount() {
		return groupItems.size();
	}

	@Override
	public PivotItem getItem(int _index) {
		return groupItems.getItem(_index);
	}
}
