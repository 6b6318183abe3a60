// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// c is Paint, what a text run is painted with; a_2 (Color) is one.
package awt;

public interface c {
}
