/*
 * Static helpers only: the getters extract channels, and every derived colour is rebuilt through
 * rgb, which clamps each channel and forces full opacity.
 */
package com.tf.cvchart.view.abs;

/**
 * Channel arithmetic on opaque 0xAARRGGBB colours for the chart's gradients and 3-D faces.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static int red(int color) {
        // The mask drops the alpha bits and any sign bits from the arithmetic shift, so the result
        // is always 0 to 255.
        return (color >> 16) & 0xFF;
    }

    public static int green(int color) {
        return (color >> 8) & 0xFF;
    }

    private static int blue(int color) {
        return color & 0xFF;
    }

    public static int rgb(int red, int green, int blue) {
        // Clamping lets callers pass out-of-range sums; alpha is always set to 0xFF, whatever the
        // input's alpha was.
        return 0xFF000000 | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : c > 255 ? 255 : c;
    }

    /**
     * Moves each channel 1/steps of the way to white: steps 2 halves the distance, 4 takes a
     * quarter of it.
     */
    public static int lighten(int color, int steps) {
        int r = red(color), g = green(color), b = blue(color);
        // Integer division rounds down, e.g. red 100 with steps 2 gives 100 + 155 / 2 = 177; steps
        // must be nonzero or the division throws.
        return rgb(r + (255 - r) / steps, g + (255 - g) / steps, b + (255 - b) / steps);
    }

    /**
     * The darker end of a gradient: two thirds of each channel.
     */
    public static int shade(int color) {
        // Multiplying before dividing keeps precision, e.g. 200 gives 400 / 3 = 133.
        return rgb(red(color) * 2 / 3, green(color) * 2 / 3, blue(color) * 2 / 3);
    }
}
