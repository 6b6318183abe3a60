// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// h is SystemColor, holding the classic desktop palette under the names the office suite reads
// (SystemColorMap gives each its role).
package awt;

public class h extends a_2 {
    private static final long serialVersionUID = 1L;

    /** desktop */
    public static final h D = new h(0x3A6EA5);
    /** active caption */
    public static final h E = new h(0x000080);
    /** active caption text */
    public static final h F = new h(0xFFFFFF);
    /** active caption border */
    public static final h G = new h(0xC0C0C0);
    /** inactive caption */
    public static final h H = new h(0x808080);
    /** inactive caption text */
    public static final h I = new h(0xC0C0C0);
    /** inactive caption border */
    public static final h J = new h(0xC0C0C0);
    /** window */
    public static final h K = new h(0xFFFFFF);
    /** window border */
    public static final h L = new h(0x000000);
    /** window text */
    public static final h M = new h(0x000000);
    /** menu */
    public static final h N = new h(0xC0C0C0);
    /** menu text */
    public static final h O = new h(0x000000);
    /** text highlight */
    public static final h R = new h(0x000080);
    /** highlighted text */
    public static final h S = new h(0xFFFFFF);
    /** inactive text */
    public static final h T = new h(0x808080);
    /** control */
    public static final h U = new h(0xC0C0C0);
    /** control text */
    public static final h V = new h(0x000000);
    /** control highlight */
    public static final h W = new h(0xFFFFFF);
    /** control light highlight */
    public static final h X = new h(0xDFDFDF);
    /** control shadow */
    public static final h Y = new h(0x808080);
    /** control dark shadow */
    public static final h Z = new h(0x404040);
    /** scroll bar */
    public static final h aa = new h(0xC0C0C0);
    /** info (tooltip) background */
    public static final h ab = new h(0xFFFFE1);
    /** info (tooltip) text */
    public static final h ac = new h(0x000000);

    private h(int rgb) {
        super(rgb);
    }
}
