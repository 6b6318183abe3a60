/*
 * Rebuilds cell text from binary data and the cell's plain string value. decode resets the
 * inherited text state and buffer, picks a start record from the second byte and bit 1 of the
 * first, then scans opcodes to recordEnd. Opcodes 0 and 1 splice in the whole value, literal and
 * cell-reference opcodes append their own characters through handleOperator and handleReference,
 * and 2 to 6 abandon the rebuild for the plain value. Any exception while parsing, including
 * FormatException from an unknown opcode, makes decode return null.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.TextBinaryBuffer;

/**
 * <code>RichStringReader</code> is responsible for all the rules and format to be parsed to TF.
 */
final class RichStringReader extends FormulaTextReader {
    /** ShapeDecorator. */
    final ShapeDecorator source;

    /**
     * Constructor.
     */
    public RichStringReader(ShapeDecorator source) {
        super(source);
        this.source = source;
    }

    /**
     * Builds the characters of the binary data, using the given value for its text parts.
     */
    public final char[] decode(byte[] data, String value) {
        char[] tfformula;

        try {
            text = "";
            primary = ShapeDecorator.defaultPrimary;
            tertiary = ShapeDecorator.defaultTertiary;
            secondary = ShapeDecorator.defaultSecondary;

            buffer = new StringBuffer();

            boolean isText = false;

            reader.setData(data);
            byte opcode_attr1 = reader.readByte();
            byte target_token = reader.readByte();

            // Token 4 seeks level 3: seekRecord skips six bytes, reads the start, and since 4 - 1
            // equals 3 the record runs to the end of the data. Tokens 3 and 2 with bit 1 set, and
            // token 1, likewise end at capacity, while level 0 from tokens 3 and 2 reads an
            // explicit end.
            if (target_token == 4) {
                seekRecord(target_token, 3);
            } else if (target_token == 3) {
                if (TextBinaryBuffer.isBit1Set(opcode_attr1)) {
                    seekRecord(target_token, 2);
                } else {
                    seekRecord(target_token, 0);
                }
            } else if (target_token == 2) {
                if (TextBinaryBuffer.isBit1Set(opcode_attr1)) {
                    seekRecord(target_token, 1);
                } else {
                    seekRecord(target_token, 0);
                }
            } else if (target_token == 1) {
                seekRecord(target_token, 0);
            }
            while (reader.position < recordEnd) {
                byte opCode = reader.readByte();

                if (opCode == 0) {
                    // Each 0 or 1 opcode appends the whole value again, so two such opcodes repeat
                    // it.
                    buffer.append(value);
                    isText = true;
                } else if (opCode == 1) {
                    buffer.append(value);
                    isText = true;
                } else if (opCode == 2 ||
                        opCode == 4 ||
                        opCode == 3 ||
                        opCode == 5) {
                    // Whatever the buffer holds is dropped and the value is returned as is.
                    return value.toCharArray();
                } else if (opCode == 6) {
                    return value.toCharArray();
                } else {
                    handleOperator(opCode);
                }
            }

            tfformula = new char[buffer.length()];

            // Without a 0 or 1 opcode the value is returned even if literals filled the buffer.
            if (!isText) {
                return value.toCharArray();
            }

            if (tfformula.length != 0) {
                buffer.getChars(0, tfformula.length, tfformula, 0);
            }
        } catch (Exception e) {
            // Callers get null on any parsing failure.
            tfformula = null;
        }

        return tfformula;
    }

    /**
     * Handle the operator conversion.
     * 
     * @param opCode
     *            a <code>byte</code>
     */
    @Override
    protected final void handleOperator(byte opCode) {
        if (opCode == 39) {
            buffer.append(reader.readChar());
        } else if (opCode == 43) {
            int count = reader.readUnsignedByte();
            buffer.append(reader.readString(count));
        } else if (opCode == 44) {
            int count = reader.readUnsignedByte();
            reader.readString(count);
        } else if (opCode == 45) {
            // A leading 0 means one counted string follows; otherwise that many chars are read,
            // then a count of two-byte units is skipped.
            int funcmembid = reader.readUnsignedByte();

            if (funcmembid == 0) {
                int fmid = reader.readUnsignedByte();
                reader.readString(fmid);
            } else {
                for (int i = 0; i < funcmembid; i++) {
                    reader.readChar();
                }

                int fmid = reader.readUnsignedByte();
                reader.advance(fmid * 2);
            }
        } else if (opCode == 46) {
            int count = reader.readUnsignedByte();
            reader.readString(count);
        } else if (opCode == 47) {
            extractExOpCode();
        } else {
            this.handleReference(opCode);
        }
    }

    /**
     * Handle the reference conversion.
     * 
     * @param opCode
     *            a <code>byte</code>
     */
    @Override
    protected final void handleReference(byte opCode) {
        if (opCode == 42) {
            reader.readChar();
        } else if (opCode == 41) {
            reader.readChar();
        } else if (opCode == 40) {
            int value = reader.readInt();
            // cell reference marker followed by the high and low halves of the value
            buffer.append((char) 0xFFFF);
            buffer.append('c');
            // For 0x00030005 this appends 0x0003 then 0x0005.
            buffer.append((char) (value >> 16 & 0xFFFF));
            buffer.append((char) (value & 0xFFFF));
        } else {
            // The exception reaches decode's catch, so an unknown opcode turns the whole result
            // into null.
            throw new FormatException();
        }
    }
}
