package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt ExHyperlink Atom Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = F     |      Size       |     Objid        |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExHyperlinkAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    /* Structure detail
     * <FB, 00> UB32 objid; // the slide/animation/presentation this hyperlink applies to
     */

    public int ObjectID;

    //---------------------------------------------------------------
    // Constructors

    public ExHyperlinkAtom(MHeader header) {
        // ObjectID stays 0 until the reader sets it.
        super(header);
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // Only the header and ObjectID make up the state that is copied.
        ExHyperlinkAtom atom = new ExHyperlinkAtom((MHeader) getHeader().clone());
        atom.ObjectID = ObjectID;
        return atom;
    }

    /** The 4-byte body: the hyperlink's external object id. */
    @Override
    public void parseData() {
        ObjectID = intAt(0);
    }

    @Override
    protected byte[] toData() {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ObjectID).array();
    }
}
