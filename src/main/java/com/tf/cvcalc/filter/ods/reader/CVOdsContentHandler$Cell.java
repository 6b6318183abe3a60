package com.tf.cvcalc.filter.ods.reader;

import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;

/**
 * Holds basic cell data.
 */
public class CVOdsContentHandler$Cell implements Cloneable {

  /** Style index. */
  public short xfIndex;

  /** Data type */
  public String dataType;

  /** Cell value. */
  public String cellValue;

  /** formula */
  public String formula;

  /** Is formula  */
  public boolean isFormula;

  /** SST index. */
  public int sstIndex;

  /** Types of reference range */
  public String refRangeType;

  /** Is reference range */
  public boolean isRefRange;

  /** Row. */
  public int row;

  /** Col. */
  public int col;

  /** Formula option. */
  public byte formulaOption;

  /**
   * A shared instance: clone() copies this reference, so clones share one CellRange object.
   */
  CellRange refRange = new CellRange();

  public CVOdsContentHandler$Cell() {
    init();
  }
  
  /**
   * Does not reset row, col or refRange; callers must set row and col after obtain().
   */
  public void init(){
    this.xfIndex = -1;
    this.dataType = null;
    this.cellValue = null;
    this.formula = null;
    this.isFormula = false;
    this.sstIndex = -1;
    this.refRangeType = null;
    this.isRefRange = false;
    this.formulaOption = 0;
  }
  
  public CellRange getRefRange() {
    return refRange;
  }

  public void release() {
    // Returns this cell to the pool; it must not be used afterwards because it may be reused.
    release(this);
  }
  
  /**
   * Clones the given {@link CVOdsContentHandler$Cell}.
   */
  public static CVOdsContentHandler$Cell clone(CVOdsContentHandler$Cell cellInfo) {
    // The copy comes from the pool, so it may be a recycled instance and must be released like any
    // other.
    CVOdsContentHandler$Cell empty = obtain();
    empty.cellValue = cellInfo.cellValue;
    empty.xfIndex = cellInfo.xfIndex;
    empty.dataType = cellInfo.dataType;
    empty.cellValue = cellInfo.cellValue;
    empty.formula = cellInfo.formula;
    empty.isFormula = cellInfo.isFormula;
    empty.sstIndex = cellInfo.sstIndex;
    empty.refRangeType = cellInfo.refRangeType;
    empty.isRefRange = cellInfo.isRefRange;
    empty.row = cellInfo.row;
    empty.col = cellInfo.col;
    // Shares the source's range object instead of copying it.
    empty.refRange = cellInfo.refRange;

    return empty;
  }
  
  /**
   * The pool is a static, unsynchronized list shared by all handlers; cells released past 50 are
   * left for the garbage collector.
   */
  static private final int MAX_POOL_SIZE = 50;
  static private ArrayList pool = new ArrayList();
  
  public static CVOdsContentHandler$Cell obtain() {
    if (pool.isEmpty()) {
      return new CVOdsContentHandler$Cell();
    }
    else {
      return (CVOdsContentHandler$Cell)pool.remove(pool.size()-1);
    }
  }
  
  public static void release(CVOdsContentHandler$Cell c) {
    if (pool.size() < MAX_POOL_SIZE) {
      c.init();
      pool.add(c);
    }
  }
  
  public static void clearCache() {
    pool.clear();
  }
}
