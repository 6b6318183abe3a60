package com.tf.common.odfxml.drawing.model.struct;

/**
 * Cell position with depth and formula; zoom defaults to 100.
 */
final public class CellInfo2 {
  public int row = 0;
  public int column = 0;
  public int depth = 0;
  public String formula = null;
  public int zoom = 100;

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
  public final CellInfo2 copy() {
    // Formula is an immutable String, so sharing it keeps the copy independent.
    CellInfo2 copy = new CellInfo2();
    copy.row = row;
    copy.column = column;
    copy.depth = depth;
    copy.formula = formula;
    copy.zoom = zoom;
    return copy;
  }
}
