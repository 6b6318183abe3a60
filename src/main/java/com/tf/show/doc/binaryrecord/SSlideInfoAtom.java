/*
 * Keeps one slide's transition and advance settings. The no-argument constructor builds its own
 * header from the factory for type 1017 and sets the length to 16; the header constructor leaves
 * the length alone. Advance flags are split between m_mouseClick (bits 0x1 and 0x10) and m_time
 * (bit 0x400). writeBody merges them into one two-byte word, and clone copies the writable fields.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.show.common.SlideSizes;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.io.IOException;
import java.io.OutputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SSlideInfoAtom extends MRecord implements SlideSizes, Cloneable {
    public int m_slideTime;
    public int m_soundRef;
    public int _direction;
    public int _method;
    public int m_mouseClick;
    public int m_time;
    public int m_effectSpeed;
    public int m_unknown1;
    public int m_unknown2;
    public int m_unknown3;
    private boolean m_bFirstSlide;

    public SSlideInfoAtom() {
        super(BinaryRecordFactory.createHeader(1017));
        // These defaults match those of the header constructor below, so a change to one list has
        // to be made in both.
        this.m_slideTime = 0;
        this._direction = 2;
        this._method = 0;
        this.m_mouseClick = 1;
        this.m_effectSpeed = 2;
        this.m_unknown1 = 255;
        this.m_unknown2 = 255;
        this.m_unknown3 = 255;
        this.m_bFirstSlide = false;
        this.setLength(16L);
    }

    public SSlideInfoAtom(MHeader header) {
        super(header);
        this.m_slideTime = 0;
        this._direction = 2;
        this._method = 0;
        this.m_mouseClick = 1;
        this.m_effectSpeed = 2;
        this.m_unknown1 = 255;
        this.m_unknown2 = 255;
        this.m_unknown3 = 255;
        this.m_bFirstSlide = false;
    }

    public final boolean isMouseClickEnabled() {
        // Only bit 0x1 is tested, so the sound bit 0x10 in the same field has no effect here.
        return (this.m_mouseClick & 1) != 0;
    }

    public final boolean isTimeAdvanceEnabled() {
        // Time advance is the flags' 0x400 bit, kept in m_time, while sound advance and mouse click
        // are the 0x10 and 0x1 bits of m_mouseClick.
        return (this.m_time & 0x400) != 0;
    }

    public final boolean isSoundAdvanceEnabled() {
        return (this.m_mouseClick & 0x10) != 0;
    }

    public final void setSoundAdvance(boolean enabled) {
        if (enabled) {
            // Only 0x10 is set; the mouse-click bit and any other bits already in the field stay
            // as they are.
            this.m_mouseClick |= 0x10;
        } else {
            // -17 is ~0x10, clearing only the sound bit and keeping the mouse-click bit.
            this.m_mouseClick &= -17;
        }

    }

    /**
     * Writes the 16 bytes of the slide show info: advance time, sound, effect direction and type,
     * the flags, the speed and the three unused bytes.
     */
    @Override
    protected void writeBody(OutputStream out) throws IOException {
        // Four, four, one, one, two, then four single bytes add up to sixteen, the length the
        // no-argument constructor sets.
        BinaryWriter.writeInt(out, this.m_slideTime);
        BinaryWriter.writeInt(out, this.m_soundRef);
        out.write(this._direction);
        out.write(this._method);
        // The two fields share one flag word on write: m_mouseClick 0x11 with m_time 0x400 is
        // written as 0x411, and any bit set in both appears once.
        BinaryWriter.writeShort(out, this.m_mouseClick | this.m_time);
        out.write(this.m_effectSpeed);
        out.write(this.m_unknown1);
        out.write(this.m_unknown2);
        out.write(this.m_unknown3);
    }

    @Override
    public Object clone() {
        // The header constructor applies its defaults before the fields are copied over them, so
        // m_bFirstSlide stays false in the copy.
        SSlideInfoAtom sSlideInfoAtom = new SSlideInfoAtom((MHeader)this.getHeader().clone());
        sSlideInfoAtom.m_slideTime = this.m_slideTime;
        sSlideInfoAtom.m_soundRef = this.m_soundRef;
        sSlideInfoAtom._direction = this._direction;
        sSlideInfoAtom._method = this._method;
        sSlideInfoAtom.m_mouseClick = this.m_mouseClick;
        sSlideInfoAtom.m_time = this.m_time;
        sSlideInfoAtom.m_effectSpeed = this.m_effectSpeed;
        sSlideInfoAtom.m_unknown1 = this.m_unknown1;
        sSlideInfoAtom.m_unknown2 = this.m_unknown2;
        sSlideInfoAtom.m_unknown3 = this.m_unknown3;
        return sSlideInfoAtom;
    }
}
