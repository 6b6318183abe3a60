package com.tf.spreadsheet.doc.formula;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * An exception raised while handling a formula.
 * 
 * 
 */
public class FormulaException extends RuntimeException {

    /** The begin index of error. */
    private int m_nBeginIndex;

    /** The end index of error.. */
    private int m_nEndIndex;

    /** The adjusted formula. */
    byte[] m_btAdjustedFml;

    /**
     * create exception with detail message.
     * 
     * @param cause
     *            the cause exception
     * @param detail
     *            detail message
     * @param begin_idx
     *            begin index
     * @param end_idx
     *            end index
     * @param adjusted_fml
     *            adjusted formula (not stored)
     */
    @SuppressFBWarnings("EI_EXPOSE_REP2")
    public FormulaException(final Throwable cause, final String detail,
            final int begin_idx, final int end_idx,
            final byte[] adjusted_fml) {

        // The adjusted formula argument is ignored; the field is always null.
        super(detail, cause);
        m_nBeginIndex = begin_idx;
        m_nEndIndex = end_idx;
        m_btAdjustedFml = null;
    }

    /**
     * create exception with detail message.
     * The indexes are always set to -1.
     * 
     * @param detail
     *            detail message
     * @param begin_idx
     *            begin index (not stored)
     * @param end_idx
     *            end index (not stored)
     * @param adjusted_fml
     *            adjusted formula (not stored)
     */
    @SuppressFBWarnings("EI_EXPOSE_REP2")
    public FormulaException(final String detail, final int begin_idx,
            final int end_idx, final byte[] adjusted_fml) {
        super(detail);
        // This constructor always sets both indexes to -1, whatever values are passed in.
        m_nBeginIndex = -1;
        m_nEndIndex = -1;
        m_btAdjustedFml = null;
    }

    @Override
    public String toString() {
        // Reports only the indexes, not the message or the cause, so logging with toString loses
        // the detail text.
        return "BeginIndex=" + m_nBeginIndex + ", " + "EndIndex=" + m_nEndIndex;
    }
}
