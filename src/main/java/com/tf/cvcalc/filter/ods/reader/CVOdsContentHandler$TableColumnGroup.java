package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * A class to parse the ODS table column group.
 *
 */
class CVOdsContentHandler$TableColumnGroup extends OdfTagAction {
	
	public CVOdsContentHandler$TableColumnGroup(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
	@Override
	public void start(String qname, Attributes atts) {
        super.start(qname, atts);
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);
    }

}
