// Stand-in for the obfuscated iText-style PDF writer (com.b.a.c.eh), handing on to OpenPDF's
// com.lowagie.text.pdf.PdfWriter.
package com.b.a.c;

import com.b.a.j;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

public class eh {
    final j document;
    final PdfWriter writer;
    private bi content;

    private eh(j document, PdfWriter writer) {
        this.document = document;
        this.writer = writer;
    }

    /** getInstance: a writer that writes document's pages to out. */
    public static eh a(j document, OutputStream out) {
        return new eh(document, PdfWriter.getInstance(document.document, out));
    }

    /**
     * The drawing surface of a new page: the document's first page the first time, a new page on
     * each later call. The document must be open.
     */
    public bi f() {
        if (content != null) {
            document.document.newPage();
        }
        // OpenPDF leaves a page without content out; an empty literal keeps every page asked for
        content = new bi(writer.getDirectContent());
        writer.setPageEmpty(false);
        return content;
    }
}
