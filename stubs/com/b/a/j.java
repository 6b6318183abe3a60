// Stand-in for the obfuscated iText-style PDF writer's document (com.b.a.j), handing on to
// OpenPDF's com.lowagie.text.Document.
package com.b.a;

import com.lowagie.text.Document;

public class j {
    public final Document document;

    /** A document whose pages have the size of pageSize. */
    public j(aj pageSize) {
        document = new Document(pageSize.rect, 0, 0, 0, 0);
    }

    /** open */
    public void a() {
        document.open();
    }

    /** close */
    public void b() {
        document.close();
    }

    /** isOpen */
    public boolean c() {
        return document.isOpen();
    }

    /** newPage: ends the current page (a page with nothing drawn stays the current one) */
    public void d() {
        document.newPage();
    }
}
