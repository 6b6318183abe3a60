package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Passes start and end straight to OdfTagAction; no description text is read here.
 */
class CVOdsContentHandler$Desc extends OdfTagAction {

  /**
   * The outer handler argument is not kept.
   */
  private final CVOdsContentHandler handler;

  public CVOdsContentHandler$Desc(CVOdsContentHandler outer, CVOdsContentHandler handler) {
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
