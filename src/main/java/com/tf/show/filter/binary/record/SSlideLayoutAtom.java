package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt SSlideLayout Atom Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = 0     |     8           | Layout           |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |              ID 0                 |   ID 1          |  ID 2            |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |       ID 3       |  ID 4           |  ID 5           |  ID 6            |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |       ID 7       |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SSlideLayoutAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public int Geom;

    /**
     * This field is not allocated here and stays null until it is set.
     */
    public short[] PlaceHolderId;

    //---------------------------------------------------------------
    // Constructors

    public SSlideLayoutAtom(MHeader header) {
        super(header);
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        SSlideLayoutAtom atom = new SSlideLayoutAtom((MHeader) getHeader().clone());

        atom.Geom = Geom;
        // The source array must be non-null and hold at least 8 entries. Only the first eight are
        // copied.
        atom.PlaceHolderId = new short[8];
        for (int i = 0; i < 8; ++i) {
            atom.PlaceHolderId[i] = PlaceHolderId[i];
        }

        return atom;
    }
}
