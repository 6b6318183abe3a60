/*
 * A record atom holding a rule id and a shape id. It can take a header, or build its own fixed
 * header when created with no arguments.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * for fbt : MsofbtArcRule
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MsofbtArcRule extends MAtom{
    
    public long ruid;
    public long spid;
    
    public MsofbtArcRule(MHeader a_mhRecHead) {
        super(a_mhRecHead);
    }

    public MsofbtArcRule() {
        super(new com.tf.drawing.filter.MHeader(0, 61460, 8));
    }
}
