/*
 * Carries one external name's record fields in public fields. clone returns a new ExternName with
 * its own copy of the formula bytes and shares only the immutable strings.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.TableItem;

/**
 * A name of a linked book, an add-in function or a DDE/OLE item, as an EXTERNNAME record keeps
 * it: the options (bit 3 a DDE link, bit 4 an OLE link), for DDE and OLE items the storage id
 * and the item's name, for the others the name and its formula (tokens).
 */
public class ExternName extends TableItem {

	public short options;
	public int storageId;
	public String itemName;
	public String name;
	public byte[] formula;

	@Override
	public Object clone() {
		ExternName copy = new ExternName();
		copy.options = options;
		copy.storageId = storageId;
		copy.itemName = itemName;
		copy.name = name;
		// A null formula stays null in the copy.
		copy.formula = formula == null ? null : formula.clone();
		return copy;
	}
}
