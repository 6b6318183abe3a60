package com.tf.spreadsheet.doc;

import java.util.ArrayList;

/**
 * The book's reference table: maps a reference index (as formulas hold it) to the
 * {@link ExternalRef} it stands for.
 */
public class SheetIndexMap {

	private final ArrayList<ExternalRef> refs = new ArrayList<ExternalRef>();

	public final int size() {
		return refs.size();
	}

	public final ExternalRef get(int _index) {
		return refs.get(_index);
	}

	/**
	 * The index of the local reference to sheets first to last, -1 when there is none.
	 */
	public final int lookup(int _firstSheet, int _lastSheet) {
		for (int i = 0; i < refs.size(); i++) {
			ExternalRef r = refs.get(i);
			if (r.index == 0 && r.firstSheet == _firstSheet && r.lastSheet == _lastSheet) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The index of the reference (to this or another book), added when the table has no equal
	 * one.
	 */
	public final int add(ExternalRef _ref) {
		for (int i = 0; i < refs.size(); i++) {
			ExternalRef r = refs.get(i);
			if (r.index == _ref.index && r.firstSheet == _ref.firstSheet && r.lastSheet == _ref.lastSheet) {
				return i;
			}
		}
		refs.add(_ref);
		return refs.size() - 1;
	}

	/**
	 * The index of the local reference to sheets first to last, added when missing.
	 */
	public final int findOrAdd(int _firstSheet, int _lastSheet) {
		int i = lookup(_firstSheet, _lastSheet);
		if (i < 0) {
			refs.add(new ExternalRef(0, _firstSheet, _lastSheet));
			i = refs.size() - 1;
		}
		return i;
	}
}
