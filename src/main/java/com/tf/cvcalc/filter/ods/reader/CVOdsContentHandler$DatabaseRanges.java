package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Start does nothing and end defers to OdfTagAction; this element only groups its database-range
 * children.
 */
class CVOdsContentHandler$DatabaseRanges extends OdfTagAction {

  private final CVOdsContentHandler handler;

  public CVOdsContentHandler$DatabaseRanges(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.handler = handler;
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
  }
}
