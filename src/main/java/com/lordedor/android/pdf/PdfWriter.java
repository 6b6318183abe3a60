package com.lordedor.android.pdf;

import android.graphics.Canvas;

import com.b.a.c.bi;
import com.b.a.c.eh;
import com.b.a.j;

import java.io.File;
import java.io.FileOutputStream;

public class PdfWriter implements com.tf.thinkdroid.common.dex.pdf.PdfPage {

    eh writer;

    private PdfWriter(eh writer) {
        this.writer = writer;
    }

    /**
     * Returns null if the file can't be opened or the writer fails; the error is only printed.
     */
    public static com.tf.thinkdroid.common.dex.pdf.PdfPage create(com.tf.thinkdroid.common.dex.pdf.PdfDocument2 document, String filename) {
        com.tf.thinkdroid.common.dex.pdf.PdfPage returnValue = null;
        try {
            File file = new File(filename);
            eh writer = eh.a((j) document.getDocument(), new FileOutputStream(file));

            returnValue = new PdfWriter(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    @Override
    public final Canvas beginPage(float width, float height, float rotationZ, float rotationY, float rotationX, float locY, int pageWidth,
            int pageHeight, boolean prevClip, boolean useBitmap, float strokeScale) {

        bi canvas = writer.f();

        // Of all the parameters, only width, rotationY and locY reach the page canvas transform.
        canvas.c(width, 0f, 0f, rotationY, 0f, locY);

        Canvas pdfCanvas;
        // Every drawing on the page goes through ShapeDecorator, which the renderer's casts need.
        pdfCanvas = new ShapeDecorator(canvas, pageWidth, pageHeight, false, false, 0f);

        return pdfCanvas;
    }
}
