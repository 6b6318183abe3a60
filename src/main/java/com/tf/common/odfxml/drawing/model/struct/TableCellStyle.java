package com.tf.common.odfxml.drawing.model.struct;

/**
 * A gradient: its style code defaults to 4 while centre, intensities, angle and border default to 0.
 */
final public class TableCellStyle {
    public String name = null;
    public String displayName = null;
    public int style = 4;
    public int cx = 0;
    public int cy = 0;
    public String startColor = null;
    public String endColor = null;
    public int startIntensity = 0;
    public int endIntensity = 0;
    public int angle = 0;
    public int border = 0;

    /**
     * calls {@link#copy()}
     * */
    public final Object clone() {
        return copy();
    }

    /**
     * copy all members
     * @return a deep copy of this object
     * */
    public final TableCellStyle copy() {
        // Every field is copied, including both colours and intensities; a new field must be added here
        // as well or copies lose it.
        TableCellStyle copy = new TableCellStyle();
        copy.name = name;
        copy.displayName = displayName;
        copy.style = style;
        copy.cx = cx;
        copy.cy = cy;
        copy.startColor = startColor;
        copy.endColor = endColor;
        copy.startIntensity = startIntensity;
        copy.endIntensity = endIntensity;
        copy.angle = angle;
        copy.border = border;
        return copy;
    }

}
