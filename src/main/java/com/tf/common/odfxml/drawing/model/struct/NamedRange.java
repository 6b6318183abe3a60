package com.tf.common.odfxml.drawing.model.struct;

/**
 * Named value over a span given as start and length, not as an end position.
 */
final public class NamedRange {
  public String name = null;
  public String value = null;
  public int start = 0;
  public int length = 0;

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
  public final NamedRange copy() {
    // Length is copied as a count, so start plus length gives the end.
    NamedRange copy = new NamedRange();
    copy.name = name;
    copy.value = value;
    copy.start = start;
    copy.length = length;
    return copy;
  }
}
