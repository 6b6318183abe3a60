package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;

/**
 * The interface of it that must have bounds.
 */
public interface IHtmlBounds {

    /**
     * Get it's bounds.
     * <p> The coordinates of the excel cell-range which is it's column.
     *
     * @param row the excel row index
     * @param col the excel column index
     * 
     * @return the excel cell range
     */
    CellRange getBounds(int row, int col);

	/**
     * Get it's bounds.
     * <p> The coordinates of the excel cell-range which is it's column.
     * 
     * @return the excel cell range
	 */
	CellRange getBounds();
	
}
