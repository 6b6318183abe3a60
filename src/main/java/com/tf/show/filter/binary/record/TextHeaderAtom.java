/*
 * Holds a record whose body is one little-endian int, the text type. The constructor fixes the
 * body at 4 bytes, parseData reads the int from offset 0, toData writes it back, and clone copies
 * the header and the type.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * TextHeaderAtom (0xF9F): the kind of the text that follows it in a slide's text list or a text
 * box. The body is one 4-byte integer, the text type (0 title, 1 body, 2 notes, 4 other, 5 center
 * body, 6 center title, 7 half body, 8 quarter body).
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TextHeaderAtom extends MAtom {

    /** the text type */
    public int TxType;

    public TextHeaderAtom(MHeader header) {
        super(header);
        setLength(4L);
    }

    @Override
    public void parseData() {
        TxType = intAt(0);
    }

    @Override
    protected byte[] toData() {
        // Least significant byte first, the same order parseData reads, so a type of 1 is written
        // 01 00 00 00.
        return new byte[] { (byte) TxType, (byte) (TxType >> 8), (byte) (TxType >> 16), (byte) (TxType >> 24) };
    }

    @Override
    public Object clone() {
        TextHeaderAtom atom = new TextHeaderAtom((MHeader) getHeader().clone());
        atom.TxType = TxType;
        return atom;
    }
}
