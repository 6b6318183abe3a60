package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Passes both start and end straight to OdfTagAction, so the element adds no behaviour of its own.
 */
class CVOdsContentHandler$Body extends OdfTagAction {

  /**
   * The outer handler argument is not kept; only handler is stored.
   */
  private final CVOdsContentHandler handler;

  public CVOdsContentHandler$Body(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.handler = handler;
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    super.start(name, attributes);
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
  }
}
