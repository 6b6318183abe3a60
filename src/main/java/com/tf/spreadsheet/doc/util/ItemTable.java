/*
 * Keeps a list of TableItem entries in which each entry appears once. addItem reuses an equal
 * entry's index through indexOf, and entries are matched with their own equals. setItems and reset
 * rebuild or shorten the list; getItem falls back to entry 0.
 */
package com.tf.spreadsheet.doc.util;

import java.util.ArrayList;

/**
 * A style table of the book (fonts ...): entries by index, each kept once; adding an entry equal
 * to one the table has gives that one's index.
 */
public class ItemTable {

	private final ArrayList<TableItem> items = new ArrayList<TableItem>();

	/**
	 * Replaces the entries by the first count of the array.
	 */
	public final void setItems(TableItem[] _items, int _count) {
		// The old entries are dropped first; _count must not exceed the array's length.
		items.clear();
		for (int i = 0; i < _count; i++) {
			items.add(_items[i]);
		}
	}

	/**
	 * The entry at the index; the first for an index the table does not have, as cells that
	 * name a missing entry show with the default one.
	 */
	/**
	 * Keeps only the first count entries (a reader that brings its own default entry starts
	 * from 0).
	 */
	public final void reset(int _count) {
		// Entries are removed from the end, so the indexes of the kept ones do not change; a count
		// at or above the size leaves the table as it is.
		while (items.size() > _count) {
			items.remove(items.size() - 1);
		}
	}

	public final TableItem getItem(int _index) {
		// An index that is out of range gives entry 0, so the table must hold at least one entry
		// or items.get(0) throws.
		return _index >= 0 && _index < items.size() ? items.get(_index) : items.get(0);
	}

	public final TableItem[] toArray() {
		return items.toArray(new TableItem[items.size()]);
	}

	public final int size() {
		return items.size();
	}

	/**
	 * The index of an equal entry, -1 when there is none.
	 */
	public final int indexOf(TableItem _item) {
		// A linear search compared with equals; the first match wins.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(_item)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The index of an equal entry, the entry added at the end when there is none.
	 */
	public final int addItem(TableItem _item) {
		int i = indexOf(_item);
		if (i >= 0) {
			return i;
		}
		// A new entry takes the next index: with 3 entries it gets index 2 + 1 = 3.
		items.add(_item);
		return items.size() - 1;
	}
}
