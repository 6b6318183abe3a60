package com.tf.common.odfxml.drawing.model.struct;

/**
 * Link attributes, all null until set.
 */
final public class LinkInfo {
  public String href = null;
  public String title = null;
  public String target = null;
  public String role = null;

  /**
   * calls {@link#copy()}
   * */
  public final Object clone() {
    return copy();
  }

  public final LinkInfo copy() {
    // All four fields are immutable Strings, so the copy shares nothing mutable.
    LinkInfo copy = new LinkInfo();
    copy.href = href;
    copy.title = title;
    copy.target = target;
    copy.role = role;
    return copy;
  }
}
