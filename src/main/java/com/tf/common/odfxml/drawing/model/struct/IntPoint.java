package com.tf.common.odfxml.drawing.model.struct;

/**
 * Integer 2D point, defaults to the origin.
 */
final public class IntPoint {

  public int x = 0;
  public int y = 0;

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
  public final IntPoint copy() {
    // Both coordinates are primitives, so the copy is fully independent.
    IntPoint copy = new IntPoint();
    copy.x = x;
    copy.y = y;
    return copy;
  }
}
