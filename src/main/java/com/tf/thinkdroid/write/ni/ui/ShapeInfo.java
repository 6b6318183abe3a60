/*
 * Holds one shape's type, ids, position, size, crop, rotation, wrap and feature flags as public
 * mutable fields. set copies every field from another instance, and the copy constructor reuses
 * it. The two check methods let callers see whether geometry or rotation changed between two
 * snapshots without comparing fields by hand.
 */
package com.tf.thinkdroid.write.ni.ui;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShapeInfo {

    // Shape Type info
    public int mType;
    public int mId; // sp id
    public int mParentId; // parent shape id
    public int mContainerId;

    // location info
    public float mX; // x position
    public float mY; // y position
    public float mW;
    public float mH;
    public float mExtentW;
    public float mExtentH;
    public float mCropTop;
    public float mCropLeft;
    public float mCropBottom;
    public float mCropRight;

    // shape info
    public float mDeg;
    public boolean mFlipH;
    public boolean mFlipV;

    public int mZOrder; // z order

    // Wrap Info
    public int mWrapType;
    public int mTextFlow;

    // shape feature info
    public boolean mRotateOK;
    public boolean mLockAspectRatio;
    public boolean mHasTextbox; // sp could contain textbox
    public boolean mIsGrpSp; // group Sp
    public boolean mIsInTextbox;
    public boolean mIsWaterMark;
    public boolean mIsEmbeddedObject;
    public boolean mIsGifFormat;

    public ShapeInfo() {
    }
    
    /**
     * Copies through set, so a null argument throws NullPointerException.
     */
    public ShapeInfo(ShapeInfo shapeInfo) {
        set(shapeInfo);
    }

    /**
     * Copies every field as a plain value assignment, leaving this object independent of the
     * source afterward.
     */
    public void set(ShapeInfo shapeInfo) {
        mType = shapeInfo.mType;
        mId =shapeInfo.mId;
        mParentId = shapeInfo.mParentId;
        mContainerId = shapeInfo.mContainerId;
        mZOrder = shapeInfo.mZOrder;

        mWrapType = shapeInfo.mWrapType;
        mTextFlow = shapeInfo.mTextFlow;

        mX = shapeInfo.mX;
        mY = shapeInfo.mY;
        mW = shapeInfo.mW;
        mH = shapeInfo.mH;
        mExtentW = shapeInfo.mExtentW;
        mExtentH =shapeInfo.mExtentH;

        mCropTop = shapeInfo.mCropTop;
        mCropLeft = shapeInfo.mCropLeft;
        mCropBottom = shapeInfo.mCropBottom;
        mCropRight = shapeInfo.mCropRight;

        mDeg = shapeInfo.mDeg;

        mFlipH = shapeInfo.mFlipH;
        mFlipV = shapeInfo.mFlipV;

        mRotateOK = shapeInfo.mRotateOK;
        mLockAspectRatio = shapeInfo.mLockAspectRatio;
        mHasTextbox = shapeInfo.mHasTextbox;
        mIsGrpSp = shapeInfo.mIsGrpSp;
        mIsInTextbox =shapeInfo.mIsInTextbox;
        mIsWaterMark = shapeInfo.mIsWaterMark;
        mIsEmbeddedObject = shapeInfo.mIsEmbeddedObject;
        mIsGifFormat = shapeInfo.mIsGifFormat;
    }

    public boolean isInline() {
        // wrap type 0 means inline
        return mWrapType == 0;
    }

    /**
     * Compares position, size and extent with exact float equality and ignores crop, so a shape
     * that was only cropped still counts as the same; a NaN in any compared field makes the result
     * false.
     */
    public boolean checkSameBounds(ShapeInfo shapeInfo2) {
        return mX == shapeInfo2.mX && mY == shapeInfo2.mY && mW == shapeInfo2.mW &&
                mH == shapeInfo2.mH && mExtentW == shapeInfo2.mExtentW &&
                mExtentH == shapeInfo2.mExtentH;
    }

    /**
     * True only when angle and both flip flags match exactly, with 0.0 and -0.0 degrees counted as
     * equal.
     */
    public boolean checkSameRotation(ShapeInfo shapeInfo2) {
        return mDeg == shapeInfo2.mDeg && mFlipH == shapeInfo2.mFlipH &&
                mFlipV == shapeInfo2.mFlipV;
    }

    @Override
    public String toString() {
        return "mType=" + mType + ", mId=" + mId + ", mParentId=" + mParentId + ", mContainerId=" +
                mContainerId + ", mX=" + mX + ", mY=" + mY + ", mW=" + mW + ", mH=" + mH +
                ", mExtentW=" + mExtentW + ", mExtentH=" + mExtentH + ", mCropTop=" + mCropTop +
                ", mCropLeft=" + mCropLeft + ", mCropBottom=" + mCropBottom + ", mCropRight=" +
                mCropRight + ", mDeg=" + mDeg + ", mFlipH=" + mFlipH + ", mFlipV=" + mFlipV +
                ", mZOrder=" + mZOrder + ", mWrapType=" + mWrapType + ", mTextFlow=" + mTextFlow +
                ", mRotateOK=" + mRotateOK + ", mLockAspectRatio=" + mLockAspectRatio +
                ", mHasTextbox=" + mHasTextbox + ", mIsGrpSp=" + mIsGrpSp + ", mIsInTextbox=" +
                mIsInTextbox + ", mIsWaterMark=" + mIsWaterMark + ", mIsEmbeddedObject=" +
                mIsEmbeddedObject;
    }
}
