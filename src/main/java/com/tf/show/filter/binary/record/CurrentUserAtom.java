package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt Current User Atom Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7  8   9   A  B  C  D  E  F  0  1  2  3  4  5  6  7 
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |  Record ID  |      Verison = 0     |      Size       |    size of name  |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |   Doc Version   |   Major   | Minor   |  Unknown 00 |     ...user...   |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |   ...name...   |        Offset to Current Edit       |                   |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |                |   Lenname   |  Doc Version   |  Major  | Minor   |rel|
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |      | Magic   |
 * +--+--+--+--+--+--+
 * |  user name   |
 * +--+--+--+--+--+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CurrentUserAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public long Size;

    /**
     * Kept as long so that an unsigned 32-bit offset stays positive.
     */
    public long OffsettoCurrentEdit;

    public int LenUserName;

    public int DocFileVersion = 0x03F4;

    public int majorVersion = 0x3;

    public int minorVersion = 0x00;

    public int releaseVersion;

    public int unknown = 0;

    public String userName = null;

    /**
     * This constant exceeds Integer.MAX_VALUE, so it is stored as a negative int with the same bit
     * pattern.
     */
    public int Magic = 0xE391C05F;

    //---------------------------------------------------------------
    // Constructors

    public CurrentUserAtom() {
        // Built without a header. clone needs one, so it fails on an atom made this way until a
        // header is set.
        super(null);
    }

    public CurrentUserAtom(MHeader header) {
        super(header);
    }

    //---------------------------------------------------------------
    // Methods

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // Copies the size, magic, offset, name length and version fields. releaseVersion, unknown
        // and userName keep their defaults in the copy.
        CurrentUserAtom atom = new CurrentUserAtom((MHeader) getHeader().clone());

        atom.Size = Size;
        atom.Magic = Magic;
        atom.OffsettoCurrentEdit = OffsettoCurrentEdit;
        atom.LenUserName = LenUserName;
        atom.DocFileVersion = DocFileVersion;
        atom.majorVersion = majorVersion;
        atom.minorVersion = minorVersion;

        return atom;
    }
}
