package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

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

    /**
     * The 24-byte body: layout (4 bytes), the eight placeholder types (a byte each), master and
     * notes ids (4 bytes each), flags (2 bytes) and 2 unused bytes.
     */
    @Override
    public void parseData() {
        Geom = intAt(0);
        for (int i = 0; i < 8; i++) {
            PlaceHolderId[i] = (short) byteAt(4 + i);
        }
        masterId = intAt(12);
        notesId = intAt(16);
        Flags = shortAt(20) & 0xFFFF;
    }

    @Override
    protected byte[] toData() {
        ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(Geom);
        for (int i = 0; i < 8; i++) {
            b.put((byte) PlaceHolderId[i]);
        }
        b.putInt(masterId).putInt(notesId).putShort((short) Flags).putShort((short) 0);
        return b.array();
    }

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
