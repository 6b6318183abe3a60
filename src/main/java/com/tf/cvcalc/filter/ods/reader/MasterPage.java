/*
 * Tag action for master-page elements. While OdsMasterStyleHandler is inside master-styles, it
 * records whether the page's style:name equals MASTER_PAGE_STYLE_NAME.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class MasterPage extends OdfTagAction {
    private final OdsMasterStyleHandler handler;

    /**
     * Constructor
     */
    public MasterPage (OdsMasterStyleHandler outer, OdsMasterStyleHandler handler){
        
        super();
        this.handler = handler;  
    }
    
    @Override
    public void start(String tag,
                         Attributes attributes){
        
        super.start(tag, attributes);
        
        // The flag is set by MasterStyles, so master pages outside that block leave isDefault
        // untouched.
        if (handler.isMasterStyles) {
            String name = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:style:1.0", "name");
            // Each master page overwrites the flag, and a missing name gives false.
            handler.isDefault = name != null && name.equals(OdsMasterStyleHandler.MASTER_PAGE_STYLE_NAME);
        }

    }

    @Override
    public void end(String tag) throws SAXException{
        
        super.end(tag);
    }
    

}
