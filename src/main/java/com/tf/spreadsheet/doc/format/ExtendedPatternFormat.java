package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.RefKey;

/**
 * A pattern format with an additional variant.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ExtendedPatternFormat extends PatternFormat {

    /** variant */
    public byte variant;

    @Override
    public final PatternFormat copyFormat() {
        return copyInternal();
    }

    @Override
    public final ValueFormat toBaseFormat() {
        return copyInternal();
    }

    @Override
    public final Object clone() {
        return copyInternal();
    }

    /**
     * 
     * @param valueType
     * @param keyValue
     * @param variant
     */
    public ExtendedPatternFormat(byte valueType, RefKey keyValue, byte variant) {
        super(valueType, keyValue);
        this.variant = variant;
    }

    /**
     * 
     * @return
     */
    private ExtendedPatternFormat copyInternal() {
        // The pattern key is copied, so the copy does not share the same RefKey with this
        // instance.
        return new ExtendedPatternFormat(this.valueType, pattern.copy(), this.variant);
    }

    /**
     * tests wheather two values format instances are equal
     */
    @Override
    public final boolean equals(Object obj) {
        // Checks the base fields first, which presumably guards the cast below.
        return super.equals(obj) &&
                ((ExtendedPatternFormat) obj).variant == this.variant;
    }

}
