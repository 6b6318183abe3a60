package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;

/**
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * 0  1  2  3  4  5  6  7 
 * +--+--+--+--+--+--+--+--+
 * |Numerator             |
 * +--+--+--+--+--+--+--+--+
 * |Denominator           |
 * +--+--+--+--+--+--+--+--+
 * Numerator (4 bytes): A signed integer that specifies the numerator of the RatioStruct
 * Denominator (4 bytes): A signed integer that specifies the denominator of the RatioStruct
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class RatioAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public int numer;

    /**
     * A zero denominator is kept as read, with no check.
     */
    public int denom;

    //---------------------------------------------------------------
    // Constructors

    public RatioAtom() {
        // A bare structure with no header of its own; it lives inside DocumentAtom.
        super(null);
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        RatioAtom atom = new RatioAtom();

        atom.numer = numer;
        atom.denom = denom;

        return atom;
    }
}
