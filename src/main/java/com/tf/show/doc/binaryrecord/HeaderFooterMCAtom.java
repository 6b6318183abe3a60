package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.BinaryWriter;

import java.io.OutputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class HeaderFooterMCAtom extends MAtom {
    public int position;
    public int fieldLength;

    /**
     * Builds with a null header; clone calls getHeader().clone(), so cloning such an instance
     * fails unless a header is set first.
     */
    public HeaderFooterMCAtom() {
        super((MHeader)null);
        this.fieldLength = 1;
    }

    public HeaderFooterMCAtom(MHeader header) {
        super(header);
        this.fieldLength = 1;
    }

    /**
     * -1 marks the base type; subclasses return their own record type.
     */
    public int getRecordType() {
        return -1;
    }

    public void writeContent(OutputStream out) {
        BinaryWriter.writeUInt4(out, this.position);
    }

    @Override
    public Object clone() {
        // Only position is copied; fieldLength returns to 1, and subclasses get a plain
        // HeaderFooterMCAtom with their extra fields dropped.
        HeaderFooterMCAtom atom = new HeaderFooterMCAtom((MHeader)this.getHeader().clone());
        atom.position = this.position;
        return atom;
    }
}
