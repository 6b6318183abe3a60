package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.List;

/**
 * The &lt;th&gt; tag handler.
 */
public class HtmlThTagHandler extends HtmlTdTagHandler {

  /**
   * Constructor.
   * 
   * @param context the html read context.
   */
  public HtmlThTagHandler(HtmlReadContext context) {
    super(context);
  }

  /**
   * Gets a tag name.
   * 
   * @return the tag name.
   **/
  public String getTagName() {
    return "th";
  }

  /** {@inheritDoc} */
  protected void afterCss(List attrList, HtmlReadCss css) {
    // The th styling runs after the td handling so the bold font and border bits override what the
    // td css set.
    super.afterCss(attrList, css);
    
    context.getCellFontState().setBold(true);
    
    CellFormat cf = context.getCellFormatState().getCellFormat();
    // This replaces all existing border bits with one fixed value.
    cf.setBorderBits(16777216);
  }
}
