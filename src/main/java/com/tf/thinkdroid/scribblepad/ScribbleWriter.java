/*
 * Writes scribble shapes as plain text lines to any Appendable. writeShape emits a size line, one
 * shape's bounding box (optionally scaled by unit), then the shape's own serialization.
 * writeShapes emits a page/flags line, the union box of all shapes, then each shape on its own
 * line. Both build their bounding box with unionRect, which treats an all-zero rectangle as empty.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.RectF;

import java.io.IOException;

public final class ScribbleWriter {
    /**
     * Output is three or more lines: "width,height", then "left,top,width,height" of the shape
     * bounds rounded to integers, then whatever shape.appendTo writes.
     */
    public static void writeShape(Appendable appendable, ScribbleShape shape, int width, int height, Float unit) throws IOException {
        String data = String.valueOf(width) + "," + String.valueOf(height);
        appendable.append(data);

        RectF total = new RectF();
        RectF rect = new RectF();
        shape.computeBounds(rect, true);
        // total starts all-zero, so unionRect just copies rect into it.
        unionRect(total, rect, total);

        // A null or zero unit leaves the bounds unscaled; any other value multiplies all four
        // edges, e.g. unit 2 turns (1,2,5,6) into (2,4,10,12).
        if (unit != null && unit.floatValue() != 0) {
            total.left *= unit;
            total.top *= unit;
            total.right *= unit;
            total.bottom *= unit;
        }

        data = String.format("\n%s,%s,%s,%s", String.valueOf(Math.round(total.left)), String.valueOf(Math.round(total.top)),
                String.valueOf(Math.round(total.width())), String.valueOf(Math.round(total.height())));
        appendable.append(data);

        appendable.append("\n");
        shape.appendTo(appendable);
    }

    /**
     * The first line holds pageIndex and saveFlags; the bounds line is the unscaled union of every
     * shape, and each shape follows on its own line.
     */
    public static void writeShapes(Appendable appendable, ScribbleShape[] shapes, int pageIndex, int saveFlags, Float unit) throws IOException {
        String data = String.valueOf(pageIndex) + "," + String.valueOf(saveFlags);
        appendable.append(data);

        RectF total = new RectF();
        computeBounds(shapes, total);
        data = String.format("\n%s,%s,%s,%s", String.valueOf(Math.round(total.left)), String.valueOf(Math.round(total.top)),
                String.valueOf(Math.round(total.width())), String.valueOf(Math.round(total.height())));
        appendable.append(data);

        int length = (shapes != null) ? shapes.length : 0;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                appendable.append("\n");
                shapes[i].appendTo(appendable);
            }
        }
    }

    private static void computeBounds(ScribbleShape[] shapes, RectF total) {
        RectF bounds = new RectF();

        for (ScribbleShape shape : shapes) {
            shape.computeBounds(bounds, true);
            unionRect(total, bounds, total);
        }

    }

    /**
     * An all-zero r1 counts as empty, so dest simply takes r2; e.g. r1 (0,0,0,0) and r2
     * (5,5,10,10) gives (5,5,10,10), then adding (2,8,6,12) gives (2,5,10,12). A real rectangle
     * sitting at the origin with zero size is treated the same way.
     */
    private static void unionRect(RectF r1, RectF r2, RectF dest) {
        if (r1.left == 0 && r1.top == 0 && r1.right == 0 && r1.bottom == 0) {
            dest.set(r2);
        } else {
            float t1 = Math.min(r1.left, r2.left);
            float t2 = Math.min(r1.top, r2.top);
            float t3 = Math.max(r1.right, r2.right);
            float t4 = Math.max(r1.bottom, r2.bottom);
            // The swaps keep left <= right and top <= bottom in dest, even if the inputs were
            // inverted.
            if (t3 < t1) {
                float tmp = t1;
                t1 = t3;
                t3 = tmp;
            }

            if (t4 < t2) {
                float tmp = t2;
                t2 = t4;
                t4 = tmp;
            }

            dest.set(t1, t2, t3, t4);
        }
    }
}
