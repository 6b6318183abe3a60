package com.tf.common.odfxml.drawing.model.struct;

/**
 * Cell block given by its start row and column, its spans and an index.
 */
final public class CellRange {
  public int row = 0;
  public int column = 0;
  public int rowSpan = 0;
  public int columnSpan = 0;
  public int index = 0;

  /**
   * calls {@link#copy()}
   * */
  public final Object clone() {
    return copy();
  }

  /**
   * copy all members
   * @return a deep copy of this object
   * */
  public final CellRange copy() {
    // All five fields are primitives, so the copy is independent of the original.
    CellRange copy = new CellRange();
    copy.row = row;
    copy.column = column;
    copy.rowSpan = rowSpan;
    copy.columnSpan = columnSpan;
    copy.index = index;
    return copy;
  }
}
