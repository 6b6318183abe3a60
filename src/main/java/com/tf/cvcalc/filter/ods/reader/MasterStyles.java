/*
 * Tag action that keeps OdsMasterStyleHandler.isMasterStyles true while a master-styles element is
 * open, which MasterPage checks before reading page names.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class MasterStyles extends OdfTagAction {
    private final OdsMasterStyleHandler handler;

    /**
     * Constructor
     */
    public MasterStyles (OdsMasterStyleHandler outer, OdsMasterStyleHandler handler){
        super();
        this.handler = handler;  
    }
    
    @Override
    public void start(String tag,
                         Attributes attributes){
        
        super.start(tag, attributes);
        handler.isMasterStyles = true;
    }

    @Override
    public void end(String tag) throws SAXException{
        
        super.end(tag);
        // Clearing the flag on end means master-page elements after the block are ignored.
        handler.isMasterStyles = false;
    }
    

}
