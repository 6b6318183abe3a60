/*
 * Holds a GradientFill as a value format; toBaseFormat and clone both go through copyInternal,
 * which builds a new instance with the same value type and the result of extraInfo.copy().
 */
package com.tf.spreadsheet.doc.format;

/**
 * A format holding a gradient fill.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ExtraInfoFormat extends ValueFormat {

    /** extra */
    public GradientFill extraInfo;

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
     * @param extra
     */
    public ExtraInfoFormat(byte valueType, GradientFill extra) {
        super(valueType);
        this.extraInfo = extra;
    }

    /**
     * 
     * @return
     */
    private ExtraInfoFormat copyInternal() {
        // extraInfo must be non-null before either copy path is called.
        return new ExtraInfoFormat(this.valueType, this.extraInfo.copy());
    }
}
