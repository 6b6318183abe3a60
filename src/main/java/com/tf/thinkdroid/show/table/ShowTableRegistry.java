/*
 * A process-wide static map from table shape ID to its last TableLayout2. Every access locks the
 * map itself, so callers on different threads see whole puts.
 */
package com.tf.thinkdroid.show.table;

import com.tf.thinkdroid.show.graphics.TableLayout2;

import java.util.HashMap;

/**
 * The cell layout last computed for each table shape, kept by shape ID so that editing, undo and
 * alignment find the cell bounds without laying the table out again.
 */
public final class ShowTableRegistry {

	/**
	 * Nothing here removes an entry, so a layout stays until a put with the same ID replaces it.
	 * get returns null for an ID never put.
	 */
	private static final HashMap<Long, TableLayout2> layouts = new HashMap<Long, TableLayout2>();

	private ShowTableRegistry() {
	}

	public static TableLayout2 get(long shapeID) {
		synchronized (layouts) {
			return layouts.get(shapeID);
		}
	}

	public static void put(long shapeID, TableLayout2 layout) {
		synchronized (layouts) {
			layouts.put(shapeID, layout);
		}
	}
}
