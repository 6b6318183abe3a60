/*
 * Paints a shape's outer shadow with plain Canvas calls. It converts the shadow's distance and
 * blur from EMU to pixels, moves and scales the canvas, and applies the shape's own matrix. It
 * then draws the given paths with shadow paints. restoreToCount undoes every canvas change, so the
 * caller's canvas state is unchanged afterwards. The paths are expected in the shape's local
 * width-by-height space.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.common.imageutil.CancelFlag;
import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.thinkdroid.common.util.PaintPool;

/**
 * Draws a shape's outer shadow without the native effects library: the shape's fill path and its
 * line's head and tail paths, moved by the shadow's distance in its direction, scaled by its
 * scale about the shape's middle, in the shadow's colour and blurred by its blur radius.
 */
final class ShadowRenderer {

    /** EMU in a point. */
    private static final double EMU_PER_POINT = 12700d;

    private ShadowRenderer() {
    }

    static void drawOuterShadow(Canvas canvas, IShape shape, OuterShadowFormat shadow,
                                float width, float height, Matrix matrix,
                                Path fillPath, Path headPath, Path tailPath,
                                float ratio, CancelFlag cancelInfo) {
        // With no path to draw, the method skips the canvas save and all paint work.
        if (fillPath == null && headPath == null && tailPath == null) {
            return;
        }
        // Distance arrives in EMU, 12700 to the point: 25400 EMU is 2 points, which ratio then
        // turns into pixels.
        float distance = ShapePaintHelper.pointsToPixels(shadow.getDistance() / EMU_PER_POINT, ratio);
        double direction = Math.toRadians(shadow.getDirection());
        float blur = ShapePaintHelper.pointsToPixels(
                shadow.getLongProperty(OuterShadowFormat.BLUR_RADIUS) / EMU_PER_POINT, ratio);

        int count = canvas.save();
        // Direction is in degrees with y pointing down, so 90° moves the shadow straight down by
        // the distance.
        canvas.translate((float) (distance * Math.cos(direction)), (float) (distance * Math.sin(direction)));
        // These calls come before concat, so the shape's matrix acts on the paths first. The
        // shadow's scale about the box's middle and its offset then act on the result.
        canvas.scale((float) shadow.getDoubleProperty(OuterShadowFormat.SCALE_X),
                (float) shadow.getDoubleProperty(OuterShadowFormat.SCALE_Y), width / 2f, height / 2f);
        if (matrix != null && !matrix.isIdentity()) {
            canvas.concat(matrix);
        }

        // One blur filter serves both paints. A blur of zero or less draws a sharp shadow.
        BlurMaskFilter filter = blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null;
        if (fillPath != null) {
            Paint fill = ShapePaintHelper.createShadowFillPaint(shape, shadow, false);
            fill.setMaskFilter(filter);
            canvas.drawPath(fillPath, fill);
            // The fill paint goes back to PaintPool once drawn.
            PaintPool.recycle(fill);
        }
        if (headPath != null || tailPath != null) {
            Paint line = ShapePaintHelper.createShadowLinePaint(canvas, shape, shadow, false, ratio, cancelInfo);
            line.setMaskFilter(filter);
            if (headPath != null) {
                canvas.drawPath(headPath, line);
            }
            if (tailPath != null) {
                canvas.drawPath(tailPath, line);
            }
        }
        canvas.restoreToCount(count);
    }
}
