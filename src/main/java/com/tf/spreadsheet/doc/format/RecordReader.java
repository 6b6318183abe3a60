package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.TextBinaryBuffer;

import java.security.InvalidParameterException;

/**
 * The reader which can set data, record, change level and read data.
 */
class RecordReader {
    /** The owning decorator. */
    final ShapeDecorator source;

    /** End position of the current record. */
    protected int recordEnd;

    /** Parsing of binary data is complete. */
    protected boolean eof;

    /** Wrapper class for binary data array. */
    protected TextBinaryBuffer reader;

    /** Depth. */
    protected int level;

    /**
     * Constructor.
     * 
     * @param fo
     *            the owning decorator
     */
    private RecordReader(ShapeDecorator fo) {
        this.source = fo;
        this.reader = new TextBinaryBuffer();
        this.level = 0;
    }

    RecordReader(ShapeDecorator fo, byte ignored) {
        this(fo);
    }

    /**
     * Move to the record of the parameter level equals to or under the previous
     * level.
     * 
     * @param previousLevel
     *            a <code>int</code>
     * @param currentLevel
     *            a <code>int</code>
     */
    protected final void seekRecord(int previousLevel, int currentLevel) {
        // presumed currentLevel indicates less than previousLevel
        if (previousLevel <= currentLevel) {
            // The target level must be strictly below the previous level.
            throw new InvalidParameterException();
        }

        level = currentLevel;

        // The header holds 2-byte entries per level; level 1 skips 2 bytes, level 2 skips 4, and
        // level 3 or higher skips 6.
        if (currentLevel != 0) {
            if (currentLevel == 1) {
                reader.advance(2);
            } else if (currentLevel == 2) {
                reader.advance(4);
            } else {
                reader.advance(6);
            }
        }

        // Reads the start offset of the record at this level.
        int pos = reader.readUnsignedShort();

        // When this is the last level directly under previousLevel, the record runs to the end of
        // the buffer; otherwise the next header entry gives its end.
        if ((previousLevel - 1) == currentLevel) {
            recordEnd = reader.capacity();
        } else {
            recordEnd = reader.readUnsignedShort();
        }

        // Positioning comes last because reading the header entries moved the cursor.
        reader.position = pos;
    }
}
