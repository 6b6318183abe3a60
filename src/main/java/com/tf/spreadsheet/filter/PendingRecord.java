/*
 * Back-patches a copied record's header: the header's four bytes are reserved at pos, the end is
 * fixed at construction, and process is called with each new offset until it reports the record
 * done and writes type and length.
 */
package com.tf.spreadsheet.filter;

/**
 * A record a RecordWriter copies while it reads its source: its header stands at pos in the
 * output, its length still open, until the reader has passed the size bytes of the source
 * record; then the header gets the record's type and the length of what was written for it
 * (and a future record, isFrt, its type again in its own header at the start of its data).
 */
class PendingRecord {

    private final RecordWriter writer;
    private final int pos;
    private final int type;
    private final int end;
    private final boolean isFrt;

    PendingRecord(RecordWriter writer, int pos, int type, int size, boolean isFrt) {
        this.writer = writer;
        this.pos = pos;
        this.type = type;
        // The end is writer.m_nOffset at construction plus size: offset 40 and size 12 give 52,
        // and process returns false for any offset below 52.
        this.end = writer.m_nOffset + size;
        this.isFrt = isFrt;
    }

    /**
     * Fills in the header once the read offset has reached the end of the source record.
     *
     * @return whether the record is done
     */
    boolean process(int offset) {
        if (offset < end) {
            return false;
        }
        writer.putShort(pos, (short) type);
        // The length leaves out the four header bytes: a header at 100 with the writer at 130
        // gives 26.
        writer.putShort(pos + 2, (short) (writer.position - pos - 4));
        if (isFrt) {
            writer.putShort(pos + 4, (short) type);
        }
        return true;
    }
}
