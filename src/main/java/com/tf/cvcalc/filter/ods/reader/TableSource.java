/*
 * Tag action bound to a CVOdsContentHandler. Its start and end add nothing beyond the inherited
 * OdfTagAction behaviour.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class TableSource extends OdfTagAction {
    /**
     * Set once in the constructor, from the second argument.
     */
    private final CVOdsContentHandler handler;

    /**
     * Constructor
     */
    public TableSource (CVOdsContentHandler outer, CVOdsContentHandler handler){
        
        super();
        this.handler = handler;  
    }
    
    @Override
    public void start(String tag,
                         Attributes attributes){
        
        super.start(tag, attributes);
    }

    @Override
    public void end(String tag) throws SAXException{
        
        super.end(tag);
    }
}
