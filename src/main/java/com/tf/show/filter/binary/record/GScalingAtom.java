package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |RecordHeader |XMul  |XDiv  |YMul  |YDiv  |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * RecordHeader (8 bytes): A RecordHeader structure. MUST be 0x2711.
 * XMul(bytes 9 ~ 10): A 2 byte signed integer that specifies the factor the X value should be
 * multiplied by.
 * XDiv(bytes 10 ~11): A 2 byte signed integer that specifies the factor the X value should be
 * divided by.
 * YMul(bytes 12 ~ 13): A 2 byte signed integer that specifies the factor the Y value should be
 * multiplied by.
 * YDiv(bytes 14 ~ 15): A 2 byte signed integer that specifies the factor the Y value should be
 * divided by.
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class GScalingAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public int x1;

    public int y1;

    public int x2;

    public int y2;

    //---------------------------------------------------------------
    // Constructors

    public GScalingAtom() {
        // Fixed header with type 10001 (0x2711) and a 16-byte body, matching the four 2-byte
        // factors.
        super(new MHeader(0, 10001, 16L));
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // The copy gets a fresh default header rather than a clone of this one.
        GScalingAtom result = new GScalingAtom();

        // x1 and x2 hold the X multiply and divide factors; a divide value of 0 is kept as read.
        result.x1 = x1;
        result.y1 = y1;
        result.x2 = x2;
        result.y2 = y2;

        return result;
    }
}
