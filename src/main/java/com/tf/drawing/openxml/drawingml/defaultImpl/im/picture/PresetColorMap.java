package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import awt.a_2;
import java.util.HashMap;

/**
 * Maps DrawingML preset color names to their colors.
 */
public final class PresetColorMap {
    /**
     * Keys are the DrawingML preset names exactly as written, case-sensitive, for example "dkBlue"
     * and "ltGray" rather than "darkBlue" or "lightGray". Any lookup key must match that spelling.
     */
    private static HashMap colorMap = new HashMap();
    
    /**
     * Looks up a preset by name and returns the int produced by b() on the stored Color. An
     * unknown or null key makes get return null, and the call then throws NullPointerException, so
     * callers must only pass names that are in the table.
     */
    public static int getPresetRgb(String key) {
        return ((a_2)colorMap.get(key)).b();
    }
    
    static {
        colorMap.put("aliceBlue", new a_2(240, 248, 255));
        colorMap.put("antiqueWhite", new a_2(250, 235, 215));
        // "aqua" and "cyan" hold the same values (0, 255, 255), and so do "fuchsia" and "magenta".
        // Distinct names can therefore yield equal results.
        colorMap.put("aqua", new a_2(0, 255, 255));
        colorMap.put("aquamarine", new a_2(127, 255, 212));
        colorMap.put("azure", new a_2(240, 255, 255));
        colorMap.put("beige", new a_2(245, 245, 220));
        colorMap.put("bisque", new a_2(255, 228, 196));
        colorMap.put("black", new a_2(0, 0, 0));
        colorMap.put("blanchedAlmond", new a_2(255, 235, 205));
        colorMap.put("blue", new a_2(0, 0, 255));
        colorMap.put("blueViolet", new a_2(138, 43, 226));
        colorMap.put("brown", new a_2(165, 42, 42));
        colorMap.put("burlyWood", new a_2(222, 184, 135));
        colorMap.put("cadetBlue", new a_2(95, 158, 160));
        colorMap.put("chartreuse", new a_2(127, 255, 0));
        colorMap.put("chocolate", new a_2(210, 105, 30));
        colorMap.put("coral", new a_2(255, 127, 80));
        colorMap.put("cornflowerBlue", new a_2(100, 149, 237));
        colorMap.put("cornsilk", new a_2(255, 248, 220));
        colorMap.put("crimson", new a_2(220, 20, 60));
        colorMap.put("cyan", new a_2(0, 255, 255));
        colorMap.put("deepPink", new a_2(255, 20, 147));
        colorMap.put("deepSkyBlue", new a_2(0, 191, 255));
        colorMap.put("dimGray", new a_2(105, 105, 105));
        colorMap.put("dkBlue", new a_2(0, 0, 139));
        colorMap.put("dkCyan", new a_2(0, 139, 139));
        colorMap.put("dkGoldenrod", new a_2(184, 134, 11));
        // "dkGray" (169, 169, 169) is lighter than "gray" (128, 128, 128). This table is the only
        // source for these values, so do not reorder or rename entries by brightness.
        colorMap.put("dkGray", new a_2(169, 169, 169));
        colorMap.put("dkGreen", new a_2(0, 100, 0));
        colorMap.put("dkKhaki", new a_2(189, 183, 107));
        colorMap.put("dkMagenta", new a_2(139, 0, 139));
        colorMap.put("dkOliveGreen", new a_2(85, 107, 47));
        colorMap.put("dkOrange", new a_2(255, 140, 0));
        colorMap.put("dkOrchid", new a_2(153, 50, 204));
        colorMap.put("dkRed", new a_2(139, 0, 0));
        colorMap.put("dkSalmon", new a_2(233, 150, 122));
        colorMap.put("dkSeaGreen", new a_2(143, 188, 139));
        colorMap.put("dkSlateBlue", new a_2(72, 61, 139));
        colorMap.put("dkSlateGray", new a_2(47, 79, 79));
        colorMap.put("dkTurquoise", new a_2(0, 206, 209));
        colorMap.put("dkViolet", new a_2(148, 0, 211));
        colorMap.put("dodgerBlue", new a_2(30, 144, 255));
        colorMap.put("firebrick", new a_2(178, 34, 34));
        colorMap.put("floralWhite", new a_2(255, 250, 240));
        colorMap.put("forestGreen", new a_2(34, 139, 34));
        colorMap.put("fuchsia", new a_2(255, 0, 255));
        colorMap.put("gainsboro", new a_2(220, 220, 220));
        colorMap.put("ghostWhite", new a_2(248, 248, 255));
        colorMap.put("gold", new a_2(255, 215, 0));
        colorMap.put("goldenrod", new a_2(218, 165, 32));
        colorMap.put("gray", new a_2(128, 128, 128));
        colorMap.put("green", new a_2(0, 128, 0));
        colorMap.put("greenYellow", new a_2(173, 255, 47));
        colorMap.put("honeydew", new a_2(240, 255, 240));
        colorMap.put("hotPink", new a_2(255, 105, 180));
        colorMap.put("indianRed", new a_2(205, 92, 92));
        colorMap.put("indigo", new a_2(75, 0, 130));
        colorMap.put("ivory", new a_2(255, 255, 240));
        colorMap.put("khaki", new a_2(240, 230, 140));
        colorMap.put("lavender", new a_2(230, 230, 250));
        colorMap.put("lavenderBlush", new a_2(255, 240, 245));
        colorMap.put("lawnGreen", new a_2(124, 252, 0));
        colorMap.put("lemonChiffon", new a_2(255, 250, 205));
        colorMap.put("lime", new a_2(0, 255, 0));
        colorMap.put("limeGreen", new a_2(50, 205, 50));
        colorMap.put("linen", new a_2(250, 240, 230));
        colorMap.put("ltBlue", new a_2(173, 216, 230));
        colorMap.put("ltCoral", new a_2(240, 128, 128));
        colorMap.put("ltCyan", new a_2(224, 255, 255));
        // The values here are (250, 250, 120). Any change to an entry changes what every caller
        // that asks for that name receives.
        colorMap.put("ltGoldenrodYellow", new a_2(250, 250, 120));
        colorMap.put("ltGray", new a_2(211, 211, 211));
        colorMap.put("ltGreen", new a_2(144, 238, 144));
        colorMap.put("ltPink", new a_2(255, 182, 193));
        colorMap.put("ltSalmon", new a_2(255, 160, 122));
        colorMap.put("ltSeaGreen", new a_2(32, 178, 170));
        colorMap.put("ltSkyBlue", new a_2(135, 206, 250));
        colorMap.put("ltSlateGray", new a_2(119, 136, 153));
        colorMap.put("ltSteelBlue", new a_2(176, 196, 222));
        colorMap.put("ltYellow", new a_2(255, 255, 224));
        colorMap.put("magenta", new a_2(255, 0, 255));
        colorMap.put("maroon", new a_2(128, 0, 0));
        colorMap.put("medAquamarine", new a_2(102, 205, 170));
        colorMap.put("medBlue", new a_2(0, 0, 205));
        colorMap.put("medOrchid", new a_2(186, 85, 211));
        colorMap.put("medPurple", new a_2(147, 112, 219));
        colorMap.put("medSeaGreen", new a_2(60, 179, 113));
        colorMap.put("medSlateBlue", new a_2(123, 104, 238));
        colorMap.put("medSpringGreen", new a_2(0, 250, 154));
        colorMap.put("medTurquoise", new a_2(72, 209, 204));
        colorMap.put("medVioletRed", new a_2(199, 21, 133));
        colorMap.put("midnightBlue", new a_2(25, 25, 112));
        colorMap.put("mintCream", new a_2(245, 255, 250));
        colorMap.put("mistyRose", new a_2(255, 228, 225));
        colorMap.put("moccasin", new a_2(255, 228, 181));
        colorMap.put("navajoWhite", new a_2(255, 222, 173));
        colorMap.put("navy", new a_2(0, 0, 128));
        colorMap.put("oldLace", new a_2(253, 245, 230));
        colorMap.put("olive", new a_2(128, 128, 0));
        colorMap.put("oliveDrab", new a_2(107, 142, 35));
        colorMap.put("orange", new a_2(255, 165, 0));
        colorMap.put("orangeRed", new a_2(255, 69, 0));
        colorMap.put("orchid", new a_2(218, 112, 214));
        colorMap.put("paleGoldenrod", new a_2(238, 232, 170));
        colorMap.put("paleGreen", new a_2(152, 251, 152));
        colorMap.put("paleTurquoise", new a_2(175, 238, 238));
        colorMap.put("paleVioletRed", new a_2(219, 112, 147));
        colorMap.put("papayaWhip", new a_2(255, 239, 213));
        colorMap.put("peachPuff", new a_2(255, 218, 185));
        colorMap.put("peru", new a_2(205, 133, 63));
        colorMap.put("pink", new a_2(255, 192, 203));
        colorMap.put("plum", new a_2(221, 160, 221));
        colorMap.put("powderBlue", new a_2(176, 224, 230));
        colorMap.put("purple", new a_2(128, 0, 128));
        colorMap.put("red", new a_2(255, 0, 0));
        colorMap.put("rosyBrown", new a_2(188, 143, 143));
        colorMap.put("royalBlue", new a_2(65, 105, 225));
        colorMap.put("saddleBrown", new a_2(139, 69, 19));
        colorMap.put("salmon", new a_2(250, 128, 114));
        colorMap.put("sandyBrown", new a_2(244, 164, 96));
        colorMap.put("seaGreen", new a_2(46, 139, 87));
        colorMap.put("seaShell", new a_2(255, 245, 238));
        colorMap.put("sienna", new a_2(160, 82, 45));
        colorMap.put("silver", new a_2(192, 192, 192));
        colorMap.put("skyBlue", new a_2(135, 206, 235));
        colorMap.put("slateBlue", new a_2(106, 90, 205));
        colorMap.put("slateGray", new a_2(112, 128, 144));
        colorMap.put("snow", new a_2(255, 250, 250));
        colorMap.put("springGreen", new a_2(0, 255, 127));
        colorMap.put("steelBlue", new a_2(70, 130, 180));
        colorMap.put("tan", new a_2(210, 180, 140));
        colorMap.put("teal", new a_2(0, 128, 128));
        colorMap.put("thistle", new a_2(216, 191, 216));
        colorMap.put("tomato", new a_2(255, 99, 71));
        colorMap.put("turquoise", new a_2(64, 224, 208));
        colorMap.put("violet", new a_2(238, 130, 238));
        colorMap.put("wheat", new a_2(245, 222, 179));
        colorMap.put("white", new a_2(255, 255, 255));
        colorMap.put("whiteSmoke", new a_2(245, 245, 245));
        colorMap.put("yellow", new a_2(255, 255, 0));
        colorMap.put("yellowGreen", new a_2(154, 205, 50));
    }
}
