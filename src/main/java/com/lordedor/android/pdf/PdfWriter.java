package com.lordedor.android.pdf;

import android.graphics.Canvas;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.File;
import java.io.FileOutputStream;

public class PdfWriter implements com.tf.thinkdroid.common.dex.pdf.PdfPage {

    com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    /**
     * Returns null if the file can't be opened or the writer fails; the error is only printed.
     */
    public static com.tf.thinkdroid.common.dex.pdf.PdfPage create(com.tf.thinkdroid.common.dex.pdf.PdfDocument2 document, String filename) {
        com.tf.thinkdroid.common.dex.pdf.PdfPage returnValue = null;
        try {
            File file = new File(filename);
            com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance((Document) document.getDocument(), new FileOutputStream(file));

            returnValue = new PdfWriter(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    @Override
    public final Canvas beginPage(float width, float height, float rotationZ, float rotationY, float rotationX, float locY, int pageWidth,
            int pageHeight, boolean prevClip, boolean useBitmap, float strokeScale) {

        PdfContentByte canvas = nextPage();

        // Of all the parameters, only width, rotationY and locY reach the page canvas transform.
        canvas.concatCTM(width, 0f, 0f, rotationY, 0f, locY);

        Canvas pdfCanvas;
        // Every drawing on the page goes through ShapeDecorator, which the renderer's casts need.
        pdfCanvas = new ShapeDecorator(canvas, pageWidth, pageHeight, false, false, 0f);

        return pdfCanvas;
    }

    /**
     * The content of a new page: a page with nothing drawn on it yet (the document's first page,
     * or the one after finishPage()) stays the current one, else the writer's document starts the
     * next page. The document must be open.
     */
    private PdfContentByte nextPage() {
        writer.getDirectContent().getPdfDocument().newPage();
        // OpenPDF leaves a page without content out; marking it not empty keeps every page asked for
        writer.setPageEmpty(false);
        return writer.getDirectContent();
    }
}
