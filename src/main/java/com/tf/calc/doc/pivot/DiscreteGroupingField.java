/*
 * A grouping field that keeps, in base item order, the group index of each base item in a list
 * that is read back by position.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * A field grouping the base field's items by hand: for each item of the base field, the index
 * of the group (group item) it falls in.
 */
public class DiscreteGroupingField extends GroupingField {

	public final List<Integer> indexes = new ArrayList<Integer>();

	public DiscreteGroupingField(String _name) {
		super(_name);
		// Clears the 0x10 flag that the GroupingField constructor has just set.
		flags &= ~0x10;
	}

	public final void addIndex(int _index) {
		indexes.add(Integer.valueOf(_index));
	}

	public final int getIndexCount() {
		return indexes.size();
	}

	public final int getIndex(int _index) {
		return indexes.get(_index).intValue();
	}
}
