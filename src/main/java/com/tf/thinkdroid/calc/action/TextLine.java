/*
 * Holds one laid-out line: the runs to draw, their summed width and a height, plus scratch fields
 * that CellTextRenderer.layoutLines fills while measuring the next run.
 */
package com.tf.thinkdroid.calc.action;

import android.graphics.Paint;

import com.tf.spreadsheet.doc.format.CellFont;

import java.util.Vector;

final class TextLine {

    Vector runs;
    int width;
    int height;

    transient int textWidth;
    transient Paint.FontMetrics metrics;
    transient java.awt.Paint color;
    transient byte style;
    transient String text;
    transient CellFont font;

    final CellTextRenderer owner;

    private TextLine(CellTextRenderer owner) {
        this.owner = owner;
        runs = new Vector();
        width = 0;
        height = 0;
        textWidth = 0;
        metrics = null;
        color = null;
        style = 0;
        text = "";
        font = null;
    }

    TextLine(CellTextRenderer owner, byte b) {
        this(owner);
    }

    /**
     * Width accumulates across runs, but height is replaced by the latest run's metrics as descent
     * - ascent + leading; for example ascent -18, descent 5 and leading 1 give 24.
     */
    public final void addRun(String _text, byte _style, int _textWidth, CellFont _font, java.awt.Paint _color, Paint.FontMetrics _metrics) {
        TextRun run = new TextRun((byte) 0);
        run.text = _text;
        run.font = _font;
        run.color = _color;
        run.style = _style;
        run.width = _textWidth;
        this.runs.addElement(run);

        this.width += _textWidth;
        this.height = (int) (_metrics.descent - _metrics.ascent + _metrics.leading);
    }
}
