package com.tf.common.odfxml.drawing.model.struct;

/**
 * Media reference; type, width and height default to 0 and strings to null.
 */
final public class MediaInfo {

  public String name = null;
  public String uri = null;
  public int type = 0;
  public String title = null;
  public int width = 0;
  public int height = 0;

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
  public final MediaInfo copy() {
    // Every field is primitive or an immutable String, so field-by-field assignment gives an
    // independent copy.
    MediaInfo copy = new MediaInfo();
    copy.name = name;
    copy.uri = uri;
    copy.type = type;
    copy.title = title;
    copy.width = width;
    copy.height = height;
    return copy;
  }
}
