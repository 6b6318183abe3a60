/*
 * Wraps a library Document created with zero margins on every side, and exposes open, close, state
 * and page breaks through the PdfDocument2 interface.
 */
package com.lordedor.android.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;

public class PdfDocument implements com.tf.thinkdroid.common.dex.pdf.PdfDocument2 {

    Document document;

    private PdfDocument(float width, float height, float x, float y) {
        Rectangle rect = new Rectangle(width, height, x, y);
        document = new Document(rect, 0, 0, 0, 0);
    }

    public static com.tf.thinkdroid.common.dex.pdf.PdfDocument2 create(float width, float height, float x, float y) {
        return new PdfDocument(width, height, x, y);
    }

    @Override
    public final void open() {
        document.open();
    }

    @Override
    public final void close() {
        document.close();
    }

    @Override
    public final boolean isOpen() {
        return document.isOpen();
    }

    @Override
    public final Object getDocument() {
        return document;
    }

    /**
     * finishPage starts a new page in the wrapped document.
     */
    @Override
    public final void finishPage() {
        document.newPage();
    }

}
