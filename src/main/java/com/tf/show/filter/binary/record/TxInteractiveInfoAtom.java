/*
 * Holds an 8-byte record body of two little-endian ints: a range's first character and the
 * character just past its end. parseData reads them from offsets 0 and 4, toData writes them back
 * in that order, and clone copies the header and both values.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * TxInteractiveInfoAtom (0xFDF): the range of text a hyperlink (the interactive information
 * before it) covers: the first character and the one past the last, 4 bytes each.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TxInteractiveInfoAtom extends MAtom {

    /** the first character of the range */
    public int begin;

    /** the character after the range */
    public int end;

    public TxInteractiveInfoAtom(MHeader header) {
        super(header);
        setLength(8L);
    }

    @Override
    public void parseData() {
        begin = intAt(0);
        end = intAt(4);
    }

    @Override
    protected byte[] toData() {
        // begin fills bytes 0 to 3 and end fills bytes 4 to 7, each least significant byte first,
        // which matches the offsets parseData reads.
        return new byte[] { (byte) begin, (byte) (begin >> 8), (byte) (begin >> 16), (byte) (begin >> 24),
            (byte) end, (byte) (end >> 8), (byte) (end >> 16), (byte) (end >> 24) };
    }

    @Override
    public Object clone() {
        TxInteractiveInfoAtom atom = new TxInteractiveInfoAtom((MHeader) getHeader().clone());
        atom.begin = begin;
        atom.end = end;
        return atom;
    }
}
