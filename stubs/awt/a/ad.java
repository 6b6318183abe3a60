// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// ad is PathIterator. It extends the JDK's PathIterator; an iterator gives either set of names.
package awt.a;

import java.awt.geom.PathIterator;

public interface ad extends PathIterator {

    /** getWindingRule */
    default int a() {
        return getWindingRule();
    }

    /** isDone */
    default boolean b() {
        return isDone();
    }

    /** next */
    default void c() {
        next();
    }

    /** currentSegment(float[]) */
    default int a(float[] coords) {
        return currentSegment(coords);
    }

    /** currentSegment(double[]) */
    default int a(double[] coords) {
        return currentSegment(coords);
    }

    @Override
    default int getWindingRule() {
        return a();
    }

    @Override
    default boolean isDone() {
        return b();
    }

    @Override
    default void next() {
        c();
    }

    @Override
    default int currentSegment(float[] coords) {
        return a(coords);
    }

    @Override
    default int currentSegment(double[] coords) {
        return a(coords);
    }

    /** The port's view of a JDK iterator. */
    static ad of(final PathIterator it) {
        if (it == null || it instanceof ad) {
            return (ad) it;
        }
        return new ad() {
            public int getWindingRule() { return it.getWindingRule(); }
            public boolean isDone() { return it.isDone(); }
            public void next() { it.next(); }
            public int currentSegment(float[] coords) { return it.currentSegment(coords); }
            public int currentSegment(double[] coords) { return it.currentSegment(coords); }
        };
    }
}
