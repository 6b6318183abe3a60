/*
 * Maps names to file objects. Registered custom file systems live in a static synchronized map
 * keyed by scheme and root path. findInfo picks the registration whose key is the longest prefix
 * of a url, and resolveFile and isSupported build on it. Local paths and file urls become
 * LocalFileObjects, and a child of a custom folder keeps its folder's file system.
 */
package com.tf.io.custom;

import com.tf.common.util.LocalizedResources;
import com.tf.io.UrlUtil;
import com.tf.io.custom.provider.local.LocalFileObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Makes the {@link FileObject} of a name: local paths and file urls give local files; a url under
 * a file system registered by {@link CustomFileSystemInfo} gives a {@link CustomFileObject}.
 */
public final class FileObjectFactory {

	/**
	 * Both maps are shared, synchronized wrappers that callers fill through the getters.
	 */
	private static final Map fileSystemInfos = Collections.synchronizedMap(new HashMap());
	private static final Map protocols = Collections.synchronizedMap(new HashMap());
	private static LocalizedResources resources;

	private FileObjectFactory() {
	}

	/** The registered custom file systems, by the key scheme + root path. */
	public static Map getFileSystemInfos() {
		return fileSystemInfos;
	}

	/** The real protocols of the registered file systems. */
	public static Map getProtocols() {
		return protocols;
	}

	/** The messages of file errors. */
	public static synchronized LocalizedResources getResources() {
		// Loaded once on first use; the method is synchronized so two threads do not both load it.
		if (resources == null) {
			resources = LocalizedResources.getBundle("com.tf.io.custom.Resources", Locale.getDefault(),
					FileObjectFactory.class.getClassLoader());
		}
		return resources;
	}

	/** Whether a file object can be made of the name: a path, a file url or a registered url. */
	public static boolean isSupported(String name) {
		// Plain paths and file: urls, in any letter case, are always supported; other urls need a
		// registration.
		if (!UrlUtil.isUrl(name) || name.regionMatches(true, 0, "file:", 0, 5)) {
			return true;
		}
		return findInfo(name) != null;
	}

	private static CustomFileSystemInfo findInfo(String url) {
		CustomFileSystemInfo best = null;
		int bestLength = -1;
		// The lock of a synchronized map must be held while iterating it, or a registration made
		// at the same time could break the loop.
		synchronized (fileSystemInfos) {
			for (Iterator it = fileSystemInfos.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				String key = UrlUtil.toRegistryKey((String) e.getKey());
				if (key.length() > bestLength && (url.equals(key) || url.startsWith(key + "/"))) {
					best = (CustomFileSystemInfo) e.getValue();
					bestLength = key.length();
				}
			}
		}
		return best;
	}

	public static FileObject toFileObject(File file) throws IOException {
		return new LocalFileObject(file);
	}

	/** The file object of a url under a registered file system. */
	public static FileObject resolveFile(String url) throws IOException {
		CustomFileSystemInfo info = findInfo(url);
		if (info == null) {
			throw new CustomIOException("no file system for " + url);
		}
		return new CustomFileObject(info, url);
	}

	/** The file object of a name in a folder. */
	public static FileObject resolveChild(FileObject folder, String name) throws IOException {
		if (folder instanceof CustomFileObject) {
			String base = folder.getPath();
			return new CustomFileObject(((CustomFileObject) folder).info, base.endsWith("/") ? base + name : base + '/' + name);
		}
		return new LocalFileObject(new File(folder.getPath(), name));
	}
}
