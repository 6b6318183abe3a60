/*
 * Adapts Android's Canvas drawing calls to a PDF content stream, so views and renderers that draw
 * on a Canvas produce vector page content. Each drawing call brackets its work in saveState and
 * restoreState on the content: setPaint or a direct saveState opens the bracket, the path is
 * appended, and paintPath, strokePath or the method itself closes it, so these helpers must stay
 * paired. save and restore mirror the PDF state stack in the alphas list, which also carries the
 * layer opacity that withAlpha multiplies into every colour. Paths from Android and AWT become PDF
 * move, line and cubic curve operators.
 */
package com.lordedor.android.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathIterator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Canvas that writes a PDF page: what is drawn on it becomes page content through the writer's
 * direct content. Coordinates are the Canvas's (y down); PdfWriter.beginPage() has turned the page's
 * y axis already. Besides the Canvas calls, the shape renderers draw AWT paths through
 * drawPath(Shape, Paint, boolean) and drawShape(Shape, Paint).
 */
public class ShapeDecorator extends Canvas {
    private static final String TAG = "[PdfCanvas]";
    /**
     * Both statics are shared by every canvas; the cache is handed to each TextRunSplitter that
     * drawText creates.
     */
    private static final HashMap FONT_CACHE = new HashMap();
    private static final FontProvider FONTS = new FontProvider();

    private final PdfContentByte content;
    private final int pageWidth;
    private final int pageHeight;
    private final boolean useBitmap;
    private final float strokeScale;
    /** Opacity of each saved state, the current one last; saveLayerAlpha() lowers it. */
    private final ArrayList alphas = new ArrayList();

    /**
     * @param prevClip    clip the drawing to the page
     * @param useBitmap   embed bitmaps as JPEG (smaller) rather than PNG (lossless)
     * @param strokeScale factor for line widths, or 0 to keep them as painted
     */
    public ShapeDecorator(PdfContentByte content, int pageWidth, int pageHeight, boolean prevClip, boolean useBitmap, float strokeScale) {
        this.content = content;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.useBitmap = useBitmap;
        this.strokeScale = strokeScale;
        // The list starts with the page's own state at full opacity; restore never removes this
        // entry, so the list always holds at least one.
        alphas.add(Float.valueOf(1f));
        if (prevClip) {
            // This clip is set before any save, in the state restore never pops, so it holds for
            // the whole page.
            clipRect(0, 0, pageWidth, pageHeight);
        }
    }

    /** Leads the debug log lines about this page. */
    public String getLogPrefix() {
        return "[" + pageWidth + "x" + pageHeight + "] ";
    }

    @Override
    public int getWidth() {
        return pageWidth;
    }

    @Override
    public int getHeight() {
        return pageHeight;
    }

    // ---- state and transforms

    @Override
    public int save() {
        content.saveState();
        // The new level copies the current opacity, so a plain save keeps the layer's
        // transparency.
        alphas.add(alphas.get(alphas.size() - 1));
        // Returns the count before the save, as Canvas does: from one level, save returns 1 and
        // leaves 2, and restoreToCount(1) undoes it.
        return alphas.size() - 1;
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha) {
        int count = save();

        // Opacity multiplies through nested layers: from 1.0, saveLayerAlpha with 128 gives
        // 128/255 ≈ 0.502, and another 128 inside it gives ≈ 0.252. bounds is not used; there is
        // no offscreen layer, only lower opacity for what is drawn until restore.
        alphas.set(alphas.size() - 1, Float.valueOf(currentAlpha() * alpha / 255f));
        return count;
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
        return saveLayerAlpha(bounds, alpha);
    }

    @Override
    public int saveLayer(RectF bounds, Paint paint) {
        // A null paint means a fully opaque layer.
        return saveLayerAlpha(bounds, paint != null ? paint.getAlpha() : 255);
    }

    @Override
    public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
        return saveLayer(bounds, paint);
    }

    @Override
    public void restore() {
        // At the base level restore does nothing, so extra restores cannot pop the page's own
        // state or its clip.
        if (alphas.size() > 1) {
            content.restoreState();
            alphas.remove(alphas.size() - 1);
        }
    }

    @Override
    public int getSaveCount() {
        return alphas.size();
    }

    @Override
    public void restoreToCount(int saveCount) {
        // Never goes below 1: restoreToCount(0) stops at the base level.
        while (alphas.size() > Math.max(1, saveCount)) {
            restore();
        }
    }

    @Override
    public void translate(float dx, float dy) {
        // concatCTM multiplies into the current matrix, so transforms compose in call order, as
        // Canvas transforms do.
        content.concatCTM(1, 0, 0, 1, dx, dy);
    }

    @Override
    public void scale(float sx, float sy) {
        content.concatCTM(sx, 0, 0, sy, 0, 0);
    }

    @Override
    public void rotate(float degrees) {
        double r = Math.toRadians(degrees);
        float cos = (float) Math.cos(r);
        float sin = (float) Math.sin(r);

        // Example: 90 degrees gives cos 0 and sin 1, the matrix (0, 1, −1, 0), which turns +x into
        // +y, clockwise on the y-down page.
        content.concatCTM(cos, sin, -sin, cos, 0, 0);
    }

    @Override
    public void concat(Matrix matrix) {
        if (matrix != null) {
            float[] v = new float[9];

            matrix.getValues(v);
            // The Android matrix's affine entries map to PDF's a to f; its perspective entries are
            // dropped.
            content.concatCTM(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
        }
    }

    // ---- clipping

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        appendRect(left, top, right, bottom);
        // Rectangles clip with the nonzero rule; clip() also ends the path so nothing paints it.
        clip(false);
        return true;
    }

    @Override
    public boolean clipRect(RectF rect) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean clipRect(Rect rect) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        return clipRect((float) left, (float) top, (float) right, (float) bottom);
    }

    @Override
    public boolean clipPath(Path path) {
        // clipPath follows the path's own fill type, even-odd or nonzero.
        clip(appendPath(path));
        return true;
    }

    // ---- drawing

    @Override
    public void drawColor(int color) {
        content.saveState();
        // The background colour also gets the layer opacity.
        setColor(withAlpha(color), false);
        // larger than any page under any transform the exporters set
        appendRect(-100000, -100000, 100000, 100000);
        fill(false);
        content.restoreState();
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        setPaint(paint);
        // The path is appended after setPaint has saved the state, and paintPath restores it.
        appendRect(left, top, right, bottom);
        paintPath(paint, false);
    }

    @Override
    public void drawRect(RectF rect, Paint paint) {
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    @Override
    public void drawRect(Rect rect, Paint paint) {
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        // This saveState is closed by strokePath; a line is always stroked, whatever the paint's
        // style.
        content.saveState();
        setStroke(paint);
        content.moveTo(startX, startY);
        content.lineTo(stopX, stopY);
        strokePath(paint);
    }

    @Override
    public void drawLines(float[] pts, int offset, int count, Paint paint) {
        content.saveState();
        setStroke(paint);
        // count is in floats and each line takes four; e.g. offset 0 and count 10 draw two lines
        // and ignore the last two values.
        for (int i = offset; i + 3 < offset + count; i += 4) {
            content.moveTo(pts[i], pts[i + 1]);
            content.lineTo(pts[i + 2], pts[i + 3]);
        }
        strokePath(paint);
    }

    @Override
    public void drawLines(float[] pts, Paint paint) {
        drawLines(pts, 0, pts.length, paint);
    }

    @Override
    public void drawOval(RectF oval, Paint paint) {
        Path path = new Path();

        path.addOval(oval, Path.Direction.CW);
        drawPath(path, paint);
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        // Example: radius 5 at (10, 10) becomes the oval from 5 to 15 on both axes.
        drawOval(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), paint);
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        Path path = new Path();

        path.addRoundRect(rect, rx, ry, Path.Direction.CW);
        drawPath(path, paint);
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        setPaint(paint);
        paintPath(paint, appendPath(path));
    }

    /**
     * Draws an AWT path. With pictureFill the caller fills it with a picture afterwards
     * (drawBitmap), so the path only clips: the picture stays inside the shape until the next
     * restore.
     */
    public void drawPath(java.awt.Shape shape, Paint paint, boolean pictureFill) {
        // The save here is ended by the next drawBitmap that takes a Matrix, which restores it
        // after drawing the picture.
        if (pictureFill) {
            save();
            clip(appendShape(shape));
            pictureClipOpen = true;
        } else {
            setPaint(paint);
            paintPath(paint, appendShape(shape));
        }
    }

    /** Draws an AWT path (a line, an outline or a shadow) with paint. */
    public void drawShape(java.awt.Shape shape, Paint paint) {
        setPaint(paint);
        paintPath(paint, appendShape(shape));
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        content.saveState();
        // The matrix is applied inside the saved state, so it only moves this bitmap.
        concat(matrix);
        drawImage(bitmap, paint, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        content.restoreState();
        // a picture fill's clip (drawPath with pictureFill) ends with its picture
        if (pictureClipOpen) {
            pictureClipOpen = false;
            restore();
        }
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        // The bitmap is drawn at its pixel size, one unit per pixel, from left, top.
        drawImage(bitmap, paint, left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        // Example: src (10, 10, 50, 30) crops a 40 by 20 part, which is then stretched into dst.
        Bitmap part = src == null ? bitmap : Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());

        drawImage(part, paint, dst.left, dst.top, dst.right, dst.bottom);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        drawBitmap(bitmap, src, new RectF(dst), paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        ArrayList runs = new ArrayList();

        // The text is split into runs, each with a font that can show it; a run without a font is
        // neither measured nor drawn.
        new TextRunSplitter(FONTS.getDefaultFonts(), FONTS, FONT_CACHE).splitIntoRuns(text, runs);

        float size = paint.getTextSize();
        float width = 0;

        for (int i = 0; i < runs.size(); i++) {
            TextRun run = (TextRun) runs.get(i);

            if (run.font != null) {
                // The width is measured before any drawing so that alignment can move the start
                // point.
                width += run.font.getBaseFont().getWidthPoint(run.text, size);
            }
        }
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            // Example: centred text 80 points wide at x 100 starts at 60; right-aligned, it starts
            // at 20.
            x -= width / 2;
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            x -= width;
        }

        content.saveState();
        setColor(withAlpha(paint.getColor()), false);
        for (int i = 0; i < runs.size(); i++) {
            TextRun run = (TextRun) runs.get(i);

            if (run.font == null) {
                continue;
            }
            BaseFont font = run.font.getBaseFont();
            // Line breaks are removed from what is shown and from the advance measured after it.
            String shown = run.text.replace("\n", "").replace("\r", "");

            // the page's y axis points down here, so the text matrix turns the glyphs upright
            showText(shown, font, size, 1, 0, 0, -1, x, y);
            // Each run starts where the previous one ended, on the same baseline y.
            x += font.getWidthPoint(shown, size);
        }
        content.restoreState();
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        drawText(new String(text, index, count), x, y, paint);
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        drawText(text.substring(start, end), x, y, paint);
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        drawText(text.subSequence(start, end).toString(), x, y, paint);
    }

    // ---- helpers

    /** Whether drawPath(..., true) has set a clip that its picture's drawBitmap() ends. */
    private boolean pictureClipOpen;

    private float currentAlpha() {
        return ((Float) alphas.get(alphas.size() - 1)).floatValue();
    }

    private int withAlpha(int color) {
        // Example: colour 0x80FF0000 at opacity 0.5 gives round(128 × 0.5) = 64, so 0x40FF0000.
        int alpha = Math.round((color >>> 24) * currentAlpha());

        return (alpha << 24) | (color & 0xFFFFFF);
    }

    private void appendRect(float left, float top, float right, float bottom) {
        // The four corners in order, then closed, so the rectangle fills and strokes as one closed
        // subpath.
        content.moveTo(left, top);
        content.lineTo(right, top);
        content.lineTo(right, bottom);
        content.lineTo(left, bottom);
        content.closePath();
    }

    /** Adds the Android path to the page's current path; answers whether it fills even-odd. */
    private boolean appendPath(Path path) {
        PathIterator it = path.getPathIterator();
        // Eight floats hold the largest verb: a cubic's start and three points, or a conic's
        // start, control and end with the weight in p[6].
        float[] p = new float[8];
        float lastX = 0;
        float lastY = 0;

        while (it.hasNext()) {
            int verb = it.next(p, 0);

            switch (verb) {
                case PathIterator.VERB_MOVE:
                    // For a move, p[0..1] is the point; for the other verbs p[0..1] is the start
                    // and the new points follow from p[2].
                    content.moveTo(p[0], p[1]);
                    lastX = p[0];
                    lastY = p[1];
                    break;
                case PathIterator.VERB_LINE:
                    content.lineTo(p[2], p[3]);
                    lastX = p[2];
                    lastY = p[3];
                    break;
                case PathIterator.VERB_QUAD:
                case PathIterator.VERB_CONIC: {
                    // a quadratic curve is the cubic with control points two thirds of the way; a conic
                    // of weight w (in p[6]) is close to the cubic with them 4w / (3 (1 + w)) of the way
                    float k = verb == PathIterator.VERB_CONIC ? 4f * p[6] / (3f * (1f + p[6])) : 2f / 3f;

                    // Both cubic control points are taken from the start and from the end toward
                    // the single control point p[2..3].
                    content.curveTo(p[0] + k * (p[2] - p[0]), p[1] + k * (p[3] - p[1]),
                        p[4] + k * (p[2] - p[4]), p[5] + k * (p[3] - p[5]), p[4], p[5]);
                    lastX = p[4];
                    lastY = p[5];
                    break;
                }
                case PathIterator.VERB_CUBIC:
                    content.curveTo(p[2], p[3], p[4], p[5], p[6], p[7]);
                    lastX = p[6];
                    lastY = p[7];
                    break;
                case PathIterator.VERB_CLOSE:
                    content.closePath();
                    // The move to the last point after the close gives the stream a current point
                    // for whatever verb comes next.
                    content.moveTo(lastX, lastY);
                    break;
                default:
                    break;
            }
        }
        // The inverse fill types are drawn as their plain counterparts; only the even-odd or
        // nonzero rule is kept.
        return path.getFillType() == Path.FillType.EVEN_ODD || path.getFillType() == Path.FillType.INVERSE_EVEN_ODD;
    }

    /** Adds the AWT shape to the page's current path; answers whether it fills even-odd. */
    private boolean appendShape(java.awt.Shape shape) {
        // No transform is passed, so the shape's own coordinates are used.
        java.awt.geom.PathIterator it = shape.getPathIterator(null);
        float[] p = new float[6];

        for (; !it.isDone(); it.next()) {
            switch (it.currentSegment(p)) {
                case java.awt.geom.PathIterator.SEG_MOVETO:
                    content.moveTo(p[0], p[1]);
                    break;
                case java.awt.geom.PathIterator.SEG_LINETO:
                    content.lineTo(p[0], p[1]);
                    break;
                case java.awt.geom.PathIterator.SEG_QUADTO: {
                    // An AWT quad gives the control point in p[0..1] and the end in p[2..3]; its
                    // start is the previous segment's end, kept in lastPoint. With no previous
                    // point, the control point stands in for the start.
                    java.awt.geom.Point2D last = lastPoint;
                    float x0 = last != null ? (float) last.getX() : p[0];
                    float y0 = last != null ? (float) last.getY() : p[1];

                    content.curveTo(x0 + 2f / 3f * (p[0] - x0), y0 + 2f / 3f * (p[1] - y0),
                        p[2] + 2f / 3f * (p[0] - p[2]), p[3] + 2f / 3f * (p[1] - p[3]), p[2], p[3]);
                    break;
                }
                case java.awt.geom.PathIterator.SEG_CUBICTO:
                    content.curveTo(p[0], p[1], p[2], p[3], p[4], p[5]);
                    break;
                case java.awt.geom.PathIterator.SEG_CLOSE:
                    content.closePath();
                    break;
                default:
                    break;
            }
            // Read after each segment so the next quad knows where it starts; a close keeps the
            // previous point.
            lastPoint = currentPoint(it, p);
        }
        // Cleared so the next shape's first quad cannot start from this shape's last point.
        lastPoint = null;
        return it.getWindingRule() == java.awt.geom.PathIterator.WIND_EVEN_ODD;
    }

    private java.awt.geom.Point2D lastPoint;

    private java.awt.geom.Point2D currentPoint(java.awt.geom.PathIterator it, float[] p) {
        switch (it.currentSegment(p)) {
            case java.awt.geom.PathIterator.SEG_MOVETO:
            case java.awt.geom.PathIterator.SEG_LINETO:
                return new java.awt.geom.Point2D.Float(p[0], p[1]);
            case java.awt.geom.PathIterator.SEG_QUADTO:
                return new java.awt.geom.Point2D.Float(p[2], p[3]);
            case java.awt.geom.PathIterator.SEG_CUBICTO:
                return new java.awt.geom.Point2D.Float(p[4], p[5]);
            default:
                return lastPoint;
        }
    }

    /** Fills and/or strokes the current path as the paint's style says. */
    private void paintPath(Paint paint, boolean evenOdd) {
        Paint.Style style = paint.getStyle();

        // A stroke-only paint ignores evenOdd, since stroking has no fill rule.
        if (style == Paint.Style.STROKE) {
            content.stroke();
        } else {
            if (style == Paint.Style.FILL_AND_STROKE) {
                fillStroke(evenOdd);
            } else {
                fill(evenOdd);
            }
        }
        // Closes the state opened by setPaint, undoing its colours, opacity and line settings for
        // later calls.
        content.restoreState();
    }

    /** Saves the state and sets the paint's colours and line before the path is appended. */
    private void setPaint(Paint paint) {
        Paint.Style style = paint.getStyle();

        content.saveState();
        // Only the parts the style uses are set: a STROKE paint sets no fill colour and a FILL
        // paint no line.
        if (style != Paint.Style.STROKE) {
            setColor(withAlpha(paint.getColor()), false);
        }
        if (style != Paint.Style.FILL) {
            setStroke(paint);
        }
    }

    private void strokePath(Paint paint) {
        content.stroke();
        content.restoreState();
    }

    private void setStroke(Paint paint) {
        float width = paint.getStrokeWidth();

        setColor(withAlpha(paint.getColor()), true);
        // Example: width 2 with strokeScale 0.75 gives 1.5; a scale of 0 or less keeps 2.
        content.setLineWidth(strokeScale > 0 ? width * strokeScale : width);
        // Paint.Cap's order BUTT, ROUND, SQUARE matches PDF's cap numbers 0, 1, 2, so the ordinal
        // is used as is; joins other than miter and round become bevel.
        setLineStyle(paint.getStrokeCap().ordinal(),
            paint.getStrokeJoin() == Paint.Join.MITER ? 0 : paint.getStrokeJoin() == Paint.Join.ROUND ? 1 : 2,
            paint.getStrokeMiter());
    }

    /** Draws the bitmap into the rectangle left, top, right, bottom. */
    private void drawImage(Bitmap bitmap, Paint paint, float left, float top, float right, float bottom) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // Quality 90 applies to JPEG only; PNG ignores it. The bitmap is encoded again on every
        // call.
        bitmap.compress(useBitmap ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, bytes);
        content.saveState();
        if (paint != null && paint.getAlpha() < 255) {
            // The paint's alpha, through withAlpha, becomes the fill opacity, which PDF also
            // applies to images; e.g. alpha 128 at full layer opacity gives ≈ 0.502.
            setColor(withAlpha(paint.getAlpha() << 24), false);
        }
        try {
            // the image's first row at top: the unit square is turned with the page
            content.addImage(Image.getInstance(bytes.toByteArray()), right - left, 0, 0, -(bottom - top), left, bottom);
        } catch (Exception e) {
            // An image that cannot be encoded or read is logged and skipped; the state is still
            // restored below.
            Log.w(TAG, getLogPrefix() + "bitmap not written", e);
        }
        content.restoreState();
    }

    /** Fills the path: with the even-odd rule when evenOdd. */
    private void fill(boolean evenOdd) {
        if (evenOdd) {
            content.eoFill();
        } else {
            content.fill();
        }
    }

    /** Fills and strokes the path: with the even-odd rule when evenOdd. */
    private void fillStroke(boolean evenOdd) {
        if (evenOdd) {
            content.eoFillStroke();
        } else {
            content.fillStroke();
        }
    }

    /** Clips to the path (even-odd rule when evenOdd) and ends it. */
    private void clip(boolean evenOdd) {
        if (evenOdd) {
            content.eoClip();
        } else {
            content.clip();
        }
        // newPath ends the path without painting it, as PDF requires after a clip operator.
        content.newPath();
    }

    /** Fill and stroke colour from an Android ARGB colour; its alpha becomes the opacity. */
    private void setColor(int argb, boolean stroke) {
        // java.awt.Color gets only the RGB bits; the alpha goes through the graphics state
        // instead.
        java.awt.Color color = new java.awt.Color(argb & 0xFFFFFF);
        PdfGState state = new PdfGState();
        // Example: alpha 0x40 gives 64 / 255 ≈ 0.251.
        float alpha = (argb >>> 24) / 255f;

        if (stroke) {
            content.setColorStroke(color);
            state.setStrokeOpacity(alpha);
        } else {
            content.setColorFill(color);
            state.setFillOpacity(alpha);
        }
        // Only this side's opacity is set, so setting the fill leaves the stroke opacity as it
        // was.
        content.setGState(state);
    }

    /** cap and join as PDF numbers them (0 butt/miter, 1 round, 2 square/bevel). */
    private void setLineStyle(int cap, int join, float miterLimit) {
        content.setLineCap(cap);
        content.setLineJoin(join);
        content.setMiterLimit(miterLimit);
    }

    /** Shows text at the text matrix a..f with font at size. */
    private void showText(String text, BaseFont font, float size, float a, float b, float c, float d, float e, float f) {
        content.beginText();
        content.setFontAndSize(font, size);
        // The matrix sets position and orientation for this text object alone; endText closes it,
        // so no text state carries over to the next run.
        content.setTextMatrix(a, b, c, d, e, f);
        content.showText(text);
        content.endText();
    }
}
