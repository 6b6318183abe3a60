package com.lordedor.android.pdf;

import com.b.a.aj;
import com.b.a.j;

public class PdfDocument implements com.tf.thinkdroid.common.dex.pdf.PdfDocument2 {

    j document;

    /**
     * Argument order is kept as given when passed on to the page rectangle.
     */
    private PdfDocument(float width, float height, float x, float y) {
        aj rect = new aj(width, height, x, y);
        document = new j(rect);
    }

    public static com.tf.thinkdroid.common.dex.pdf.PdfDocument2 create(float width, float height, float x, float y) {
        return new PdfDocument(width, height, x, y);
    }

    @Override
    public final void open() {
        document.a();
    }

    @Override
    public final void close() {
        document.b();
    }

    @Override
    public final boolean isOpen() {
        return document.c();
    }

    @Override
    public final Object getDocument() {
        return document;
    }

    @Override
    public final void finishPage() {
        document.d();
    }

}
