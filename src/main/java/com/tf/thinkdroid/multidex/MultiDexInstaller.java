package com.tf.thinkdroid.multidex;

import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Adds dex files (the secondary jar the application carries) to the application's class loader,
 * so their classes load like the others. The platform's dex class loaders keep their dex files in
 * a path list, which takes further dex paths; a class loader without one (the JVM's) already
 * reaches every class and is left as it is.
 */
public final class MultiDexInstaller {

	private static final String TAG = "MultiDexInstaller";

	public static void install(ClassLoader loader, File dexDir, List files) {
		Object pathList;
		try {
			Field pathListField = findField(loader.getClass(), "pathList");
			pathListField.setAccessible(true);
			pathList = pathListField.get(loader);
		} catch (Exception e) {
			Log.d(TAG, "not a dex class loader, nothing to install: " + loader);
			return;
		}
		try {
			Method addDexPath = pathList.getClass().getDeclaredMethod("addDexPath", String.class, File.class);
			addDexPath.setAccessible(true);
			for (Object file : files) {
				addDexPath.invoke(pathList, ((File) file).getPath(), dexDir);
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot install " + files, e);
		}
	}

	private static Field findField(Class cls, String name) throws NoSuchFieldException {
		for (Class c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		throw new NoSuchFieldException(name);
	}
}
