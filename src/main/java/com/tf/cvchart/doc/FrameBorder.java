/*
 * Plain value holder for a border given as colours, copied whole by clone.
 */
package com.tf.cvchart.doc;

/**
 * The border a frame is drawn with where it is given as colours rather than palette entries (a
 * chart area): whether it shows, its colour and fill colour (ARGB), its style and line style, its
 * width in twips, and whether it casts a shadow.
 */
public class FrameBorder implements Cloneable {
    public boolean visible;
    public int borderColor;
    public int borderStyle;
    /**
     * fillColor starts at -1, all bits set, while every other field starts at zero or false.
     */
    public int fillColor = -1;
    public int lineWidth;
    public boolean shadow;
    public int lineStyle;

    @Override
    public Object clone() {
        try {
            // Every field is a primitive, so the field-by-field copy made by Object.clone is fully
            // independent; the catch cannot run because the class implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
