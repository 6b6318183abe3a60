package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt Header Meta Character Atom Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = 0     |      Size       |   Content        |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class HeaderMCAtom extends HeaderFooterMCAtom {

    //---------------------------------------------------------------
    // Constructors

    public HeaderMCAtom(MHeader header) {
        // The header is passed straight to the parent.
        super(header);
    }

    public HeaderMCAtom() {
        // Starts without a header. clone needs one, so a header must be set before cloning.
        super(null);
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public final int getRecordType() {
        // HeaderMCAtom (0xFF9)
        return 4089;
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        HeaderMCAtom atom = new HeaderMCAtom((MHeader) getHeader().clone());
        // Only position is carried over beside the cloned header.
        atom.position = this.position;
        return atom;
    }
}
