package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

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

    /**
     * The body: size (4 bytes, 20), the magic number, the offset to the current edit (4 bytes
     * each), the user name's length, the file version (2 bytes each), major and minor version (a
     * byte each), 2 unused bytes, the user name (one byte a character), the release version (4
     * bytes) and, when the body goes on, the user name again in UTF-16 (dropped: the name above
     * is kept).
     */
    @Override
    public void parseData() {
        Size = intAt(0) & 0xFFFFFFFFL;
        Magic = intAt(4);
        OffsettoCurrentEdit = intAt(8) & 0xFFFFFFFFL;
        LenUserName = shortAt(12) & 0xFFFF;
        DocFileVersion = shortAt(14) & 0xFFFF;
        majorVersion = byteAt(16);
        minorVersion = byteAt(17);
        unknown = shortAt(18) & 0xFFFF;
        StringBuilder name = new StringBuilder(LenUserName);
        for (int i = 0; i < LenUserName && 20 + i < data.length; i++) {
            name.append((char) byteAt(20 + i));
        }
        userName = name.toString();
        if (20 + LenUserName + 4 <= data.length) {
            releaseVersion = intAt(20 + LenUserName);
        }
    }

    @Override
    protected byte[] toData() {
        String name = userName != null ? userName : "";
        ByteBuffer b = ByteBuffer.allocate(24 + name.length() * 3).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt((int) Size).putInt(Magic).putInt((int) OffsettoCurrentEdit);
        b.putShort((short) name.length()).putShort((short) DocFileVersion);
        b.put((byte) majorVersion).put((byte) minorVersion).putShort((short) unknown);
        for (int i = 0; i < name.length(); i++) {
            b.put((byte) name.charAt(i));
        }
        b.putInt(releaseVersion);
        for (int i = 0; i < name.length(); i++) {
            b.putChar(name.charAt(i));
        }
        return b.array();
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // Copies the size, magic, offset, name length, version, unknown and user name fields.
        CurrentUserAtom atom = new CurrentUserAtom((MHeader) getHeader().clone());

        atom.Size = Size;
        atom.Magic = Magic;
        atom.OffsettoCurrentEdit = OffsettoCurrentEdit;
        atom.LenUserName = LenUserName;
        atom.DocFileVersion = DocFileVersion;
        atom.majorVersion = majorVersion;
        atom.minorVersion = minorVersion;
        atom.releaseVersion = releaseVersion;
        atom.unknown = unknown;
        atom.userName = userName;

        return atom;
    }
}
