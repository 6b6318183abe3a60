/*
 * Lays out and draws the text of a shape's client textbox onto a Canvas. drawText hands the shape
 * to drawTextbox, which sizes the text area from the textbox rectangle minus its insets. It loads
 * the document into a RootView that this renderer keeps and reloads on each call, and positions
 * the view by anchor and text flow. The text is then drawn translated to that position and, for
 * vertical text, rotated. After each non-empty call the drawn text area in canvas coordinates is
 * left in textBounds.
 */
package com.tf.thinkdroid.show.graphics;

import java.awt.Insets;
import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelFlag;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.text.RootView;

public class ShapeTextRenderer implements com.tf.thinkdroid.drawing.view.ShapeTextRenderer {

    private Context context;

    /**
     * Created on first use by prepareRootView and reloaded with every document drawn by this
     * renderer.
     */
    private RootView cachedView;

    /**
     * Area of the last laid-out text, in canvas pixels; null until a non-empty textbox has been
     * handled.
     */
    private RectF textBounds = null;

    public ShapeTextRenderer(Context context) {
        this.context = context;
    }

    @Override
    public final void drawText(Canvas canvas, IShape sp, float x, float y) {
        ClientTextbox ctb = sp.getClientTextbox();

        if (ctb != null) {
            TextFormat textFormat = sp.getTextFormat();
            CancelFlag cancelFlag = null;
            // x and y are truncated to int and become the width and height of the canvas rectangle
            // that the textbox rectangle is computed in.
            drawTextbox(context, canvas, sp, textFormat, ctb, (int) x, (int) y, cancelFlag);
        }
    }

    final void drawTextbox(Context context, Canvas canvas, IShape shape, TextFormat ff,
            ClientTextbox ctb, int viewWidth, int viewHeight, CancelFlag cancelInfo) {
        // The cast requires the textbox to be a ShowClientTextbox; any other type throws
        // ClassCastException.
        ShowClientTextbox stb = (ShowClientTextbox) ctb;
        DefaultStyledDocument doc = stb.textDoc;

        if (hasContent(doc)) {
            Rectangle canvasRect = new Rectangle(0, 0, viewWidth, viewHeight);

            // Text rectangle of the shape inside a canvas rectangle at the origin, sized viewWidth
            // by viewHeight.
            Rectangle tbRect = shape.getTextboxRect().getTextRect(shape, canvasRect, true);

            float totalVerticalInset = ShowUtils
                    .scaleUp(ff.getIntProperty(TextFormat.TOP_INSET)
                            + ff.getIntProperty(TextFormat.BOTTOM_INSET));

            float totalHorizontalInset = ShowUtils
                    .scaleUp(ff.getIntProperty(TextFormat.LEFT_INSET)
                            + ff.getIntProperty(TextFormat.RIGHT_INSET));

            // Insets are summed in document units and scaled up once; for example, left 10 and
            // right 10 are scaled as 20 and subtracted from the textbox width.
            float innerWidth = tbRect.width - totalHorizontalInset;
            float innerHeight = tbRect.height - totalVerticalInset;

            RootView rootView = prepareRootView(context, doc, innerWidth, innerHeight);

            rootView.setCancelInfo(cancelInfo);

            // Flow and the vertical flag come from the document's own shape, while insets and
            // anchor come from ff.
            int flow = doc.getShapeObject().getTextFormat().getIntProperty(TextFormat.TEXT_FLOW);
            boolean vertText = doc.getShapeObject().getTextFormat().isVertical();

            float rotAngle = 0f;

            Insets margins = new Insets(ff.getIntProperty(TextFormat.TOP_INSET), ff
                    .getIntProperty(TextFormat.LEFT_INSET), ff.getIntProperty(TextFormat.BOTTOM_INSET), ff
                        .getIntProperty(TextFormat.RIGHT_INSET));

            float[] textOffsets = ShapeTextUtils.computeTextPosition(rootView, margins, ff
                    .getIntProperty(TextFormat.ANCHOR), innerWidth, innerHeight, flow);

            // The computed offsets are relative to the textbox rectangle's top-left corner.
            float textOffsetX = (float) ((double) tbRect.x + textOffsets[0]);
            float textOffsetY = (float) ((double) tbRect.y + textOffsets[1]);

            if (vertText) {
                // vertical text flows are drawn rotated around the text origin
                switch (flow) {
                    case 1:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                        // Shifting right by the inner width and turning 90 degrees clockwise
                        // places the rotated text against the right edge of the box; with
                        // innerWidth 100, the origin moves 100 px right.
                        textOffsetX += innerWidth;
                        rotAngle = 90f;
                        break;
                    case 7:
                        // Shifting down by the inner height and turning 270 degrees puts the
                        // origin on the bottom edge, so the text runs upward.
                        textOffsetY += innerHeight;
                        rotAngle = 270f;
                        break;
                    default:
                        break;
                }
            }

            if (canvas != null) {
                // Restoring to the saved count undoes the translate and rotate, so later drawing
                // on this canvas is unaffected.
                int saveCount = canvas.save();

                canvas.translate(textOffsetX, textOffsetY);
                canvas.rotate(rotAngle);

                rootView.draw(canvas);

                canvas.restoreToCount(saveCount);
            }

            // Computed even when canvas is null, so a call without a canvas still lays out and
            // records the text area; the rectangle is not rotated with the text.
            textBounds = new RectF(textOffsetX, textOffsetY, rootView.getRightBound()
                    + textOffsetX, rootView.getBottomBound() + textOffsetY);

            // Runs only after the bounds have been read from the laid-out view.
            rootView.resetElements();
        }
    }

    /**
     * Overridable; an empty document skips layout and drawing and leaves textBounds as it was.
     */
    protected boolean hasContent(DefaultStyledDocument doc) {
        return doc.getLength() != 0;
    }

    /**
     * Loads the document at the inner size with scale 1.0 and lays it out before the caller
     * positions it; subclasses may replace how the view is obtained.
     */
    protected RootView prepareRootView(Context context, DefaultStyledDocument doc, float textWidth,
            float textHeight) {
        if (cachedView == null) {
            cachedView = new RootView(context);
        }

        cachedView.loadDocument(doc, textWidth, textHeight, 1.0f);
        cachedView.updateLayout();

        return cachedView;
    }
}
