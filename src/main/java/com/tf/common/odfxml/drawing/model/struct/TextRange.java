package com.tf.common.odfxml.drawing.model.struct;

/**
 * A fill image: its name and href; type, show and actuate codes default to 0.
 */
final public class TextRange {
  public String name = null;
  public String href = null;
  public int type = 0;
  public int show = 0;
  public int actuate = 0;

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
    copy.type = type;
    copy.show = show;
    copy.actuate = actuate;
    return copy;
  }
}
