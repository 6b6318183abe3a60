/*
 * An anchor record that keeps its parent's layout: raw anchor bytes when set, otherwise four ints.
 * It can be made without a header.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * MsofbtClientAnchor class.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MsofbtClientAnchor extends MsofbtAnchor {

    /**
     * constructor
     * 
     */
    public MsofbtClientAnchor(MHeader a_mhRecHead) {
        super(a_mhRecHead);
    }

    public MsofbtClientAnchor() {
        // Created without a header.
        super(null);
    }
    
    @Override
    public Object clone() {
        // Only the header and the four coordinates are copied. The copy's m_anchor stays null, so
        // its toData writes the four ints.
        MsofbtClientAnchor pnt = new MsofbtClientAnchor(this.getHeader() == null ? null : (MHeader) this.getHeader().clone());
        
        pnt.x1 = this.x1;
        pnt.x2 = this.x2;
        pnt.y1 = this.y1;
        pnt.y2 = this.y2;
        
        return pnt;
    }
}
