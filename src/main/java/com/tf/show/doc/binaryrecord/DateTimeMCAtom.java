/*
 * A header/footer field record that adds an index to the position it inherits. writeContent emits
 * the position and then the index, getRecordType reports 4087, and clone copies the header, both
 * values and the data array.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.BinaryWriter;

import java.io.OutputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DateTimeMCAtom extends HeaderFooterMCAtom {
    public int index;

    public DateTimeMCAtom(MHeader header) {
        super(header);
    }

    /**
     * Goes through the base no-argument constructor, which passes a null header and sets
     * fieldLength to 1.
     */
    public DateTimeMCAtom() {
    }

    @Override
    public final void writeContent(OutputStream out) {
        BinaryWriter.writeUInt4(out, this.position);
        // The index follows the position, unlike the base class, which writes the position alone.
        BinaryWriter.writeUInt4(out, this.index);
    }

    @Override
    public final int getRecordType() {
        return 4087;
    }

    @Override
    public Object clone() {
        DateTimeMCAtom atom = new DateTimeMCAtom((MHeader)this.getHeader().clone());
        atom.position = this.position;
        atom.index = this.index;
        atom.data = this.data != null ? this.data.clone() : null;
        return atom;
    }
}
