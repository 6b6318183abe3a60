/*
 * Keeps one environment for the whole process in a static field: the application installs a
 * subclass through setInstance, and model code reads it through getInstance. Subclasses supply
 * text measuring for column widths and the storage folder. The per-import state (file path and
 * encoding) lives on the instance, and init clears it before the next import starts. A
 * synchronized key-value map holds objects the application registers for the model, and register
 * sets the book being edited.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.CellFont;

import java.util.HashMap;

/**
 * The spreadsheet model's environment on the platform it runs on: one instance for the process,
 * installed by the application, that measures text for column widths, names the storage path,
 * and keeps what an import was started with (the file path and the encoding chosen for text).
 */
public abstract class UndoManager {

	private static UndoManager instance;

	/** the name the environment was installed under */
	public final String name;

	/** the encoding chosen for the text file being imported */
	public String encoding;

	/** the path of the file being imported */
	public String importFilePath;

	/** the book being edited, null while none is */
	public BookCommand activeDocument;

	/** what the application registers for the model (importFilterFactory, documentFactory) */
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	protected UndoManager(String name) {
		this.name = name;
	}

	/**
	 * The installed environment, null before one is installed.
	 */
	public static UndoManager getInstance() {
		return instance;
	}

	public static void setInstance(UndoManager manager) {
		instance = manager;
	}

	/**
	 * Readies the installed environment for a new import: the path and the text encoding of the
	 * last one are let go. Nothing to do while none is installed.
	 */
	public static void init() {
		UndoManager manager = instance;
		if (manager != null) {
			manager.importFilePath = null;
			manager.encoding = null;
		}
	}

	/**
	 * Makes the book the one being edited.
	 */
	public final void register(BookCommand _command) {
		activeDocument = _command;
	}

	/**
	 * What the application registered under the key, null when nothing is.
	 */
	public synchronized Object get(String key) {
		// Synchronized together with put, so a lookup never runs while another thread is changing
		// the map.
		return values.get(key);
	}

	/**
	 * A later put under the same key replaces the earlier value; a null value makes get return
	 * null, just as a missing key does.
	 */
	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	/**
	 * The width of a digit in the font, in pixels: the unit column widths are counted in.
	 */
	public abstract double getDigitWidth(CellFont font);

	/**
	 * The width of the character "0" in the font, in pixels.
	 */
	public abstract double getZeroWidth(CellFont font);

	/**
	 * The folder the application keeps its files under.
	 */
	public abstract String getStoragePath();
}
