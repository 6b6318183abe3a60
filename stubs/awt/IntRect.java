// Stand-in for a rectangle type that sits beside the obfuscated AWT port (java.awt.IntRect) used by
// the office suite: int x, y, width, height.
package awt;

public class IntRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public IntRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
    }
}
