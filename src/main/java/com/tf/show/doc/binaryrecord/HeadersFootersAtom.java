/*
 * Keeps a date format id and a flag word for header/footer settings. hasFlag tests one of six
 * single bits, writeBody writes the two values in order, and clone copies the header and both
 * fields.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

import java.io.IOException;
import java.io.OutputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class HeadersFootersAtom extends MRecord implements Cloneable {
    public int _dateFormatId;
    public int _flags;

    public HeadersFootersAtom(MHeader header) {
        super(header);
    }

    /**
     * Only the arguments 1, 2, 4, 8, 16 and 32 are tested; any other argument returns false even
     * when its bits are set. With _flags 6, hasFlag(2) is true and hasFlag(6) is false, as is
     * hasFlag(64).
     */
    public final boolean hasFlag(int flag) {
        boolean result = false;
        switch(flag) {
        case 1:
            result = (this._flags & 1) != 0;
            break;
        case 2:
            result = (this._flags & 2) != 0;
            break;
        case 4:
            result = (this._flags & 4) != 0;
            break;
        case 8:
            result = (this._flags & 8) != 0;
            break;
        case 16:
            result = (this._flags & 16) != 0;
            break;
        case 32:
            result = (this._flags & 32) != 0;
        }

        return result;
    }

    /**
     * Writes the date format id and the flags, two bytes each.
     */
    @Override
    protected void writeBody(OutputStream out) throws IOException {
        BinaryWriter.writeShort(out, this._dateFormatId);
        BinaryWriter.writeShort(out, this._flags);
    }

    @Override
    public Object clone() {
        // The copy gets its own header clone and both fields, so changing its flags leaves the
        // original unchanged.
        HeadersFootersAtom headersFootersAtom = new HeadersFootersAtom((MHeader)this.getHeader().clone());
        headersFootersAtom._dateFormatId = this._dateFormatId;
        headersFootersAtom._flags = this._flags;
        return headersFootersAtom;
    }
}
