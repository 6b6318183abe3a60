package com.tf.common.odfxml.drawing.model.struct;

/**
 * A stroke: type defaults to 2 (solid) and opacity to 100; a new instance is never all zeros.
 */
final public class ShapeOptions {

  public int type = 2;
  public String dashStyle = null;
  public String color = null;
  public int width = 0;
  public int opacity = 100;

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
    copy.type = type;
    copy.dashStyle = dashStyle;
    copy.color = color;
    copy.width = width;
    copy.opacity = opacity;

    return copy;
  }
}
