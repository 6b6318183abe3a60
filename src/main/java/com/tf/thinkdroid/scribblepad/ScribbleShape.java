/*
 * ScribbleShape is a Drawable for one pen stroke or recognized shape, kept in a TraceablePath that
 * holds both an Android path and a parallel geometry copy. The constructors copy and flatten an
 * optional source shape. moveTo, lineTo, cubicTo, setPoints, setPolyline and setPath then build
 * the outline, and transform maps it. drawShape paints the fill, then the stroke, and when
 * hasLineEnds is set it draws a trimmed line body, optional double or triple bands, and arrowheads
 * placed along the path with PathMeasure. appendTo and writeToParcel turn the bounds, the path and
 * the colors into one line of text.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.tf.drawing.LineFormat;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ScribbleShape extends Drawable implements Parcelable {
    
    private static final float GAIN_ARROW_LINE_RATIO = 3;
    
    /**
     * Used whenever both fillColor and strokeColor are null. It has no stroke width set and a dash
     * pattern of 2 on and 4 off.
     */
    private static final Paint defaultPaint;
    static{
        defaultPaint = new Paint();
        defaultPaint.setAntiAlias(true);
        defaultPaint.setStyle(Style.STROKE);
        defaultPaint.setColor(Color.BLACK);
        defaultPaint.setPathEffect(new DashPathEffect(new float[] { 2, 4 }, 0));
    }
    private static float defaultWidth = 1.0f;
    
    /**
     * Built once and never replaced. Copies go through setPath or set, so geometry and the Android
     * path stay paired.
     */
    final TraceablePath path;
    public Integer fillColor;
    public Integer strokeColor;
    public float strokeWidth;

    public boolean closed;
    public float[] lastPoint = new float[2];
    public float phase;
    
    private float radius;
    public Cap strokeCap;
    public int arrowType;

    /**
     * The Paint passed to the constructor. drawShape overwrites its cap, join, style, color and
     * stroke width on each call, so a caller that shares it with other drawing sees those changes.
     */
    private final Paint paint;
    
    public boolean hasLineEnds;
    public boolean mirrored;
    public RectF bounds;
    /** The turn of a recognized shape, in degrees */
    public float rotation;
    /** The area a recognized shape is clipped to */
    public RectF clippingRect;
    
    /**
     * The source shape's path is flattened with width as both units into a new even-odd path, so
     * the new shape never shares path storage with sh. A null or empty source leaves the path
     * empty. closed is copied from sh, which means a copy of a closed shape ignores later moveTo,
     * lineTo and cubicTo calls.
     */
    public ScribbleShape(ScribbleShape sh, Integer fillColor, Integer strokeColor, float width, int styleWind,
            Paint obj) {
        TraceablePath mpath = new TraceablePath();
        mpath.setFillType(Path.FillType.EVEN_ODD);
        TraceablePath path = (sh != null) ? sh.path : null;
        if (path != null && !path.isEmpty()) {
            path.flattenInto(mpath, width, width);
        }

        obj.setAntiAlias(true);
        
        this.paint = obj;
        this.path = mpath;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = width;
        this.strokeCap = Cap.ROUND;
        this.closed = (sh != null) ? sh.closed : false;
        this.arrowType = styleWind;
        radius = width * 3.0f;
        phase = 0;
    }
    
    public ScribbleShape(ScribbleShape sh, Integer fillColor, Integer strokeColor, float width, int styleWind) {
        this(sh, fillColor, strokeColor, width, styleWind, new Paint());
    }
    
    public ScribbleShape(ScribbleShape sh, Integer fillColor, Integer strokeColor, float width) {
        this(sh, fillColor, strokeColor, width, 0);
    }
    
    /**
     * Once close() has run, this method and the two below do nothing, so a closed outline cannot
     * grow.
     */
    public final void moveTo(float x, float y) {
        if(!closed){
            path.moveTo(x, y);
        }
    }
    
    public final void lineTo(float x, float y) {
        if(!closed){
            path.lineTo(x, y);
        }
    }
    
    public final void cubicTo(float cx1, float cy1, float cx2, float cy2, float x, float y) {
        if(!closed){
            path.cubicTo(cx1, cy1, cx2, cy2, x, y);
        }
    }
    
    /**
     * Unlike the three builders above, this always appends a close, even when the shape is already
     * closed.
     */
    public final void close() {
        path.close();
        closed = true;
    }
    
    /**
     * Appends to whatever the path already holds. The first point starts a new sub-path and each
     * later point adds a line to it. An empty list changes nothing.
     */
    public final void setPoints(ArrayList/* <PointF> */ points) {
        int i = 0;
        int cnt = points.size();
        while (i < cnt) {
            PointF pt = (PointF)points.get(i);
            if (i == 0) {
                path.moveTo(pt.x, pt.y);
            } else {
                path.lineTo(pt.x, pt.y);
            }
            i++;
        }
        
    }

    /**
     * A TraceablePath source replaces both the native path and the geometry. Any other Path
     * reaches only the native path through setBase, so the geometry read by appendTo keeps its old
     * contents.
     */
    public final void setPath(Path value) {
        if(value instanceof TraceablePath) {
            path.set(value);
        } else {
            path.setBase(value);
        }
        
    }

    /**
     * pt2 always trails one point behind, but lines are added only up to index 1. mirrored changes
     * only when the first two points differ in x. Example: (0,0) then (10,-5) gives a tangent of
     * -0.5, so mirrored is true. With hasStyles set, arrowType becomes 1 because 0 < 10.
     */
    public final void setPolyline(ArrayList/* <PointF> */ points, boolean hasStyles) {
        PointF pt2 = null;
        int i = 0;
        int cnt = points.size();
        this.hasLineEnds = hasStyles;
        while (i < cnt) {
            PointF pt = (PointF) points.get(i);
            if (i == 0) {
                path.moveTo(pt.x, pt.y);
                pt2 = pt;
            } else {
                // only the segment between the first two points is drawn
                if (i == 1) {
                    float dx = pt.x - pt2.x;
                    if (dx != 0){
                        float tangent = (pt.y - pt2.y) / dx;
                        mirrored = (tangent < 0);
                    }
                    if (hasStyles) {
                        // For a vertical first segment, direction is taken from y. Otherwise it is
                        // taken from x. A second point below or to the right gives 1, and any
                        // other gives 5.
                        if (pt2.x == pt.x) {
                            arrowType = (pt2.y < pt.y) ? 1 : 5;
                        } else {
                            arrowType = (pt2.x < pt.x) ? 1 : 5;
                        }
                    }
                    path.lineTo(pt.x, pt.y);
                }
                pt2 = pt;
            }
            i++;
        }
        
    }
    
    public final void computeBounds(RectF bounds, boolean exact) {
        path.computeBounds(bounds, exact);
    }
    
    /**
     * Maps the radius by the same matrix so that it scales with the outline.
     */
    public final void transform(Matrix matrix) {
        path.transform(matrix);
        radius = matrix.mapRadius(radius);
    }
    
    @Override
    public int getOpacity() {
        return 0;
    }
    
    @Override
    public void draw(Canvas canvas) {
        drawShape(canvas, null, 1);
    }
    
    @Override
    public void setAlpha(int alpha) {}
    
    @Override
    public void setColorFilter(ColorFilter cf) {}
    
    /**
     * paintObj is not read here; all drawing uses the shape's own paint. penFactor scales only the
     * stroke width. For example, width 2 with factor 1.5 strokes at 3. The fill is drawn first so
     * that the stroke sits on top of it.
     */
    public final void drawShape(Canvas canvas, Paint paintObj, float penFactor) {
        Path p = path;
        Paint obj = paint;
        obj.setStrokeCap(strokeCap);
        obj.setStrokeJoin(Join.ROUND);
        
        Integer fillColor = this.fillColor;
        Integer strokeColor = this.strokeColor;
        
        if (fillColor == null && strokeColor == null) {
            canvas.drawPath(p, defaultPaint);
        } else {
            // Fill
            if (fillColor != null) {
                obj.setStyle(Style.FILL);
                obj.setColor(fillColor.intValue());
                canvas.drawPath(p, obj);
            }
            
            // Stroke
            if (strokeColor != null) {
                float penWidth = strokeWidth * penFactor;
                obj.setStyle(Style.STROKE);
                obj.setColor(strokeColor.intValue());
                obj.setStrokeWidth(penWidth);
                
                if (hasLineEnds) {
                    // Line
                    LineFormat lf = new LineFormat();
                    lf.setEndArrowType(1); //시작에는 arrow shape를 적용하지 않음.

                    int sa_t = lf.getIntProperty(LineFormat.START_ARROW_TYPE);
                    float sa_w = getStartScale(lf.getIntProperty(LineFormat.START_ARROW_WIDTH));
                    float sa_l = getEndScale(lf.getIntProperty(LineFormat.START_ARROW_LENGTH));

                    int ea_t = lf.getIntProperty(LineFormat.END_ARROW_TYPE);
                    float ea_w = getStartScale(lf.getIntProperty(LineFormat.END_ARROW_WIDTH));
                    float ea_l = getEndScale(lf.getIntProperty(LineFormat.END_ARROW_LENGTH));

                    // Thin strokes get larger arrowheads relative to the line. For a width of 1, f
                    // = sqrt(4/1) = 2, so all four scales double. At width 4 or more, or 0, the
                    // scales are left as they are.
                    float sw = obj.getStrokeWidth();
                    if (sw > 0 && sw < 4) {
                        float f = (float) Math.sqrt(4 / sw);
                        sa_w *= f;
                        sa_l *= f;
                        ea_w *= f;
                        ea_l *= f;
                    }

                    int dashStyle = lf.getIntProperty(LineFormat.DASH_STYLE);

                    Path arrowPath = p;
                    
                    if (canvas != null && arrowPath != null && !arrowPath.isEmpty() && obj != null) {

                        RectF clip = new RectF(canvas.getClipBounds());
                        int alpha = obj.getAlpha();
                        int count = -1;
                        // With a translucent paint, everything is drawn opaque into one layer that
                        // is composited once at the paint's alpha. Overlapping parts of the body
                        // and the arrowheads therefore don't darken each other. count stays -1 and
                        // is restored only in this same case.
                        if (alpha != 255) {
                            count = canvas.saveLayerAlpha(clip, alpha, Canvas.ALL_SAVE_FLAG);
                        }
                        Paint paint = new Paint(obj);
                        paint.setAlpha(255);

                        // arrow 가 있는 경우
                        LineEndStyle startStyle = LineEndStyle.forType(sa_t);
                        LineEndStyle endStyle = LineEndStyle.forType(ea_t);

                        float w = paint.getStrokeWidth();
                        PathMeasure measure = new PathMeasure(arrowPath, false);
                        float max = measure.getLength();

                        // Arrow widths in pixels are the scale times the stroke width. For
                        // example, scale 3 at stroke 4 gives 12. base marks where the line body
                        // must stop short of each end, and tip marks the point used to aim the
                        // head.
                        float a0 = sa_w * w;
                        float base0 = a0 * startStyle.baseOffset;
                        float tip0 = a0 * startStyle.tipOffset;
                        float a1 = ea_w * w;
                        float base1 = a1 * endStyle.baseOffset;
                        float tip1 = a1 * endStyle.tipOffset;

                        // 타입 1~4: 중간 부분에 점선 그릴 경우
                        // 그 외: 선 그릴 경우
                        Path path = new Path();
                        // The body runs from base0 to length minus base1. When that range is
                        // empty, getSegment returns false and only the heads are drawn.
                        if (measure.getSegment(base0, max - base1, path, true)) {

                            Xfermode old = paint.getXfermode();

                            switch (dashStyle) {
                            case 1:
                            case 2:
                            case 3:
                                // Styles 1 to 3 draw two parallel rails. The segment is stroked at
                                // full width w into a bitmap, then XOR-stroked at w/3, which
                                // clears the opaque center and leaves two outer bands.
                                Bitmap bm = null;
                                Canvas tCanvas = null;
                                RectF bounds = new RectF();
                                path.computeBounds(bounds, true);

                                // 크기 좀 더 여유있게 해서 그림.
                                bm = Bitmap.createBitmap((int) (bounds.width() + w), (int) (bounds.height() + w),
                                        Bitmap.Config.ARGB_8888);
                                tCanvas = new Canvas(bm);

                                // The bitmap is w wider and taller than the path bounds, and this
                                // offset places the bounds' corner at (w/2, w/2). The half-width
                                // stroke then fits inside, and drawBitmap shifts it back by the
                                // same amount.
                                tCanvas.translate(w / 2 - bounds.left, w / 2 - bounds.top);
                                paint.setStrokeWidth(w);
                                tCanvas.drawPath(path, paint);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                                paint.setStrokeWidth(w / 3);
                                tCanvas.drawPath(path, paint);
                                canvas.drawBitmap(bm, bounds.left - w / 2, bounds.top - w / 2, null);
                                break;

                            case 4:
                                bm = null;
                                tCanvas = null;
                                bounds = new RectF();
                                path.computeBounds(bounds, true);

                                // 크기 좀 더 여유있게 해서 그림.
                                bm = Bitmap.createBitmap((int) (bounds.width() + w), (int) (bounds.height() + w),
                                        Bitmap.Config.ARGB_8888);
                                tCanvas = new Canvas(bm);

                                tCanvas.translate(w / 2 - bounds.left, w / 2 - bounds.top);
                                paint.setStrokeWidth(w);
                                tCanvas.drawPath(path, paint);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                                // After the full-width stroke, an XOR at 2w/3 clears the middle.
                                // The XOR at w/3 then lands on cleared pixels and paints them
                                // again, leaving three bands.
                                paint.setStrokeWidth(2 * w / 3);
                                tCanvas.drawPath(path, paint);
                                paint.setStrokeWidth(w / 3);
                                tCanvas.drawPath(path, paint);
                                canvas.drawBitmap(bm, bounds.left - w / 2, bounds.top - w / 2, null);
                                break;

                            default:
                                path.close();
                                canvas.drawPath(path, paint);
                                break;
                            }
                            // Restores the copy's transfer mode so that the arrowheads below draw
                            // normally instead of with XOR.
                            paint.setXfermode(old);
                        }

                        // line end
                        if (!LineEndStyle.NONE.equals(startStyle)) {
                            // The head template is scaled to a0 by sa_l times w. The canvas is
                            // then rotated and moved onto the path start, and the save count is
                            // restored so the matrix doesn't affect later drawing.
                            Matrix matrix = getEndpointMatrix(measure, tip0, true);

                            Matrix endMatrix = new Matrix();
                            endMatrix.setScale(a0, sa_l * w);
                            Path startArrowPath = new Path();
                            startStyle.path.transform(endMatrix, startArrowPath);
                            Paint tmpPaint0 = startStyle.decorate(paint);

                            int count0 = canvas.save();
                            canvas.concat(matrix);
                            canvas.drawPath(startArrowPath, tmpPaint0);
                            canvas.restoreToCount(count0);
                        }
                        if (!LineEndStyle.NONE.equals(endStyle)) {
                            // For the end head, the aim point is tip1 back from the end, measured
                            // as max - tip1 from the start.
                            Matrix matrix = getEndpointMatrix(measure, max - tip1, false);

                            Matrix endMatrix = new Matrix();
                            endMatrix.setScale(a1, ea_l * w);
                            Path endArrowPath = new Path();
                            endStyle.path.transform(endMatrix, endArrowPath);
                            Paint tmpPaint1 = endStyle.decorate(paint);

                            int count1 = canvas.save();
                            canvas.concat(matrix);
                            canvas.drawPath(endArrowPath, tmpPaint1);
                            canvas.restoreToCount(count1);
                        }

                        if (alpha != 255) {
                            canvas.restoreToCount(count);
                        }
                    }
                } else {
                    canvas.drawPath(p, obj);
                }
            }
        }
        
    }

    /**
     * Builds the rotation and translation for a head at one end of the path. dx and dy point from
     * the sample at length toward that end. If sampling fails, the opposite end is used instead.
     * If the end itself can't be found, the identity matrix is returned. Example: a start at (0,0)
     * with a sample at (10,0) gives atan2(0,-10) = 180°, then a translation to (0,0).
     */
    private static Matrix getEndpointMatrix(PathMeasure measure, float length, boolean forStart) {
        Matrix matrix = new Matrix();
        float[] pos = new float[2];
        boolean done = forStart ? PathMeasureHelper.getStartPosition(measure, pos) : PathMeasureHelper.getEndPosition(measure,
                pos);
        if (done) {
            float x = pos[0];
            float y = pos[1];
            float dx = 0;
            float dy = 0;
            if (PathMeasureHelper.getPosition(measure, length, pos)) {
                dx = x - pos[0];
                dy = y - pos[1];
            } else if (forStart ? PathMeasureHelper.getEndPosition(measure, pos) : PathMeasureHelper.getStartPosition(measure, pos)) {
                dx = x - pos[0];
                dy = y - pos[1];
            }
            float degree = (float)Math.toDegrees(Math.atan2(dy, dx));
            matrix.postRotate(degree);
            matrix.postTranslate(x, y);
        }
        return matrix;
    }
    
    /**
     * Maps a size code to a multiplier of the stroke width: 0 gives 2, 2 gives 5, and any other
     * code gives 3. getEndScale uses the same mapping.
     */
    private static float getStartScale(int size) {
        float scale = GAIN_ARROW_LINE_RATIO;
        switch (size) {
        case 0:
            scale = 2;
            break;
        case 2:
            scale = 5;
        }
        return scale;
    }
    
    private static float getEndScale(int size) {
        float scale = GAIN_ARROW_LINE_RATIO;
        switch (size) {
        case 0:
            scale = 2;
            break;
        case 2:
            scale = 5;
        }
        return scale;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The parcel holds a single string, the appendTo text. If appending fails, the trace is
     * printed and nothing is written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        StringBuilder sb = new StringBuilder();
        try {
            appendTo(sb);
            out.writeString(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes "x,y,w,h", then the SVG-style path, then the fill color, stroke color and stroke
     * width, separated by spaces. Without explicit bounds, the box comes from the geometry. With
     * them, each edge is truncated to an int. A null color is written as "null".
     */
    public final void appendTo(Appendable out) throws IOException {
        Rectangle rect;
        if (this.bounds == null) {
            rect = path.geometry.getBounds2D().getBounds();
        } else
            rect = new Rectangle((int)bounds.left, (int)bounds.top, (int)bounds.width(), (int)bounds.height());
        out.append(String.valueOf(rect.x));
        out.append(",").append(String.valueOf(rect.y));
        out.append(",").append(String.valueOf(rect.width));
        out.append(",").append(String.valueOf(rect.height));
        out.append(" ");
        path.writeSvgPath(out);
        out.append(" ").append(String.valueOf(fillColor));
        out.append(" ").append(String.valueOf(strokeColor));
        out.append(" ").append(String.valueOf(strokeWidth));
    }
    
    /**
     * Only records the point in lastPoint; the path itself is not changed.
     */
    public final void setLastPoint(float x, float y) {
        this.lastPoint[0] = x;
        this.lastPoint[1] = y;
    }
}
