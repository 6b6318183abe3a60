package com.tf.common.odfxml.drawing.model.struct;

/**
 * Named range with an optional href; start, end and flags default to 0.
 */
final public class TextRange {
  public String name = null;
  public String href = null;
  public int start = 0;
  public int end = 0;
  public int flags = 0;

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
  public final TextRange copy() {
    // All fields are primitives or immutable Strings, so sharing references is enough.
    TextRange copy = new TextRange();
    copy.name = name;
    copy.href = href;
    copy.start = start;
    copy.end = end;
    copy.flags = flags;
    return copy;
  }
}
