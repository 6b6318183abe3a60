/*
 * Holds an object's name, id, x and y, z-order, title, style and text as public fields; copy
 * builds a new instance field by field and clone returns it.
 */
package com.tf.common.odfxml.drawing.model.struct;

final public class DrawingObject {

  public String name = null;
  public String id = null;
  public int x = 0;
  public int y = 0;
  public int zOrder = 0;
  public String title = null;
  public String style = null;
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
  public final DrawingObject copy() {
    // The String fields of the copy share their references with this object.
    DrawingObject copy = new DrawingObject();
    copy.name = name;
    copy.id = id;
    copy.x = x;
    copy.y = y;
    copy.zOrder = zOrder;
    copy.title = title;
    copy.style = style;
    copy.text = text;
    return copy;
  }
}
