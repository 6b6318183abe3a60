package com.tf.common.odfxml.drawing.model.struct;

/**
 * A shadow: its visibility code, x and y offsets, colour and opacity; opacity defaults to 100.
 */
final public class CellInfo2 {
  public int type = 0;
  public int offsetX = 0;
  public int offsetY = 0;
  public String color = null;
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
  public final CellInfo2 copy() {
    // Formula is an immutable String, so sharing it keeps the copy independent.
    CellInfo2 copy = new CellInfo2();
    copy.type = type;
    copy.offsetX = offsetX;
    copy.offsetY = offsetY;
    copy.color = color;
    copy.opacity = opacity;
    return copy;
  }
}
