/*
 * Holds a presentation's built-in table styles keyed by identifier, in first-added order, beside a
 * map of non-built-in styles keyed by string, plus the style new tables take. Every access to the
 * built-in map goes through styles(), because that field is transient and comes back null after
 * deserialization. The map of non-built-in styles is serialized with the object.
 */
package com.tf.show.doc.table.style.factory;

import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The table styles a presentation uses, by their identifier, and the style of its new tables.
 */
public final class TableStyleList implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the style a new table takes: Medium Style 2 - Accent 1, unless the presentation names another */
	public TableStyleIDList defaultTableStyleID = TableStyleIDList.Medium_9;

	/** made again from the catalogue when asked for, so not kept when the document is copied */
	private transient LinkedHashMap<TableStyleIDList, DefaultTableStyle> styles = new LinkedHashMap<TableStyleIDList, DefaultTableStyle>();

	/**
	 * Field initializers do not run on deserialization, so the transient map is null then.
	 * Creating an empty one here keeps callers clear of a NullPointerException, which is why no
	 * method reads the field directly.
	 */
	private LinkedHashMap<TableStyleIDList, DefaultTableStyle> styles() {
		if (styles == null) {
			styles = new LinkedHashMap<TableStyleIDList, DefaultTableStyle>();
		}
		return styles;
	}

	/** keeps the style under its identifier (the first one given for it) */
	public void addTableStyle(TableStyleIDList id, DefaultTableStyle style) {
		// The first style given wins. A second one for the same identifier is dropped, not swapped
		// in, so a style cannot be replaced through this method.
		if (!styles().containsKey(id)) {
			styles().put(id, style);
		}
	}

	/** the style kept under the identifier, null if none */
	public DefaultTableStyle getTableStyle(TableStyleIDList id) {
		return styles().get(id);
	}

	/** whether a style is kept under the identifier */
	public boolean hasTableStyle(TableStyleIDList id) {
		return styles().containsKey(id);
	}

	/** the identifiers of the styles kept, in the order they came */
	public Iterator<TableStyleIDList> getTableStyleIDIterator() {
		return styles().keySet().iterator();
	}

	/** the styles that are not built in, by their own identifier */
	private final LinkedHashMap<String, TemporaryTableStyle> temporaryStyles = new LinkedHashMap<String, TemporaryTableStyle>();

	/** the identifiers of the styles that are not built in, in the order they came */
	public Iterator<String> getTemporaryTableStyleIDIterator() {
		return temporaryStyles.keySet().iterator();
	}

	/** the style that is not built in of the identifier, null if none */
	public TemporaryTableStyle getTemporaryTableStyle(String id) {
		return temporaryStyles.get(id);
	}
}
