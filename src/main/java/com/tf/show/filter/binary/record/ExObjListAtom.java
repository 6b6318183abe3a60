package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt ExObjList Atom Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = F     |      Size       |     obj list id  |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExObjListAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public int ObjectID;

    //---------------------------------------------------------------
    // Constructors

    public ExObjListAtom(MHeader header) {
        // ObjectID holds the object list id and stays 0 until the reader sets it.
        super(header);
    }

    /** The 4-byte body: the seed of the external object ids. */
    @Override
    public void parseData() {
        ObjectID = intAt(0);
    }

    @Override
    protected byte[] toData() {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ObjectID).array();
    }
}
