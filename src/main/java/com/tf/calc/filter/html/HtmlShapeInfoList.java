package com.tf.calc.filter.html;

import com.tf.calc.filter.html.write.HtmlShapeInfo;
import com.tf.calc.filter.html.write.HtmlWriteUtil;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;

import java.awt.Rectangle;
import java.util.List;

/**
 * HtmlShapeInfoList
 */
public class HtmlShapeInfoList {

	/** the shape info list */
	public List list;
	/** the bounds */
	public CellRange bounds;
	/** the shape info list was consumed? */
	public boolean consumed;
	/** the corresponding sheet */
	public SheetModel sheet;
	
	/** the pixels width and height of the bounds */
	public Rectangle rect;
	
	/**
	 * These three values make filled a cache. UNDEFINED means not computed yet, and isFilled()
	 * computes it only once.
	 */
	private static final byte OPTION_UNDEFINED = -1;
	private static final byte OPTION_NOT_FILLED = 0;
	private static final byte OPTION_FILLED = 1;
	
	/**
	 * is the background filled?
	 */
	int filled = OPTION_UNDEFINED;
	
	/**
	 * Create a instance
	 * @param sheet the container
	 * @param list the shape info list
	 * @param bounds the bounds
	 */
	public HtmlShapeInfoList(SheetModel sheet, List list, CellRange bounds) {
		super();
		
		this.sheet = sheet;
		this.list = list;
		this.bounds = bounds;
		
		// The pixel rectangle is measured at zoom 1.0. Right and bottom are taken at the far
		// offsets 1023 and 255 inside the last column and row, so the rectangle spans the last
		// cell completely.
		int left = CellBounds2.getX(0, bounds.firstCol, 0, sheet, 1.0f);
		int top = CellBounds2.getY(0, bounds.firstRow, 0, sheet, 1.0f);
		int right = CellBounds2.getX(0, bounds.lastCol, 1023, sheet, 1.0f);
		int bottom = CellBounds2.getY(0, bounds.lastRow, 255, sheet, 1.0f);
		
		rect = new Rectangle(left, top, right - left, bottom - top);
	} // end HtmlShapeInfoList(SheetModel, List, CellRange)

	/**
	 * isFilled()
	 * @return is the background filled?
	 */
	public boolean isFilled() {
		boolean isFilled = false;
		
		// The result is cached on first call, so later changes to the list or to the cells are not
		// seen.
		if (filled == OPTION_UNDEFINED) {
			for (int i=0; i<list.size(); i++) {
				HtmlShapeInfo htmlShapeInfo = (HtmlShapeInfo) list.get(i);
				if (htmlShapeInfo.isFilled()) {
					filled = OPTION_FILLED;
					break;
				}
			}
			
			if (filled == OPTION_UNDEFINED) {
				// Clamping to the sheet's used rows and columns keeps the scan away from the empty
				// cells of a large bounds.
				int firstRow = Math.max(bounds.firstRow, sheet.getFirstRow());
				int lastRow = Math.min(bounds.lastRow, sheet.getLastRow());
				int firstCol = Math.max(bounds.firstCol, sheet.getMinColInRange(firstRow, lastRow));
				int lastColumn = Math.min(bounds.lastCol, sheet.getMaxColInRange(firstRow, lastRow));
				loop: for (int r = firstRow; r <= lastRow; r++) {
					for (int c = firstCol; c <= lastColumn; c++) {
						// cells covered by a shape are not checked
						if (!contains(r, c)) {
							if (HtmlWriteUtil.isFilled(sheet, r, c)) {
								filled = OPTION_FILLED;
								break loop;
							}
						}
					}
				}
				
				if (filled == OPTION_UNDEFINED) {
					filled = OPTION_NOT_FILLED;
				}
			}
		}
		
		if (filled == OPTION_FILLED) {
			isFilled = true;
		}
		
		return isFilled;
	} // end isFilled()
	
	private boolean contains(int row, int col) {
		boolean isContained = false;
		
		for (int i=0; i<list.size(); i++) {
			HtmlShapeInfo htmlShapeInfo = (HtmlShapeInfo) list.get(i);
			if (htmlShapeInfo.getRange().contains(row, col)) {
				isContained = true;
				break;
			}
		}
		
		return isContained;
	}
	
	
	/**
	 * isAdjacentToBounds()
	 * @return is the first shape adjacent to the bounds?
	 */
	public boolean isAdjacentToBounds() {
		// This requires a non-empty list. The first shape decides the result, and also the margins
		// below.
		final HtmlShapeInfo htmlShapeInfo = (HtmlShapeInfo) list.get(0);
		return htmlShapeInfo.isAdjacentToBounds();
	} // end isAdjacentToBounds()
	
	/**
	 * getTopMargin()
	 * @return the top margin
	 */
	public int getTopMargin() {
		final HtmlShapeInfo htmlShapeInfo = (HtmlShapeInfo) list.get(0);
		return htmlShapeInfo.getTopMargin();
	} // end getTopMargin()
	
	/**
	 * getLeftMargin()
	 * @return the left margin
	 */
	public int getLeftMargin() {
		final HtmlShapeInfo htmlShapeInfo = (HtmlShapeInfo) list.get(0);
		return htmlShapeInfo.getLeftMargin();
	} // end getLeftMargin()
	
	/**
	 * getHeight()
	 * @return the height of the bounds
	 */
	public int getHeight() {
		return rect.height;
	} // end getHeight()
	
	/**
	 * getWidth()
	 * @return the width of the bounds
	 */
	public int getWidth() {
		return rect.width;
	} // end getWidth()
	
	/**
	 * was the info consumed?
	 * @return was the info consumed?
	 */
	public boolean isConsumed() {
		return consumed;
	} // end isConsumed()

	/**
	 * set the consumed flag
	 * @param consumed is the info consumed?
	 */
	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	} // setConsumed(boolean)
	
	/**
	 * indexOf(HtmlShapeInfo)
	 * @param htmlShapeInfo the htmlShapeInfo
	 * @return the index of the info
	 */
	public int indexOf(HtmlShapeInfo htmlShapeInfo) {
		return list.indexOf(htmlShapeInfo);
	} // indexOf(HtmlShapeInfo)
	
	/**
	 * is first compared with row and col?
	 * @param row the row
	 * @param col the col
	 * @return the the row and col is the first?
	 */
	public boolean isFirst(int row, int col) {
		// True only for the top-left cell of the bounds.
		return row == bounds.firstRow && col == bounds.firstCol;
	} // end isFirst()
	
	/**
	 * get the sheet index
	 * @return the sheet index
	 */
	public int getSheetIndex() {
		return sheet.getSheetIndex();
	}
	
} // end class HtmlShapeInfoList
