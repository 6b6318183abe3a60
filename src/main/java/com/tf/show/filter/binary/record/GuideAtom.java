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
 * |RecordHeader |   Type                                    |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * | Position    |
 * +--+--+--+--+
 * RecordHeader (8 bytes): A RecordHeader structure
 * Type(bytes 9 ~ 12): A 4 byte ENUM constant that MUST be one of the following:
 * 
 * Type Description
 * 0x00000000 Vertical
 * 0x00000001 Horizontal
 * Position(bytes 12 ~ 15): A 4 byte signed integer
 * 
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class GuideAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public int type;

    public int position;

    //---------------------------------------------------------------
    // Constructors

    public GuideAtom() {
        // Fixed header with type 1019 and an 8-byte body: a 4-byte type plus a 4-byte position.
        super(new MHeader(0, 1019, 8L));
    }

    public GuideAtom(MHeader header) {
        super(header);

        // The length is forced to 8 whatever the incoming header said.
        setLength(8L);
    }

    /** The 8-byte body: the guide's type (0 vertical, 1 horizontal) and position, 4 bytes each. */
    @Override
    public void parseData() {
        type = intAt(0);
        position = intAt(4);
    }

    @Override
    protected byte[] toData() {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putInt(position).array();
    }
}
