package com.tf.common.odfxml.drawing.model.struct;

/**
 * Columns defaults to 4 while spans and border widths default to 0.
 */
final public class TableCellStyle {
    public String id = null;
    public String styleName = null;
    public int columns = 4;
    public int rowSpan = 0;
    public int colSpan = 0;
    public String background = null;
    public String border = null;
    public int topBorder = 0;
    public int bottomBorder = 0;
    public int leftBorder = 0;
    public int rightBorder = 0;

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
        // Every field is copied, including all four border widths; a new field must be added here
        // as well or copies lose it.
        TableCellStyle copy = new TableCellStyle();
        copy.id = id;
        copy.styleName = styleName;
        copy.columns = columns;
        copy.rowSpan = rowSpan;
        copy.colSpan = colSpan;
        copy.background = background;
        copy.border = border;
        copy.topBorder = topBorder;
        copy.bottomBorder = bottomBorder;
        copy.leftBorder = leftBorder;
        copy.rightBorder = rightBorder;
        return copy;
    }

}
