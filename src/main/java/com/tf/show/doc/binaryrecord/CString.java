package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CString extends MAtom {
    public String text;

    public CString(MHeader header) {
        super(header);
        // Null until set; clone copies the reference, so both atoms share the same String.
        this.text = null;
    }

    @Override
    public Object clone() {
        CString atom = new CString((MHeader)this.getHeader().clone());
        atom.text = this.text;
        return atom;
    }
}
