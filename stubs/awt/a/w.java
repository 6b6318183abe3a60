// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// w is FlatteningPathIterator, on the JDK's.
package awt.a;

import java.awt.geom.FlatteningPathIterator;

public class w extends FlatteningPathIterator implements ad {

    public w(ad source, double flatness) {
        super(source, flatness);
    }
}
