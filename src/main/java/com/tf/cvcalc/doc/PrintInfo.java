/*
 * Holds a sheet's print settings as public fields, each starting at a new sheet's default, and the
 * setters store their value with no check of its range. The two break lists and the page setup are
 * final objects that live as long as the settings, so callers change their contents rather than
 * replace them.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.util.UnitConverter;

/**
 * How a sheet is printed: paper, orientation, scale or fitting to pages, resolution, copies,
 * black and white, and the page margins (inches).
 */
public class PrintInfo {

	/** the paper's code (1 letter, 9 A4 ...) */
	public short paperSize = 1;
	/**
	 * Defaults to false, so a new sheet prints portrait.
	 */
	public boolean landscape;
	/** percent */
	public short scale = 100;
	/** pages across and down the sheet is fitted to; 0 for as many as it takes */
	public short fitToWidth = 1;
	public short fitToHeight = 1;
	/**
	 * Both resolutions stay 0 until a file or a setter gives one.
	 */
	public short horizontalDpi;
	public short verticalDpi;
	public short copies = 1;
	public boolean blackAndWhite;

	/** the paper, orientation, scale and margins come from a printer's settings (a new sheet's defaults count) */
	public boolean printerSettingsValid = true;

	/**
	 * A new sheet's defaults are 0.7 inch at the sides and 0.75 inch at top and bottom.
	 */
	public double leftMargin = 0.7;
	public double rightMargin = 0.7;
	public double topMargin = 0.75;
	public double bottomMargin = 0.75;
	/**
	 * The header and footer margins are 0.3 inch by default.
	 */
	public double headerMargin = 0.3;
	public double footerMargin = 0.3;

	/**
	 * Like the other setters here, this stores the value exactly as given, with no check of its
	 * range.
	 */
	public void setPaperSize(short _paperSize) {
		paperSize = _paperSize;
	}

	public void setLandscape(boolean _landscape) {
		landscape = _landscape;
	}

	public void setScale(short _scale) {
		scale = _scale;
	}

	public void setFitToWidth(short _pages) {
		fitToWidth = _pages;
	}

	public void setFitToHeight(short _pages) {
		fitToHeight = _pages;
	}

	public void setHorizontalDpi(short _dpi) {
		horizontalDpi = _dpi;
	}

	public void setVerticalDpi(short _dpi) {
		verticalDpi = _dpi;
	}

	public void setCopies(short _copies) {
		copies = _copies;
	}

	public void setBlackAndWhite(boolean _blackAndWhite) {
		blackAndWhite = _blackAndWhite;
	}

	/** the page header and footer, null for none */
	public HeaderFooter header;
	public HeaderFooter footer;

	/** printed to fitToWidth by fitToHeight pages rather than at the scale */
	public boolean fitToPage;
	/** pages ordered across, then down */
	public boolean leftToRight;
	/** the grid lines printed */
	public boolean gridlines;
	/**
	 * Both centring flags are false by default, so the printed area starts at the margins.
	 */
	public boolean centerHorizontally;
	public boolean centerVertically;
	/** print the row and column headings */
	public boolean isHeadings;
	/** the number of the first page */
	public short firstPageNumber = 1;
	/** draft quality */
	public boolean isDraft;
	/** how errors print: 0 as shown, 1024 blank, 2048 dash, 3072 #N/A */
	public short errorsMode;
	/** how comments print: 0 none, 4096 as shown, 8192 at the end */
	public short cellCommentsMode;
	/** pages run over, then down (else down, then over) */
	public boolean overThenDown;

	public short getErrorsMode() {
		return errorsMode;
	}

	public short getCellCommentsMode() {
		return cellCommentsMode;
	}

	public boolean isOverThenDown() {
		return overThenDown;
	}

	/** The page margins, in the unit the file gives them. */
	public void setLeftMargin(double _margin) {
		leftMargin = _margin;
	}

	public void setRightMargin(double _margin) {
		rightMargin = _margin;
	}

	public void setTopMargin(double _margin) {
		topMargin = _margin;
	}

	public void setBottomMargin(double _margin) {
		bottomMargin = _margin;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public void setFitToPage(boolean _fit) {
		fitToPage = _fit;
	}

	public void setLeftToRight(boolean _leftToRight) {
		leftToRight = _leftToRight;
	}

	public void setGridlines(boolean _gridlines) {
		gridlines = _gridlines;
	}

	public void setCenterHorizontally(boolean _center) {
		centerHorizontally = _center;
	}

	public void setCenterVertically(boolean _center) {
		centerVertically = _center;
	}

	/** the manual page breaks: before rows (horizontal) and before columns (vertical) */
	public final PageBreakList horizontalBreaks = new PageBreakList();
	/**
	 * The lists are final, so breaks are added to and removed from these lists in place;
	 * PageBreakUtil picks one by direction.
	 */
	public final PageBreakList verticalBreaks = new PageBreakList();

	/**
	 * How much of the page one unit of the sheet's sizes takes at a zoom of 1, in the page's
	 * pixels (96 an inch): a pixel of column width (0), a twip of row height (1).
	 */
	public final float[] scaleFactors = { 1f, 1f / UnitConverter.TWIPS_PER_PIXEL };

	/** the page the print job lays the cells out on */
	public final PageSetup pageSetup = new PageSetup();

	/**
	 * Only a holder for the paper area; its width and height start at 0 until a caller sets them.
	 */
	public static final class PageSetup {
		/** the part of the paper inside the margins, in pixels (96 an inch) */
		public final PaperSize paperSize = new PaperSize();
	}

	public static final class PaperSize {
		public int width;
		public int height;
	}
}
