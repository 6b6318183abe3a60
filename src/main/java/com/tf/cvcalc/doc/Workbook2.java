/*
 * Extends the shared spreadsheet book with viewer state. Sheet creation numbers each SheetModel
 * with an increasing tab id. Load listeners hear about each sheet and row block as it is read.
 * Events pass on to the viewer showing the book, property-change notices go out for the active
 * sheet, and the workbook settings are built lazily. The xlsx flag switches the grid limits that
 * getMaxRow and getMaxCol read.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.GridLimits;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * The book the viewer opens: a spreadsheet book whose sheets are {@link SheetModel}s, and whose
 * grid is the xlsx one when it was read from xlsx.
 */
public class Workbook2 extends com.tf.spreadsheet.doc.Workbook2 {

	/**
	 * Set when the book was read from, or is kept as, xlsx: the larger grid applies.
	 */
	public boolean xlsx;

	/**
	 * Tells the book's listeners what changed in it (the active sheet ...).
	 */
	public static final class Notifier {
		public final java.beans.PropertyChangeSupport changeSupport;

		Notifier(Object _source) {
			changeSupport = new java.beans.PropertyChangeSupport(_source);
		}
	}

	/**
	 * Built with the book itself, so every event this notifier fires names the book as its source.
	 */
	public final Notifier notifier = new Notifier(this);

	private WorkbookSettings workbookSettings;

	/**
	 * The book's window, calculation and document settings.
	 */
	/** what the books this book's links are loaded into are made with, as a loader set it */
	private com.tf.spreadsheet.doc.util.DocumentFactory factory;

	public final void setFactory(com.tf.spreadsheet.doc.util.DocumentFactory _factory) {
		factory = _factory;
	}

	public final WorkbookSettings getWorkbookSettings() {
		// Made on first use and kept. It shares the book's LocaleSettings, so the date system it
		// sets is the book's own.
		if (workbookSettings == null) {
			workbookSettings = new WorkbookSettings(getLocaleSettings());
		}
		return workbookSettings;
	}

	/**
	 * The book's date system (LocaleSettings.DATE_1900 or DATE_1904).
	 */
	public final int getDateSystem() {
		return getWorkbookSettings().getDateSystem();
	}

	/**
	 * Makes the book empty of sheets, for a reader that builds its sheets and hands them over.
	 */
	public final void prepareForLoading() {
		// Only the sheet list is cleared; lastTabId is not reset, so sheets added afterwards keep
		// getting fresh ids.
		sheets.clear();
	}

	/**
	 * The context of the book's model, which registers itself on the book.
	 */
	public BookModelContext modelContext;

	/**
	 * The other entries of the book's OLE2 file (besides the workbook stream and the property
	 * sets) that a save keeps; null when there are none.
	 */
	public com.thinkfree.ole.StorageEntry oleStorage;

	/** the book's windows, its structure (sheets) and its change tracking are protected; with their password hashes (0: none) */
	public boolean windowsProtected;
	public boolean structureProtected;
	public int passwordHash;
	public boolean revisionsProtected;
	public int revisionPasswordHash;

	/** the book computes its natural-language formulas with its own labels */
	public boolean useSelfs;

	/** the country codes of the user interface the book was made in and of the system's settings (1: USA) */
	public short defaultCountry = 1;
	public short systemCountry = 1;

	/**
	 * What the views' events are handed to: the viewer showing the book.
	 */
	private com.tf.thinkdroid.calcchart.CalcEventNotifier eventNotifier;

	/** the last sheet id given out: each new sheet gets the next, never used again */
	private int lastTabId;

	@Override
	protected SpreadsheetSheet createSheet(String _name) {
		SheetModel sheet = new SheetModel(this, _name);
		// Pre-increment: the first sheet made gets id 1, not 0.
		sheet.tabId = ++lastTabId;
		return sheet;
	}

	@Override
	public SheetModel getSheet(int _index) {
		// The cast holds because createSheet makes every sheet a SheetModel.
		return (SheetModel) super.getSheet(_index);
	}

	public java.util.List<com.tf.cvcalc.doc.filter.LoadListener> loadListeners =
			new java.util.ArrayList<com.tf.cvcalc.doc.filter.LoadListener>();

	/**
	 * Listens to the book being read: each sheet, then the book. Once it is read, the viewer lets
	 * the list go (an undo sets the book on the UI again): there is nothing left to hear.
	 */
	public final void addLoadListener(com.tf.cvcalc.doc.filter.LoadListener _listener) {
		// The list may be set to null once loading is over; adding a listener is then skipped
		// rather than failing.
		if (loadListeners != null) {
			loadListeners.add(_listener);
		}
	}

	@Override
	public void onSheetImported(int _sheetIndex) {
		for (com.tf.cvcalc.doc.filter.LoadListener l : loadListeners) {
			l.aSheetLoaded(_sheetIndex);
		}
	}

	/**
	 * Tells the listeners that the sheet's rows down to the row are read (a viewer shows its
	 * first screen once the rows it needs are there).
	 */
	public final void notifyRowLoaded(int _sheetIndex, int _row) {
		for (com.tf.cvcalc.doc.filter.LoadListener l : loadListeners) {
			l.rowBlockLoaded(_sheetIndex, _row);
		}
	}

	@Override
	public SheetModel getActiveSheet() {
		return (SheetModel) super.getActiveSheet();
	}

	/**
	 * The xlsx grid for a book flagged xlsx, else the book's own.
	 */
	@Override
	public GridLimits getGridLimits() {
		// The xlsx flag wins over whatever grid the book holds; without it the inherited
		// gridLimits field is returned.
		return xlsx ? GridLimits.XLSX : gridLimits;
	}

	public final int getMaxRow() {
		return getGridLimits().getMaxRow();
	}

	public final int getMaxCol() {
		return getGridLimits().getMaxCol();
	}

	/**
	 * Selects the group's ranges on its sheet, the first range's first cell active.
	 */
	public final void selectRange(com.tf.spreadsheet.doc.RangeGroup _group) {
		// Copies the group's ranges in order into an array, so index 0 stays the first range.
		com.tf.spreadsheet.doc.CellRange[] ranges = new com.tf.spreadsheet.doc.CellRange[_group.size()];
		for (int i = 0; i < ranges.length; i++) {
			ranges[i] = _group.get(i);
		}
		// The group's sheet index picks the sheet, and that sheet's selection gets all the ranges
		// at once.
		getSheet(_group.sheet).getSelection().setRanges(ranges);
	}

	/** The names of the fonts the device has, for choosing a cell's font. */
	public java.util.List<String> fontNameList;

	public final void setFontNameList(java.util.List<String> _fontNameList) {
		fontNameList = _fontNameList;
	}

	public final BookModelContext getModelContext() {
		return modelContext;
	}

	/**
	 * Whether a viewer shows the book (it hands the book's events on).
	 */
	public final boolean isShown() {
		// Depends only on the event notifier: a book counts as shown from a setEventNotifier call
		// with a non-null value until the notifier is set back to null.
		return eventNotifier != null;
	}

	public final void setEventNotifier(com.tf.thinkdroid.calcchart.CalcEventNotifier _notifier) {
		eventNotifier = _notifier;
	}

	/**
	 * Hands the event to the viewer showing the book; nothing happens while none shows it.
	 */
	public final void fireEvent(java.beans.PropertyChangeEvent _event) {
		// Events fired before a viewer is set are dropped, not queued.
		if (eventNotifier != null) {
			eventNotifier.fireEvent(_event);
		}
	}

	/**
	 * Makes the sheet at the index the active one and tells the listeners ("activeSheet", the
	 * sheet before and the sheet now).
	 */
	public final void changeActiveSheet(SheetModel _oldSheet, int _index) {
		// The sheet is activated before the event fires, so listeners already see the new active
		// sheet. PropertyChangeSupport fires nothing when the old and new sheets are equal.
		setActiveSheet(_index);
		notifier.changeSupport.firePropertyChange("activeSheet", _oldSheet, getSheet(_index));
	}

	/**
	 * Makes a book without sheets (a new document) ready to be edited: its first sheet, Sheet1,
	 * active; the default font and cell format stand at the start of their tables already.
	 */
	public final void initDefaults() {
		// Does nothing for a book that already has sheets, so calling it on a read book leaves its
		// sheets and its active sheet alone.
		if (getSheetCount() == 0) {
			setSheetCount(1);
			setActiveSheet(0);
		}
	}

	/**
	 * The book lays out right to left where its sheets ask for it: set on a new book from the
	 * layout direction of the user's language, on every read book.
	 */
	public boolean rtlLayout;

	/** The page a new book's pages are laid out on. */
	public static final class PageSetup {
		/** the paper's size, in pixels at 96 an inch */
		public awt.PageSize pageSize;
	}

	/**
	 * Created once with the book and handed out by reference, so changes made through getPageSetup
	 * stay.
	 */
	private final PageSetup pageSetup = new PageSetup();

	public final PageSetup getPageSetup() {
		return pageSetup;
	}

	/**
	 * How far the document is: the document sessions' numbers (3: ready, the book built or read
	 * and set up for editing).
	 */
	public int state;

	public final void setState(int _state) {
		state = _state;
	}
}
