// Stand-in for the obfuscated iText-style PDF writer's page content (com.b.a.c.bi), handing on
// to OpenPDF's com.lowagie.text.pdf.PdfContentByte. Coordinates are PDF user space.
package com.b.a.c;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;

import java.awt.Color;

public class bi {
    final PdfContentByte cb;

    bi(PdfContentByte cb) {
        this.cb = cb;
    }

    /** concatCTM */
    public void c(float a, float b, float c, float d, float e, float f) {
        cb.concatCTM(a, b, c, d, e, f);
    }

    public void saveState() {
        cb.saveState();
    }

    public void restoreState() {
        cb.restoreState();
    }

    public void moveTo(float x, float y) {
        cb.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        cb.lineTo(x, y);
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        cb.curveTo(x1, y1, x2, y2, x3, y3);
    }

    public void closePath() {
        cb.closePath();
    }

    public void newPath() {
        cb.newPath();
    }

    /** Fills the path: with the even-odd rule when evenOdd. */
    public void fill(boolean evenOdd) {
        if (evenOdd) {
            cb.eoFill();
        } else {
            cb.fill();
        }
    }

    /** Fills and strokes the path: with the even-odd rule when evenOdd. */
    public void fillStroke(boolean evenOdd) {
        if (evenOdd) {
            cb.eoFillStroke();
        } else {
            cb.fillStroke();
        }
    }

    public void stroke() {
        cb.stroke();
    }

    /** Clips to the path (even-odd rule when evenOdd) and ends it. */
    public void clip(boolean evenOdd) {
        if (evenOdd) {
            cb.eoClip();
        } else {
            cb.clip();
        }
        cb.newPath();
    }

    /** Fill and stroke colour from an Android ARGB colour; its alpha becomes the opacity. */
    public void setColor(int argb, boolean stroke) {
        Color color = new Color(argb & 0xFFFFFF);
        PdfGState state = new PdfGState();
        float alpha = (argb >>> 24) / 255f;

        if (stroke) {
            cb.setColorStroke(color);
            state.setStrokeOpacity(alpha);
        } else {
            cb.setColorFill(color);
            state.setFillOpacity(alpha);
        }
        cb.setGState(state);
    }

    public void setLineWidth(float width) {
        cb.setLineWidth(width);
    }

    /** cap and join as PDF numbers them (0 butt/miter, 1 round, 2 square/bevel). */
    public void setLineStyle(int cap, int join, float miterLimit) {
        cb.setLineCap(cap);
        cb.setLineJoin(join);
        cb.setMiterLimit(miterLimit);
    }

    public void setLineDash(float[] intervals, float phase) {
        if (intervals == null || intervals.length == 0) {
            cb.setLineDash(0);
        } else {
            cb.setLineDash(intervals, phase);
        }
    }

    /** Draws the image (PNG or JPEG bytes) with the unit square mapped by the matrix a..f. */
    public void addImage(byte[] data, float a, float b, float c, float d, float e, float f) throws Exception {
        cb.addImage(Image.getInstance(data), a, b, c, d, e, f);
    }

    /** Shows text at the text matrix a..f with font at size. */
    public void showText(String text, BaseFont font, float size, float a, float b, float c, float d, float e, float f) {
        cb.beginText();
        cb.setFontAndSize(font, size);
        cb.setTextMatrix(a, b, c, d, e, f);
        cb.showText(text);
        cb.endText();
    }
}
