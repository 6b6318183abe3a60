package com.tf.cvcalc.filter.html.read;

/**
 * The <title> tag handler.
 */
public class HtmlTitleTagHandler extends HtmlDefaultTagHandler {

  /**
   * Constructor.
   * 
   * @param context the html read context.
   */
  public HtmlTitleTagHandler(HtmlReadContext context) {
    super(context);
  }

  /**
   * Gets a tag name.
   * 
   * @return the tag name.
   **/
  public String getTagName() {
    return "title";
  }

  /**
   * A title takes no nested tags.
   */
  public boolean isContainable(IHtmlTagHandler handler) {
    return false;
  }

  /**
   * Title text is discarded so it never becomes cell content.
   */
  public void handleContent(String content) {
	
  }
}
