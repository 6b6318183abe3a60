package com.tf.thinkdroid.show.text;

import java.awt.Rectangle;
import android.graphics.Paint;

public final class UnderlinePainter {

	/**
	 * 실선.
	 */
	private static final int LINE_SOLID = 1;
	/**
	 * 이중 실선.
	 */
	private static final int LINE_DOUBLE = 2;
	/**
	 * 삼중 실선.
	 */
	private static final int LINE_TRIPLE = 3;
	/**
	 * 굵은 실선 . 
	 */
	private static final int LINE_SOLID_THICK = 4;
	/**
	 * 파선
	 */
	private static final int LINE_DASH = 5;
	/**
	 * 짧은 파선
	 */
	private static final int LINE_DASH_SHORT = 6;
	/**
	 * 긴 파선
	 */
	private static final int LINE_DASH_LONG = 7;
	/**
	 * 긴 굵은 파선
	 */
	private static final int LINE_DASH_LONG_HEAVY = 8;
	/**
	 * 긴 굵은 파선
	 */
	private static final int LINE_DASH_LONG_THICK = 9;
	/**
	 * 일점쇄선
	 */
	private static final int LINE_ONE_DASH = 10;
	/**
	 * 이점쇄선
	 */
	private static final int LINE_TWO_DASH = 11;
	/**
	 * 점선
	 */
	private static final int	LINE_DOT = 12;
	/**
	 * 작은 점선
	 */
	private static final int	LINE_DOT_SHORT = 13;
	/**
	 * 참선 굵은 점선
	 */
	private static final int	LINE_DOT_HEAVY = 14;
	/**
	 * 물결
	 */
	private static final int	LINE_WAVE_SHORT = 15;
	/**
	 * 물결2
	 */
	private static final int	LINE_WAVE_WIDE = 16;
	/**
	 * 2줄 물결
	 */
	private static final int	LINE_WAVE_DOUBLE = 17;
	

    /**
     * draw underline
     * 
     * @param g canvas graphics
     * @param rect text dimension
     * @param type underline type such as strong cell border and wave.
     * @param strokeColor the decoration line color
     * @param waveHeight the height of a wave decoration
     */
    static void drawDecoration(CanvasPainter g, Rectangle rect, int type, int strokeColor, float waveHeight) {
        // backup old attributes.
        TextAttributes old = g.textAttributes;

        // The caller's attributes are saved before the switch and restored after it, because every
        // branch installs its own pooled attributes.
        switch (type) {
            case LINE_SOLID:
            // Thick solid is drawn exactly like plain solid; the thickness comes from the height
            // of rect.
            case LINE_SOLID_THICK: {
                drawLine(g, rect, strokeColor);
                break;
            }
            case LINE_TRIPLE: {
                // Splits the height in thirds and fills the top and bottom thirds, leaving a gap
                // in the middle. For height = 9, the bands are at y and y + 6, each 3 high.
                int height = rect.height / 3;
                drawLine(g, new Rectangle(rect.x, rect.y, rect.width, height), strokeColor);
                drawLine(g, new Rectangle(rect.x, rect.y + rect.height * 2 / 3, rect.width, height), strokeColor);
                break;
            }
            // 선류
            case LINE_DASH:
            case LINE_DASH_SHORT:
            case LINE_DASH_LONG:
            case LINE_DASH_LONG_HEAVY:
            case LINE_DASH_LONG_THICK:
            case LINE_ONE_DASH:
            case LINE_TWO_DASH:
            case LINE_DOT:
            case LINE_DOT_SHORT:
            case LINE_DOT_HEAVY: {
                TextAttributes ts = StylePool.obtain();
                // The dash lengths scale with the line thickness, so thicker lines get longer
                // dashes. For weight 2, LINE_DASH gives 3-on, 3-off.
                int weight = rect.height;
                StrokeStyle s = new StrokeStyle();
                ts.strokeStyle = s;
                s.width = weight;
                
                s.miterLimit = 0;
                s.dashPhase = 0;
                s.cap = Paint.Cap.BUTT;
                s.join = Paint.Join.BEVEL;

                float dashPeriod;
                switch (type) {
                    case LINE_DASH:
                        dashPeriod = weight * 1.5f;
                        s.dash = new float[]{dashPeriod, dashPeriod};
                        break;
                    case LINE_DASH_SHORT:
                        dashPeriod = weight * 0.75f;
                        s.dash = new float[]{dashPeriod, dashPeriod};
                        break;
                    case LINE_DASH_LONG:
                        s.dash = new float[]{weight * 5, weight * 3};
                        break;
                    case LINE_DASH_LONG_HEAVY:
                        s.dash = new float[]{weight * 2.5f, weight * 1.5f};
                        break;
                    case LINE_DASH_LONG_THICK:
                        s.dash = new float[]{weight * 11, weight * 6};
                        break;
                    case LINE_ONE_DASH:
                        s.dash = new float[]{weight * 5.5f, weight * 3};
                        break;
                    case LINE_TWO_DASH:
                        // The four entries make one long dash followed by one short dash, each
                        // followed by a gap of the same size.
                        s.dash = new float[]{weight * 6, weight * 2, weight * 2, weight * 2};
                        break;
                    case LINE_DOT:
                        s.dash = new float[]{weight * 3, weight, weight, weight};
                        break;
                    case LINE_DOT_SHORT: {
                        // The six entries make one long dash and then two short dashes, each
                        // followed by a gap.
                        s.dash = new float[]{weight * 4, weight * 1.5f, weight * 1.5f, weight * 1.5f, weight * 1.5f, weight * 1.5f};
                        break;
                    }
                    case LINE_DOT_HEAVY: {
                        s.dash = new float[]{weight * 2, weight * 0.75f, weight * 0.75f, weight * 0.75f, weight * 0.75f, weight * 0.75f};
                        break;
                    }
                    default:
                        s.dash = new float[]{weight, weight};
                        break;
                }

                ts.setColor(strokeColor);
                g.setTextAttributes(ts);

                // The dashed line is stroked along the top edge y = rect.y, not filled over the height
                // of rect.
                g.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);
                // The pooled attributes go back to the pool only after drawing, and the old
                // attributes are set back at the end of the method.
                StylePool.recycle(ts);
                break;
            }
            case LINE_WAVE_SHORT: {
                drawWave(g, rect, strokeColor, false, waveHeight);
                break;
            }
            case LINE_WAVE_WIDE: {
                drawWave(g, rect, strokeColor, true, waveHeight);
                break;
            }
            case LINE_WAVE_DOUBLE: {
                // Each half-height band gets a thin wave of its own.
                int half = Math.max(1, rect.height / 2);
                drawWave(g, new Rectangle(rect.x, rect.y, rect.width, half), strokeColor, false, waveHeight);
                drawWave(g, new Rectangle(rect.x, rect.y + rect.height / 2, rect.width, half), strokeColor, false, waveHeight);
                break;
            }
            case LINE_DOUBLE: {
                // Fills the top and bottom thirds of the rect, leaving a gap in the middle.
                int dHeight = Math.max(1, rect.height / 3);
                drawLine(g, new Rectangle(rect.x, rect.y, rect.width, dHeight), strokeColor);
                drawLine(g, new Rectangle(rect.x, rect.y + rect.height * 2 / 3, rect.width, dHeight), strokeColor);
                break;
            }
        }

        g.setTextAttributes(old);
    }

    private static void drawLine(CanvasPainter g, Rectangle rect, int strokeColor) {
        TextAttributes ts = StylePool.obtain();
        ts.setColor(strokeColor);
        g.setTextAttributes(ts);
        
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        StylePool.recycle(ts);
    }

    /**
     * Makes a wave for a underline decoration
     *
     * @param g Graphics to draw on
     * @param rect The bound of the wave
     * @param color The color of the wave
     * @param isThick True if the wave is thick
     * @param waveHeight The extra stroke width of a thick wave
     */
    private static void drawWave(CanvasPainter g, Rectangle rect, int color, boolean isThick, float waveHeight) {
        TextAttributes ts = StylePool.obtain();
        StrokeStyle s = new StrokeStyle();
        ts.strokeStyle = s;
        // A thin wave is 0.5 wide; a thick wave is 1 plus waveHeight.
        s.width = isThick ? 1.0f + waveHeight : 0.5f;
        ts.setColor(color);
        g.setTextAttributes(ts);

        int yAdd = rect.height;
        boolean positive = false;
   
        // Each zig-zag step is as wide as rect.height, so the slopes are at 45 degrees. With height = 0 the
        // loop never advances, so the height must be positive.
        for (int x = rect.x; x < rect.width + rect.x; x += yAdd) {
            int sy1, ey1, sx2, ey2;
            if (positive) {
                sy1 = rect.y + yAdd;
                ey1 = x + yAdd;
                sx2 = rect.y;
            } else {
                sy1 = rect.y;
                ey1 = x + yAdd;
                sx2 = rect.y + yAdd;
            }
   
            // The last segment would run past the right edge, so it is cut short by delta, and its
            // end y is moved by the same delta to keep the slope.
            if (rect.x + rect.width < x + yAdd) {
                // clip the last segment to the right edge
                int delta = x + yAdd - (rect.x + rect.width);
                int s2 = ey1 - delta;
                if (positive) {
                    ey2 = sx2 + delta;
                } else {
                    ey2 = sx2 - delta;
                }
                g.drawLine(x, sy1, s2, ey2);
            } else {
                g.drawLine(x, sy1, ey1, sx2);
            }
            // Each step flips direction, so the segments alternate between going down and going
            // up.
            positive = !positive;
        }
        StylePool.recycle(ts);
    }
}
