package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.show.doc.binaryrecord.ExOleObjStg;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt ExOleObjAtom Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = 1     |   Size/0x18     |     obj id       |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |      type       |  subtype         | objstgdataref   |  unknown         |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * ..........................................................................
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |                                    | |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ExOleObjAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public int objID;

    public int type;

    public int subType;

    public int objStgDataRef;

    public int unknown;

    /**
     * A long leaves room for an unsigned 32-bit aspect value.
     */
    public long drawAspect;

    public int isBlank;

    /**
     * Storage data linked to this atom. It is not parsed by this class.
     */
    public ExOleObjStg _oleData;

    //---------------------------------------------------------------
    // Constructors

    public ExOleObjAtom(MHeader header) {
        // No clone is defined, so a copy made through the parent class may share _oleData.
        super(header);
    }
}
