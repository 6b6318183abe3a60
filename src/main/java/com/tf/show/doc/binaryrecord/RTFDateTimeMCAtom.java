/*
 * A header/footer field record that carries a format string after the inherited position.
 * writeContent writes the position and then the format characters, and getRecordType reports 4117.
 * clone copies the header, the position, the format and a copy of the data array.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.BinaryWriter;

import java.io.OutputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class RTFDateTimeMCAtom extends HeaderFooterMCAtom {
    public String format;

    public RTFDateTimeMCAtom(MHeader header) {
        super(header);
    }

    /**
     * Like the header constructor, this leaves format null.
     */
    public RTFDateTimeMCAtom() {
    }

    @Override
    public final void writeContent(OutputStream out) {
        BinaryWriter.writeUInt4(out, this.position);
        // format must be set before writing: toCharArray on a null format throws
        // NullPointerException.
        BinaryWriter.writeChars(out, this.format.toCharArray());
    }

    @Override
    public final int getRecordType() {
        return 4117;
    }

    @Override
    public Object clone() {
        RTFDateTimeMCAtom atom = new RTFDateTimeMCAtom((MHeader)this.getHeader().clone());
        atom.position = this.position;
        atom.format = this.format;
        atom.data = this.data != null ? this.data.clone() : null;
        return atom;
    }
}
