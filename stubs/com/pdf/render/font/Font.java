// Stand-in for the PDF rendering library's font (com.pdf.render.font.Font), handing on to
// OpenPDF's BaseFont.
package com.pdf.render.font;

import com.lowagie.text.pdf.BaseFont;

public class Font {
    private final BaseFont baseFont;

    public Font(BaseFont baseFont) {
        this.baseFont = baseFont;
    }

    /** Whether the font has a glyph for the code point. */
    public boolean canDisplay(int codePoint) {
        return baseFont.charExists(codePoint);
    }

    public BaseFont getBaseFont() {
        return baseFont;
    }
}
