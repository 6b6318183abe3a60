package com.tf.common.odfxml.drawing.model.struct;

/**
 * Integer 3D point, defaults to the origin.
 */
final public class IntPoint3D {

  public int x = 0;
  public int y = 0;
  public int z = 0;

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
  public final IntPoint3D copy() {
    // Each axis is a primitive, so later edits to one point never reach the other.
    IntPoint3D copy = new IntPoint3D();
    copy.x = x;
    copy.y = y;
    copy.z = z;
    return copy;
  }
}
