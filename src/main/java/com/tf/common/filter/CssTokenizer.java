/*
 * Reads CSS text one character at a time through a small state machine. Characters collect in a
 * buffer that is flushed to a CssHandler at each delimiter: '{' ends a selector, ':' ends a
 * property name, and ';' or '}' ends a value. The state and the buffer are instance fields that
 * parse never resets, so later calls on the same instance start from what earlier calls left
 * behind.
 */
package com.tf.common.filter;

import java.io.IOException;
import java.io.Reader;

/**
 * Tokenizes CSS text and reports ids, attributes and values to a {@link CssHandler}.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class CssTokenizer implements CssColors {

    // tokenizer states
    private static final int ID = 0;
    private static final int ATTR = 1;
    private static final int VALUE = 2;
    private static final int CSSCOMMENT = 3;

    // simple saving state
    int state = ATTR;
    int savedState = ATTR;

    StringBuffer buffer = new StringBuffer();

    /**
     * Example: for "p { font-size : 12px; }" the initial ATTR state drops the spaces, so handleId
     * gets "p" and handleAttr gets "font-size:". VALUE keeps the leading space, so handleValue
     * gets " 12px". The closing '}' arrives in ATTR state and reports nothing more.
     */
    public final void parse(Reader reader, CssHandler handler) throws IOException {

        readLoop:

        while (true) {
            int c;
            char ch = '\n';
            c = reader.read();

            if (c == -1) {
                break readLoop;
            } else {
                ch = (char) c;
            }

            switch (ch) {
            case '/': {
                if (state == CSSCOMMENT && bufferEndsWith(buffer, "*")) {
                    int index = buffer.toString().indexOf("/*");
                    if (index < buffer.length()) {
                        buffer.delete(index, buffer.length());
                    }
                    state = savedState;
                } else {
                    buffer.append(ch);
                }
            }
                continue;

            case '*': {
                if (state != CSSCOMMENT && bufferEndsWith(buffer, "/")) {
                    savedState = state;
                    state = CSSCOMMENT;
                    buffer.append(ch);
                } else {
                    buffer.append(ch);
                }
            }
                continue;

            case '\t':
            case '\n':
            case '\r':
                continue;

            // Spaces are kept inside selectors and values but dropped in property names.
            case ' ':
                if (state == ID || state == VALUE) {
                    buffer.append(ch);         
                }
                continue;

            case ':':
                if (state != VALUE) {
                    handler.handleAttr(takeToken() + ":");
                    state = VALUE;
                } else {
                    buffer.append(ch);
                }
                continue;

            case ';':
                // A ';' right after a backslash is kept as text; break leaves the switch, and the
                // loop reads on without ending the value.
                if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '\\') {
                    buffer.append(ch);
                    break;
                }
                handler.handleValue(takeToken());
                state = ATTR;
                continue;

            case '}':
                // For the style="position: absolute;"
                if (state == VALUE) {
                    handler.handleValue(takeToken());
                }
                // In ID state spaces are appended, so spaces before the next selector become part
                // of its id.
                state = ID;
                continue;

            case '{':
                handler.handleId(takeToken());
                state = ATTR;
                continue;

            case '"':
                continue;
            default: {
                buffer.append(ch);
                break;
            }
            }
        }
        // For the style="position: absolute"
        if (buffer.length() > 0 && state == VALUE) {
            handler.handleValue(takeToken());
            state = ID;
        }
    }

    private String takeToken() {
        String returned = buffer.toString();
        if (returned != null) {
            buffer.delete(0, buffer.length());
        }
        return returned;
    }

    private static boolean bufferEndsWith(StringBuffer buffer, String str) {
        String s = buffer.toString();
        return s == null ? false : s.endsWith(str);
    }
}
