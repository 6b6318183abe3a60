/*
 * Orders file entries with the empty entry first, then directories by case-insensitive name, then
 * files by case-insensitive extension and, for equal extensions, by name.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.manager.file.EmptyFileEntry;
import com.tf.thinkdroid.manager.file.FileEntry;

import java.util.Comparator;

final class NameExtensionComparator implements Comparator {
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

		// Two directories are ordered by name alone, before the directory-versus-file check.
		if (isDir1 && isDir2) {
			return f1.file.getName().toLowerCase().compareTo(
					f2.file.getName().toLowerCase());
		}

		if (isDir1 || isDir2) {
			return isDir1 ? -1 : 1;
		}

		String n1 = FileNameUtils.getExtension(f1.file.getName());
		String n2 = FileNameUtils.getExtension(f2.file.getName());

		int ret = n1.toLowerCase().compareTo(n2.toLowerCase());

		// For example, b.doc precedes a.txt because the extension decides, while b.TXT follows
		// a.txt on the lowercased name.
		if (ret == 0) {
			return f1.file.getName().toLowerCase().compareTo(
					f2.file.getName().toLowerCase());
		}

		return ret;
	}
}
