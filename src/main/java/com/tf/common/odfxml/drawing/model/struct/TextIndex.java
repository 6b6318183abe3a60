package com.tf.common.odfxml.drawing.model.struct;

/**
 * A background: its colour text and its transparency in percent.
 */
final public class TextIndex {
    public String color = null;
    public int transparency = 0;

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
    public final TextIndex copy() {
        // Only the reference of color is shared; Strings are immutable, so the copy stays
        // independent.
        TextIndex copy = new TextIndex();
        copy.color = color;
        copy.transparency = transparency;
        return copy;
    }
}
