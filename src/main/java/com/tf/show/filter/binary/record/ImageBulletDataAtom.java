package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.record.MsofbtBlip;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt Image Bullet Data Atom Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = 1     |      Size       |  W Type          |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  M Type     |    blip   ...                                           |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ImageBulletDataAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    //	type (2 bytes): An unsigned integer that specifies a bullet subtype: 
    //	    which image format is associated with this particular bullet. 
    //	    This value MUST be set to the subtype of the binary picture storage.
    public int winType;

    /**
     * Mac-side image type, kept next to winType.
     */
    public int macType;

    /**
     * The picture data for the bullet.
     */
    public MsofbtBlip _blip;

    //---------------------------------------------------------------
    // Constructors

    public ImageBulletDataAtom(MHeader header) {
        super(header);
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        ImageBulletDataAtom atom = new ImageBulletDataAtom(
                (MHeader) getHeader().clone());

        atom.winType = winType;
        atom.macType = macType;
        // The blip is shared, not cloned, so changing it through either atom affects both.
        atom._blip = _blip;

        return atom;
    }
}
