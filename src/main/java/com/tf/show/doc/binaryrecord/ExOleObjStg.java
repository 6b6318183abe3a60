/*
 * Groups three int identifiers and a RoBinary payload as public fields on an atom, with no
 * parsing, writing or clone logic of its own.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.thinkfree.io.RoBinary;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExOleObjStg extends MAtom {
    public int id;
    public int objID;
    public int objStgDataRef;
    public RoBinary dataBinary;

    public ExOleObjStg(MHeader header) {
        super(header);
    }
}
