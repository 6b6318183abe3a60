/*
 * Base for chart drawing surfaces. It turns chart format records into fills, strokes, gradient
 * patterns and markers, and leaves painting, text measuring and clipping to subclasses. Palette
 * indices pass through colorIndex, and the resulting colour 0 suppresses most fills and strokes.
 * Outlines and lines go through the StrokePainter made by createPainter. drawFrame, drawPlot and
 * drawShape all fill through drawArea, whose branches fix the fill precedence; drawFrame and
 * drawShape then stroke the border with drawFill. setTarget hands the same target object to the
 * drawer and its stroke painter.
 */
package com.tf.cvchart.view.abs;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import com.tf.awt.geom.PathCombiner;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.view.ctrl.data.FrameOption;
import com.tf.cvchart.view.ctrl.data.LineOption;
import com.tf.cvchart.view.ctrl.data.MarkerOption;
import com.tf.cvchart.view.ctrl.util.DataPointPainter;
import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.Cluster;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.IndexedColorConstants;

import java.awt.geom.Point2D;
import java.awt.Shape;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class AbstractDrawer {
    private static ThreadLocal threadLocal = new ThreadLocal();
    protected Object target;
    /**
     * Passed with every stroke and marker call and multiplied into getMarkerWidth; painters also
     * copy it into text formats.
     */
    public float scale = 1;
    protected FontTable styleSource;
    protected ColorPalette palette;
    /**
     * Resolves scheme colours; when it is null, drawFill, drawLineAt and drawElement use palette
     * indices instead.
     */
    protected Cluster colorSource;
    /**
     * Created once in the constructor; every outline and line goes through it.
     */
    public StrokePainter painter;


    private AbstractDrawer(FontTable ft, ColorPalette palette, Cluster cl) {
        styleSource = ft;
        this.palette = palette;
        colorSource = cl;
        // createPainter is called from this constructor, so a subclass override runs before that
        // subclass's own field initialisers.
        painter = createPainter();
    }

    public AbstractDrawer(Workbook2 workbook, Cluster cl) {
        this(workbook.fonts, workbook.getPalette(), cl);
    }

    public void setScale(float n) {
        scale = n;
    }

    public final void setTarget(Object o) {
        target = o;
        // The stroke painter receives the same target, keeping lines and fills on one object.
        painter.target = o;
    }

    private int colorIndex(int index) {
        // 57 maps to 0 without a palette lookup, and 0 then means no colour in the checks below.
        return index == 57 ? 0 : palette.getColorValue((byte) index);
    }


    private static double scaleFactor(double d) {
        // Maps d to 0.6 + 0.4·d, clamped to 0.3..1; for example, d = 0.5 gives 0.8, d = 2 gives 1
        // and d = -1 gives 0.3.
        d = 0.6 + (0.4 * d);
        if (d > 1)
            d = 1;
        if (d < 0.3)
            d = 0.3;
        return d;
    }

    public int scaledColor(int colorIndex, double factor) {
        int index = colorIndex(colorIndex);

        // Colour 0, including index 57, is returned unchanged, so no colour stays no colour.
        if (index == 0) {
            index = 0;
        } else {
            factor = scaleFactor(factor);

            // Each channel is scaled and truncated; with factor 0.5 (0.8 after scaleFactor), a red
            // of 200 becomes 160. Blue is read straight from the low byte.
            int red = (int) (ColorUtil.red(index) * factor);
            int green = (int) (ColorUtil.green(index) * factor);
            int blue = (int) (factor * (index & 0xFF));

            index = (ColorUtil.rgb(red, green, blue));
        }
        return index;
    }

    /**
     * With dummyNeeded, a shape needs only width or height, so a flat segment counts; otherwise it
     * needs both. A 10 by 0 bounds passes only the first test.
     */
    private static boolean hasArea(Shape s, boolean dummyNeeded) {
        boolean result = false;
        if (s != null) {
            Rectangle r = s.getBounds();
            if (dummyNeeded)
                result = r.width > 0 || r.height > 0;
            else
                result = r.width > 0 && r.height > 0;
        }
        return result;
    }

    public final void drawFrame(Rectangle r, PlotAreaFrame frame,
        boolean doubleBorder, boolean defaultColor, FrameOption op) {
        PlotAreaFormat format = frame == null ? null : frame.areaFormat;
        PlotAreaRecord lineRecord = frame == null ? null : frame.lineFormat;
        ChartShapeRecord clz = frame == null ? null : frame.shapeFormat;

        boolean gradient = false;
        // The option's fill colour is resolved once and used both for the first fill and by
        // drawArea.
        int color = colorIndex(op.fillColor);
        byte blend = 0;

        // A double border keeps the origin and shrinks width and height by one pixel.
        Rectangle r2 = doubleBorder ? new Rectangle(r.x, r.y, r.width - 1, r.height - 1)
            : r;

        // A missing or automatic format fills the option colour, or -1 when that is 0 and
        // defaultColor is set. A format with a nonzero pattern fills its backColor, and pattern 0
        // fills -1 only with defaultColor. drawArea then paints on top, and the border is stroked
        // last.
        if (isInvisible(format)) {
            if (color != 0) {
                fillShape(r2, color);
            } else if (color == 0 && defaultColor) {

                fillShape(r2, -1);
            }
        } else if (!isSolidFill(format)) {
            fillShape(r2, colorIndex(format.backColor));
        } else if (isSolidFill(format) && defaultColor) {
            fillShape(r2, -1);
        }

        drawArea(r2, defaultColor, format, clz, color, blend, gradient, 1);

        // The border uses the frame's line record, or op.line when that record is missing or
        // automatic.
        drawFill(r2, lineRecord, op.line);
    }

    private static boolean isEmpty(PlotAreaRecord record) {
        // Missing or automatic means the caller's LineOption supplies colour, style and weight.
        return record == null || record.auto;
    }

    private static boolean hasFill(PlotAreaRecord record) {
        // True when the record is present but reports not visible; such a line is not stroked at
        // all.
        return record != null && !record.isVisible();
    }

    /** Whether an area in this format is filled: automatic, or a pattern other than 0 (none). */
    public static boolean hasFill(PlotAreaFormat format) {
        return isInvisible(format) || format.pattern != 0;
    }

    /** drawFrame with the frame's border line option and fill colour index given apart. */
    public final void drawFrame(Rectangle r, PlotAreaFrame frame, boolean doubleBorder,
        boolean defaultColor, LineOption line, int fillColor) {
        FrameOption op = new FrameOption(line.color, fillColor);
        // The constructor takes only the line colour and the fill colour, so style and weight are
        // copied onto its line afterwards.
        op.line.style = line.style;
        op.line.weight = line.weight;
        drawFrame(r, frame, doubleBorder, defaultColor, op);
    }

    public final void drawFill(Shape s, PlotAreaRecord area, LineOption op) {
        // dummyNeeded is true here so that zero-height or zero-width shapes, such as straight
        // segments, are still stroked.
        if (hasArea(s, true)) {
            int color;
            if (isEmpty(area)) {
                color = colorIndex(op.color);
                // When the option's colour is 0, including index 57, nothing is stroked.
                if (color != 0)
                    painter.strokeShape(s, op.style, op.weight, color, scale);
            } else if (!hasFill(area)) {
                // A scheme colour is used only when the record has one and colorSource exists;
                // otherwise the record's palette index is resolved.
                color = !area.hasSchemeColor() || colorSource == null ? colorIndex(area.color)
                    : area.getSchemeColor(colorSource);
                painter.strokeShape(s, area.style, area.weight, color, scale);
            }
        }
    }

    public final void drawLine(Point2D p1, Point2D p2, PlotAreaRecord area,
        LineOption op) {
        drawLineAt(p1.getX(), p1.getY(), p2.getX(), p2.getY(), area, op);
    }

    public final void drawLineAt(double x1, double y1, double x2, double y2,
        PlotAreaRecord area, LineOption op) {
        int color;
        // Unlike drawFill, there is no area check, and the option's colour is stroked even when it
        // is 0.
        if (isEmpty(area)) {
            color = colorIndex(op.color);
            painter.strokeLine(x1, y1, x2, y2, op.style, op.weight, color, scale);
        } else if (!hasFill(area)) {
            color = !area.hasSchemeColor() || colorSource == null ? colorIndex(area.color)
                : area.getSchemeColor(colorSource);
            painter.strokeLine(x1, y1, x2, y2, area.style, area.weight, color, scale);
        }
    }

    public final void drawPlot(Shape s, PlotAreaFormat group, ChartShapeRecord clz, int color) {
        // The arguments are fixed: no -1 fill, blend 0, no gradient and factor 1; only the colour
        // index is resolved here.
        drawArea(s, false, group, clz, colorIndex(color), (byte) 0, false, 1);
    }

    public void drawArea(Shape s, boolean dummyNeeded,
        PlotAreaFormat group, ChartShapeRecord clz, int color, byte blend,
        boolean gradient, double factor) {
        // A missing or automatic format uses the given colour: radial for blend 1, linear for
        // blend 2 or 3, otherwise solid. Pattern 0 fills only -1 when asked. Other patterns, or a
        // shape record, fill from the shape record, and without one they draw nothing. Pattern 1
        // without a shape record fills foreColor unless it is 57.
        if (hasArea(s, false)) {
            if (isInvisible(group)) {
                if (isBlend(blend)) {
                    drawPattern(s, color, ColorUtil.lighten(color, 3), blend, true);
                } else if (isGradient(blend)) {
                    drawPattern(s, color, ColorUtil.shade(color), blend, false);
                } else {
                    if (color != 0)
                        fillShape(s, color);
                    else if (color == 0 && dummyNeeded) {
                        fillShape(s, -1);
                    }
                }
            } else if (isSolidFill(group)) {
                if (dummyNeeded)
                    fillShape(s, -1);
            } else if (group.pattern != 1 || clz != null) {
                if (clz != null && isBlend(blend)) {
                    FillFormat fillFormat = clz.shape.getFillFormat();
                    // The shape's fill opacity is scaled from 0..1 to 0..255 (0.5 gives 127) and
                    // resolved with the fill colour, which becomes the first pattern colour.
                    int solidColor = fillFormat.getColor().resolveAwtColor(clz.shape,
                        (int) (fillFormat.getDoubleProperty(FillFormat.OPACITY) * 255))
                        .getRGB();
                    drawPattern(s, solidColor, ColorUtil.lighten(solidColor, 3), blend, true);
                } else if (clz != null && hasArea(s, false)) {
                    // The fill colors are adjusted only for this drawing and restored afterwards.
                    FillFormat fillFormat = clz.shape.getFillFormat();
                    int solidColor = fillFormat.getColor().value;

                    
                    int httpColor = fillFormat.getBackColor().value;
                    
                    if (solidColor > IndexedColorConstants.COLORS.length - 1) {
                        if (solidColor == 78) {
                            fillFormat.getColor().value = 65;
                        }
                    }

                    // Darkening happens only for factor below 1 and colour type 0; fore and back
                    // colours use the same factor.
                    if (factor < 1 && fillFormat.getColor().type == 0) {
                        fillFormat.getColor().value = darken(solidColor, factor);
                        fillFormat.getBackColor().value = darken(httpColor, factor);
                    }

                    fillWithStyle(s, clz);

                    fillFormat.getColor().value = solidColor;
                    fillFormat.getBackColor().value = httpColor;
                }
            } else if (group.foreColor != 57) {
                int solidColor;
                if (gradient) {
                    // With gradient, the palette colour is scaled by factor through scaledColor;
                    // otherwise the plain palette colour is used.
                    solidColor = scaledColor(group.foreColor, factor);
                } else {
                    solidColor = colorIndex(group.foreColor);
                }

                // Blend 1 draws a radial pattern, blend 2 or 3 a linear one, and any other value a
                // solid fill.
                if (isBlend(blend)) {
                    drawPattern(s, solidColor, ColorUtil.lighten(solidColor, 4), blend, true);
                } else if (isGradient(blend)) {
                    drawPattern(s, solidColor, ColorUtil.lighten(solidColor, 2), blend, false);
                } else {
                    fillShape(s, solidColor);
                }
            }
        }
    }

    private static boolean isInvisible(PlotAreaFormat format) {
        // A missing format counts as automatic.
        return format == null || format.auto;
    }

    private static boolean isSolidFill(PlotAreaFormat format) {
        // True only for a present format with pattern 0, which drawArea and drawFrame treat as
        // unfilled.
        return format != null && format.pattern == 0;
    }

    private static boolean isGradient(byte blend) {
        return blend == 2 || blend == 3;
    }

    private static boolean isBlend(byte blend) {
        return blend == 1;
    }

    private static int darken(int color, double factor) {
        // Factor 0 becomes 0.6, so channels 128, 128, 128 become 76 each and the result is
        // 0x4C4C4C; the first element becomes the high byte, and no alpha byte is kept.
        int[] rgb = MSOColor.splitRgb(color);
        factor = scaleFactor(factor);
        for (int i = 0; i < 3; i++) {
            rgb[i] = (int) (rgb[i] * factor);
        }

        return (rgb[0] << 16) + (rgb[1] << 8) + (rgb[2] << 0);
    }

    private void drawPattern(Shape s, int c1, int c2, byte blend, boolean radial) {
        Rectangle r = s.getBounds();
        if (radial) {
            // The centre is the middle of the bounds and the radius is half the longer side; a 100
            // by 40 box at (0, 0) gives centre (50, 20) and radius 50.
            int cx = r.x + (r.width >> 1);
            int cy = r.y + (r.height >> 1);
            int radius = r.width > r.height ? r.width : r.height;
            radius = radius >> 1;
            fillEllipse(s, cx, cy, radius, c1, c2);
        } else {
            // The shown callers reach this branch only with blend 2 or 3, so edgePoint does not
            // return null for them.
            Point2D.Float p1 = edgePoint(r, blend, true);
            Point2D.Float p2 = edgePoint(r, blend, false);
            fillPattern(s, p1.x, p1.y, c1, p2.x, p2.y, c2);
        }
    }

    private static Point2D.Float edgePoint(Rectangle r, byte orientation,
        boolean a) {
        // For r = (0, 0, 100, 40), orientation 1 runs from (25, 10) to (100, 40) and 2 from (100,
        // 10) to (0, 10). Orientation 3 runs from (25, 40) to (25, 0), and any other value gives
        // null.
        if (orientation == 1) {
            return a ? new Point2D.Float(r.x + (r.width >> 2), r.y + (r.height >> 2))
                : new Point2D.Float(r.x + r.width, r.y + r.height);
        } else if (orientation == 2) {
            return a ? new Point2D.Float(r.x + r.width, r.y + (r.height >> 2))
                : new Point2D.Float(r.x, r.y + (r.height >> 2));
        } else if (orientation == 3) {
            return a ? new Point2D.Float(r.x + (r.width >> 2), r.y + r.height)
                : new Point2D.Float(r.x + (r.width >> 2), r.y);
        } else {
            return null;
        }
    }

    public final void drawShape(Shape s, PlotAreaRecord area,
        PlotAreaFormat format, ChartShapeRecord clz, LineOption op, int color) {
        // Blend 0 means drawArea takes neither the radial nor the linear pattern path.
        drawShape(s, area, format, clz, op, color, (byte) 0);
    }

    public final void drawShape(Shape s, PlotAreaRecord area,
        PlotAreaFormat format, ChartShapeRecord clz, LineOption op, int color,
        byte blend) {
        // The area is filled before the outline, so the outline stays on top.
        drawArea(s, false, format, clz, colorIndex(color), blend, false, 1);
        drawFill(s, area, op);
    }

    public final void drawElement(Point2D p, boolean flipped,
        ChartBoundsRecord bounds, MarkerOption op) {
        Point2D.Double p1 = new Point2D.Double(p.getX(), p.getY());
        // A missing or automatic format draws from the option's size, type and palette colours,
        // with fill and border both enabled.
        if (bounds == null || bounds.auto) {
            DataPointPainter.draw(this, p1, op.size, (byte) op.type,
                colorIndex(op.foreColor), colorIndex(op.backColor), flipped, scale, false, false);
        }else{
            // markerType goes in the type position and markerSize in the size position of the call
            // below, matching the automatic branch.
            int size = bounds.markerType;
            int borderSize = bounds.markerSize;
            int fill;
            // Scheme colours are resolved at full opacity (255) against colorSource when both
            // exist; otherwise the palette index is resolved.
            if (bounds.hasForeSchemeColor() && colorSource != null) {
                Cluster cluster = colorSource;
                fill = bounds.hasForeSchemeColor() ? bounds.foreSchemeColor.resolveAwtColor(cluster, 255)
                    .getRGB() : -1;
            } else {
                fill = colorIndex(bounds.foreColor);
            }
            
            int border;
            if (bounds.hasBackSchemeColor() && colorSource != null) {
                Cluster cluster = colorSource;
                border = bounds.hasBackSchemeColor() ? bounds.backSchemeColor.resolveAwtColor(cluster, 255)
                    .getRGB() : -1;
            } else {
                border = colorIndex(bounds.backColor);
            }
            
            DataPointPainter.draw(this, p1, borderSize, (byte) size,
                fill, border, flipped, scale, bounds.noFill,
                bounds.noBorder);
        }
    }

    public abstract void beginPaint();

    public abstract void endPaint();

    public final CellFont getFont(int index) {
        // Indexes the workbook font table passed at construction; the cast requires each entry to
        // be a CellFont.
        return (CellFont) styleSource.getItem(index);
    }

    public final int indexOf(CellFont f) {
        return styleSource.indexOf(f);
    }

    public final float getSize(int index) {
        return getFont(index).size;
    }

    public abstract int measureText(int font, java.lang.String text);

    public abstract int measureChars(int font, char[] data, int start,
        int limit);

    public abstract float heightOf(CellFont df);

    /**
     * How far the font's letters rise above their baseline, in pixels at the drawer's scale.
     */
    public abstract float getAscent(int font);

    /**
     * Half the width of a marker as drawn (its format's size, or the given size in twips when
     * the format is automatic), in pixels at the drawer's scale.
     */
    public double getMarkerWidth(ChartBoundsRecord format, int size) {
        int twips = format == null || format.auto ? size : format.markerSize;
        return UnitConverter.toPixels(twips) * scale / 2.0;
    }

    public int getWidth(int font, java.lang.String text) {
        return measureText(font, text);
    }

    public int measureHeight(java.lang.String text, int fid, boolean drawLeading) {
        // drawLeading is passed as the line-counting flag, so true multiplies by the number of
        // lines; the result is rounded to whole pixels.
        return (int) Math.round(measureHeight(text, fid, false, drawLeading));
    }

    public double measureHeight(java.lang.String text, int fid,
        boolean dummyNeeded, boolean numerous) {
        // The height is one font line, multiplied by the line count when numerous is set and text
        // is not null; a text with two newlines gives three line heights.
        double base = heightOf(getFont(fid));
        if (numerous && text != null) {
            int len = text.length();
            int cnt = 1;

            for (int i = 0; i < len; i++) {
                if (text.charAt(i) == '\n')
                    cnt++;
            }

            base = cnt * base;
        }

        return base;
    }

    public abstract void setStyle(int fid, int NOUSE);

    public abstract void setBounds(int x, int y, int width, int height);

    public abstract void renderLabel(LabelRenderer style, Rectangle bounds);

    public final void drawBorder(Shape shape, PlotAreaFormat format,
        PlotAreaRecord area, ChartShapeRecord clz) {
        // Both width and height must be positive. The shadow is skipped only when the format has
        // pattern 0, there is no shape record and the line record is present but reports not
        // visible.
        if (hasArea(shape, false)) {
            if (isSolidFill(format) && clz == null) {
                if (!hasFill(area)) {
                    insetFill(shape, 0xFF000000);
                }
            } else {
                insetFill(shape, 0xFF000000);
            }
        }
    }

    // Fills a black shadow built from the shape moved by (3, 3) and the shape itself.
    private void insetFill(Shape s, int color) {
        // 0xFF000000 is black with full alpha in the alpha-in-high-byte form that fillWithAlpha
        // also uses.
        AffineTransform trans = AffineTransform.getTranslateInstance(3.0, 3.0);
        Shape outline = trans.createTransformedShape(s);
        GeneralPath frontShape = new GeneralPath(outline);
        GeneralPath backShape = new GeneralPath(s);

        frontShape = new PathCombiner().combine(frontShape, backShape);
        fillShape(frontShape, 0xFF000000);
    }

    public static boolean isVisible(PlotAreaFormat format) {
        // Also true for a missing format, since isSolidFill needs a present one.
        return !isSolidFill(format);
    }

    public abstract void fillEllipse(Shape s, float cx, float cy, float r,
        int c1, int c2);

    public abstract void fillPattern(Shape s, float x1, float y1, int c1,
        float x2, float y2, int c2);

    public abstract void fillShape(Shape s, int color);

    public abstract void fillWithStyle(Shape s, ChartShapeRecord clz);

    public abstract void strokeShape(Shape s, int color);

    public abstract void paintShape(Shape s, int color);

    public abstract StrokePainter createPainter();

    public abstract void fillBlack();

    /** Shades the shape (a 3-D face, a translucent line area): black at the given opacity, 0-255. */
    public final void fillWithAlpha(Shape s, int alpha) {
        // The opacity goes into the top byte of an otherwise black colour, so alpha 128 gives
        // 0x80000000.
        fillShape(s, alpha << 24);
    }

    public abstract Brush getBrush(int r);

    public abstract void save();

    public abstract void restore();

    /** Limits drawing to the rectangle (x, y, width, height) until the matching restore. */
    public abstract void clipRect(int x, int y, int width, int height);

    public abstract void translate(int dx, int dy);
}
