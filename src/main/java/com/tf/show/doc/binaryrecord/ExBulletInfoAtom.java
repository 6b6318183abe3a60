/*
 * MAtom subclass with no members of its own; MAtom handles the record, including its bytes.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * StyleTextProp9Atom (4012), in a shape's PPT9 binary tag: each paragraph's extended bullet
 * (picture bullet index, automatic numbering scheme and start), kept as its bytes.
 */
public class ExBulletInfoAtom extends MAtom {

    public ExBulletInfoAtom(MHeader header) {
        super(header);
    }
}
