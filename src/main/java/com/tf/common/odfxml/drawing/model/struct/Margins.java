package com.tf.common.odfxml.drawing.model.struct;

/**
 * Four integer margins, all 0 by default.
 */
final public class Margins {

  public int left = 0;
  public int top = 0;
  public int right = 0;
  public int bottom = 0;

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
  public final Margins copy() {
    // A new Margins starts at 0 on every side; each side is then overwritten.
    Margins copy = new Margins();

    copy.left = left;
    copy.top = top;
    copy.right = right;
    copy.bottom = bottom;

    return copy;
  }
}
