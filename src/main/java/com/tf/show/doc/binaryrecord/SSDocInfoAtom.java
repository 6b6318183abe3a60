/*
 * Keeps slide show settings for a document as public fields. The constructor seeds the defaults
 * and sets the record length to 80, and isFlagSet and setFlag read and change bits in flags. clone
 * copies every field, equals compares them after the base comparison, and hashCode is one value
 * shared by every instance.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SSDocInfoAtom extends MAtom {
    public long penColor;
    public int restartTime;
    public int startSlide;
    public int endSlide;
    public String namedShow;
    public int flags;
    public int unknown;
    public boolean isExport;

    public SSDocInfoAtom(MHeader header) {
        super(header);

        // The defaults are pen colour 255, restart time Integer.MAX_VALUE, flags 1, unknown 19 and
        // isExport false. Both slide numbers start at 0 and namedShow at null.
        this.penColor = 254L == 254L ? 255L : 134217982L;
        this.restartTime = Integer.MAX_VALUE;
        this.flags = 1;
        this.unknown = 19;
        this.isExport = false;
        this.setLength(80L);
    }

    @Override
    public Object clone() {
        SSDocInfoAtom atom = new SSDocInfoAtom((MHeader)this.getHeader().clone());
        atom.penColor = this.penColor;
        atom.restartTime = this.restartTime;
        atom.startSlide = this.startSlide;
        atom.endSlide = this.endSlide;
        atom.namedShow = this.namedShow;
        atom.flags = this.flags;
        atom.unknown = this.unknown;
        atom.isExport = this.isExport;
        return atom;
    }

    public boolean isFlagSet(int flag) {
        // Returns true only when all bits of flag are set. With flags 5, isFlagSet(4) is true,
        // isFlagSet(6) is false, and isFlagSet(0) is always true.
        return (this.flags & flag) == flag;
    }

    public void setFlag(int flag, boolean value) {
        if (value) {
            this.flags |= flag;
        } else {
            // ORing sets the bits first, so the subtraction removes exactly those bits, just as
            // flags & ~flag would. For flags 5 and flag 4 this gives 5 - 4 = 1; for flag 2 it
            // gives 7 - 2 = 5, so flags stays 5.
            this.flags = (this.flags | flag) - flag;
        }

    }

    @Override
    public boolean equals(Object obj) {
        boolean result = this == obj;
        if (result) {
            return result;
        } else if (obj instanceof SSDocInfoAtom && super.equals(obj)) {
            SSDocInfoAtom sdia = (SSDocInfoAtom)obj;
            // All seven scalar fields must match, and namedShow is compared as text.
            result = this.penColor == sdia.penColor && this.restartTime == sdia.restartTime && this.startSlide == sdia.startSlide && this.endSlide == sdia.endSlide && this.flags == sdia.flags && this.unknown == sdia.unknown && this.isExport == sdia.isExport && this.namedShow != null && this.namedShow.equals(sdia.namedShow);
            return result;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return SSDocInfoAtom.class.hashCode();
    }
}
