// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// z is Line2D, on the JDK's Line2D (aa is its double form).
package awt.a;

import java.awt.geom.Line2D;

public abstract class z extends Line2D implements awt.q {
}
