/*
 * Resolves the logical colour roles (backgrounds, text, accents, hyperlinks) to concrete AWT
 * colours and supplies the pieces needed for that. A ColorMap from either factory method pairs
 * each role with a scheme slot, and a ColorScheme such as one built by a preset constant's
 * toColorScheme holds the colour for each slot. toSchemeColors combines the two: it asks the map
 * which slot serves each role, then reads that slot's RGB from the scheme. The helpers keep no
 * shared state, and each factory call builds a new object.
 */
package com.tf.drawing.util;

import java.awt.Color;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

public final class ColorSchemeUtil {
    
    /**
     * For each role the map gives the scheme slot, and the scheme gives that slot's RGB colour, so
     * swapping the map swaps light and dark without touching the scheme.
     */
    public static Color[] toSchemeColors(ColorScheme colorScheme, ColorMap colorMap) {
        // Positions are fixed and callers read them by index: 0 bg1, 1 tx1, 2 bg2, 3 tx2, 4
        // accent1, 5 accent2, 6 hlink, 7 folHlink; accent3 to accent6 are not read. With the
        // default map, index 0 is the scheme's lt1 colour; with the alternate map it is dk1.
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
     * background 1 on dark 1 and background 2 on dark 2. Accents and hyperlinks map to themselves.
     */
    public static ColorMap createAlternateColorMap() {
        // Each call returns a new map, so a caller can change its copy without affecting other
        // users.
        ColorMap colorMap = new ColorMap();
        colorMap.putMapping(ColorSchemeKey.bg1, ColorSchemeKey.dk1);
        colorMap.putMapping(ColorSchemeKey.tx1, ColorSchemeKey.lt1);
        colorMap.putMapping(ColorSchemeKey.bg2, ColorSchemeKey.dk2);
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
     * Backgrounds use the light keys and text the dark keys (bg1 on lt1, tx1 on dk1, bg2 on lt2,
     * tx2 on dk2). This differs from the alternate map only in those first four entries.
     */
    public static ColorMap createDefaultColorMap() {
        ColorMap colorMap = new ColorMap();
        colorMap.putMapping(ColorSchemeKey.bg1, ColorSchemeKey.lt1);
        colorMap.putMapping(ColorSchemeKey.tx1, ColorSchemeKey.dk1);
        colorMap.putMapping(ColorSchemeKey.bg2, ColorSchemeKey.lt2);
        colorMap.putMapping(ColorSchemeKey.tx2, ColorSchemeKey.dk2);
        // All twelve roles are mapped, including accent3 to accent6, which toSchemeColors does not
        // read but other callers of the map may.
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
     * Preset schemes, each holding twelve packed RGB integers, one per scheme slot. A constant is
     * turned into a usable scheme through toColorScheme.
     */
    public enum ExtraColorSchemeConstants {

        /**
         * Arguments are positional in constructor order: dk1, lt1, dk2, lt2, accent1 to accent6,
         * hlink, folHlink. Moving a value moves that colour to a different slot.
         */
        DEFAULT1(2509938, 16777215, 3438453, 14145495, 6530724, 3289650, 10329244, 12697792, 15066340, 7430976, 16380371, 14863792),
        DEFAULT2(0, 16777215, 5475887, 14018741, 8366164, 1851393, 8620851, 11779662, 16615939, 153, 6697728, 13408512),
        DEFAULT3(1785699, 16777215, 8691637, 15397367, 3500957, 13158, 7311273, 5791336, 102, 6710937, 5139331, 13881797),
        DEFAULT4(0, 16777215, 1971200, 11707280, 10053171, 11250045, 6246977, 3355392, 6697728, 11250045, 45296, 6684927),
        DEFAULT5(7957083, 16777215, 3945756, 14734534, 3677468, 10457217, 2708133, 10957858, 8686641, 15379766, 12299119, 5787177),
        DEFAULT6(422339, 16777215, 869264, 13224393, 4419487, 1213080, 5461130, 9845400, 3394764, 6453934, 255, 65535),
        DEFAULT7(13550780, 16777215, 8679522, 5718063, 5718063, 14171484, 9750476, 14916435, 12867685, 11711154, 14842661, 13795465),
        DEFAULT8(11842740, 15921906, 16770699, 16775915, 16756224, 16764699, 16615939, 16733449, 16749926, 5380864, 16724736, 16711782),
        DEFAULT9(16670976, 16777215, 3552822, 16224277, 16729414, 14211288, 16763904, 8532480, 8750469, 10040166, 13434675, 8388736),
        DEFAULT10(0, 16777215, 3356629, 2858455, 3374294, 3355647, 10079487, 13165567, 6734856, 16740096, 11589366, 8366589),
        DEFAULT11(3289650, 16777215, 10063536, 12635848, 12764368, 7889564, 13287086, 16761755, 15791603, 4946233, 16380371, 14863792),
        DEFAULT12(0, 16777215, 204631, 14153215, 407673, 6004471, 36283, 3657727, 13357783, 6057594, 2675690, 13260),
        DEFAULT13(4144959, 16777215, 228567, 13430015, 402534, 2984147, 5563092, 9621584, 3368652, 16763904, 255, 8388736),
        DEFAULT14(0, 16777215, 13944779, 15982472, 4607302, 15036509, 2988955, 5918294, 14414836, 10128277, 15386417, 11286788),
        DEFAULT15(3355443, 16777215, 2402942, 12179163, 3041140, 33370, 3220829, 4813086, 9621584, 16225862, 255, 8388736),
        DEFAULT16(0, 16777215, 3289104, 3120295, 5391130, 7039011, 6539475, 2588809, 8689056, 7829367, 2675690, 13260),
        DEFAULT17(3355443, 10855845, 6250335, 3555914, 4294074, 5005263, 4674156, 4733825, 8077691, 11668766, 255, 8388736),
        DEFAULT18(8080764, 15986932, 8947848, 5911634, 13441395, 3815994, 6170710, 5395026, 8656016, 4622010, 16652799, 16764159),
        DEFAULT19(4144959, 15921906, 4867370, 11186542, 11640187, 9597276, 15066340, 5729097, 10269372, 8388608, 16380371, 14863792),
        DEFAULT20(5264195, 16777215, 13812809, 14277049, 7040858, 11181354, 9279358, 4408131, 11253611, 15713553, 2839651, 4163987),
        DEFAULT21(2368548, 16777215, 3484467, 14077140, 8678783, 14455934, 13924958, 15125408, 13605961, 14604668, 16777215, 7880528);

        ExtraColorSchemeConstants(final int dk1, final int lt1, final int dk2, final int lt2, final int accent1, final int accent2, final int accent3, final int accent4, final int accent5, final int accent6, final int hlink, final int folHlink) {
            this.dk1 = dk1;
            this.lt1 = lt1;
            this.dk2 = dk2;
            this.lt2 = lt2;
            this.accent1 = accent1;
            this.accent2 = accent2;
            this.accent3 = accent3;
            this.accent4 = accent4;
            this.accent5 = accent5;
            this.accent6 = accent6;
            this.hlink = hlink;
            this.folHlink = folHlink;
        }

        /**
         * Packed RGB values as passed to the Color(int) constructor, which reads only the low 24
         * bits.
         */
        private int dk1;
        private int lt1;
        private int dk2;
        private int lt2;
        private int accent1;
        private int accent2;
        private int accent3;
        private int accent4;
        private int accent5;
        private int accent6;
        private int hlink;
        private int folHlink;

        /**
         * Builds a new scheme on each call and fills all twelve slots, wrapping each AWT colour in
         * a DrawingMLMSOColor. Color(int) takes red from bits 16 to 23, green from bits 8 to 15
         * and blue from bits 0 to 7, with full opacity; for example 0x123456 gives red 0x12, green
         * 0x34 and blue 0x56.
         */
        public final ColorScheme toColorScheme() {
            final ColorScheme colorScheme = new ColorScheme();
            colorScheme.setColor(ColorSchemeKey.dk1, new DrawingMLMSOColor(new Color(this.dk1)));
            colorScheme.setColor(ColorSchemeKey.lt1, new DrawingMLMSOColor(new Color(this.lt1)));
            colorScheme.setColor(ColorSchemeKey.dk2, new DrawingMLMSOColor(new Color(this.dk2)));
            colorScheme.setColor(ColorSchemeKey.lt2, new DrawingMLMSOColor(new Color(this.lt2)));
            colorScheme.setColor(ColorSchemeKey.accent1, new DrawingMLMSOColor(new Color(this.accent1)));
            colorScheme.setColor(ColorSchemeKey.accent2, new DrawingMLMSOColor(new Color(this.accent2)));
            colorScheme.setColor(ColorSchemeKey.accent3, new DrawingMLMSOColor(new Color(this.accent3)));
            colorScheme.setColor(ColorSchemeKey.accent4, new DrawingMLMSOColor(new Color(this.accent4)));
            colorScheme.setColor(ColorSchemeKey.accent5, new DrawingMLMSOColor(new Color(this.accent5)));
            colorScheme.setColor(ColorSchemeKey.accent6, new DrawingMLMSOColor(new Color(this.accent6)));
            colorScheme.setColor(ColorSchemeKey.hlink, new DrawingMLMSOColor(new Color(this.hlink)));
            colorScheme.setColor(ColorSchemeKey.folHlink, new DrawingMLMSOColor(new Color(this.folHlink)));
            return colorScheme;
        }
    }
}
