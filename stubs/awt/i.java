// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// i is BasicStroke, on the JDK's BasicStroke.
package awt;

import java.awt.BasicStroke;
import java.awt.Shape;

public class i extends BasicStroke {

    public i(float width) {
        super(width);
    }

    /** createStrokedShape */
    public q a(Shape s) {
        return new awt.a.x(createStrokedShape(s));
    }
}
