package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * The &lt;tt&gt; tag handler.
 */
public class HtmlTtTagHandler extends HtmlInlineTagHandler {

  /**
   * Constructor.
   * 
   * @param context the html read context.
   */
  public HtmlTtTagHandler(HtmlReadContext context) {
    super(context);
  }

  /**
   * Gets a tag name.
   * 
   * @return the tag name.
   **/
  public String getTagName() {
    return "tt";
  }

  /** {@inheritDoc} */
  public boolean isContainable(IHtmlTagHandler handler) {
    // Only content handlers may nest inside tt.
    return handler.getType() == 2;
  }

  /** {@inheritDoc} */
  protected void afterCss(List attrList, HtmlReadCss css) {
    HtmlCellFontState fontState = context.getCellFontState();
    // The platform's logical monospaced font name is used.
    fontState.setName("Monospaced");
  }
}
