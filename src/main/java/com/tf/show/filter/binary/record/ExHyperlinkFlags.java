package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt ExHyperlink Flags Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = F     |      Size       |      v F l a g   |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExHyperlinkFlags extends MAtom {

    //---------------------------------------------------------------
    // Class field

    /* Structure detail
     * RecordHeader (8 bytes): A RecordHeader structure.
     * Flags (4 bytes): A 32-bit unsigned integer that specifies the following display information.
     */

    //    0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23
    //    +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
    //    |RecordHeader |                      F l a g s                        |
    //    +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
    public long flags;

    //---------------------------------------------------------------
    // Constructors

    public ExHyperlinkFlags(MHeader header) {
        // flags is a long so the unsigned 32-bit field cannot turn negative. No clone is defined
        // here.
        super(header);
    }
}
