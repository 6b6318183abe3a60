package com.tf.spreadsheet.doc.text;

/**
 * The ShortPair class is for shorts pairs.<br>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShortPair {
    
    /**
     * The column index of PositionStrun Runs.
     */
    public short column;

    /**
     * The span index of PositionStrun Runs.
     */
    public short span;
    
    /**
     * The format index of a PositionStrun Run.
     */
    public short format;
    
    /**
     * @param column the column index of the PosStrun to be wrapped.
     * @param format the format index of the PosStrun to be wrapped. 
     */
    public ShortPair(short column, short format) {
        this.column = column;
        this.format = format;
    }
    
    /**
     * @param column the column index of the PosStrun to be wrapped.
     * @param span the span index of the PosStrun.
     * @param format the format index of the PosStrun to be wrapped. 
     */
    public ShortPair(short column, short span, short format) {
        this.column = column;
        this.span = span;
        this.format = format;
    }

    /**
     * Equality uses only column and format, so pairs differing only in span are equal; a
     * non-ShortPair argument is never equal. hashCode uses the same fields, so equal pairs
     * hash alike.
     */
    public final boolean equals(Object o) {
        if (!(o instanceof ShortPair)) {
            return false;
        }
        ShortPair pos = ((ShortPair) o);
        return (column == pos.column) && (format == pos.format);
    }

    public final int hashCode() {
        return (column << 16) ^ (format & 0xFFFF);
    }

    public final String toString() {
        StringBuffer b = new StringBuffer();
        b.append("Strun[c:").append(column).append(",f:").append(format).append(
                "]");
        return b.toString();
    }
    
    /**
     * The copy keeps span, unlike equals and toString, which ignore it.
     */
    public final Object clone() {
        ShortPair sp = new ShortPair(column, span, format);
        return sp;
    }
}
