// Stand-in for a size type that sits beside the obfuscated AWT port (java.awt.PageSize) used by
// the office suite: a page's width and height.
package awt;

public class PageSize {
    private final double width;
    private final double height;

    public PageSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
