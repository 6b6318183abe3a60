/*
 * A typed text element that builds its text one character at a time in a buffer created on first
 * use, keeps an optional note created on first set, and answers substring or whole-word searches
 * over the built text.
 */
package com.tf.show.extra.simple;

import java.util.ArrayList;

public final class TextElement extends AbstractShowElement {

    /**
     * 본문 문자열
     */
    public StringBuffer text = null;

    /**
     * note 문자열
     */
    public Note note = null;
    
    /**
     * 하위 자식 요소
     */
    private ArrayList items = new ArrayList();

    public TextElement(int type) {
        this.type = type;
    }

    /**
     * An existing note is reused and only its content is replaced.
     */
    public final void setNote(String content) {
        if (note == null) {
            note = new Note();
        }
        
        note.content = content;
    }
    
    public final void appendChar(char ch) {
        if (text == null) {
            text = new StringBuffer();
        }
        
        text.append(ch);
    }
    
    /**
     * With matchWhole set, a match must equal one of the space-separated words, ignoring case.
     */
    public final boolean containsText(String text, boolean matchCase, boolean matchWhole) {
        // With no character ever appended, every search fails, even for an empty search string.
        if (this.text == null) {
            return false;
        }
        
        String str = this.text.toString();
        boolean contain;
        if (matchCase) {
            contain = str.contains(text);
        } else {
            contain = str.toLowerCase().contains(text.toLowerCase());
        }
        
        // The word pass runs only after the substring test succeeded and returns on the first
        // equal word; otherwise the last comparison decides, so "Hello World" searched for "Wor"
        // returns false.
        if (contain && matchWhole) {
            for (String st : str.split(" ")) {
                contain = st.toLowerCase().trim().equals(text.toLowerCase().trim());
                if (contain) return contain;
            }
        }
        
        
        return contain;
    }

}
