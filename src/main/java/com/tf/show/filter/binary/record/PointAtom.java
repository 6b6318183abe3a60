package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;

/**
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * 0  1  2  3  4  5  6  7 
 * +--+--+--+--+--+--+--+--+
 * |X                   |
 * +--+--+--+--+--+--+--+--+
 * |Y                   |
 * +--+--+--+--+--+--+--+--+
 * X (2 bytes): A signed integer that specifies the x-coordinate of the PointStruct
 * Y (2 bytes): A signed integer that specifies the y-coordinate of the PointStruct
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class PointAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public int x;

    /**
     * Signed coordinate. The value is copied straight through by DocumentAtom.clone.
     */
    public int y;

    //---------------------------------------------------------------
    // Constructors

    public PointAtom() {
        // A bare structure with no header of its own; it lives inside DocumentAtom.
        super(null);
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // Copies only x and y, so it works without a header.
        PointAtom atom = new PointAtom();

        atom.x = x;
        atom.y = y;

        return atom;
    }
}
