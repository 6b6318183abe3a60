/*
 * Keeps the atom's body as raw data without parsing it; clone returns a copy with a cloned header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * MasterTextPropAtom (0xFA2): for a placeholder's text on a master or layout, each paragraph's
 * length in characters (4 bytes) and indent level (2 bytes), in order. The body is kept as bytes.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class BaseTextPropAtom extends MAtom {

    public BaseTextPropAtom(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        BaseTextPropAtom atom = new BaseTextPropAtom((MHeader) getHeader().clone());
        // A null body stays null; otherwise the copy gets its own array, so a change to one does
        // not change the other.
        atom.data = data == null ? null : data.clone();
        return atom;
    }
}
