/*
 * Converts java.awt.geom path data into Android Path objects with even-odd filling, and packs a
 * resolved shape color with an opacity into an ARGB int. Both toPath overloads walk a path
 * iterator segment by segment into a per-thread coordinate buffer and replay each segment on the
 * new Android path.
 */
package com.tf.thinkdroid.drawing.util;

import java.awt.geom.GeneralPath;
import android.graphics.Path;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;

import java.awt.Color;
import java.awt.geom.PathIterator;

public final class ShapePathUtil {

    /**
     * Each thread gets its own six-float segment buffer, created on first use and reused across
     * calls; the two overloads keep separate buffers.
     */
    private static ThreadLocal pointBuffer;
    private static ThreadLocal pointBuffer2;

    static {
        pointBuffer = new ThreadLocal();
        pointBuffer2 = new ThreadLocal();
    }

    public static Path toPath(GeneralPath pathArea) {
        Path path = new Path();
        PathIterator it = pathArea.getPathIterator(null);
        // do not use this object out of this method
        float[] points = (float[]) pointBuffer.get();
        if (points == null) {
            points = new float[6];
            pointBuffer.set(points);
        }

        while (!it.isDone()) {
            // currentSegment writes up to three points (six floats, for a cubic) into points and
            // returns the segment kind; only the slots that kind fills are read.
            int type = it.currentSegment(points);

            switch (type) {
                case PathIterator.SEG_MOVETO: // move to
                    path.moveTo(points[0], points[1]);
                    break;
                case PathIterator.SEG_LINETO: // line to
                    path.lineTo(points[0], points[1]);
                    break;
                case PathIterator.SEG_QUADTO: // quad to
                    path.quadTo(points[0], points[1], points[2], points[3]);
                    break;
                case PathIterator.SEG_CUBICTO: // cubic to
                    path.cubicTo(points[0], points[1], points[2], points[3], points[4], points[5]);
                    break;
                case PathIterator.SEG_CLOSE: // close
                    path.close();
                    break;
                default:
                    break;
            }

            it.next();
        }
        // Even-odd is applied to every converted path, whatever winding rule the source path had.
        path.setFillType(Path.FillType.EVEN_ODD);
        return path;
    }

    public static Path toPath(PathIterator it) {
        Path path = new Path();
        // do not use this object out of this method
        float[] points = (float[]) pointBuffer2.get();
        if (points == null) {
            points = new float[6];
            pointBuffer2.set(points);
        }

        while (!it.isDone()) {
            int type = it.currentSegment(points);

            switch (type) {
                case PathIterator.SEG_MOVETO: // move to
                    path.moveTo(points[0], points[1]);
                    break;
                case PathIterator.SEG_LINETO: // line to
                    path.lineTo(points[0], points[1]);
                    break;
                case PathIterator.SEG_QUADTO: // quad to
                    path.quadTo(points[0], points[1], points[2], points[3]);
                    break;
                case PathIterator.SEG_CUBICTO: // cubic to
                    path.cubicTo(points[0], points[1], points[2], points[3], points[4], points[5]);
                    break;
                case PathIterator.SEG_CLOSE: // close
                    path.close();
                    break;
                default:
                    break;
            }

            it.next();
        }
        path.setFillType(Path.FillType.EVEN_ODD);
        return path;
    }

    public static int colorWithOpacity(MSOColor color, double opacity, IShape boundShape) {
        int r;
        Color resolvedColor = color.resolveAwtColor(boundShape);
        r = resolvedColor.getRGB();
        // The resolved color's own alpha is discarded here; only its RGB bytes are kept.
        int a = (r & 0x00FFFFFF);
        // Opacity is scaled to 0..255, rounded and clamped, then placed in the top byte; for
        // example, opacity 0.5 gives round(127.5)=128, so 0xFF336699 becomes 0x80336699, while 1.5
        // clamps to 255.
        a |= (Math.max(0, Math.min((int) Math.round(255 * opacity), 255)) << 24);
        return a;
    }
}
