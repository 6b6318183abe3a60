/*
 * Carries a table's style, placement, size and cell-margin settings as public fields with no logic
 * beyond toString. Numeric fields start at zero and booleans at false.
 */
package com.tf.thinkdroid.write.ni.ui;

/**
 * Table format information.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TableFormatStatus {

    public long mId; // table id
    /**
     * Starts as an empty string, so it is not null until a caller assigns null.
     */
    public String mTableStyle = "";
    public int mTblLook;
    public int mRowBand;
    public int mColBand;
    public int mAlign;

    public boolean mTablePosition;
    public float mHPosition;
    public int mHAlign;
    public int mHRelativeTo;
    public float mVPosition;
    public int mVAlign;
    public int mVRelativeTo;
    public float mLeftDistance;
    public float mRightDistance;
    public float mTopDistance;
    public float mBottomDistance;
    public boolean mMoveWithText;
    public boolean mAllowOverlap;

    public int mWidthType;
    public float mWidth;
    public int mIndent;
    public int mCellSpacing;
    public float mTcMarBottom;
    public float mTcMarLeft;
    public float mTcMarRight;
    public float mTcMarTop;
    public boolean mIsBidi;

    @Override
    public String toString() {
        // Lists only the id, style, look, band, alignment and position flag values, not the
        // placement, size or margin fields.
        return "tableId=" + mId + ", mTableStyle=" + mTableStyle + ", mTblLook=" + mTblLook +
                ", mRowBand=" + mRowBand + ", mColBand=" + mColBand + ", mAlign=" + mAlign +
                ", mTablePosition=" + mTablePosition;
    }
}
