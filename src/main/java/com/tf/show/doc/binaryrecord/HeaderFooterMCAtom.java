/*
 * Base for header/footer field records. It holds a position and a field length, writeContent emits
 * only the position, and getRecordType reports -1. DateTimeMCAtom and RTFDateTimeMCAtom override
 * both methods with their own type and extra content.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.BinaryWriter;

import java.io.OutputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class HeaderFooterMCAtom extends MAtom {
    public int position;
    public int fieldLength;

    public HeaderFooterMCAtom() {
        // A null header goes to the base. Both constructors start fieldLength at 1.
        super((MHeader)null);
        this.fieldLength = 1;
    }

    public HeaderFooterMCAtom(MHeader header) {
        super(header);
        this.fieldLength = 1;
    }

    public int getRecordType() {
        return -1;
    }

    /**
     * Subclasses override this to write their own fields after the position.
     */
    public void writeContent(OutputStream out) {
        BinaryWriter.writeUInt4(out, this.position);
    }

    @Override
    public Object clone() {
        // Position and the bytes read are copied; fieldLength returns to 1. Subclasses copy their
        // own fields in their own clone.
        HeaderFooterMCAtom atom = new HeaderFooterMCAtom((MHeader)this.getHeader().clone());
        atom.position = this.position;
        atom.data = this.data != null ? this.data.clone() : null;
        return atom;
    }
}
