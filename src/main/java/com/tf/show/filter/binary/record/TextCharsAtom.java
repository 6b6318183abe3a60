/*
 * Converts between the atom's byte data and textChars: parseData decodes little-endian byte pairs
 * and toData encodes them back. For an even length, parsing and then calling toData gives back the
 * same bytes.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * TextCharsAtom (0xFA0): the characters of a text, two bytes (UTF-16, little-endian) each.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TextCharsAtom extends MAtom {

    /** the text */
    public char[] textChars = new char[0];

    public TextCharsAtom(MHeader header) {
        super(header);
    }

    @Override
    public void parseData() {
        // data must be set before this call, and an odd trailing byte is dropped; for example,
        // 0x48, 0x00, 0x69, 0x00 gives "Hi".
        textChars = new char[data.length / 2];
        for (int i = 0; i < textChars.length; i++) {
            textChars[i] = (char) ((data[i * 2] & 0xff) | (data[i * 2 + 1] & 0xff) << 8);
        }
    }

    @Override
    protected byte[] toData() {
        byte[] bytes = new byte[textChars.length * 2];
        for (int i = 0; i < textChars.length; i++) {
            bytes[i * 2] = (byte) textChars[i];
            bytes[i * 2 + 1] = (byte) (textChars[i] >> 8);
        }
        return bytes;
    }

    @Override
    public Object clone() {
        TextCharsAtom atom = new TextCharsAtom((MHeader) getHeader().clone());
        // Only the characters are copied, not data.
        atom.textChars = textChars.clone();
        return atom;
    }
}
