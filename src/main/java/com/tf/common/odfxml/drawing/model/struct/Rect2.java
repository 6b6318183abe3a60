package com.tf.common.odfxml.drawing.model.struct;

/**
 * Rectangle given by its origin and its width and height.
 */
final public class Rect2 {

  public int x = 0;
  public int y = 0;
  public int width = 0;
  public int height = 0;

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
    copy.x = x;
    copy.y = y;
    copy.width = width;
    copy.height = height;

    return copy;
  }
}
