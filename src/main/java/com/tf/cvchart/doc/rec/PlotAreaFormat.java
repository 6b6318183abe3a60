/*
 * Area fill record holding palette colours, a pattern, an automatic flag and an optional RGB fill.
 * The defaults give an automatic solid fill, and createDefault returns exactly those defaults.
 */
package com.tf.cvchart.doc.rec;

/**
 * A chart element's area format: pattern 0 is no fill, 1 a solid fill in foreColor, other
 * patterns a fill that the shape record describes. Automatic areas take the drawer's colours.
 */
public class PlotAreaFormat implements Cloneable {
    public int foreColor = 57;
    public int backColor = 57;
    public short pattern = 1;
    public boolean auto = true;

    /** The fill's colour as RGB, where the file gives one instead of a palette colour. */
    public int fill = -1;

    public PlotAreaFormat() {
    }

    /**
     * An area filled automatically, solid, in the default colours.
     */
    public static PlotAreaFormat createDefault() {
        // Same as the no-argument constructor; each call returns a new object, so a caller may
        // change it without affecting other areas.
        return new PlotAreaFormat();
    }

    /** Whether the area takes its colour automatically (from the series' place in the palette). */
    public boolean isAutoColor() {
        // Reads only the auto flag; the pattern and colours are not consulted.
        return auto;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
