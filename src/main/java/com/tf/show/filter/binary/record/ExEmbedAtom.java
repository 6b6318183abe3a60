package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt ExEmbed Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = F     |      Size       |      Table       |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |      Unknown      |  Follow Color    |Shapebas |Shapekeep|EmbedKeep|
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExEmbedAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    /* Structure detail
     * <EF, 01> UB4 table; 0: no table
     * <EF, 02> UB4 unknown;
     * <EF, 03> UB4 followColorScheme; 2-bgclr 3-linesclr 4-hyperlink 5-line-finalhyperlink 6-shdwnclr 7-title
     * <EF, 04> UB4 cantLockServerB;
     * <EF, 05> UB4 noSizeToServerB;
     */

    public int isTable;
    /**
     * Holds the second 4-byte field, which has no known meaning; it is kept so the record can be
     * written back unchanged.
     */
    public int unknown;
    /**
     * Index of the color scheme slot the object follows; the listed codes are in the structure
     * note above.
     */
    public int followColorScheme;
    public int cantLockServerB;
    /**
     * Last 4-byte field of the record. No clone is defined here, so cloning falls back to the
     * parent class.
     */
    public int noSizeToServerB;

    //---------------------------------------------------------------
    // Constructors

    public ExEmbedAtom(MHeader header) {
        super(header);
    }
}
