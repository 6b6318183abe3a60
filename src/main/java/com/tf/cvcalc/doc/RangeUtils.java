package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;

/**
 * Static helpers for ranges, value kinds and file names.
 */
public final class RangeUtils {

  /**
   * The smallest range covering all the ranges; null for none.
   */
  public static CellRange union(CellRange[] ranges) {
    CellRange all = null;
    for (int i = 0; i < ranges.length; i++) {
      all = all == null ? ranges[i].copy() : all.union(ranges[i]);
    }
    return all;
  }

  /**
   * Remove hidden rows from the range and return the refined range.
   * 
   * @param thisSheet the model where this range is specified for.
   * @param range cell range.
   * @return a range which contains only visible cells.
   */
  public static SelectionRange excludeHiddenRows(SheetModel thisSheet, SelectionRange range) {
    SelectionRange res = new SelectionRange();
    for(int i = 0; i < range.getCount(); i ++) {
      CellRange r = range.get(i);
      short c1 = r.firstCol;
      short c2 = r.lastCol;
      int start = r.firstRow;
      int r1 = Math.max(r.firstRow, thisSheet.findFirstRow(c1, c2, true));
      // r2 is capped by the last data row, so hidden rows past it are not split out.
      int r2 = Math.min(r.lastRow, thisSheet.findLastRow(r1, (int) c1, (int) c2, true));

      // exclude hidden rows from the range
      boolean inHiddenRows = false;
      int end = start;
      for(int row = r1; row <= r2; row ++) {
        if(thisSheet.isRowHidden(row)) {
          if(inHiddenRows) {
            end = row;
          } else {
            inHiddenRows = true;
            end = row - 1;
            // Close the visible run just above the first hidden row. If the range starts on a
            // hidden row this adds a range whose end is above its start.
            res.add(start, c1, end, c2);
            start = row;
            end = start;
          }
        } else {
          if(inHiddenRows) {
            inHiddenRows = false;
            start = row;
            end = start;
          }
        }
      }
      if(inHiddenRows) {
        // A trailing hidden run moves the final start past it.
        start = end + 1;
      }
      res.add(start, c1, r.lastRow, c2);
    }
    res.mode = range.mode;
    return res;
  }

  /**
   * Returns whether the first value kind takes precedence over the second,
   * by a fixed priority order of kind codes.
   */
  public static boolean isCompatibleKind(byte a, byte b) {
    return a == 0 ? false
            : b == 0 ? true
            : a == 10 ? true
            : b == 10 ? false
            : a == 3 ? true
            : b == 3 ? false
            : a == 2 ? true
            : b == 2 ? false
            : a == 42 ? true
            : b == 42 ? false
            : a == 50 ? true
            : b == 50 ? false
            : a == 66 ? true
            : b == 66 ? false
            : a == 58 ? true
            : b == 58 ? false
            : a == 1 ? true
            : b == 1 ? false
            : a == 33 ? true
            : b == 33 ? false
            : a == 25 ? true
            : b == 25 ? false
            : a == 49 ? true
            : b == 49 ? false
            : a == 57 ? true
            : b == 57 ? false
            : a == 17 ? true
            : b == 17 ? false
            : true;
  }
  
	/**
	 * Remove file extension from the specified string.
	 * If the input parameter has no dot(.) in the string, this method returns input parameter itself. 
	 */
	public static String removeExtension(String filePath) {
		return filePath == null ? filePath :
			filePath.lastIndexOf('.') == -1 ? filePath :
				filePath.substring(0, filePath.lastIndexOf('.'));
	}
}
