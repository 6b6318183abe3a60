/*
 * Adapts a chart document to the shape-view drawing calls. The two shorter draw overloads use the
 * view bounds as the rectangle and full opacity. The full overload builds a new ChartRenderer on
 * every call, passing the host's sheet as both the drawing sheet and the data sheet, and paints
 * inside a saved canvas state.
 */
package com.tf.thinkdroid.calcchart.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelFlag;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.ShapeView;

/**
 * Draws the chart a shape hosts (a CVHostControlShape whose control is the chart's
 * ActiveCellEdit) where the shape stands: the chart laid out and drawn by its ChartRenderer,
 * its data read from the sheet it stands on.
 */
public class ChartShapeDrawable implements ShapeView {
    private final IShape shape;
    private final ChartDocument chart;
    private ShapeTextRenderer textRenderer;
    private CancelFlag cancelInfo;

    public ChartShapeDrawable(IShape shape, ChartDocument chart) {
        this.shape = shape;
        this.chart = chart;
    }

    /** A chart has no shape text; the renderer is kept for the shape's sake. */
    @Override
    public void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    @Override
    public void setCancelInfo(CancelFlag cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    @Override
    public void draw(Canvas canvas, Rect viewBounds) {
        draw(canvas, viewBounds, new RectF(viewBounds), 1f);
    }

    @Override
    public void draw(Canvas canvas, Rect viewBounds, RectF rect) {
        draw(canvas, viewBounds, rect, 1f);
    }

    /**
     * Draws the chart into rect at the opacity (0 to 1).
     */
    @Override
    public void draw(Canvas canvas, Rect viewBounds, RectF rect, float alpha) {
        // The cast throws ClassCastException for a shape that is not a CVHostControlShape. A host
        // control of another type, or a rectangle under one pixel wide or tall, draws nothing.
        Object host = ((CVHostControlShape) shape).getHostControl();
        if (!(host instanceof ActiveCellEdit) || rect.width() < 1 || rect.height() < 1) {
            return;
        }
        ActiveCellEdit edit = (ActiveCellEdit) host;
        // The renderer reads its chart from the host, so the host is pointed at this document
        // before the renderer is made.
        if (edit.chart != chart) {
            edit.chart = chart;
        }
        ChartRenderer renderer = new ChartRenderer(edit, edit.sheet, edit.sheet);
        renderer.initialize();
        // Below full opacity the chart goes to a layer bounded by rect and is blended at
        // round(alpha*255), so 0.5 gives 128. restoreToCount undoes whichever save was made, so
        // the renderer's canvas changes end here.
        int count = alpha < 1f ? canvas.saveLayerAlpha(rect, Math.round(alpha * 255)) : canvas.save();
        renderer.draw(canvas, Math.round(rect.left), Math.round(rect.top), Math.round(rect.width()),
                Math.round(rect.height()));
        canvas.restoreToCount(count);
    }
}
