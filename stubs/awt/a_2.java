// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// a_2 is Color, on the JDK's Color. Its constants keep the port's names: white a and b, light gray
// c and d, gray f, black i and j, then one each of red, pink, orange, yellow, green, magenta, cyan
// and blue.
package awt;

import java.awt.Color;

public class a_2 extends Color implements c, RgbColor {
    private static final long serialVersionUID = 1L;

    /** white */
    public static final a_2 a = new a_2(255, 255, 255);
    /** WHITE */
    public static final a_2 b = a;
    /** lightGray */
    public static final a_2 c = new a_2(192, 192, 192);
    /** LIGHT_GRAY */
    public static final a_2 d = c;
    /** GRAY */
    public static final a_2 f = new a_2(128, 128, 128);
    /** black */
    public static final a_2 i = new a_2(0, 0, 0);
    /** BLACK */
    public static final a_2 j = i;
    /** RED */
    public static final a_2 l = new a_2(255, 0, 0);
    /** PINK */
    public static final a_2 n = new a_2(255, 175, 175);
    /** ORANGE */
    public static final a_2 p = new a_2(255, 200, 0);
    /** YELLOW */
    public static final a_2 r = new a_2(255, 255, 0);
    /** GREEN */
    public static final a_2 t = new a_2(0, 255, 0);
    /** MAGENTA */
    public static final a_2 v = new a_2(255, 0, 255);
    /** CYAN */
    public static final a_2 x = new a_2(0, 255, 255);
    /** BLUE */
    public static final a_2 z = new a_2(0, 0, 255);

    public a_2(int rgb) {
        super(rgb);
    }

    public a_2(int r, int g, int b) {
        super(r, g, b);
    }

    public a_2(int r, int g, int b, int alpha) {
        super(r, g, b, alpha);
    }

    public a_2(int argb, boolean hasAlpha) {
        super(argb, hasAlpha);
    }

    /** Color(r, g, b) with each component from 0 to 1. */
    public a_2(float r, float g, float b) {
        super(r, g, b);
    }

    /** decode: "#RRGGBB", "0xRRGGBB" or a decimal number. */
    public static a_2 a(String s) {
        return new a_2(Color.decode(s).getRGB());
    }

    /** getRed */
    public int a() {
        return getRed();
    }

    /** getRGB */
    public int b() {
        return getRGB();
    }

    /** getGreen */
    public int c() {
        return getGreen();
    }

    /** getBlue */
    public int d() {
        return getBlue();
    }

    /** getAlpha */
    public int e() {
        return getAlpha();
    }
}
