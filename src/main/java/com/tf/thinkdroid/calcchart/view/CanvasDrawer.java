/*
 * Implements AbstractDrawer's drawing primitives on the Android Canvas held in target: fills,
 * strokes, gradients and text each go through a Paint kept for that job, with AWT shapes turned
 * into Android paths. A separate measuring Paint lets measurements run without disturbing the text
 * Paint that setStyle prepares. Dashed and grey line styles are drawn by CanvasStrokePainter, a
 * new one for each createPainter call.
 */
package com.tf.thinkdroid.calcchart.view;

import java.awt.Rectangle;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.abs.Brush;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.abs.StrokePainter;
import com.tf.drawing.Cluster;
import com.tf.drawing.FillFormat;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;

import java.awt.Shape;

/**
 * The chart drawer on an Android Canvas: the target (setTarget) is the Canvas, colours come
 * resolved (0xAARRGGBB) from AbstractDrawer, font sizes are points drawn as pixels at the
 * drawer's scale.
 */
public class CanvasDrawer extends AbstractDrawer {

    /**
     * Each Paint is reused across calls; the gradient fills clear their shader afterwards, so
     * later solid fills stay plain.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The colour set by fillBlack, the colour a later fill without its own colour uses. */
    protected int currentColor = 0xFF000000;

    public CanvasDrawer(Workbook2 workbook, Cluster cluster) {
        super(workbook, cluster);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    protected final Canvas canvas() {
        return (Canvas) target;
    }

    private static Path toPath(Shape s) {
        // A null transform passes the shape's coordinates through unchanged.
        return ShapePathUtil.toPath(s.getPathIterator(null));
    }

    @Override
    public void beginPaint() {
        // Saved here and restored in endPaint, so every clip and translation made while painting
        // is dropped when painting ends.
        canvas().save();
    }

    @Override
    public void endPaint() {
        canvas().restore();
    }

    private void applyFont(Paint paint, CellFont font) {
        // Sizes are points multiplied by the drawer's scale: 10 points at scale 2 become a
        // 20-pixel text size.
        paint.setTextSize(font.size * scale);
        // The bold and italic bits are ORed together, giving BOLD_ITALIC when both are set.
        int style = (font.isBold() ? Typeface.BOLD : 0) | (font.isItalic() ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(font.name, style));
        paint.setUnderlineText(font.getUnderline() != 0);
        paint.setStrikeThruText(font.isStrikeout());
    }

    @Override
    public int measureText(int font, String text) {
        applyFont(measurePaint, getFont(font));
        // Rounded up, so 12.2 pixels becomes 13; null text measures as an empty string, 0.
        return (int) Math.ceil(measurePaint.measureText(text == null ? "" : text));
    }

    @Override
    public int measureChars(int font, char[] data, int start, int limit) {
        applyFont(measurePaint, getFont(font));
        return (int) Math.ceil(measurePaint.measureText(data, start, limit - start));
    }

    @Override
    public float heightOf(CellFont df) {
        applyFont(measurePaint, df);
        return measurePaint.getFontSpacing();
    }

    @Override
    public float getAscent(int font) {
        applyFont(measurePaint, getFont(font));
        // Android reports ascent as a negative distance above the baseline, so it is negated into
        // a positive height.
        return -measurePaint.ascent();
    }

    @Override
    public void setStyle(int fid, int NOUSE) {
        CellFont font = getFont(fid);
        applyFont(textPaint, font);
        int index = font.color;
        // Font colour indices outside 0 to 56 fall back to opaque black instead of reading the
        // palette.
        textPaint.setColor(index >= 0 && index < 57 ? palette.getColorValue(font.color) : 0xFF000000);
    }

    @Override
    public void save() {
        canvas().save();
    }

    @Override
    public void restore() {
        canvas().restore();
    }

    @Override
    public void clipRect(int x, int y, int width, int height) {
        canvas().clipRect(x, y, x + width, y + height);
    }

    @Override
    public void translate(int dx, int dy) {
        canvas().translate(dx, dy);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The bounds are applied only as a clip; nothing is translated.
        canvas().clipRect(x, y, x + width, y + height);
    }

    @Override
    public void renderLabel(LabelRenderer style, Rectangle bounds) {
        if (style.lines.length == 0)
            return;
        setStyle(style.fontId, 0);
        Canvas c = canvas();
        c.save();
        int r = style.rotation;
        // Rotation 1 to 90 turns counter-clockwise by that many degrees (45 gives -45), 91 to 180
        // turns clockwise by r - 90 (135 gives 45), and any other value, 0 included, draws
        // unrotated.
        float degrees = r > 0 && r <= 90 ? -r : r > 90 && r <= 180 ? r - 90 : 0;
        if (degrees != 0)
            c.rotate(degrees, bounds.x + bounds.width / 2f, bounds.y + bounds.height / 2f);
        float ascent = -textPaint.ascent();
        for (int i = 0; i < style.lines.length; i++) {
            // drawText takes a baseline, so adding the ascent treats lineY as the top of the line.
            c.drawText(style.lines[i], style.lineX[i], style.lineY[i] + ascent, textPaint);
        }
        c.restore();
    }

    @Override
    public void fillEllipse(Shape s, float cx, float cy, float r, int c1, int c2) {
        // Alpha is reset to opaque because a Paint's alpha also scales its shader, and fillShape
        // may have left a translucent colour on this Paint.
        fillPaint.setAlpha(0xFF);
        // A zero or negative radius is replaced by 1, since RadialGradient rejects radii that are
        // not positive.
        fillPaint.setShader(new RadialGradient(cx, cy, r <= 0 ? 1 : r, c1, c2,
            Shader.TileMode.CLAMP));
        canvas().drawPath(toPath(s), fillPaint);
        // Cleared so the next fillShape draws its plain colour instead of this gradient.
        fillPaint.setShader(null);
    }

    @Override
    public void fillPattern(Shape s, float x1, float y1, int c1, float x2, float y2, int c2) {
        fillPaint.setAlpha(0xFF);
        fillPaint.setShader(new LinearGradient(x1, y1, x2, y2, c1, c2, Shader.TileMode.CLAMP));
        canvas().drawPath(toPath(s), fillPaint);
        fillPaint.setShader(null);
    }

    @Override
    public void fillShape(Shape s, int color) {
        fillPaint.setColor(color);
        canvas().drawPath(toPath(s), fillPaint);
    }

    @Override
    public void fillWithStyle(Shape s, ChartShapeRecord clz) {
        FillFormat fill = clz.shape.getFillFormat();
        // An opacity of 0.5 gives alpha 127 after truncation.
        int alpha = (int) (fill.getDoubleProperty(FillFormat.OPACITY) * 255);
        fillShape(s, fill.getColor().resolveAwtColor(clz.shape, alpha).getRGB());
    }

    @Override
    public void strokeShape(Shape s, int color) {
        strokePaint.setPathEffect(null);
        // The line width follows the scale but never drops below one pixel.
        strokePaint.setStrokeWidth(scale < 1 ? 1 : scale);
        strokePaint.setColor(color);
        canvas().drawPath(toPath(s), strokePaint);
    }

    @Override
    public void paintShape(Shape s, int color) {
        fillShape(s, color);
        strokeShape(s, color);
    }

    @Override
    public StrokePainter createPainter() {
        return new CanvasStrokePainter();
    }

    @Override
    public void fillBlack() {
        currentColor = 0xFF000000;
    }

    @Override
    public Brush getBrush(int r) {
        // Index 57 gives a brush of colour 0; any other index is read from the palette as a byte.
        return new Brush(r == 57 ? 0 : palette.getColorValue((byte) r));
    }

    /**
     * Strokes on the Canvas target with the line format's dash pattern; the grey styles draw
     * the colour at three quarters, half and a quarter of its opacity.
     */
    static final class CanvasStrokePainter extends StrokePainter {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CanvasStrokePainter() {
            paint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Returns false for style 5, so nothing is drawn; otherwise it sets up the Paint
         * completely for the stroke.
         */
        private boolean prepare(short style, short weight, int color, float scale) {
            if (style == 5)
                return false;
            float w = widthOf(weight, scale);
            paint.setStrokeWidth(w);
            // setColor runs on every call, which also replaces any alpha that an earlier grey
            // style set.
            paint.setColor(color);
            float[] dash = null;
            switch (style) {
            case 1:
                // Dash lengths scale with the width: at width 2 this draws 8 on and 4 off.
                dash = new float[] { 4 * w, 2 * w };
                break;
            case 2:
                dash = new float[] { w, w };
                break;
            case 3:
                dash = new float[] { 4 * w, 2 * w, w, 2 * w };
                break;
            case 4:
                dash = new float[] { 4 * w, 2 * w, w, 2 * w, w, 2 * w };
                break;
            case 6:
            case 7:
            case 8:
                // With integer arithmetic, style 6 gives alpha 191, style 7 gives 127 and style 8
                // gives 63, replacing the colour's own alpha.
                paint.setAlpha(0xFF * (9 - style) / 4);
                break;
            default:
                break;
            }
            // A style without dashes clears any dash left from an earlier call.
            paint.setPathEffect(dash == null ? null : new DashPathEffect(dash, 0));
            return true;
        }

        @Override
        public void strokeShape(Shape s, short style, short weight, int color, float scale) {
            if (prepare(style, weight, color, scale))
                ((Canvas) target).drawPath(toPath(s), paint);
        }

        @Override
        public void strokeLine(double x1, double y1, double x2, double y2, short style,
            short weight, int color, float scale) {
            if (prepare(style, weight, color, scale))
                ((Canvas) target).drawLine((float) x1, (float) y1, (float) x2, (float) y2, paint);
        }
    }
}
