package com.tf.common.odfxml.drawing.model.struct;

/**
 * Size limits: the maximum and minimum height and width.
 */
final public class Rect2 {

  public int maxHeight = 0;
  public int maxWidth = 0;
  public int minHeight = 0;
  public int minWidth = 0;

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
  public final Rect2 copy() {
    // All four fields are primitives, so later changes to one object never reach the other.
    Rect2 copy = new Rect2();
    copy.maxHeight = maxHeight;
    copy.maxWidth = maxWidth;
    copy.minHeight = minHeight;
    copy.minWidth = minWidth;

    return copy;
  }
}
