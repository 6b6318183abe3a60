// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// a_2 is Color, on the JDK's Color.
package awt;

import java.awt.Color;

public class a_2 extends Color implements c, RgbColor {
    private static final long serialVersionUID = 1L;

    /** white */
    public static final a_2 a = new a_2(255, 255, 255);
    /** WHITE */
    public static final a_2 b = a;
    /** GRAY */
    public static final a_2 f = new a_2(128, 128, 128);
    /** black */
    public static final a_2 i = new a_2(0, 0, 0);
    /** BLACK */
    public static final a_2 j = i;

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
