package com.tf.spreadsheet.doc.format;

/**
 * <code>VariantFormat</code> represents a differential format which does not depend on any designed external 
 * object. It's all in one pattern class and the variant will be efficient depending on external objects. 
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class VariantFormat extends ValueFormat {

    /** variant */
    public byte variant;

    @Override
    public final ValueFormat toBaseFormat() {
        // Returns a new VariantFormat, so callers may modify the result without affecting this
        // one.
        return copyInternal();
    }

    @Override
    public final Object clone() {
        return copyInternal();
    }

    /**
     * construct a VariantFormat with a value type.
     * 
     * @param valueType
     */
    public VariantFormat(byte valueType, byte variant) {
        super(valueType);
        this.variant = variant;
    }

    /**
     * test wheather two values format instances are equal.
     * 
     * @param obj
     * @return boolean
     */
    @Override
    public final boolean equals(Object obj) {
        // The cast runs only after super.equals succeeds; whether that rejects other types is left
        // to ValueFormat.
        return super.equals(obj) &&
                ((VariantFormat) obj).variant == this.variant;
    }

    /**
     * Create a copied instance of this VariantFormat and return it.
     * 
     * @return
     */
    private VariantFormat copyInternal() {
        // Only the value type and the variant are copied.
        return new VariantFormat(this.valueType, this.variant);
    }
}
