package com.tf.cvchart.view.ctrl.util;

import com.tf.cvchart.view.abs.AbstractDrawer;

import awt.a.af;
import awt.a.x;

/**
 * Draws a data point's marker centred on its point: type 1 square, 2 diamond, 3 triangle, 4 X,
 * 5 star (an X with a vertical stroke), 6 short bar, 7 long bar, 8 circle, 9 plus; 0 draws
 * nothing. X, star and plus are lines only. A flipped chart (bars running sideways) turns the
 * bars upright. Colour 0 means none.
 */
public final class MarkerPainter {

    private MarkerPainter() {
    }

    public static void paint(AbstractDrawer drawer, af p, int size, byte type, int fill,
        int border, boolean flipped, float scale, boolean noFill, boolean noBorder) {
        float h = size * scale / 2f;
        if (h <= 0 || type == 0)
            return;
        float cx = (float) p.a, cy = (float) p.b;
        x s = new x();
        boolean lines = false;
        switch (type) {
        case 2:
            s.moveTo(cx, cy - h);
            s.lineTo(cx + h, cy);
            s.lineTo(cx, cy + h);
            s.lineTo(cx - h, cy);
            s.closePath();
            break;
        case 3:
            s.moveTo(cx, cy - h);
            s.lineTo(cx + h, cy + h);
            s.lineTo(cx - h, cy + h);
            s.closePath();
            break;
        case 4:
        case 5:
            s.moveTo(cx - h, cy - h);
            s.lineTo(cx + h, cy + h);
            s.moveTo(cx + h, cy - h);
            s.lineTo(cx - h, cy + h);
            if (type == 5) {
                s.moveTo(cx, cy - h);
                s.lineTo(cx, cy + h);
            }
            lines = true;
            break;
        case 6:
        case 7:
            float len = type == 6 ? h : 2 * h;
            if (flipped) {
                s.moveTo(cx, cy - len);
                s.lineTo(cx, cy + len);
            } else {
                s.moveTo(cx - len, cy);
                s.lineTo(cx + len, cy);
            }
            lines = true;
            break;
        case 8:
            s.append(new java.awt.geom.Ellipse2D.Float(cx - h, cy - h, 2 * h, 2 * h), false);
            break;
        case 9:
            s.moveTo(cx, cy - h);
            s.lineTo(cx, cy + h);
            s.moveTo(cx - h, cy);
            s.lineTo(cx + h, cy);
            lines = true;
            break;
        default:
            s.append(new java.awt.geom.Rectangle2D.Float(cx - h, cy - h, 2 * h, 2 * h), false);
            break;
        }
        if (!lines && !noFill && fill != 0)
            drawer.fillShape(s, fill);
        if (!noBorder && border != 0)
            drawer.strokeShape(s, border);
        else if (lines && !noFill && fill != 0)
            drawer.strokeShape(s, fill);
    }
}
