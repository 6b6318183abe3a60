package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

/**
 * Both callbacks are empty, so the creator element's content is ignored.
 */
class CVOdsContentHandler$Creator extends OdfTagAction {
  /**
   * The outer handler argument is not kept.
   */
  private final CVOdsContentHandler handler;

  public CVOdsContentHandler$Creator(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.handler = handler;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) {
    
  }
}
