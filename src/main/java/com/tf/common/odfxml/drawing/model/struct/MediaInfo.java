package com.tf.common.odfxml.drawing.model.struct;

/**
 * A hatch: name, display name, style code, colour, distance and rotation; numbers default to 0 and strings to null.
 */
final public class MediaInfo {

  public String name = null;
  public String displayName = null;
  public int style = 0;
  public String color = null;
  public int distance = 0;
  public int rotation = 0;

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
    copy.displayName = displayName;
    copy.style = style;
    copy.color = color;
    copy.distance = distance;
    copy.rotation = rotation;
    return copy;
  }
}
