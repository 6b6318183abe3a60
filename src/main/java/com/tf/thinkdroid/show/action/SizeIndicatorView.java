/*
 * Draws a filled white circle of the given diameter, with that size in points written in black at
 * its centre, inside a square view of fixedSize pixels. Callers set diameter and fixedSize
 * directly; a new value appears only after a redraw.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.tf.thinkdroid.common.app.AppDisplayConfig;

final class SizeIndicatorView extends View{
    private final Paint circlePaint;
    private final Paint textPaint;
    private final float textBaseline;
    int diameter;
    int fixedSize;

    public SizeIndicatorView(Context context) {
        super(context);

        final Paint cp = new Paint();
        cp.setAntiAlias(true);
        cp.setStyle(Paint.Style.FILL);
        cp.setColor(0xffffffff);
        circlePaint = cp;

        final Paint tp = new Paint(circlePaint);
        tp.setColor(0xff000000);
        tp.setTextSize(24);
        tp.setTextAlign(Paint.Align.CENTER);
        textPaint = tp;

        // ascent() is negative, so this is a downward shift of half the ascent, which centres the
        // text vertically on cy.
        textBaseline = -.5f * textPaint.ascent();
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final int w = getWidth();
        final int h = getHeight();
        final float cx = .5f * w;
        final float cy = .5f * h;

        final int d= diameter;
        // Integer conversion from pixels to points truncates: 160 px at 320 dpi gives 160 * 72 /
        // 320 = 36 pt.
        final int pt = d * 72 / AppDisplayConfig.densityDpi;
        final String text = String.valueOf(pt) + " pt";

        canvas.drawCircle(cx, cy, .5f * d, circlePaint);
        canvas.drawText(text, cx, cy + textBaseline, textPaint);
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always fixedSize square.
        final int s = fixedSize;
        setMeasuredDimension(s, s);
    }
}
