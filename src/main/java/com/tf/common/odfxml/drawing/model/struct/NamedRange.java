package com.tf.common.odfxml.drawing.model.struct;

/**
 * Line end markers: the start and end marker names and widths.
 */
final public class NamedRange {
  public String startMarkerName = null;
  public String endMarkerName = null;
  public int startWidth = 0;
  public int endWidth = 0;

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
    NamedRange copy = new NamedRange();
    copy.startMarkerName = startMarkerName;
    copy.endMarkerName = endMarkerName;
    copy.startWidth = startWidth;
    copy.endWidth = endWidth;
    return copy;
  }
}
