/*
 * Orders file entries with the empty entry first, then directories before files, then by name
 * using the default-locale Collator.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.manager.file.EmptyFileEntry;
import com.tf.thinkdroid.manager.file.FileEntry;

import java.text.Collator;
import java.util.Comparator;

final class CollatorNameComparator implements Comparator {

	private Collator collator;
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	@Override
	public final int compare(Object obj1, Object obj2) {
		FileEntry f1 = (FileEntry) obj1;
		FileEntry f2 = (FileEntry) obj2;
		if (f1 instanceof EmptyFileEntry) return -1;
		if (f2 instanceof EmptyFileEntry) return 1;

		boolean isDir1 = f1.file.isDirectory();
		boolean isDir2 = f2.file.isDirectory();

		if (isDir1 != isDir2) {
			return isDir1 ? -1 : 1;
		}

		// Created on the first comparison and kept, so the locale in effect then is used
		// afterwards. Unlike String.compareTo, it places "apple" before "Banana".
		if (collator == null) {
			collator = Collator.getInstance();
		}
		
		String name1 = f1.file.getName();
		String name2 = f2.file.getName();

		return collator.compare(name1, name2);
	}
}
