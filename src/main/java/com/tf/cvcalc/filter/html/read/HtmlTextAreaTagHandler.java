package com.tf.cvcalc.filter.html.read;

/**
 * The <textarea> tag handler.
 */
public class HtmlTextAreaTagHandler extends HtmlInlineTagHandler {

  /**
   * Constructor.
   * 
   * @param context the html read context.
   */
  public HtmlTextAreaTagHandler(HtmlReadContext context) {
    super(context);
  }

  /**
   * Gets a tag name.
   * 
   * @return the tag name.
   **/
  public String getTagName() {
    return "textarea";
  }

  public boolean isContainable(IHtmlTagHandler handler) {
    // A textarea takes no nested tags.
    return false;
  }
}
