/*
 * Keeps a single index on an atom; clone copies the header and that index into a new atom, leaving
 * the base data unset.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExObjRefAtom extends MAtom {
    public int index;

    public ExObjRefAtom(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        ExObjRefAtom atom = new ExObjRefAtom((MHeader)this.getHeader().clone());
        atom.index = this.index;
        return atom;
    }
}
