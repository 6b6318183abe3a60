/*
 * Holds a fixed table from DrawingML preset color names to java.awt.Color values and answers
 * lookups with a packed ARGB int. The static initializer builds the table once when the class
 * loads, and getPresetRgb is the only way to read it; no code in the class changes it afterward.
 * Keys are exact, case-sensitive strings, so callers must pass each name exactly as it is spelled
 * in the table.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import java.awt.Color;
import java.util.HashMap;

/**
 * Maps DrawingML preset color names to their colors.
 */
public final class PresetColorMap {
    /**
     * Raw HashMap with preset names as keys and Color objects as values. This initializer runs
     * before the static block below because static initializers execute in textual order, so the
     * block always fills this instance. Entries are written only during class initialization, and
     * the JVM finishes class initialization before any thread can call getPresetRgb, so readers
     * see the whole table.
     */
    private static HashMap colorMap = new HashMap();
    
    /**
     * Looks up a preset by name and returns the int produced by getRGB() on the stored Color. An
     * unknown or null key makes get return null, and the call then throws NullPointerException, so
     * callers must only pass names that are in the table.
     */
    public static int getPresetRgb(String key) {
        // Color.getRGB packs alpha, red, green and blue into one int as 0xAARRGGBB. Every entry
        // was built with the three-argument constructor, which fixes alpha at 255, so each result
        // has 0xFF in the top byte and is negative as a Java int. For example, "red", stored as
        // Color(255, 0, 0), gives 0xFFFF0000, which is -65536.
        return ((Color)colorMap.get(key)).getRGB();
    }
    
    static {
        // Each component must stay within 0 to 255. Otherwise the Color constructor throws
        // IllegalArgumentException and class initialization fails: the first use of the class gets
        // ExceptionInInitializerError, and every later use gets NoClassDefFoundError.
        colorMap.put("aliceBlue", new Color(240, 248, 255));
        colorMap.put("antiqueWhite", new Color(250, 235, 215));
        // "aqua" and "cyan" further down map to the same components (0, 255, 255), so both names
        // return 0xFF00FFFF.
        colorMap.put("aqua", new Color(0, 255, 255));
        colorMap.put("aquamarine", new Color(127, 255, 212));
        colorMap.put("azure", new Color(240, 255, 255));
        colorMap.put("beige", new Color(245, 245, 220));
        colorMap.put("bisque", new Color(255, 228, 196));
        // "black" returns 0xFF000000, which is -16777216 as an int; only the alpha byte is set.
        colorMap.put("black", new Color(0, 0, 0));
        colorMap.put("blanchedAlmond", new Color(255, 235, 205));
        colorMap.put("blue", new Color(0, 0, 255));
        colorMap.put("blueViolet", new Color(138, 43, 226));
        colorMap.put("brown", new Color(165, 42, 42));
        colorMap.put("burlyWood", new Color(222, 184, 135));
        colorMap.put("cadetBlue", new Color(95, 158, 160));
        colorMap.put("chartreuse", new Color(127, 255, 0));
        colorMap.put("chocolate", new Color(210, 105, 30));
        colorMap.put("coral", new Color(255, 127, 80));
        colorMap.put("cornflowerBlue", new Color(100, 149, 237));
        colorMap.put("cornsilk", new Color(255, 248, 220));
        colorMap.put("crimson", new Color(220, 20, 60));
        colorMap.put("cyan", new Color(0, 255, 255));
        colorMap.put("deepPink", new Color(255, 20, 147));
        colorMap.put("deepSkyBlue", new Color(0, 191, 255));
        colorMap.put("dimGray", new Color(105, 105, 105));
        // The names in this block carry the dk prefix exactly as written. A caller that passes any
        // other spelling gets no entry, and getPresetRgb throws NullPointerException.
        colorMap.put("dkBlue", new Color(0, 0, 139));
        colorMap.put("dkCyan", new Color(0, 139, 139));
        colorMap.put("dkGoldenrod", new Color(184, 134, 11));
        colorMap.put("dkGray", new Color(169, 169, 169));
        colorMap.put("dkGreen", new Color(0, 100, 0));
        colorMap.put("dkKhaki", new Color(189, 183, 107));
        colorMap.put("dkMagenta", new Color(139, 0, 139));
        colorMap.put("dkOliveGreen", new Color(85, 107, 47));
        colorMap.put("dkOrange", new Color(255, 140, 0));
        colorMap.put("dkOrchid", new Color(153, 50, 204));
        colorMap.put("dkRed", new Color(139, 0, 0));
        colorMap.put("dkSalmon", new Color(233, 150, 122));
        colorMap.put("dkSeaGreen", new Color(143, 188, 139));
        colorMap.put("dkSlateBlue", new Color(72, 61, 139));
        colorMap.put("dkSlateGray", new Color(47, 79, 79));
        colorMap.put("dkTurquoise", new Color(0, 206, 209));
        colorMap.put("dkViolet", new Color(148, 0, 211));
        colorMap.put("dodgerBlue", new Color(30, 144, 255));
        colorMap.put("firebrick", new Color(178, 34, 34));
        colorMap.put("floralWhite", new Color(255, 250, 240));
        colorMap.put("forestGreen", new Color(34, 139, 34));
        // "fuchsia" and "magenta" further down hold the same components (255, 0, 255), so both
        // return 0xFFFF00FF.
        colorMap.put("fuchsia", new Color(255, 0, 255));
        colorMap.put("gainsboro", new Color(220, 220, 220));
        colorMap.put("ghostWhite", new Color(248, 248, 255));
        colorMap.put("gold", new Color(255, 215, 0));
        colorMap.put("goldenrod", new Color(218, 165, 32));
        colorMap.put("gray", new Color(128, 128, 128));
        colorMap.put("green", new Color(0, 128, 0));
        colorMap.put("greenYellow", new Color(173, 255, 47));
        colorMap.put("honeydew", new Color(240, 255, 240));
        colorMap.put("hotPink", new Color(255, 105, 180));
        colorMap.put("indianRed", new Color(205, 92, 92));
        colorMap.put("indigo", new Color(75, 0, 130));
        colorMap.put("ivory", new Color(255, 255, 240));
        colorMap.put("khaki", new Color(240, 230, 140));
        colorMap.put("lavender", new Color(230, 230, 250));
        colorMap.put("lavenderBlush", new Color(255, 240, 245));
        colorMap.put("lawnGreen", new Color(124, 252, 0));
        colorMap.put("lemonChiffon", new Color(255, 250, 205));
        colorMap.put("lime", new Color(0, 255, 0));
        colorMap.put("limeGreen", new Color(50, 205, 50));
        colorMap.put("linen", new Color(250, 240, 230));
        // The entries from here to ltYellow use the lt prefix, and the entries further down use
        // med. Lookups must match these prefixes and their capitalization exactly, because the
        // HashMap compares keys with String.equals.
        colorMap.put("ltBlue", new Color(173, 216, 230));
        colorMap.put("ltCoral", new Color(240, 128, 128));
        colorMap.put("ltCyan", new Color(224, 255, 255));
        colorMap.put("ltGoldenrodYellow", new Color(250, 250, 120));
        colorMap.put("ltGray", new Color(211, 211, 211));
        colorMap.put("ltGreen", new Color(144, 238, 144));
        colorMap.put("ltPink", new Color(255, 182, 193));
        colorMap.put("ltSalmon", new Color(255, 160, 122));
        colorMap.put("ltSeaGreen", new Color(32, 178, 170));
        colorMap.put("ltSkyBlue", new Color(135, 206, 250));
        colorMap.put("ltSlateGray", new Color(119, 136, 153));
        colorMap.put("ltSteelBlue", new Color(176, 196, 222));
        colorMap.put("ltYellow", new Color(255, 255, 224));
        colorMap.put("magenta", new Color(255, 0, 255));
        colorMap.put("maroon", new Color(128, 0, 0));
        colorMap.put("medAquamarine", new Color(102, 205, 170));
        colorMap.put("medBlue", new Color(0, 0, 205));
        colorMap.put("medOrchid", new Color(186, 85, 211));
        colorMap.put("medPurple", new Color(147, 112, 219));
        colorMap.put("medSeaGreen", new Color(60, 179, 113));
        colorMap.put("medSlateBlue", new Color(123, 104, 238));
        colorMap.put("medSpringGreen", new Color(0, 250, 154));
        colorMap.put("medTurquoise", new Color(72, 209, 204));
        colorMap.put("medVioletRed", new Color(199, 21, 133));
        colorMap.put("midnightBlue", new Color(25, 25, 112));
        colorMap.put("mintCream", new Color(245, 255, 250));
        colorMap.put("mistyRose", new Color(255, 228, 225));
        colorMap.put("moccasin", new Color(255, 228, 181));
        colorMap.put("navajoWhite", new Color(255, 222, 173));
        colorMap.put("navy", new Color(0, 0, 128));
        colorMap.put("oldLace", new Color(253, 245, 230));
        colorMap.put("olive", new Color(128, 128, 0));
        colorMap.put("oliveDrab", new Color(107, 142, 35));
        colorMap.put("orange", new Color(255, 165, 0));
        colorMap.put("orangeRed", new Color(255, 69, 0));
        colorMap.put("orchid", new Color(218, 112, 214));
        colorMap.put("paleGoldenrod", new Color(238, 232, 170));
        colorMap.put("paleGreen", new Color(152, 251, 152));
        colorMap.put("paleTurquoise", new Color(175, 238, 238));
        colorMap.put("paleVioletRed", new Color(219, 112, 147));
        colorMap.put("papayaWhip", new Color(255, 239, 213));
        colorMap.put("peachPuff", new Color(255, 218, 185));
        colorMap.put("peru", new Color(205, 133, 63));
        colorMap.put("pink", new Color(255, 192, 203));
        colorMap.put("plum", new Color(221, 160, 221));
        colorMap.put("powderBlue", new Color(176, 224, 230));
        colorMap.put("purple", new Color(128, 0, 128));
        colorMap.put("red", new Color(255, 0, 0));
        colorMap.put("rosyBrown", new Color(188, 143, 143));
        colorMap.put("royalBlue", new Color(65, 105, 225));
        colorMap.put("saddleBrown", new Color(139, 69, 19));
        colorMap.put("salmon", new Color(250, 128, 114));
        colorMap.put("sandyBrown", new Color(244, 164, 96));
        colorMap.put("seaGreen", new Color(46, 139, 87));
        colorMap.put("seaShell", new Color(255, 245, 238));
        colorMap.put("sienna", new Color(160, 82, 45));
        colorMap.put("silver", new Color(192, 192, 192));
        colorMap.put("skyBlue", new Color(135, 206, 235));
        colorMap.put("slateBlue", new Color(106, 90, 205));
        colorMap.put("slateGray", new Color(112, 128, 144));
        colorMap.put("snow", new Color(255, 250, 250));
        colorMap.put("springGreen", new Color(0, 255, 127));
        colorMap.put("steelBlue", new Color(70, 130, 180));
        colorMap.put("tan", new Color(210, 180, 140));
        colorMap.put("teal", new Color(0, 128, 128));
        colorMap.put("thistle", new Color(216, 191, 216));
        colorMap.put("tomato", new Color(255, 99, 71));
        colorMap.put("turquoise", new Color(64, 224, 208));
        colorMap.put("violet", new Color(238, 130, 238));
        colorMap.put("wheat", new Color(245, 222, 179));
        // "white" sets every bit, so getPresetRgb("white") returns 0xFFFFFFFF, which is -1 as an
        // int. A caller must not treat -1 as a not-found marker.
        colorMap.put("white", new Color(255, 255, 255));
        colorMap.put("whiteSmoke", new Color(245, 245, 245));
        // The table ends here. A preset name that is absent from this list cannot be resolved
        // until a new put is added to this block.
        colorMap.put("yellow", new Color(255, 255, 0));
        colorMap.put("yellowGreen", new Color(154, 205, 50));
    }
}
