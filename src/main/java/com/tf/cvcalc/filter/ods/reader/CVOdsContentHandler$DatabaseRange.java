package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>DatabaseRange</p>
 * <p>Configures the autofilter of the range given by table:target-range-address.</p>
 */
class CVOdsContentHandler$DatabaseRange extends OdfTagAction {

  private final CVOdsContentHandler outer;
  private final CVOdsContentHandler handler;

  public CVOdsContentHandler$DatabaseRange(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.outer = outer;
    this.handler = handler;
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    // A database range without target-range-address configures no autofilter.
    String address = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "target-range-address");
    if (address != null) {
      // All the element's attributes are passed on along with the address.
      outer.configAutofilter(attributes, address);
    }
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
  }
}
