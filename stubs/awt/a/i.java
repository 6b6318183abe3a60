// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// i is NoninvertibleTransformException.
package awt.a;

import java.awt.geom.NoninvertibleTransformException;

public class i extends NoninvertibleTransformException {
    private static final long serialVersionUID = 1L;

    public i(String message) {
        super(message);
    }
}
