/*
 * Turns a list of styled text cells into positioned lines and draws them on a canvas, with one
 * font per run. Callers use it in three steps. splitLines breaks the cells at newline characters
 * into separate cells plus newline markers. layoutLines measures each piece with the shared paint
 * and packs it into TextLine objects, calling wrapRun to cut a piece that overflows the width.
 * drawLines places those lines by the alignment fields and paints each run with its underline or
 * strikeout. The lines vector, totalHeight and the paint fields are written by layout and read by
 * drawing, so layoutLines must run before drawLines.
 */
package com.tf.thinkdroid.calc.action;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.TextCell;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.calcchart.view.util.TextMeasurer;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

import java.util.ArrayList;
import java.util.Vector;

/**
 * TextCell 객체를 Text 로 변환한다.
 * 
 * TextCell 에는 서로다른 Font 를 가진 문자열들이 들어있을 수 있으므로
 * 각각을 서로다른 Font 로 렌더링하는 모듈이다.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class CellTextRenderer {

    /**
     * Output of splitLines and input of layoutLines; after splitLines it is never null, only empty
     * when there were no cells.
     */
    private TextCell[] items = null;
    /**
     * Alignment codes read by drawLines; the default -1 puts text at the left margin horizontally
     * and, since it is neither 0 nor 1, at the top margin vertically.
     */
    int horizontalAlign = -1;
    int verticalAlign = -1;

    Workbook2 layoutContext = null;
    transient FontTable formats = null;

    /**
     * Values substituted when a cell holds TextCell.PAGE_NUMBER or TextCell.PAGE_COUNT; they must
     * be set before layoutLines, which turns them into text.
     */
    int pageNumber;
    int pageCount;

    /**
     * Lines built by layoutLines and wrapRun, in drawing order; cleared at the start of each
     * layout.
     */
    private Vector lines;
    /**
     * Sum of all line heights, used by drawLines for bottom and center alignment.
     */
    private int totalHeight = 0;

    LayoutMetrics layoutMetrics = null;
    /**
     * Canvas width minus the right margin: the limit that runs are fitted into.
     */
    private int availableWidth = 0;
    private int availableHeight = 0;
    Canvas canvas = null;

    /**
     * Working paint and metrics: layoutLines replaces paint with layoutMetrics.paint and
     * fontMetrics with a new object for each cell, and drawLines reuses both.
     */
    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    Paint paint = ShapePaintHelper.createDefaultPaint();

    /**
     * Constructor
     */
    public CellTextRenderer(SheetModel sheet, LayoutMetrics layoutContext) {

        lines = new Vector();

        // The font table comes from the sheet's workbook, which must be a Workbook2 or the cast
        // throws.
        this.layoutContext = (Workbook2) sheet.getWorkbook();
        this.formats = this.layoutContext.fonts;

        this.layoutMetrics = layoutContext;
    }

    /**
     * 입력받은 TextCell 배열을 라인단위로 분할하고 각각을 다시 런단위로 분할한다.
     */
    public final void splitLines(TextCell[] items) {

        // Example: one cell with text "ab\ncd" becomes three clones holding "ab", "\n" and "cd";
        // text ending in "\n" leaves an empty trailing piece.
        ArrayList tempList = new ArrayList();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                TextCell src = items[i];
                String text = src.text.toString();
                int idx;
                while ((idx = text.indexOf("\n")) != -1) {
                    TextCell thinkCell = (TextCell) src.clone();
                    thinkCell.text = (text.substring(0, idx));
                    tempList.add(thinkCell);

                    thinkCell = (TextCell) src.clone();
                    thinkCell.text = ("\n");
                    tempList.add(thinkCell);

                    text = text.substring(idx + 1);
                }

                // Remainder after the last newline; a non-String value keeps its original object,
                // so layoutLines can still match page fields or format it.
                TextCell thinkCell = (TextCell) src.clone();
                if (src.text instanceof String) {
                    thinkCell.text = (text);
                }
                tempList.add(thinkCell);
            }
        }

        // Null or empty input leaves an empty array rather than null, so later steps simply see no
        // lines.
        this.items = new TextCell[tempList.size()];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = (TextCell) tempList.get(i);
        }
    }

    /**
     * 이 객체가 저장하고 있는 TextCell 배열을 실제 렌더링에 적합한 형태인 라인/런 형태로 변환한다.
     */
    final void layoutLines(Canvas g) {

        // Layout starts from scratch on each call, so a second call for a new canvas replaces the
        // earlier lines.
        this.lines.removeAllElements();

        double rMargin = this.layoutMetrics.getRightMargin();
        // Only the right margin is subtracted from the width; drawLines also uses that margin as
        // the x offset for left-aligned lines.
        this.availableWidth = (int) (g.getWidth() - rMargin);

        double tMargin = this.layoutMetrics.getTopMargin();
        double bMargin = this.layoutMetrics.getBottomMargin();
        this.availableHeight = (int) (g.getHeight() - tMargin - bMargin);

        boolean enter = false;
        TextLine line = new TextLine(this, (byte) 0);

        if ((this.items == null)) {
            return;
        }
        for (int i = 0; i < this.items.length; i++) {
            TextCell cell = this.items[i];
            // A newline marker closes the current line even if it has no runs; such a line has
            // height 0 and takes no vertical space when drawn.
            if (cell.text.equals("\n")) {
                this.lines.addElement(line);
                line = new TextLine(this, (byte) 0);
            } else {
                int durableWidth = line.width;
                int possibleWidth = availableWidth;

                // 현재 라인에 현재 런이 들어갈 너비가 남아 있는지 검사한다.
                line.owner.fontMetrics = new Paint.FontMetrics();

                TextMeasurer measurer = new TextMeasurer();

                // Each cell is measured with layoutMetrics.paint after its font is applied at the
                // current zoom; that same paint object is then used by wrapRun and drawLines.
                line.owner.paint = line.owner.layoutMetrics.paint;

                line.font = line.owner.formats.getFont(cell.fontIndex);

                PaintUtils.applyFont(line.owner.paint, line.font, (float) line.owner.layoutMetrics.getZoom());
                line.owner.paint.getFontMetrics(line.owner.fontMetrics);

                measurer.setPaint(line.owner.paint);

                // 문자열, 페이지 번호, 전체 페이지 수 외의 값은 서식을 적용한 문자열로 바꾼다.
                Object obj = cell.text;
                if ((obj instanceof String)) {
                    line.text = obj.toString();
                } else if (obj.equals(TextCell.PAGE_NUMBER)) {
                    line.text = String.valueOf(line.owner.pageNumber);
                } else if (obj.equals(TextCell.PAGE_COUNT)) {
                    line.text = String.valueOf(line.owner.pageCount);
                } else {
                    line.text = TextCell.formatValue(line.owner.layoutContext, cell, true);
                }

                line.metrics = line.owner.fontMetrics;
                measurer.setPaint(line.owner.paint);
                line.textWidth = (int) measurer.measure(line.text);
                // A run fits when the line's current width plus the run width stays within
                // availableWidth; for example 120 + 50 against 160 goes to wrapRun, while 100 + 50
                // is added whole.
                enter = durableWidth + line.textWidth <= possibleWidth ? true : false;

                // 남은 너비에 들어가지 않으면 런을 여러 라인으로 나눈다.
                if (enter) {
                    line.addRun(line.text, line.style, line.textWidth, line.font, line.color, line.metrics);
                } else {
                    // wrapRun appends every line it fills, including the last partial one,
                    // directly to lines; the local line variable here is not replaced.
                    wrapRun(line);
                }
            }
        }

        // The open line is appended only when the last measured run fitted; lines from a final
        // wrapped run were already appended by wrapRun.
        if (enter) {
            this.lines.addElement(line);
        }

        // totalHeight is the plain sum of line heights; for example three lines of 24 give 72.
        this.totalHeight = 0;
        for (int j = 0; j < this.lines.size(); j++) {
            this.totalHeight += ((TextLine) this.lines.elementAt(j)).height;
        }
    }

    // 한 라인에 들어가지 않는 런을 글자 단위로 잘라 여러 라인으로 나눈다.
    final private void wrapRun(TextLine srcLine) {

        // durableWidth is the right edge of the text on the current line, starting at the line's
        // existing width (baseWidth), and c_idx2 is where the pending token starts. Example with
        // availableWidth 100, baseWidth 80 and 10-wide characters "abc": a reaches 90, b reaches
        // 100 and still fits, c would reach 110, so "ab" is added with width 20, the line is
        // stored, and c starts a new line at width 10.
        int charWidth = 0;
        TextLine line = srcLine;

        Paint.FontMetrics metrics = line.metrics;

        TextMeasurer measurer = new TextMeasurer();
        int c_idx = 0;
        int c_idx2 = 0;
        int baseWidth = line.width;
        int durableWidth = baseWidth;
        int possibleWidth = availableWidth;

        CellFont font = line.font;
        java.awt.Paint color = line.color;
        byte style = line.style;
        String text = line.text;

        while (c_idx < text.length()) {
            measurer.setPaint(this.paint);
            charWidth = (int) measurer.measure(text.substring(c_idx, c_idx + 1));
            int tmp = durableWidth + charWidth;

            // When the line was already full the token is empty and no run is added, but the line
            // is still stored; the overflowing character begins the next line with durableWidth
            // set to its own width.
            if (tmp > possibleWidth) {
                String token = text.substring(c_idx2, c_idx);
                if (token.length() != 0) {
                    line.addRun(token, style, durableWidth - baseWidth, font, color, metrics);
                }

                this.lines.addElement(line);
                line = new TextLine(this, (byte) 0);
                baseWidth = 0;
                c_idx2 = c_idx;
            } else {
                charWidth = tmp;
            }
            c_idx++;
            durableWidth = charWidth;
        }

        // Leftover characters form the final run, and its line is stored here because layoutLines
        // does not store it after wrapping.
        if (c_idx != c_idx2) {
            String token = text.substring(c_idx2, c_idx);
            line.addRun(token, style, durableWidth - baseWidth, font, color, metrics);
            this.lines.addElement(line);
        }
    }

    /**
     * 내부에 저장된 라인/런 쌍들을 Rendering 한다.
     */
    final void drawLines(Canvas canvas) {
        // Positions are in unscaled units: the canvas size is divided by layoutMetrics.scale for
        // bottom, center and right alignment, and each run's font is applied again at the zoom
        // before drawing.
        int lineXPos = 0;
        int lineYPos = (int) this.layoutMetrics.getTopMargin();
        int bMargin = (int) this.layoutMetrics.getBottomMargin();
        int rMargin = (int) this.layoutMetrics.getRightMargin();
        this.fontMetrics = new Paint.FontMetrics();
        TextMeasurer measurer = new TextMeasurer();

        // 0 은 가운데, 1 은 아래쪽 정렬
        switch (this.verticalAlign) {
        case 1:
            // Example: canvas height 300, scale 1.5, bottom margin 10 and totalHeight 48 give a
            // starting y of 200 - 10 - 48 = 142.
            lineYPos = (int) (canvas.getHeight() / layoutMetrics.scale - bMargin - totalHeight);
            break;
        case 0:
            lineYPos = ((int) (canvas.getHeight() / layoutMetrics.scale) - totalHeight) >> 1;
            break;
        }

        int lineCount = this.lines.size();
        // With no lines nothing is drawn.
        if (lineCount == 0) {
            return;
        }

        for (int i = 0; i < lineCount; i++) {
            TextLine line = (TextLine) this.lines.elementAt(i);

            // -1 은 왼쪽, 1 은 오른쪽, 0 은 가운데 정렬
            switch (this.horizontalAlign) {
            case -1:
                lineXPos = rMargin;
                break;
            case 1:
                // Example: canvas width 200, scale 1, right margin 4 and line width 50 give x =
                // 146 for right alignment and (200 - 50) >> 1 = 75 for center.
                lineXPos = (int) (canvas.getWidth() / layoutMetrics.scale - rMargin - line.width);
                break;
            case 0:
                lineXPos = ((int) (canvas.getWidth() / layoutMetrics.scale) - line.width) >> 1;
                break;
            }

            // y moves down by the line height before drawing, so it is the baseline for that
            // line's runs; a line with no runs moves it by 0.
            lineYPos += line.height;
            for (int runIdx = 0; runIdx < line.runs.size(); runIdx++) {
                TextRun run = (TextRun) line.runs.elementAt(runIdx);
                CellFont font = run.font;

                PaintUtils.applyFont(paint, font, (float) layoutMetrics.getZoom());
                paint.getFontMetrics(fontMetrics);
                measurer.setPaint(paint);

                int raise = 0;
                if (font.isSuperscript()) {
                    // Superscript raises the baseline by one full line height. This lasts only for
                    // this run; the baseline is restored after it is drawn.
                    raise = (int) (this.fontMetrics.descent - this.fontMetrics.ascent + this.fontMetrics.leading);
                    lineYPos -= raise;
                }

                canvas.drawText(run.text, lineXPos, lineYPos, paint);

                int width = run.width;
                Paint.FontMetrics fm = this.fontMetrics;

                if (font.isStrikeout()) {
                    // FontMetrics.ascent is negative, so ascent / 2.5 puts the strikeout above the
                    // baseline, 8 pixels up for ascent -20; for superscript, subtracting ascent *
                    // 0.3333 moves it about 6 pixels down again for that ascent.
                    int y2 = lineYPos + (int) (fm.ascent / 2.5);
                    if (font.isSuperscript()) {
                        y2 = (int) (y2 - fm.ascent * 0.3333);
                    }
                    canvas.drawLine(lineXPos, y2, lineXPos + width, y2, this.layoutMetrics.paint);
                }

                // 1, 33 은 한 줄, 2, 34 는 두 줄 밑줄
                switch (font.getUnderline()) {
                case 1:
                case 33:
                    // A single underline sits at baseline plus descent; the double form adds a
                    // second line on the baseline itself.
                    int dy = (int) (lineYPos + fm.descent);
                    canvas.drawLine(lineXPos, dy, lineXPos + width, dy, this.layoutMetrics.paint);
                    break;
                case 2:
                case 34:
                    dy = (int) (lineYPos + fm.descent);
                    canvas.drawLine(lineXPos, dy, lineXPos + width, dy, this.layoutMetrics.paint);
                    canvas.drawLine(lineXPos, lineYPos, lineXPos + width, lineYPos, this.layoutMetrics.paint);
                    break;
                }

                // Runs are placed left to right by the width measured at layout time, not
                // remeasured here.
                lineXPos += run.width;
                lineYPos += raise;
            }
        }
    }
}
