/*
 * Orders file entries with the empty entry first, then directories by case-insensitive name and
 * ahead of files, then files by ascending size.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.manager.file.EmptyFileEntry;
import com.tf.thinkdroid.manager.file.FileEntry;

import java.util.Comparator;

final class SizeComparator implements Comparator {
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

		// Directories are not compared by size; two directories fall back to their lowercased
		// names.
		if (isDir1 && isDir2) {
			return f1.file.getName().toLowerCase().compareTo(
					f2.file.getName().toLowerCase());
		}

		if (isDir1 || isDir2) {
			return isDir1 ? -1 : 1;
		}

		long s1 = f1.file.getSize();
		long s2 = f2.file.getSize();

		// Equal sizes give 0, leaving their order to the sort.
		if (s1 == s2) return 0;
		if (s1 < s2) return -1;
		return 1;
	}
}
