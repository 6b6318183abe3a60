package com.tf.common.odfxml.drawing.model.struct;

/**
 * Holds one string, null by default.
 */
final public class TextHolder {
  public String text = null;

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
  public final TextHolder copy() {
    // Copies the text reference; Strings are immutable, so nothing mutable is shared.
    TextHolder copy = new TextHolder();
    copy.text = text;
    return copy;
  }
}
