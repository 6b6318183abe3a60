package com.tf.common.odfxml.drawing.model.struct;

/**
 * Width and height, both 0 by default.
 */
final public class Size {

  public int width = 0;
  public int height = 0;

  /**
   * calls {@link#copy()}
   * */
  public final Object clone(){
    return copy();
  }

  /**
   * copy all members
   * @return a deep copy of this object
   * */
  public final Size copy(){
    // Both dimensions are primitives, so the copy is independent.
    Size copy = new Size();
    copy.width = width;
    copy.height = height;

    return copy;
  }
}
