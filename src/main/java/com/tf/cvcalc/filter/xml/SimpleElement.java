/*
 * Holds the namespace URI, local tag name and attributes of one open XML element. CVBookBuilder
 * pushes one of these for each start tag and pops it at the end tag. It joins their tag names into
 * slash-separated header paths.
 */
package com.tf.cvcalc.filter.xml;

import org.xml.sax.Attributes;

class SimpleElement {
    
    //============================================
    // Members
    //============================================
    private String m_nsURI;
    
    private String m_tagName;
    
    /**
     * Keeps the reference passed in; nothing is copied.
     */
    private Attributes m_atts;
    
    //============================================
    // Constructor
    //============================================  
    
    SimpleElement(String nsURI, String tagName, Attributes atts) {
        m_nsURI = nsURI;
        m_tagName = tagName;
        m_atts = atts;
    }
    
    
    //============================================
    // Operations
    //============================================
    
    public String getNamespaceURI() {
        return m_nsURI;
    }
    
    public String getTagName() {
        return m_tagName;
    }

    public Attributes getAttributes() {
        return m_atts;
    }
    
    @Override
    public String toString() {
        return ">> SimpleElement : " + m_tagName + "@Attributes : " + m_atts;
    }
}
