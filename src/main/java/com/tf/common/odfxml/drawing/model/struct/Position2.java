package com.tf.common.odfxml.drawing.model.struct;

/**
 * Integer position, defaults to the origin.
 */
final public class Position2 {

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
  public final Position2 copy() {
    // Both coordinates are primitives, so the copy is independent.
    Position2 copy = new Position2();
    copy.x = x;
    copy.y = y;
    return copy;
  }
}
