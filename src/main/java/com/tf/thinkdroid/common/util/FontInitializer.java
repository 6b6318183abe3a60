/*
 * Copies every file in the fonts asset folder into the font folder once per process, skipping
 * files already there from an earlier run. The flag is set only after the whole listing succeeds,
 * so a failed run is tried again on the next ensureInit. The flag is volatile so that
 * isInitialized, which takes no lock, sees the write.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.thinkfree.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extracts the fonts the application carries (assets/fonts) into the font folder, where the
 * renderers read them. Fonts already extracted are kept.
 */
public final class FontInitializer {

	private static final String TAG = "FontInitializer";
	private static final String ASSET_FOLDER = "fonts";

	private static volatile boolean initialized = false;

	public static synchronized void ensureInit(Context context) {
		if (initialized) {
			return;
		}
		// Runs first so that the font folder exists and getFontDirectory is no longer null.
		AppInitializer.initialize(context);
		File dir = new File(AppInitializer.getFontDirectory());
		AssetManager assets = context.getAssets();
		try {
			String[] names = assets.list(ASSET_FOLDER);
			if (names != null) {
				for (String name : names) {
					File target = new File(dir, name);
					if (!target.exists()) {
						extract(assets, ASSET_FOLDER + "/" + name, target);
					}
				}
			}
			initialized = true;
		} catch (IOException e) {
			Log.e(TAG, "font extraction failed", e);
		}
	}

	public static boolean isInitialized() {
		return initialized;
	}

	private static void extract(AssetManager assets, String asset, File target) throws IOException {
		// Writing to a ".part" file and then renaming it means the target name only ever holds a
		// complete font; a copy cut short leaves the target missing, so the next run extracts it
		// again.
		File part = new File(target.getPath() + ".part");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assets.open(asset);
			out = new FileOutputStream(part);
			IOUtils.copy(in, out);
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		// A failed rename is thrown as IOException, which ensureInit logs, and the flag stays
		// unset.
		if (!part.renameTo(target)) {
			throw new IOException("cannot write " + target);
		}
	}
}
