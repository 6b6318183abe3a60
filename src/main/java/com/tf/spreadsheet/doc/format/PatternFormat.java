package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.RefKey;

/**
 * <code>PatternFormat</code> represents a differential format which has pattern with a referable object
 * like a cell format or a border format or so on. 
 *
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class PatternFormat extends ValueFormat {

    /** key value of the pattern */
    public RefKey pattern;

    /**
     * Implement ValueFormat's method to copy this object.
     * @return ValueFormat
     */
    @Override
    public ValueFormat toBaseFormat() {
        // Goes through copyFormat, so a subclass override (as in ExtendedPatternFormat) keeps its
        // own type.
        return copyFormat();
    }

    /**
     * polymorphi implement method
     */
    @Override
    public Object clone() {
        return copyFormat();
    }

    /**
     * construct a PatternFormat with a value type.
     *
     * @param valueType
     */
    public PatternFormat(byte valueType, RefKey keyValue) {
        super(valueType);
        this.pattern = keyValue;
    }

    /**
     * test whether two values format instances are equal
     */
    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            final PatternFormat typedObj = (PatternFormat) obj;

            // the index is compared only for kinds 1 and 3
            return typedObj.pattern.kind == this.pattern.kind &&
                    (this.pattern.kind != 1 && this.pattern.kind != 3 ||
                         typedObj.pattern.index == this.pattern.index);
        } else {
            return false;
        }
    }

    /**
     * Create a copied instance of this PatternFormat and return it.
     *
     * @return
     */
    public PatternFormat copyFormat() {
        // Copies the key, so a later change to the copy does not touch this instance's key.
        return new PatternFormat(this.valueType, this.pattern.copy());
    }
}
