package com.tf.drawing.util;

import java.awt.Color;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;

public final class ColorSchemeUtil {
    
    /**
     * Resolves each logical slot through the map first, then looks the mapped key up in the
     * scheme, so the same scheme yields different colors under the default and alternate maps.
     */
    public static Color[] toSchemeColors(ColorScheme colorScheme, ColorMap colorMap) {
        // The array order is fixed: background 1, text 1, background 2, text 2, accent 1, accent
        // 2, hyperlink, followed hyperlink. Callers index by position, so inserting or reordering
        // entries shifts every later color. Accents 3 to 6 are never included.
        Color[] schemeColors = new Color[] {
                colorScheme.getRgbColor(colorMap.getMappedKey(ColorSchemeKey.bg1)),
                colorScheme.getRgbColor(colorMap.getMappedKey(ColorSchemeKey.tx1)),
                colorScheme.getRgbColor(colorMap.getMappedKey(ColorSchemeKey.bg2)),
                colorScheme.getRgbColor(colorMap.getMappedKey(ColorSchemeKey.tx2)),
                colorScheme.getRgbColor(colorMap.getMappedKey(ColorSchemeKey.accent1)),
                colorScheme.getRgbColor(colorMap.getMappedKey(ColorSchemeKey.accent2)),
                colorScheme.getRgbColor(colorMap.getMappedKey(ColorSchemeKey.hlink)),
                colorScheme.getRgbColor(colorMap.getMappedKey(ColorSchemeKey.folHlink)) };
        return schemeColors;
    }

    /**
     * Builds the inverted mapping: backgrounds take dark keys and text takes light keys, with
     * background 1 on dark 2 and background 2 on dark 1. Accents and hyperlinks map to themselves.
     */
    public static ColorMap createAlternateColorMap() {
        ColorMap colorMap = new ColorMap();
        colorMap.putMapping(ColorSchemeKey.bg1, ColorSchemeKey.dk2);
        colorMap.putMapping(ColorSchemeKey.tx1, ColorSchemeKey.lt1);
        colorMap.putMapping(ColorSchemeKey.bg2, ColorSchemeKey.dk1);
        colorMap.putMapping(ColorSchemeKey.tx2, ColorSchemeKey.lt2);
        colorMap.putMapping(ColorSchemeKey.accent1, ColorSchemeKey.accent1);
        colorMap.putMapping(ColorSchemeKey.accent2, ColorSchemeKey.accent2);
        colorMap.putMapping(ColorSchemeKey.accent3, ColorSchemeKey.accent3);
        colorMap.putMapping(ColorSchemeKey.accent4, ColorSchemeKey.accent4);
        colorMap.putMapping(ColorSchemeKey.accent5, ColorSchemeKey.accent5);
        colorMap.putMapping(ColorSchemeKey.accent6, ColorSchemeKey.accent6);
        colorMap.putMapping(ColorSchemeKey.hlink, ColorSchemeKey.hlink);
        colorMap.putMapping(ColorSchemeKey.folHlink, ColorSchemeKey.folHlink);
        return colorMap;
    }

    /**
     * Builds the standard mapping: backgrounds take light keys and text takes dark keys, and every
     * accent and hyperlink key maps to itself.
     */
    public static ColorMap createDefaultColorMap() {
        ColorMap colorMap = new ColorMap();
        colorMap.putMapping(ColorSchemeKey.bg1, ColorSchemeKey.lt1);
        colorMap.putMapping(ColorSchemeKey.tx1, ColorSchemeKey.dk1);
        colorMap.putMapping(ColorSchemeKey.bg2, ColorSchemeKey.lt2);
        colorMap.putMapping(ColorSchemeKey.tx2, ColorSchemeKey.dk2);
        colorMap.putMapping(ColorSchemeKey.accent1, ColorSchemeKey.accent1);
        colorMap.putMapping(ColorSchemeKey.accent2, ColorSchemeKey.accent2);
        colorMap.putMapping(ColorSchemeKey.accent3, ColorSchemeKey.accent3);
        colorMap.putMapping(ColorSchemeKey.accent4, ColorSchemeKey.accent4);
        colorMap.putMapping(ColorSchemeKey.accent5, ColorSchemeKey.accent5);
        colorMap.putMapping(ColorSchemeKey.accent6, ColorSchemeKey.accent6);
        colorMap.putMapping(ColorSchemeKey.hlink, ColorSchemeKey.hlink);
        colorMap.putMapping(ColorSchemeKey.folHlink, ColorSchemeKey.folHlink);
        return colorMap;
    }

}
