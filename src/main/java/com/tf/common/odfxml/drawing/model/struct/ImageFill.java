package com.tf.common.odfxml.drawing.model.struct;

/**
 * Opacity defaults to 100 rather than 0; source stays null until set.
 */
final public class ImageFill {
  public int opacity = 100;
  public String source = null;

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
  public final ImageFill copy() {
    // Copies keep the opacity as set, not the default of 100.
    ImageFill copy = new ImageFill();
    copy.opacity = opacity;
    copy.source = source;
    return copy;
  }
}
