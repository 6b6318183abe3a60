package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * The &lt;u&gt; tag handler.
 */
public class HtmlUTagHandler extends HtmlInlineTagHandler {

  /**
   * Constructor.
   * 
   * @param context the html read context.
   */
  public HtmlUTagHandler(HtmlReadContext context) {
    super(context);
  }

  /**
   * Gets a tag name.
   * 
   * @return the tag name.
   **/
  public String getTagName() {
    return "u";
  }

  /** {@inheritDoc} */
  protected void afterCss(List attrList, HtmlReadCss css) {
    HtmlCellFontState fontState = context.getCellFontState();
    // Underline is set with no regard to the tag's own css.
    fontState.setUnderline(true);
  }

  /** {@inheritDoc} */
  public boolean isContainable(IHtmlTagHandler handler) {
    // Only content handlers may nest inside u.
    return handler.getType() == 2;
  }

}
