package com.tf.common.odfxml.drawing.model.struct;

/**
 * Size defaults to 4 and lineCount to 1, not 0, so new instances carry those values.
 */
final public class TextStyle {

  public int size = 4;
  public String fontName = null;
  public String color = null;
  public String background = null;
  public Boolean bold = false;
  public String align = null;
  public int lineCount = 1;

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
    copy.size = size;
    copy.fontName = fontName;
    copy.color = color;
    copy.background = background;
    copy.bold = bold;
    copy.align = align;
    copy.lineCount = lineCount;
    return copy;
  }
}
