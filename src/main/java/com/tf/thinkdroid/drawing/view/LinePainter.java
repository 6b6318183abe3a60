package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.drawing.LineFormat;

/**
 * Strokes the parts of a shape's line that a plain drawPath cannot: its arrowheads, and a
 * compound line (double, thick-thin, thin-thick, triple) as filled outlines, for canvases that
 * keep vector paths (PDF export) where the bitmap and XOR way of ShapeRenderer does not apply.
 */
final class LinePainter {

    private LinePainter() {
    }

    /**
     * Draws an arrowhead path with the line's paint: a closed head (a triangle, a diamond, an
     * oval) is filled and outlined; an open one (hasEnd) is only stroked.
     */
    static void drawArrowPath(Canvas canvas, LineFormat lineFormat, Path path, Paint paint, boolean hasEnd) {
        if (!hasEnd) {
            Paint fill = new Paint(paint);
            fill.setStyle(Paint.Style.FILL);
            fill.setPathEffect(null);
            canvas.drawPath(path, fill);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Draws the path as a compound line of the given type (1 double, 2 thick-thin, 3 thin-thick,
     * 4 triple; others single) and width, as ShapeRenderer's bitmap way does: the outline of the
     * full width, less that of a third (a double line), or less two thirds plus one third (a
     * triple line).
     */
    static void drawCompoundPath(Canvas canvas, Paint paint, int compoundType, Path path, float width) {
        switch (compoundType) {
            case 1:
            case 2:
            case 3: {
                Path line = strokeOutline(paint, path, width);
                line.op(strokeOutline(paint, path, width / 3f), Path.Op.DIFFERENCE);
                fill(canvas, paint, line);
                break;
            }
            case 4: {
                Path line = strokeOutline(paint, path, width);
                line.op(strokeOutline(paint, path, 2 * width / 3f), Path.Op.DIFFERENCE);
                line.op(strokeOutline(paint, path, width / 3f), Path.Op.UNION);
                fill(canvas, paint, line);
                break;
            }
            default:
                canvas.drawPath(path, paint);
        }
    }

    private static Path strokeOutline(Paint paint, Path path, float width) {
        Paint stroke = new Paint(paint);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(width);
        Path outline = new Path();
        stroke.getFillPath(path, outline);
        return outline;
    }

    private static void fill(Canvas canvas, Paint paint, Path outline) {
        Paint fill = new Paint(paint);
        fill.setStyle(Paint.Style.FILL);
        fill.setPathEffect(null);
        canvas.drawPath(outline, fill);
    }
}
