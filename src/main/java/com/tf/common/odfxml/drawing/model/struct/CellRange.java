package com.tf.common.odfxml.drawing.model.struct;

/**
 * Paddings: the plain padding and the four sides.
 */
final public class CellRange {
  public int padding = 0;
  public int paddingLeft = 0;
  public int paddingRight = 0;
  public int paddingTop = 0;
  public int paddingBottom = 0;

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
    copy.padding = padding;
    copy.paddingLeft = paddingLeft;
    copy.paddingRight = paddingRight;
    copy.paddingTop = paddingTop;
    copy.paddingBottom = paddingBottom;
    return copy;
  }
}
