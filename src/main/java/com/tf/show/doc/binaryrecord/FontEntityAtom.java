/*
 * One font entry: a name plus the raw int data of the record. clone copies the header and the
 * name, and builds a new data array from the first getLength() values.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FontEntityAtom extends MAtom {
    public String fontName;

    public FontEntityAtom(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        FontEntityAtom atom = new FontEntityAtom((MHeader)this.getHeader().clone());
        // The copy's size comes from getLength(), not from data.length. addFont keeps the two
        // equal at 68, with 68 values copied one by one.
        atom.data = new int[(int)this.getLength()];

        for(int i = 0; i < (int)this.getLength(); ++i) {
            atom.data[i] = this.data[i];
        }

        atom.fontName = this.fontName;
        return atom;
    }
}
