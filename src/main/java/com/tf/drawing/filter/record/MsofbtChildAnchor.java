package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * 
 * MsofbtChildAnchor class.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MsofbtChildAnchor extends MsofbtAnchor {

    /**
     * constructor
     * 
     */
    public MsofbtChildAnchor(MHeader a_mhRecHead) {
        super(a_mhRecHead);
    }

    /**
     * Creates a new <code>MsofbtChildAnchor</code> instance.
     * 
     */
    public MsofbtChildAnchor() {
        // Created without a header.
        super(null);
        
    }
    
    @Override
    public Object clone() {
        // A null header, as for instances made with the no-argument
        // constructor, stays null in the copy.
        MsofbtChildAnchor pnt = new MsofbtChildAnchor(this.getHeader() == null ? null : (MHeader) this.getHeader().clone());
        
        pnt.x1 = this.x1;
        pnt.x2 = this.x2;
        pnt.y1 = this.y1;
        pnt.y2 = this.y2;
        
        return pnt;
    }
}
