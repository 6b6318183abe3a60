package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt Slide Atom Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = 2     |     8           | Layout  | ...    |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * | master id       |  id1            |  id2            |  id3             |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  id4            |  id5            |  id6            |  id7             |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * | notes id        |  flags          |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SlideAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public int Geom;

    /**
     * Eight placeholder ids, matching ID 0 to ID 7 in the layout.
     */
    public short[] PlaceHolderId = new short[8];

    public int masterId;

    public int notesId;

    public int Flags;

    //---------------------------------------------------------------
    // Constructors

    public SlideAtom(MHeader header) {
        super(header);

        // Forces version 2, so the header passed in must be non-null.
        getHeader().setVersion(2);
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        SlideAtom atom;
        // Without a header, a fresh SlideAtom comes from the factory instead of a header clone.
        if (getHeader() != null) {
            atom = new SlideAtom((MHeader) getHeader().clone());
        } else {
            // SlideAtom (0x3EF)
            atom = (SlideAtom) BinaryRecordFactory.create(1007);
        }

        atom.Geom = Geom;
        // A new array keeps the copy independent. This array needs at least eight entries.
        atom.PlaceHolderId = new short[8];
        for (int i = 0; i < 8; ++i) {
            atom.PlaceHolderId[i] = PlaceHolderId[i];
        }
        atom.masterId = masterId;
        atom.notesId = notesId;
        atom.Flags = Flags;

        return atom;
    }
}
