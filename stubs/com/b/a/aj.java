// Stand-in for the obfuscated iText-style PDF writer's page rectangle (com.b.a.aj), handing on
// to OpenPDF's com.lowagie.text.Rectangle.
package com.b.a;

import com.lowagie.text.Rectangle;

public class aj {
    final Rectangle rect;

    /** The corners: lower left (llx, lly) and upper right (urx, ury), in points. */
    public aj(float llx, float lly, float urx, float ury) {
        rect = new Rectangle(llx, lly, urx, ury);
    }
}
