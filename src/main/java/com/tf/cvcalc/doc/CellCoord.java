/*
 * Holds a cell position as public row and column plus a byte level, which is 1 unless the
 * three-argument constructor sets it.
 */
package com.tf.cvcalc.doc;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

@SuppressWarnings
public final class CellCoord implements Comparable {
	public CellCoord(int r, int c) {
		row = r;
		col = c;
		level = 1;
	}
  
	public CellCoord(int r, int c, byte b) {
		row = r;
		col = c;
		level = b;
	}
	
  /*
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public final int compareTo(Object other) {
    // Orders by level, then by row, both ascending, but within one row a smaller column compares
    // greater: at the same level, (2,3) against (2,5) gives 1. Equal level, row and column give 0.
    int res = -1;
    
    CellCoord value = (CellCoord) other;
    if(value.level <= level) {
      if(value.level == level) {
        if(value.row <= row) {
          if(value.row < row) {
            res = 1;
          } else if(value.col > col) {
            res = 1;
          } else if(value.col >= col) {
            res = 0;
          }
        }
      } else {
        res = 1;
      }
    }
    
    return res;
  }
  
  public final boolean contains(CellCoord star) {
    return row <= star.row && col >= star.col;
  }
  
  public final boolean samePosition(CellCoord star) {
    return row == star.row && col == star.col;
  }
      
  public final CellCoord copy() {
    return new CellCoord(row, col, level);
  }
  
  public final String toString() {
    return "{" + level + "->" + row + "," + col + "}";
  }
  
	public int col;
	
	public int row;
	
	public byte level;

	public final boolean equals(Object obj) {
		// Ignores level, so two coordinates at the same place on different levels are equal even
		// though compareTo does not give 0 for them.
		return obj instanceof CellCoord && samePosition((CellCoord) obj);
	}
}
