package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt Footer Meta Character Atom Record structure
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
public class FooterMCAtom extends HeaderFooterMCAtom {

    //---------------------------------------------------------------
    // Constructors

    public FooterMCAtom(MHeader header) {
        // The header is passed straight to the parent.
        super(header);
    }

    public FooterMCAtom() {
        // Builds an atom with the parent's default setup. getRecordType still reports the footer
        // type.
        super();
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public final int getRecordType() {
        // FooterMCAtom (0xFFA)
        return 4090;
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        FooterMCAtom atom = new FooterMCAtom((MHeader) getHeader().clone());
        // position is the only field of the parent copied here; the header is cloned first.
        atom.position = this.position;
        return atom;
    }
}
