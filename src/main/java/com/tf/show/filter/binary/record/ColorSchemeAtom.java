package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * .ppt Color Scheme Atom Record structure
 * || byte- ||
 * 0  1  2  3  4  5  6  7
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 |1 |2 |3 |4 |5 |6 |7 |8 |9 |A |B |C |D |E |F |0 |1 |2 |3 |4 |5 |6 |7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |  Record ID  |      Verison = 1     |     Size    |      Color 0      |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |     Color 1 | Color 2 | Color 3 |  Color 4 | Color 5 |  Color 6 ...   |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |   ... Color 6   | Color 7 |
 * +--+--+--+--+--+--+--+--+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ColorSchemeAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    /** 8 colors. and it is composed of Foreground(N#4), Background(Fill color N#2), LineColor[hyperlink](N#5), Shadow(N#6), Title(N#1), Fills[final hyperlink](N#3), Fills(N#7), Accent(N#1) **/
    public Color[] _color = new Color[8];

    //---------------------------------------------------------------
    // Constructors

    public ColorSchemeAtom() {
        // Default header for a new scheme. The length of 32 fits the eight four-byte colors that
        // follow the record header.
        super(new MHeader(16, 2032, 32L));
    }

    /**
     * Keeps the given header as is, and the eight slots stay null until setColor fills them.
     */
    public ColorSchemeAtom(MHeader header) {
        super(header);
    }

    /**
     * Create a such record by a array of Colors.
     */
    public ColorSchemeAtom(Color[] colors) {
        // The header comes from the default constructor. The array is then replaced by the
        // caller's array itself, not a copy, so its length may differ from eight.
        this();

        // use the given colors.
        _color = colors;
    }

    //---------------------------------------------------------------
    // Methods

    /** The 32-byte body: the eight colours, 4 bytes each (red in the low byte). */
    @Override
    public void parseData() {
        for (int i = 0; i < 8; i++) {
            setColor(i, intAt(i * 4) & 0xFFFFFFFFL);
        }
    }

    @Override
    protected byte[] toData() {
        ByteBuffer b = ByteBuffer.allocate(_color.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < _color.length; i++) {
            b.putInt((int) getColorValue(i));
        }
        return b.array();
    }

    public final void setColor(int index, long v) {
        // Unpacks a little-endian RGB value: the low byte is red, the next is green and the third
        // is blue. The top byte is ignored. Example: 0x00336699 gives red 0x99, green 0x66, blue
        // 0x33.
        _color[index] = new Color((int) v & 0x00FF,
                ((int) v & 0xFF00) >> 8, ((int) v & 0xFF0000) >> 16);
    }

    public final Color getColor(int index) {
        // An index past the end of the array yields black instead of failing. A negative index
        // still throws.
        return _color.length - 1 < index ? Color.black
                : _color[index];
    }

    /**
     * Inverse of setColor, with red in the low byte. Example: red 0x99, green 0x66, blue 0x33
     * packs to 0x336699. A null slot at the index throws NullPointerException.
     */
    public long getColorValue(int index) {
        int r = _color[index].getRed();
        int g = _color[index].getGreen();
        int b = _color[index].getBlue();

        long color = r & 0xFFL;
        color |= (g << 8) & 0xFF00L;
        color |= (b << 16) & 0xFF0000L;
        return color;
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // Each color is rebuilt from its packed value, so any alpha is dropped. All eight slots
        // must be non-null.
        ColorSchemeAtom scheme = new ColorSchemeAtom((MHeader) getHeader().clone());

        for (int i = 0; i < 8; ++i) {
            long value = getColorValue(i);

            scheme._color[i] = new Color((int) value & 0xFF,
                    ((int) value >> 8) & 0xFF, ((int) value >> 16) & 0xFF);
        }
        return scheme;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        // Only the eight colors are compared. Headers do not take part, and an index beyond a
        // shorter array compares as black.
        if (other != null && other instanceof ColorSchemeAtom) {
            ColorSchemeAtom cSchemeAtom = (ColorSchemeAtom) other;
            for (int i = 0; i < 8; ++i) {
                if (!cSchemeAtom.getColor(i).equals(getColor(i))) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Folds every slot with factor 31, treating a null slot as 0. This runs over the whole
        // array, even when it is longer than eight.
        int newValue = 1;
        if (_color != null) {
            for (int i = 0; i < _color.length; ++i) {
                newValue = 31 * newValue
                        + (_color[i] != null ? _color[i].hashCode() : 0);
            }
        } else {
            newValue = super.hashCode();
        }
        return newValue;
    }
}
