package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt Slide Number Meta Character Atom Record structure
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
public class SlideNumberMCAtom extends HeaderFooterMCAtom {

    //---------------------------------------------------------------
    // Constructors

    public SlideNumberMCAtom(MHeader header) {
        // The header is passed straight to the parent.
        super(header);
    }

    public SlideNumberMCAtom() {
        // Builds an atom with the parent's default setup. getRecordType still reports the slide
        // number type.
        super();
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public final int getRecordType() {
        // SlideNumberMCAtom (0xFD8)
        return 4056;
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        SlideNumberMCAtom atom = new SlideNumberMCAtom((MHeader) getHeader().clone());
        // Only position is carried over beside the cloned header.
        atom.position = this.position;
        return atom;
    }
}
