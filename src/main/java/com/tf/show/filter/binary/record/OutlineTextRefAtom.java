package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |Record Header    |      Index      |
 * +--+--+--+--+--+--+--+--+--+--+--+--+
 * RecordHeader (8 bytes): A RecordHeader structure.
 * Index (4 bytes): A 4-byte unsigned integer that is an index into the Theme List/Master List that
 * (each theme of which can have an outline text master slide). Referencing such a theme, this field
 * MUST specify the zero-based position of the target main master slide within the theme. Referencing
 * a non-theme, this field MUST specify the zero-based position of the target main master slide within
 * the overall list of (non-theme) main master slides.
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class OutlineTextRefAtom extends MAtom {

    //---------------------------------------------------------------
    // Constructors

    public OutlineTextRefAtom(MHeader header) {
        // The header is passed straight to the parent.
        super(header);
    }

    public OutlineTextRefAtom() {
        // Starts without a header. clone needs one, so a header must be set before cloning.
        super(null);
    }

    //---------------------------------------------------------------
    // Methods

    public int index;

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        OutlineTextRefAtom atom = new OutlineTextRefAtom(
                (MHeader) getHeader().clone());
        // index is zero-based and is copied as is, with no range check.
        atom.index = this.index;

        return atom;
    }

    /** The 4-byte body: the index of the text in the slide list. */
    @Override
    public void parseData() {
        index = intAt(0);
    }

    @Override
    protected byte[] toData() {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(index).array();
    }
}
