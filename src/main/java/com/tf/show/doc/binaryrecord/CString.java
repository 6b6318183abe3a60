/*
 * Keeps a record's text as a Java string. toData encodes the text two bytes per character, low
 * byte first. parseData rebuilds the text from the data array, reading the bytes in the same
 * pairs.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CString extends MAtom {
    public String text;

    public CString(MHeader header) {
        super(header);
        this.text = null;
    }

    /** the text, two bytes (UTF-16, little-endian) a character */
    @Override
    protected byte[] toData() {
        // Null text encodes as a zero-length array. As an example, "A" (0x41) becomes the two
        // bytes 0x41, 0x00.
        String value = text == null ? "" : text;
        byte[] bytes = new byte[value.length() * 2];
        for (int i = 0; i < value.length(); i++) {
            bytes[i * 2] = (byte) value.charAt(i);
            bytes[i * 2 + 1] = (byte) (value.charAt(i) >> 8);
        }
        return bytes;
    }

    @Override
    public void parseData() {
        StringBuilder value = new StringBuilder();
        // The loop needs both bytes of a pair, so an odd trailing byte is dropped; five bytes
        // yield two characters. The 0xff masks stop negative bytes from sign-extending into the
        // upper bits of the character.
        for (int i = 0; i + 1 < data.length; i += 2) {
            value.append((char) ((data[i] & 0xff) | (data[i + 1] & 0xff) << 8));
        }
        text = value.toString();
    }

    @Override
    public Object clone() {
        CString atom = new CString((MHeader)this.getHeader().clone());
        atom.text = this.text;
        return atom;
    }
}
