/*
 * Stores the book's window, calculation, sharing and document settings as simple fields with
 * setters and getters. The date system is the exception: it is read and written through the
 * LocaleSettings given at construction. The hide flags and the do-not-calculate flag are stored
 * negated, and their getters turn them around.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.format.LocaleSettings;

/**
 * The book's window, calculation and document settings as files keep them; the date system is
 * the book's locale settings'.
 */
public class WorkbookSettings {

	private final LocaleSettings localeSettings;

	/**
	 * Stored as hide flags, so false, the default, means visible; the visibility getters negate
	 * them.
	 */
	private boolean hideHorizontalScrollBar;
	private boolean hideVerticalScrollBar;
	private boolean hideWorkbookTabs;
	private boolean precisionAsDisplayed;
	private boolean iteration;
	/**
	 * Iteration defaults are 100 steps and a change limit of 0.001; init restores both.
	 */
	private short maxIterations = 100;
	/**
	 * False by default, so isRecalcBeforeSave is true for a new book.
	 */
	private boolean doNotCalculateBeforeSave;
	private boolean refModeR1C1;

	/** the largest change iteration stops at */
	public double maxChange = 0.001;

	/** the dots per inch the book's sizes were measured at, as a loader set them (0: none set) */
	public int dpi;

	/** the document's properties */
	public String author;
	public String category;
	public String description;
	public String keywords;
	public String title;

	public WorkbookSettings(LocaleSettings _localeSettings) {
		// Keeps the book's LocaleSettings object itself, which the date methods read and write.
		localeSettings = _localeSettings;
	}

	/**
	 * Puts the calculation settings back to a new book's (a reader that sets those it finds).
	 */
	public final void init() {
		// Resets only the calculation settings. The scroll bars, tabs, date system, sharing
		// fields, calc mode and document properties keep their values.
		precisionAsDisplayed = false;
		iteration = false;
		maxIterations = 100;
		maxChange = 0.001;
		doNotCalculateBeforeSave = false;
		refModeR1C1 = false;
	}

	public final int getDateSystem() {
		return localeSettings.getDateSystem();
	}

	public final void setDate1904(boolean _date1904) {
		// Writes into the shared LocaleSettings, so anything else holding those locale settings
		// sees the change too.
		localeSettings.setDateSystem(_date1904 ? LocaleSettings.DATE_1904 : LocaleSettings.DATE_1900);
	}

	public final void setHideHorizontalScrollBar(boolean _hide) {
		hideHorizontalScrollBar = _hide;
	}

	public final void setHideVerticalScrollBar(boolean _hide) {
		hideVerticalScrollBar = _hide;
	}

	public final void setHideWorkbookTabs(boolean _hide) {
		hideWorkbookTabs = _hide;
	}

	public final void setPrecisionAsDisplayed(boolean _precisionAsDisplayed) {
		precisionAsDisplayed = _precisionAsDisplayed;
	}

	public final void setIteration(boolean _iteration) {
		iteration = _iteration;
	}

	public final void setMaxIterations(short _count) {
		maxIterations = _count;
	}

	public final void setDoNotCalculateBeforeSave(boolean _doNot) {
		doNotCalculateBeforeSave = _doNot;
	}

	public final void setRefModeR1C1(boolean _r1c1) {
		refModeR1C1 = _r1c1;
	}

	public final boolean isHorizontalScrollBarVisible() {
		return !hideHorizontalScrollBar;
	}

	public final boolean isVerticalScrollBarVisible() {
		return !hideVerticalScrollBar;
	}

	public final boolean isSheetTabsVisible() {
		return !hideWorkbookTabs;
	}

	public final boolean isPrecisionAsDisplayed() {
		return precisionAsDisplayed;
	}

	public final boolean isDate1904() {
		// True only for DATE_1904; any other system, including DATE_1900, reads as false.
		return getDateSystem() == LocaleSettings.DATE_1904;
	}

	public final boolean isR1C1RefMode() {
		return refModeR1C1;
	}

	public final short getIterationCount() {
		return maxIterations;
	}

	public final boolean isIterationEnabled() {
		return iteration;
	}

	public final boolean isRecalcBeforeSave() {
		return !doNotCalculateBeforeSave;
	}

	/** the file sharing password's hash (0: none), the user who reserved the book, and whether opening it read-only is recommended */
	public int reservationPassword;
	public String userName;
	public boolean readOnlyRecommended;

	public final boolean isReadOnlyRecommended() {
		return readOnlyRecommended;
	}

	/** how objects are shown, in bits 4-5: 0 all, 1 placeholders, 2 none */
	public short objectDisplay;

	/** the book's BOOKEXT flags (bit 0: sheet links not updated on open...), 0 for a new book */
	public int bookExtFlags;

	/** when formulas are calculated: 1 automatically, 0 manually, -1 automatically except tables */
	public short calcMode = 1;

	public final short getCalcMode() {
		return calcMode;
	}

	public final boolean isManualCalculation() {
		// Only 0 counts as manual; -1 (automatic except tables) is treated as automatic here.
		return calcMode == 0;
	}

	/**
	 * whether the book's values are shown in the language of the device's locale (day and month
	 * names); off: as the file's formats write them, in English. No reader or setting turns it on.
	 */
	private boolean localized;

	public final boolean isLocalized() {
		return localized;
	}
}
