package com.tf.common.odfxml.drawing.model.struct;

/**
 * Holds a text value together with an integer index.
 */
final public class TextIndex {
    public String text = null;
    public int index = 0;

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
        // Only the reference of text is shared; Strings are immutable, so the copy stays
        // independent.
        TextIndex copy = new TextIndex();
        copy.text = text;
        copy.index = index;
        return copy;
    }
}
