package com.tf.cvcalc.filter.html.read;

/**
 * The &lt;var&gt; tag handler.
 */
public class HtmlVarTagHandler extends HtmlInlineTagHandler {

  /**
   * Constructor.
   * 
   * @param context the html read context.
   */
  public HtmlVarTagHandler(HtmlReadContext context) {
    super(context);
  }

  /**
   * Gets a tag name.
   * 
   * @return the tag name.
   **/
  public String getTagName() {
    return "var";
  }

  public boolean isContainable(IHtmlTagHandler handler) {
    // Only content handlers may nest inside var.
    return handler.getType() == 2;
  }
}
