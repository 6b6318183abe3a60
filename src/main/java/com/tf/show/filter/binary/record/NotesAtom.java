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
 * |RecordHeader |RefId               |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |                                         |Flag              |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * 
 * RecordHeader (8 bytes): The header of the record. The Type member, which specifies the record
 * type, is 0x3F1, and the Length member specifies the length of the Contents field in bytes.
 * RefId (4 bytes): A 4-byte unsigned integer that is the identifier of the slide associated with the
 * current notes slide. The identifier of a slide is defined in section 2.5.22. The value MUST exist
 * in the SlideListWithTextContainer structure of the Documentcontainer structure
 * (section 2.4.14).
 * Flags (4 bytes): A 4-byte bit field that specifies the properties of the notes slide. This field MUST
 * be a combination of the values listed in the following table.
 * 
 * Name Value Description
 * NSA_fPlaceholders L 0x00000000 Placeholders object moved or deleted from notes slide.
 * NSA_fSameAsMaster L 0x00000001 Background object not rendered in presentation mode.
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class NotesAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public int slideId;

    /**
     * Flag bits as described in the table above.
     */
    public int Flags;

    public int unknown;

    //---------------------------------------------------------------
    // Constructors

    public NotesAtom(MHeader header) {
        super(header);

        // The body is always 8 bytes: slide id plus flags, whatever the header held.
        setLength(8L);

        // Forces version 1 on the header, which must be non-null.
        getHeader().setVersion(1);
    }

    //---------------------------------------------------------------
    // Methods

    /** The 8-byte body: the slide's id (4 bytes), flags (2 bytes) and 2 more bytes (unknown). */
    @Override
    public void parseData() {
        slideId = intAt(0);
        Flags = shortAt(4) & 0xFFFF;
        unknown = shortAt(6) & 0xFFFF;
    }

    @Override
    protected byte[] toData() {
        ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(slideId).putShort((short) Flags).putShort((short) unknown);
        return b.array();
    }

    public final void setNotesInfo(int slideId, int flags, int unknown) {
        // Sets all three values at once. No range checks are done.
        this.slideId = slideId;
        this.Flags = flags;
        this.unknown = unknown;
    }
}
