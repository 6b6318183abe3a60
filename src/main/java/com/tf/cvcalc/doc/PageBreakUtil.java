/*
 * Answers whether a row or column starts a new page by a linear search of the sheet's print info.
 * Rows are checked against its horizontal breaks and columns against its vertical ones.
 */
package com.tf.cvcalc.doc;

/**
 * Looks up a sheet's manual page breaks.
 */
public final class PageBreakUtil {

	private PageBreakUtil() {
	}

	/**
	 * Whether a manual page break puts the row (isRow) or the column on a new page.
	 */
	public static boolean isPageBreak(SheetModel _sheet, int _index, boolean _isRow) {
		PrintInfo info = _sheet.getPrintInfo();
		for (PageBreak pb : (_isRow ? info.horizontalBreaks : info.verticalBreaks).breaks) {
			if (pb.index == _index) {
				return true;
			}
		}
		return false;
	}
}
