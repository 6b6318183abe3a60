// Stand-in for a colour type that sits beside the obfuscated AWT port (java.awt.RgbColor) used by
// the office suite: anything that gives its colour as packed ARGB.
package awt;

public interface RgbColor {
    int getRGB();
}
