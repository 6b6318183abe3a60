/*
 * Reads binary extra data and returns a result type code taken from its first-level record.
 * readResultType loads the bytes and lets the inherited seekRecord set position and recordEnd. It
 * then scans opcodes: 1 to 5 fix the code and stop, 0 stops with the default, 6 and 40 to 47 skip
 * their operands, and any other opcode consumes only its own byte. Any exception ends parsing with
 * the code held so far.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.TextBinaryBuffer;

/**
 * <code>ResultTypeReader</code> reads binary extra data and returns the code
 * of its result type.
 */
final class ResultTypeReader extends RecordReader {
    /** The owning decorator. */
    final ShapeDecorator source;

    /**
     * Constructor.
     * 
     * @param source2 the owning decorator
     */
    private ResultTypeReader(ShapeDecorator source2) {
        // The byte argument is ignored by RecordReader; this class keeps its own source field,
        // hiding the parent's, set to the same object.
        super(source2, (byte) 0);
        this.source = source2;
    }

    ResultTypeReader(ShapeDecorator source2, byte ignored) {
        this(source2);
    }

    /**
     * Parses the extra data and returns the result type code.
     * 
     * @return a <code>int</code>
     */
    protected final int readResultType(byte[] extra) {
        int resultType = 16777216;

        try {
            reader.setData(extra);
            reader.readByte();
            // The second byte is the previous level for seekRecord; with level 0 nothing is
            // skipped first, and a value of 0 or less makes seekRecord throw, leaving the default.
            seekRecord(reader.readByte(), 0);

            while (reader.position < recordEnd) {
                byte opCode = reader.readByte();

                if (opCode == 0) {
                    break;
                } else if (opCode == 5) {
                    byte booleanValue = reader.readByte();
                    boolean bit1 = TextBinaryBuffer.isBit1Set(booleanValue);
                    boolean bit2 = TextBinaryBuffer.isBit2Set(booleanValue);

                    resultType = 67108864;
                    // Both bits give 67108868, bit 1 alone 67108865, bit 2 alone 67108866, neither
                    // 67108864.
                    if (bit1) {
                        resultType = bit2 ? 67108868 : 67108865;
                    } else if (bit2) {
                        resultType = 67108866;
                    }

                    break;
                } else if (opCode == 2) {
                    resultType = TextBinaryBuffer.isBit0Set(reader.readByte()) ? 33685248 : 33619968;
                    break;
                } else if (opCode == 3) {
                    resultType = 50266112;
                    break;
                } else if (opCode == 4) {
                    resultType = TextBinaryBuffer.isBit0Set(reader.readByte()) ? 33881856 : 33816576;
                    break;
                } else if (opCode == 1) {
                    resultType = 134217728;
                    break;
                } else if (opCode == 6) {
                    reader.advance(9);
                } else if (opCode == 43) {
                    // This is a count-prefixed operand of two-byte units: a count of 3 skips 6
                    // bytes.
                    int count = reader.readUnsignedByte();
                    reader.advance(count * 2);
                } else if (opCode == 44) {
                    int count = reader.readUnsignedByte();
                    reader.advance(count * 2);
                } else if (opCode == 45) {
                    int count = reader.readUnsignedByte();
                    reader.advance(count * 2);
                    
                    // Opcode 45 carries two such lists back to back.
                    count = reader.readUnsignedByte();
                    reader.advance(count * 2);
                } else if (opCode == 46) {
                    int count = reader.readUnsignedByte();
                    reader.advance(count * 2);
                } else if (opCode == 47) {
                    reader.advance(1);
                } else if (opCode == 42) {
                    reader.advance(2);
                } else if (opCode == 41) {
                    reader.advance(2);
                } else if (opCode == 40) {
                    reader.advance(4);
                }
            }
        } catch (Exception e) {
        }

        return resultType;
    }
}
