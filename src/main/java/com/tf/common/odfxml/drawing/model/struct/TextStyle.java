package com.tf.common.odfxml.drawing.model.struct;

/**
 * A fill: type defaults to 4 (solid) and columnCount (the repeat code) to 1, not 0, so new instances carry those values.
 */
final public class TextStyle {

  public int type = 4;
  public String color = null;
  public String gradientName = null;
  public String hatchName = null;
  public Boolean bold = false;
  public String imageName = null;
  public int columnCount = 1;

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
  public final TextStyle copy() {
    // Strings and the Boolean are immutable, so sharing their references keeps the copy
    // independent.
    TextStyle copy = new TextStyle();
    copy.type = type;
    copy.color = color;
    copy.gradientName = gradientName;
    copy.hatchName = hatchName;
    copy.bold = bold;
    copy.imageName = imageName;
    copy.columnCount = columnCount;
    return copy;
  }
}
