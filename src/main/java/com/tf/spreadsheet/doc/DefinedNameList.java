/*
 * Keeps names in one list whose positions are the indexes formulas use. add appends and returns
 * the new position, and nothing here reorders the list. Lookups ignore case and choose between
 * sheet-scoped and book-wide entries.
 */
package com.tf.spreadsheet.doc;

import java.util.ArrayList;

/**
 * The defined names of a book, in the order formulas index them.
 */
public class DefinedNameList {

	private final ArrayList<DefinedName> names = new ArrayList<DefinedName>();

	/**
	 * The names whose scope is the sheet.
	 */
	public final java.util.List<DefinedName> getNames(int _sheetIndex) {
		// Builds a new list on each call, in list order. Book-wide names are left out even when
		// their sheet index matches.
		java.util.List<DefinedName> names = new java.util.ArrayList<DefinedName>();
		for (int i = 0; i < size(); i++) {
			if (!get(i).global && get(i).getSheetIndex() == _sheetIndex) {
				names.add(get(i));
			}
		}
		return names;
	}

	public final int size() {
		return names.size();
	}

	public final DefinedName get(int _index) {
		return names.get(_index);
	}

	public final int add(DefinedName _name) {
		names.add(_name);
		return names.size() - 1;
	}

	/**
	 * The index of the name visible from the sheet: a name of that sheet wins over a book-wide
	 * one; case is ignored. -1 when there is none.
	 */
	public final int indexOf(String _name, int _sheetIndex) {
		int global = -1;
		for (int i = 0; i < names.size(); i++) {
			DefinedName n = names.get(i);
			if (n.getName().equalsIgnoreCase(_name)) {
				if (n.global) {
					// A later book-wide match replaces an earlier one, while a match scoped to
					// this sheet returns at once. With book-wide Total at 0 and sheet 2's Total at
					// 3, sheet 2 gets 3 and sheet 1 gets 0.
					global = i;
				} else if (n.getSheetIndex() == _sheetIndex) {
					return i;
				}
			}
		}
		return global;
	}

	/**
	 * The name visible from the sheet (as indexOf finds it), null when there is none.
	 */
	public final DefinedName findSheetName(String _name, int _sheetIndex) {
		int i = indexOf(_name, _sheetIndex);
		return i < 0 ? null : get(i);
	}

	/**
	 * The book-wide name, or the first of that name, null when there is none.
	 */
	public final DefinedName lookup(String _name) {
		DefinedName found = null;
		for (DefinedName n : names) {
			if (n.getName().equalsIgnoreCase(_name)) {
				if (n.global) {
					return n;
				}
				if (found == null) {
					found = n;
				}
			}
		}
		return found;
	}
}
