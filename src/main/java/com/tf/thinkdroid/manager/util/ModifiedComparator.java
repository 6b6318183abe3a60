/*
 * Orders file entries with the empty entry first, directories before files, then by ascending
 * modification time, oldest first.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.manager.file.EmptyFileEntry;
import com.tf.thinkdroid.manager.file.FileEntry;

import java.util.Comparator;

final class ModifiedComparator implements Comparator {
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

		long t1 = f1.file.getLastModified();
		long t2 = f2.file.getLastModified();

		// Explicit comparison avoids narrowing a long difference to int; equal times give 0.
		if (t1 == t2) return 0;
		if (t1 < t2) return -1;
		return 1;
	}
}
