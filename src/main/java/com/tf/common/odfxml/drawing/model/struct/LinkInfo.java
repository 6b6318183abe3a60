package com.tf.common.odfxml.drawing.model.struct;

/**
 * A marker: name, display name, viewBox and path data, all null until set.
 */
final public class LinkInfo {
  public String name = null;
  public String displayName = null;
  public String viewBox = null;
  public String path = null;

  /**
   * calls {@link#copy()}
   * */
  public final Object clone() {
    return copy();
  }

  public final LinkInfo copy() {
    // All four fields are immutable Strings, so the copy shares nothing mutable.
    LinkInfo copy = new LinkInfo();
    copy.name = name;
    copy.displayName = displayName;
    copy.viewBox = viewBox;
    copy.path = path;
    return copy;
  }
}
