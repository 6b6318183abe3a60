/*
 * Maps a sort code to a file-entry comparator: 0 name, 1 modified time, 2 size, 3 extension; any
 * other code throws IllegalArgumentException.
 */
package com.tf.thinkdroid.manager.util;

import java.util.Comparator;

/**
 * file Comparator
 */
@SuppressWarnings("unchecked")
public final class FileComparators {
	
	public static Comparator getComparator(int sortBy) {
		switch (sortBy) {
		// Returns a fresh instance on each call, because it caches its own Collator; the others
		// are shared.
		case 0 /* name */: return new CollatorNameComparator();
		case 1 /* modified */: return modifiedComparator;
		case 2 /* size */: return sizeComparator;
		case 3 /* extension */: return nameComparator;
		default: throw new IllegalArgumentException("unknown sortby : " + sortBy);
		}
	}

	private final static Comparator modifiedComparator = new ModifiedComparator();
	private final static Comparator sizeComparator = new SizeComparator();
	private final static Comparator nameComparator = new NameExtensionComparator();
}
