package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.spreadsheet.doc.CellRange;

import org.xml.sax.Attributes;

/**
 * <p>Hyperlink</p> <p>Reads the xlink:href target of a link inside a cell.</p>
 */
class CVOdsContentHandler$Hyperlink extends OdfTagAction {

  /** link */
  private String target;
  private final CVOdsContentHandler outer;
  private final CVOdsContentHandler handler;

  public CVOdsContentHandler$Hyperlink(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.outer = outer;
    this.handler = handler;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    // The range covers only the current cell, so a link applies to the one cell being read, never
    // to a span.
    outer.range = new CellRange(outer.cellInfo.row, outer.cellInfo.col, outer.cellInfo.row, outer.cellInfo.col);
    // Null when the link has no xlink:href; end() then creates no hyperlink.
    target = attributes.getValue("http://www.w3.org/1999/xlink", "href");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#characters(char[], int, int)
   */
  @Override
  public void characters(char ch[], int start, int length) {
    // Link text is appended to the cell's text buffer, so it becomes part of the cell value.
    outer.sbForCellData.append(ch, start, length);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) {
    // A link without a target adds nothing and leaves isHyperlink unchanged.
    if (target != null) {
      outer.isHyperlink = true;
      outer.createHyperlink(target, null, outer.range);
    }
  }
}
