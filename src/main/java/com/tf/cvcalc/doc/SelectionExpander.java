/*
 * Grows a spreadsheet selection into the block of neighbouring cells that hold values, working
 * against the SheetModel passed to setSheet; each of the three query methods returns null while no
 * sheet is set. expandRange is the shared core: it pushes a range's edges outward pass by pass
 * until no adjacent cell has a value, treating merged regions as wholes through resolveMerged and
 * positions off the sheet as empty through isBlocked. expandSelection picks a small seed from the
 * cells around the selection's top-left corner, expands it and then reapplies the selection's
 * start row and columns. getOccupiedBounds either bounds the counted cells inside a real
 * selection, or expands an empty or merged one and trims its edge strips.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFormat;

public final class SelectionExpander  {

  protected SheetModel sheet;
  /**
   * Format at index 0, fetched on the first call of hasNonDefaultFormat that finds a cell and
   * reused after that; setSheet does not clear it.
   */
  private CellFormat defaultFormat;
  public final void setSheet(SheetModel sheet) {
    this.sheet = sheet;
  }
  /**
   * Returns true for a position outside the sheet limits or one holding no value: a range grows
   * only over cells with values, never off the sheet. A merged cell counts by its top-left anchor.
   */
  private boolean isBlocked(int r, int c) {
  	if(r > sheet.getLimits().getMaxRow() || r < 0
  			|| c > sheet.getLimits().getMaxCol() || c < 0) {
  		return true;
  	}
  	MergedCells mergedCells = sheet.mergedCells;
  	int index = mergedCells.indexOf(r, c);
  	if(index >= 0) {
  		CellRange range = mergedCells.items[index];
  		return !sheet.hasCell(range.firstRow, range.firstCol, true);
  	} else {
  		return !sheet.hasCell(r, c, true);
  	}
  }
  /**
   * Returns the very same object when no merged region overlaps it, otherwise the result of
   * expandToFit, so callers must use the return value rather than the argument.
   */
  private CellRange resolveMerged(CellRange range) {
  	MergedCells mergedCells = sheet.mergedCells;
  	if(mergedCells.findFirstOverlap(range) != null) {
  		return mergedCells.expandToFit(range);
  	}
  	return range;
  }
  /**
   * True when the fill pattern or any of the five border styles differs from format 0, and also
   * true when the position has no cell; only a present cell with default fill and borders gives
   * false.
   */
  private boolean hasNonDefaultFormat(int row, int col) {
  	if(sheet.hasCell(row, col, true)) {
  		CellFormat cellFormat = sheet.getCellFormat(row, col);
  		if(defaultFormat == null) {
  			defaultFormat = sheet.getCellFormatByIndex(0);
  		}
  		if(cellFormat.fillPattern != defaultFormat.fillPattern ||
  				cellFormat.topStyle != defaultFormat.topStyle ||
  				cellFormat.bottomStyle != defaultFormat.bottomStyle ||
  				cellFormat.leftStyle != defaultFormat.leftStyle ||
  				cellFormat.rightStyle != defaultFormat.rightStyle ||
  				cellFormat.diagonalStyle != defaultFormat.diagonalStyle) {
  			return true;
  		}
  		return false;
  	}
  	return true;
  }
  /**
   * Works from the selection's top-left cell: when isEmpty holds for the one-cell start range and
   * that cell has a value, its right, lower and lower-right neighbours choose a seed, otherwise
   * the one-cell range is the seed. The seed is expanded, and a null result becomes the whole
   * sheet.
   */
  public final CellRange expandSelection(CellRange selection) {
  	CellRange res = null;
  	if(sheet != null) {
    	int startRow = selection.firstRow;
    	int startCol = selection.firstCol;
    	if(sheet != null) {
      	CellRange startRange = new CellRange(startRow, startCol, startRow, startCol);
      	if(startRange.isEmpty() && sheet.hasCell(startRange.firstRow, startRange.firstCol, true)) {
      		int row = startRange.firstRow;
      		int col = startRange.firstCol;
      		
      		// Neighbours outside the sheet count as empty, so on the last row bottom and
      		// bottomRight are always true.
      		boolean right = isBlocked(row, col + 1);
      		boolean bottom = isBlocked(row + 1, col);
      		boolean bottomRight = isBlocked(row + 1, col + 1);
      		// Corner-or-isolated case: the cell is at the last row and column, on the last row
      		// with nothing to its right, on the last column with nothing below, or all three
      		// neighbours are empty. A seed is then sought to the right, below, to the left and
      		// above, taking the first direction that yields one.
      		if((row == sheet.getLimits().getMaxRow() && col == sheet.getLimits().getMaxCol())
      				|| row == sheet.getLimits().getMaxRow() && right
      				|| col == sheet.getLimits().getMaxCol() && bottom
      				|| right && bottom && bottomRight) {
      			// search right border
      			int up = row - 1;
      			int down = row + 1;
      			int right2 = col + 1;

      			CellRange selected = null;
      			// Runs only if the cell up and to the right has a value; columns are then scanned
      			// from col + 2 rightward, each over rows row - 1 to row + 1, and each range runs
      			// from (row - 1, col) to the hit.
      			if(!isBlocked(up, right2)) {
      				right2 += 1;
      				loop1:
      				while(true) {
      					// step records the column's outcome: 0 means no cell in it had a value, 1
      					// means a range was chosen, 2 means only the top row counted, the one case
      					// that moves to the next column. A column past the sheet edge is empty in
      					// every row, so the loop always ends.
      					int step = 0;
      					for(int i = up; i <= down; i++) {
      						if(!isBlocked(i, right2)) {
      							if(i != up) {
      								step = 1;
      								selected = resolveMerged(new CellRange(up, col, i, right2));
      							} else {
      								// A top-row hit ends the search at the middle row unless the
      								// middle cell holds a value with default fill and borders;
      								// then the middle row is skipped and only the bottom row can
      								// still end this column. Example: cell (5,5) with values at
      								// (4,6), (4,7), a default-format (5,7) and (6,7) gives
      								// (4,5)-(6,7).
      								if(hasNonDefaultFormat(i + 1, right2)) {
      									selected = resolveMerged(new CellRange(up, col, i + 1, right2));
      									step = 1;
      								} else {
      									i++;
      									step = 2;
      									continue;
      								}
      							}
      							break;
      						}
      					}
      					if(step == 1 || step == 0) {
      						break loop1;
      					} else {
      						right2 ++;
      					}
      				}
      			}
      			if(selected != null) {
      				res = selected;
      			} else {
      				// search bottom border
      				int up2 = row + 1;
      				int left = col - 1;
      				int right3 = col + 1;

      				CellRange selected2 = null;
      				if(!isBlocked(up2, left)) {
      					up2++;
      					loop2:
      					while(true) {
      						int step = 0;
      						for(int i = left; i <= right3; i ++) {
      							if(!isBlocked(up2, i)) {
      								if(i != left) {
      									selected2 = resolveMerged(new CellRange(row, left, up2, i));
      									step = 1;
      								} else {
      									if(hasNonDefaultFormat(up2, i + 1)) {
      										selected2 = resolveMerged(new CellRange(row, left, up2, i + 1));
      										step = 1;
      									} else {
      										i++;
      										step = 2;
      										continue;
      									}
      								}
      								break;
      							}
      						}
      						if(step == 1 || step == 0) {
      							break loop2;
      						} else {
      							up2++;
      						}
      					}
      				}
      				if(selected2 != null) {
      					res = selected2;
      				} else {
      					// search left border
      					int up3 = row - 1;
      					int right4 = row + 1;
      					int left3 = col + 1;

      					CellRange selected3 = null;
      					if(!isBlocked(up3, col)) {
      						left3--;
      						loop3:
      						while(true) {
      							int step = 0;
      							for(int i = up3; i <= right4; i ++) {
      								if(!isBlocked(i, left3)) {
      									if(i != up3) {
      										selected3 = resolveMerged(new CellRange(up3, left3, i, col));
      										step = 1;
      									} else {
      										if(hasNonDefaultFormat(i + 1, left3)) {
      											selected3 = resolveMerged(new CellRange(up3, left3, i + 1, col));
      											step = 1;
      										} else {
      											i++;
      											step = 2;
      											continue;
      										}
      									}
      									break;
      								}
      							}
      							if(step == 1 || step == 0) {
      								break loop3;
      							} else {
      								left3--;
      							}
      						}
      					}
      					if(selected3 != null) {
      						res = selected3;
      					} else {
      						// search top border
      						int up4 = row - 1;
      						int left4 = col - 1;
      						int right5 = col + 1;

      						CellRange selected4 = null;
      						if(!isBlocked(row, left4)) {
      							loop4:
      							while(true) {
      								int step = 0;
      								for(int i = left4; i <= right5; i ++) {
      									if(!isBlocked(up4, i)) {
      										if(i != left4) {
      											selected4 = resolveMerged(new CellRange(up4, left4, row, i));
      											step = 1;
      										} else {
      											if(hasNonDefaultFormat(up4, i + 1)) {
      												selected4 = resolveMerged(new CellRange(up4, left4, row, i + 1));
      												step = 1;
      											} else {
      												i++;
      												step = 2;
      												continue;
      											}
      										}
      										break;
      									}
      								}
      								if(step == 1 || step == 0) {
      									break loop4;
      								} else {
      									up4 --;
      								}
      							}
      							if(selected4 != null) {
      								res = selected4;
      							}
      						}
      					}
      				}
      			}
      		} else if(bottomRight && (right || bottom)) {
      			if(!right) {
      				res = resolveMerged(new CellRange(row, col, row, col + 1));
      			} else {
      				res = resolveMerged(new CellRange(row, col, row + 1, col));
      			}
      		} else {
      			// Remaining cases, where the lower-right neighbour has a value, or it is empty but
      			// both the right and lower ones have values: the seed is the 2x2 block.
      			res = resolveMerged(new CellRange(row, col, row + 1, col + 1));
      		}
      	} else {
      		// The one-cell start range is handed to expandRange as it stands.
      		res = startRange;
      	}
      	if(res != null) {
      		res = expandRange(res);	
        }
        // Covers both a four-way search that found nothing and an expansion that returned null:
        // the result spans the whole sheet from (0, 0) to its limits.
        if(res == null) {
          res = new CellRange(0, 0,
              sheet.getLimits().getMaxRow(), sheet.getLimits().getMaxCol());
        }
      }
    	// The start row and the column span are then set from the selection, so the selection's
    	// columns are kept whatever was found.
    	res.setStartRow(selection.firstRow);
    	res.setColumns(selection.firstCol, selection.lastCol);
  	}
  	return res;
  }

  /**
   * Get bounding rectangle which contains the occupied cells in current selection,
   * or null if there is none.
   * An empty or merged-cell selection is instead expanded to the surrounding block of cells.
   * 
   * @param selectionRange current selection range.
   * @return bounding rectangle of occupied cells.
   */
  public final CellRange getOccupiedBounds(SelectionRange selectionRange) {
  	CellRange res = null;
  	if(sheet == null) {
  		res = null;
  	} else {
    	CellRange range = selectionRange.get(0);
    	// The first selection range is measured in place when isEmpty is false for it and it is
    	// not itself a merged region; the else branch expands instead.
    	if(!range.isEmpty() && sheet.mergedCells.indexOfRange(range) < 0) {
    		// Minimums start one past the sheet limits and maximums at -1, so the first counted
    		// cell sets all four.
    		int minRow = sheet.getLimits().getMaxRow() + 1;
    		int maxRow = -1;
    		int minCol = sheet.getLimits().getMaxCol() + 1;
    		int maxCol = -1;
    		// Rows run from the selection start to the selection's end row, within the sheet's
    		// last row.
    		for(int row = range.firstRow; row <= Math.min(range.lastRow, sheet.getLastRowIndex()); row ++) {
    			if(sheet.getRowInfo(row) != null) {
    				for(int col = range.firstCol; col <= range.lastCol; col ++) {
    					// Only cells whose type is neither -1 nor 0 are counted; rows without row
    					// info are skipped whole.
    					if(sheet.getCell(row, col) != null && sheet.getCell(row, col).getType() != -1
    							&& sheet.getCell(row, col).getType() != 0) {
    						CellRange merged = sheet.mergedCells.getAt(row, col);
    						if(minRow > row) {
    							minRow = row;
    						}
    						// a merged cell extends the bounds to its last row and column
    						if(merged != null) {
    							// The row bound reaches the merged range's last row; the column
    							// counter is moved to its end, so the scan carries on past the merged region.
    							if(maxRow < merged.lastRow) {
    								maxRow = merged.lastRow;
    							}
    						}
    						if(maxRow < row) {
    							maxRow = row;
    						}
    						if(minCol > col) {
    							minCol = col;
    						}
    						if(merged != null) {
    							col = merged.lastCol;
    						}
    						if(maxCol < col) {
    							maxCol = col;
    						}
    					}
    				}
    			}
    		}
    		// maxCol leaves -1 only once a cell has been counted, so a selection holding no
    		// counted cell gives null.
    		res = minCol != sheet.getLimits().getMaxRow() + 1 && maxCol != -1
    				? new CellRange(minRow, minCol, maxRow, maxCol) : null;
    	} else {
        // expand selected range to rectangle including visible cells.
        if(sheet.hasCell(range.firstRow, range.firstCol, true)) {
        	int row = range.firstRow;
        	int col = range.firstCol;
        	CellRange startRange = new CellRange(row, col, row, col);
  
          boolean left = isBlocked(row, col - 1);
          boolean leftTop = isBlocked(row - 1, col - 1);
          boolean top = isBlocked(row - 1, col);
          boolean rightTop = isBlocked(row - 1, col + 1);
          boolean right = isBlocked(row, col + 1);
          boolean rightBottom = isBlocked(row + 1, col + 1);
          boolean bottom = isBlocked(row + 1, col);
          boolean leftBottom = isBlocked(row + 1, col - 1);
          if(!left) {
            startRange.setStartCol(col - 1);
          }
          if(!leftTop) {
            startRange.setStartRow(row - 1);
            startRange.setStartCol(col - 1);
          }
          if(!top) {
            startRange.setStartRow(row - 1);
          }
          if(!rightTop) {
            startRange.setStartRow(row - 1);
            startRange.setEndCol(col + 1);
          }
          if(!right) {
            startRange.setEndCol(col + 1);
          }
          if(!rightBottom) {
            startRange.setEndRow(row + 1);
            startRange.setEndCol(col + 1);
          }
          if(!bottom) {
            startRange.setEndRow(row + 1);
          }
          if(!leftBottom) {
            startRange.setEndRow(row + 1);
            startRange.setStartCol(col - 1);
          }
  
          // When isEmpty still holds for the seed, the method returns null instead of expanding.
          if(startRange.isEmpty()) {
          	range = null;
          } else {
          	range = resolveMerged(startRange);
          }
          
          if(range == null) {
            return null;
          }
        }
    		// expandRange writes each pass's bounds into the range it is given, so range ends up
    		// holding them too.
    		CellRange found = expandRange(range);
    		
        if(found != null) {
      		// Trims the block side by side (right, bottom, left, top): a one-column or one-row
      		// strip, widened by resolveMerged, is tested with canExtend, and while it passes the
      		// next strip inward is tried; the first strip that fails becomes the new edge, and if
      		// all pass that edge stays. Offsets grow by the strip's width or height, so a merged
      		// region is stepped over whole.
      		CellRange rangeCache = new CellRange();
      		CellRange cache = rangeCache;
        	for(int i = found.lastCol, offRight = 0; i >= found.firstCol; offRight += cache.getWidth(), i--) {
        		cache.setBounds(found.firstRow, found.lastCol - offRight, found.lastRow, found.lastCol - offRight);
        		cache = resolveMerged(cache);
        		if(sheet.canExtend(cache)) {
        		} else {
        			found.setEndCol(found.lastCol - offRight);
        			break;
        		}
        	}
        	// resolveMerged may have replaced cache with another object, so each side starts again
        	// from rangeCache.
        	cache = rangeCache;
        	for(int i = found.lastRow, offBottom = 0; i >= found.firstRow; offBottom += cache.getHeight(), i--) {
        		cache.setBounds(found.lastRow - offBottom, found.firstCol, found.lastRow - offBottom, found.lastCol);
        		cache = resolveMerged(cache);
        		if(sheet.canExtend(cache)) {
        		} else {
            	found.setEndRow(found.lastRow - offBottom);
        			break;
        		}
        	}
        	cache = rangeCache;
          for(int i = found.firstCol, offLeft = 0; i <= found.lastCol; offLeft += cache.getWidth(), i++) {
          	cache.setBounds(found.firstRow, found.firstCol + offLeft, found.lastRow, found.firstCol + offLeft);
          	cache = resolveMerged(cache);
            if(sheet.canExtend(cache)) {
          	} else {
              found.setStartCol(found.firstCol + offLeft);
              break;
            }
          }
          cache = rangeCache;
          for(int i = found.firstRow, offTop = 0; i <= found.lastRow; offTop += cache.getHeight(), i++) {
            cache.setBounds(found.firstRow + offTop, found.firstCol, found.firstRow + offTop, found.lastCol);
          	cache = resolveMerged(cache);
            if(sheet.canExtend(cache)) {
          	} else {
              found.setStartRow(found.firstRow + offTop);
              break;
            }
          }
          return found;
        }
        // Reached when expandRange found nothing.
        res = null;
    	}
  	}
    return res;
  }

  /**
   * Get rectangle which is formed with continuous cells around the specified position.
   * 
   * @param row the row index of cell which is a start of range to be found.
   * @param col the column index of cell which is a start of range to be found.
   * @return the found range, or null if it stays empty.
   */
  public final CellRange getRangeAt(int row, int col) {
  	return sheet == null ? null :
    	expandRange(new CellRange(row, col, row, col));
  }
  
	/**
	 * Grows the range a ring at a time: each pass checks the row above, the row below and the
	 * columns left and right of the current bounds, moves each edge whose neighbouring line has a
	 * value, widens over merged regions, and repeats until a pass changes nothing. Example: from
	 * (3,3) with a value only at (2,4), pass one gives (2,3)-(3,4) and pass two changes nothing.
	 */
	private CellRange expandRange(CellRange range) {
  	CellRange res = new CellRange(range.firstRow, range.firstCol, range.lastRow, range.lastCol);
    // Which edges moved on the previous pass; all start true so the first pass scans every side in
    // full.
    boolean isThereLeft = true;
    boolean isThereRight = true;
    boolean isThereTop = true;
    boolean isThereBottom = true;
    
    loop:
    while(true) {
      // top edge
      int up = range.firstRow - 1;
      // bottom edge
      int down = range.lastRow + 1;
      // left edge
      int left = range.firstCol - 1;
      // right edge
      int right = range.lastCol + 1;
  
      // upper edge
      if(up >= 0) {
        RowInfo row = sheet.getRowInfo(up);
        // The row above is looked at only if it has row info with cells between left and right;
        // the left and right checks below have no such guard.
        if(row != null && row.hasCellsIn(left, right)) {
      		// there is row over up-edge.
    			if(isThereTop) {
        		// the range might be expanded to the upper direction.
          	for(int i = left; i <= right; i ++) {
              if(!isBlocked(up, i)) {
                res.setStartRow(up);
            		break;
              }
            }
          } else {
          	// the top edge did not move: check only the corner cells.
          	if(isThereLeft && !isBlocked(up, left)) {
              res.setStartRow(up);
          	}
          	if(isThereRight && !isBlocked(up, right)) {
              res.setStartRow(up);
          	}
          }
        }
      }
      // lower edge
      if(down <= sheet.getLimits().getMaxRow()) {
        RowInfo row = sheet.getRowInfo(down);
        if(row != null && row.hasCellsIn(left, right)) {
      		// there is row under down-edge.
    			if(isThereBottom) {
        		// the range might be expanded to the lower direction.
          	for(int i = left; i <= right; i ++) {
              if(!isBlocked(down, i)) {
                res.setEndRow(down);
            		break;
              }
            }
          } else {
          	// the bottom edge did not move: check only the corner cells.
          	if(isThereLeft && !isBlocked(down, left)) {
              res.setEndRow(down);
          	}
          	if(isThereRight && !isBlocked(down, right)) {
              res.setEndRow(down);
          	}
          }
        }
      }
  
      // left edge
      if(left >= 0) {
      	if(isThereLeft) {
      		for(int i = up; i <= down; i ++) {
            if(!isBlocked(i, left)) {
              res.setStartCol(left);
              break;
            }
          }
        } else {
          // The outer rows count here only where the top or bottom edge moved, for the same reason
          // as the corner checks above.
          if(isThereTop && !isBlocked(up, left)) {
            res.setStartCol(left);
          }
          if(isThereBottom && !isBlocked(down, left)) {
            res.setStartCol(left);
          }
        }
      }

      // right edge
      if(right <= sheet.getLimits().getMaxCol()) {
    		if(isThereRight) {
    			for(int i = up; i <= down; i ++) {
            if(!isBlocked(i, right)) {
              res.setEndCol(right);
              break;
            }
          }
        } else {
          if(isThereTop && !isBlocked(up, right)) {
            res.setEndCol(right);
          }
          if(isThereBottom && !isBlocked(down, right)) {
            res.setEndCol(right);
          }
        }
      }
      
      // resolve merged cells
      res = resolveMerged(res);
      
      // stop when no edge moved
      if(range.equals(res)) {
    		// A range that never grew and for which isEmpty holds gives null; otherwise the
    		// caller's own object is returned.
    		if(range.isEmpty()) {
    			res = null;
    		} else {
    			res = range;
    		}
    		break loop;
      }
      
      // reset status of border checking
      isThereTop = false;
      isThereBottom = false;
      isThereLeft = false;
      isThereRight = false;
  
      if(range.firstRow != res.firstRow) {
        isThereTop = true;
      }
      if(range.lastRow != res.lastRow) {
        isThereBottom = true;
      }
      if(range.firstCol != res.firstCol) {
        isThereLeft = true;
      }
      if(range.lastCol != res.lastCol) {
        isThereRight = true;
      }
      // Copies the new bounds into the argument, so the next pass compares against them and the
      // caller's range changes too.
      range.setBounds(res.firstRow, res.firstCol, res.lastRow, res.lastCol);
    }
    return res;
  }
}
