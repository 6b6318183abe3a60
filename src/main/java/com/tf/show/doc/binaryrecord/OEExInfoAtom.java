/*
 * Two int fields on an atom whose length the constructor sets to 8; the class adds no parsing,
 * writing or clone logic.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class OEExInfoAtom extends MAtom {
    public int slideId;
    public int textIndex;

    public OEExInfoAtom(MHeader header) {
        super(header);
        this.setLength(8L);
    }
}
