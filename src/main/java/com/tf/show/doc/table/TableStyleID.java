/*
 * Names a table's style either by a built-in catalogue constant or, when the identifier matches
 * none, by the raw identifier kept in temporaryID. getTableStyleIDIndex gives back whichever of
 * the two is set, so both kinds of style read the same way when written out.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.style.factory.TableStyleIDList;

import java.io.Serializable;

/**
 * The style a table names (a:tableStyleId): one of the built-in styles, or a style that the
 * presentation defines itself (its tableStyles part), known by its identifier alone.
 */
public final class TableStyleID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TableStyleIDList tableStyleID;

	/** the identifier of a style the presentation defines itself, null for a built-in one */
	public final String temporaryID;

	public TableStyleID(TableStyleIDList tableStyleID) {
		this.tableStyleID = tableStyleID;
		this.temporaryID = null;
	}

	/** the style of the identifier: the built-in one it names, else the presentation's own */
	public TableStyleID(String id) {
		this.tableStyleID = TableStyleIDList.getTableStyleIDList(id);
		// A known identifier is dropped in favour of the constant, which carries the canonical
		// form. For example, a lower-cased GUID of a built-in style comes back upper case from
		// getTableStyleIDIndex. A null id finds no constant and also leaves temporaryID null.
		this.temporaryID = tableStyleID == null ? id : null;
	}

	/** the built-in style, null for one the presentation defines */
	public TableStyleIDList getTableStyleID() {
		return tableStyleID;
	}

	/**
	 * the identifier as a:tableStyleId writes it, by which TableStyleIDList.getTableStyleIDList
	 * finds a built-in style
	 */
	public String getTableStyleIDIndex() {
		return tableStyleID != null ? tableStyleID.getTableStyleID() : temporaryID;
	}
}
