/*
 * layout must run before the lines are drawn, because it fills the public arrays the drawer reads.
 * Each call replaces them with new arrays. It splits, then wraps, then measures each line through
 * the drawer, and finally positions the lines, so the results depend on the drawer's fonts at call
 * time.
 */
package com.tf.cvchart.view.abs;

import java.awt.Rectangle;
import com.tf.cvchart.view.ctrl.text.TextFormat2;

/**
 * Lays a chart label's text out in its bounds: splits it into lines (at line breaks, and at
 * word gaps when the format wraps), measures them with the drawer's fonts and places each
 * line's baseline by the format's alignment (horizontal 1 left, 2 centre, 3 right; vertical
 * 1 top, 2 centre, 3 bottom). The drawer's renderLabel then draws the lines where they stand.
 */
public class LabelRenderer {
    /** The padding inside a bordered label, in pixels at scale 1. */
    private static final int BORDER_PADDING = 2;

    protected final AbstractDrawer drawer;

    /**
     * Parallel arrays of equal length: lineX[i] and lineY[i] place lines[i].
     */
    public String[] lines = new String[0];
    public float[] lineX = new float[0];
    public float[] lineY = new float[0];
    public int fontId;
    public short rotation;
    public boolean border;

    public LabelRenderer(AbstractDrawer drawer) {
        this.drawer = drawer;
    }

    public void layout(TextFormat2 format, Rectangle bounds, boolean border) {
        this.border = border;
        fontId = format.spacingBefore;
        rotation = format.rotation;
        // The padding grows with the format's scale and is zero without a border, so unbordered
        // text uses the full bounds.
        float pad = border ? BORDER_PADDING * format.scale : 0;
        float width = bounds.width - 2 * pad;

        java.util.ArrayList<String> list = new java.util.ArrayList<String>();
        String text = format.text == null ? "" : format.text;
        // The limit -1 keeps trailing empty strings, so "a\n" gives two lines, the second one
        // blank, and a trailing break still takes a line's height.
        for (String para : text.split("\n", -1)) {
            // A paragraph that does not wrap, or that already fits, stays whole even if it is
            // wider than the bounds.
            if (!format.wrapText || drawer.measureText(fontId, para) <= width) {
                list.add(para);
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String tried = line.length() == 0 ? word : line + " " + word;
                // The test only breaks when the line already holds a word, so a single word wider
                // than the bounds still gets its own line rather than looping or vanishing.
                if (line.length() > 0 && drawer.measureText(fontId, tried) > width) {
                    list.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(tried);
                }
            }
            // The last partial line is added after the word loop, since the loop only adds a line
            // when the next word would overflow it.
            list.add(line.toString());
        }

        int n = list.size();
        lines = list.toArray(new String[n]);
        lineX = new float[n];
        lineY = new float[n];
        // Every line takes the same height, that of the label's one font, so the block's height is
        // simply height times line count.
        float lineHeight = drawer.heightOf(drawer.getFont(fontId));
        float total = lineHeight * n;
        float top;
        // For example, bounds y 10 and height 100 with two 20-pixel lines: top (1) gives 10 + pad,
        // bottom gives 70 - pad, and centre gives 10 + (100 - 40) / 2 = 40; any other value
        // centres.
        if (format.alignVertical == 1)
            top = bounds.y + pad;
        else if (format.alignVertical == 3)
            top = bounds.y + bounds.height - pad - total;
        else
            top = bounds.y + (bounds.height - total) / 2;

        for (int i = 0; i < n; i++) {
            int w = drawer.measureText(fontId, lines[i]);
            // Centring divides by 2f so odd gaps keep the half pixel; any value other than 1 or 3
            // centres.
            if (format.alignHorizontal == 1)
                lineX[i] = bounds.x + pad;
            else if (format.alignHorizontal == 3)
                lineX[i] = bounds.x + bounds.width - pad - w;
            else
                lineX[i] = bounds.x + (bounds.width - w) / 2f;
            // the line's top; the drawer places the baseline below it by the font's ascent
            lineY[i] = top + i * lineHeight;
        }
    }
}
