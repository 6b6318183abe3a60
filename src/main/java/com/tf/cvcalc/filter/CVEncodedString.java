package com.tf.cvcalc.filter;

import java.io.UnsupportedEncodingException;

/**
 * A text as it is stored in a file's 8-bit encoding (BIFF7 text): where its characters start
 * among the stored bytes, which a double-byte code page makes differ from their position in
 * the text.
 */
public class CVEncodedString {

    private final String text;
    private final String encoding;

    public CVEncodedString(String text, String encoding) {
        this.text = text;
        this.encoding = encoding;
    }

    /**
     * The byte position, in the stored text, of the character at charPos.
     */
    public int toNativePosition(int charPos) {
        String head = text.substring(0, Math.min(Math.max(charPos, 0), text.length()));
        try {
            return head.getBytes(encoding).length;
        } catch (UnsupportedEncodingException e) {
            return head.getBytes().length;
        }
    }
}
