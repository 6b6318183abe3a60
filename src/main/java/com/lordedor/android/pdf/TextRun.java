/*
 * Pairs a piece of text with the font that draws it and the splitter that produced it.
 */
package com.lordedor.android.pdf;

import com.pdf.render.font.Font;

public final class TextRun {
    final TextRunSplitter owner;
    String text;
    Font font;
    
    public TextRun(TextRunSplitter owner, String text, Font font) {
        this.owner = owner;
        this.text = text;
        this.font  = font;
    }
}
