/*
 * Backs settings by name with one public map, so callers put values into it directly and getValue
 * reads them back without checking names or types.
 */
package com.tf.spreadsheet.doc;

import java.util.HashMap;

/**
 * Settings the spreadsheet keeps for the process by name, such as the folder a book was last
 * saved to ("RecentDirectory").
 */
public final class BookConfig {

	/** the settings by name */
	public final HashMap<String, Object> values = new HashMap<String, Object>();

	/**
	 * The setting of the name, null when none is kept.
	 */
	public final Object getValue(String _key) {
		return values.get(_key);
	}
}
