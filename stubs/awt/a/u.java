// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// u is Dimension2D.
package awt.a;

public abstract class u {

    /** getWidth */
    public abstract double a();

    /** getHeight */
    public abstract double b();
}
