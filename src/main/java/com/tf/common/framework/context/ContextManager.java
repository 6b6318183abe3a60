/*
 * Keeps one process-wide instance that holds a context per module number. A context is made when
 * its module is first selected by setType, or directly by createTypeContext. Each TypeContext
 * reads its Properties file when it is made and writes it back only through saveSettings; recent
 * files travel through that file as numbered keys. Only addRecentFile locks a TypeContext.
 */
package com.tf.common.framework.context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The state each module (1 spreadsheet, 2 word processor, 3 presentation) keeps beside its
 * documents: its settings, kept in a file of the app's temporary directory, its recent files and
 * whether it ran out of memory.
 */
public final class ContextManager {

	private static final ContextManager instance = new ContextManager();

	private final Map<Integer, TypeContext> contexts = new HashMap<Integer, TypeContext>();
	private int type;

	private ContextManager() {
	}

	public static ContextManager getInstance() {
		return instance;
	}

	/** The module whose activity is in front. */
	public int getType() {
		return type;
	}

	/** Sets the module in front, making its context if it has none yet. */
	public synchronized void setType(int type) {
		this.type = type;
		// Only a missing context is made, so switching back to a module keeps its in-memory state.
		if (getTypeContext(type) == null) {
			createTypeContext(type);
		}
	}

	/** The module's context, or null before {@link #createTypeContext(int)}. */
	public synchronized TypeContext getTypeContext(int type) {
		return contexts.get(Integer.valueOf(type));
	}

	/** Makes the module's context, reading its saved settings. */
	public synchronized TypeContext createTypeContext(int type) {
		// Replaces any existing context and rereads the file, so the old context's unsaved recent
		// files and out-of-memory flag are lost.
		TypeContext context = new TypeContext(type);
		context.load();
		contexts.put(Integer.valueOf(type), context);
		return context;
	}

	/** Writes the module's settings. */
	public synchronized void saveSettings(int type) {
		TypeContext context = contexts.get(Integer.valueOf(type));
		if (context != null) {
			context.save();
		}
	}

	/** The settings and state of one module. */
	public static final class TypeContext {

		private static final int MAX_RECENT = 10;

		private final int type;
		private final Properties settings = new Properties();
		private final List<String> recentFiles = new ArrayList<String>();
		private boolean outOfMemory;

		TypeContext(int type) {
			this.type = type;
		}

		private File file() {
			// One file per module: type 2 gives tfsettings2.properties.
			return new File(System.getProperty("java.io.tmpdir"), "tfsettings" + type + ".properties");
		}

		void load() {
			File f = file();
			if (!f.isFile()) {
				return;
			}
			try {
				InputStream in = new FileInputStream(f);
				try {
					settings.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return;
			}
			// Only recent.0 to recent.9 are read, and gaps are skipped: recent.0 and recent.3
			// alone give a list of two, later saved as recent.0 and recent.1.
			for (int i = 0; i < MAX_RECENT; i++) {
				String path = settings.getProperty("recent." + i);
				if (path != null) {
					recentFiles.add(path);
				}
			}
		}

		void save() {
			// Rewrites all ten keys so dropped entries leave the file: with three files, recent.0
			// to recent.2 are set and recent.3 to recent.9 are removed.
			for (int i = 0; i < MAX_RECENT; i++) {
				if (i < recentFiles.size()) {
					settings.setProperty("recent." + i, recentFiles.get(i));
				} else {
					settings.remove("recent." + i);
				}
			}
			try {
				OutputStream out = new FileOutputStream(file());
				try {
					settings.store(out, null);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// the settings stay as they are in memory
			}
		}

		/** Puts the file first in the recent files. */
		public synchronized void addRecentFile(String path) {
			// Removing first keeps each path once, so re-adding an entry moves it to the front
			// without growing the list; a new path added to a full list pushes the eleventh off
			// the end.
			recentFiles.remove(path);
			recentFiles.add(0, path);
			while (recentFiles.size() > MAX_RECENT) {
				recentFiles.remove(recentFiles.size() - 1);
			}
		}

		public boolean getBoolean(String name, boolean defaultValue) {
			String value = settings.getProperty(name);
			// A stored text other than "true" in any case gives false, not the default.
			return value != null ? Boolean.parseBoolean(value) : defaultValue;
		}

		/** Whether the module offers only part of its functions (a limited edition). */
		public boolean isLimitedMode() {
			return getBoolean("LimitedMode", false);
		}

		/** Whether the module ran out of memory and shows its documents in the lighter view. */
		public boolean isOutOfMemoryViewMode() {
			// Kept only in memory; save does not write it.
			return outOfMemory;
		}

		public void setOutOfMemoryViewMode(boolean outOfMemory) {
			this.outOfMemory = outOfMemory;
		}
	}
}
