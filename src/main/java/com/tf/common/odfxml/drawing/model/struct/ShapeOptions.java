package com.tf.common.odfxml.drawing.model.struct;

/**
 * Version defaults to 2 and scale to 100; a new instance is never all zeros.
 */
final public class ShapeOptions {

  public int version = 2;
  public String name = null;
  public String description = null;
  public int order = 0;
  public int scale = 100;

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
  public final ShapeOptions copy() {
    // Every field is primitive or an immutable String, so assignment gives an independent copy.
    ShapeOptions copy = new ShapeOptions();
    copy.version = version;
    copy.name = name;
    copy.description = description;
    copy.order = order;
    copy.scale = scale;

    return copy;
  }
}
