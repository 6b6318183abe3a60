// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// h is IllegalPathStateException.
package awt.a;

import java.awt.geom.IllegalPathStateException;

public class h extends IllegalPathStateException {
    private static final long serialVersionUID = 1L;

    public h(String message) {
        super(message);
    }
}
