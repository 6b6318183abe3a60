/*
 * Draws the text selection handles over a write view and reports whether each end of the selection
 * is on screen. Every draw or visibility check asks the WriteInterface, via modelToScreen with the
 * activity's document id, for the screen bounds of one selection end, and writes them into the
 * shared mNativeBounds object, so those bounds hold only until the next such call. Drawing first
 * requires selection type 6 and hasSelection to be true. It then draws a vertical bar at the end
 * and a themed handle image hanging below it. updateSelectionState records the end last touched,
 * which single-handle mode uses to choose the one handle it draws.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class SelectionHandler {

    protected Drawable mLeftImg;
    protected Drawable mRightImg;
    /**
     * Margin of 12.5 dp in pixels, taken off the image size in getWidth and getHeight and used as
     * the horizontal offset that lines the handle image up with the selection bar.
     */
    protected float mBlankAreaSize;
    protected WriteView mWriteView;
    protected AbstractWriteActivity mWriteActivity;
    protected WriteDocument mWriteDocument;
    protected WriteInterface mNi;
    /**
     * mWidth and mHeight come from the left image only, and the right handle's placement also uses
     * mWidth.
     */
    protected int mWidth;
    protected int mHeight;
    protected Paint mSelectionBoundLineP;

    /**
     * Scratch bounds reused by every modelToScreen call in this class, so drawing and isVisible
     * overwrite each other's values.
     */
    protected Bounds mNativeBounds;
    /**
     * Stays null until updateSelectionState is first called, and after that holds only ON_LEFT or
     * ON_RIGHT.
     */
    private SelectionState mLastSelectionState;
    /**
     * Read once at construction, so a later change in the activity's setting has no effect on an
     * existing handler.
     */
    private boolean mIsUseSingleHandler;

    public SelectionHandler(AbstractWriteActivity writeActivity, WriteView writeView) {
        mWriteActivity = writeActivity;
        mWriteDocument = writeActivity;
        mWriteView = writeView;
        mNi = mWriteView.getWriteInterface();
        mNativeBounds = new Bounds();
        // Has to run before mLeftImg is read below, or the intrinsic size lookups would hit a null
        // drawable.
        initSelectionHandlerImage();

        final Resources res = mWriteActivity.getResources();

        float density = res.getDisplayMetrics().density;
        // For example, density 2.0 gives 25.0 pixels and density 1.5 gives 18.75.
        mBlankAreaSize = 12.5f * density;

        mWidth = mLeftImg.getIntrinsicWidth();
        mHeight = mLeftImg.getIntrinsicHeight();

        mSelectionBoundLineP = new Paint();
        mSelectionBoundLineP.setColor(res.getColor(R.color.write_selection_bar));
        mSelectionBoundLineP.setStrokeWidth(3);
        mIsUseSingleHandler = mWriteActivity.isUseSingleHandler();
    }

    public int getWidth() {
        // The cast applies before doubling: with mBlankAreaSize 18.75 and mWidth 88, this is 88 -
        // 18 * 2 = 52.
        return mWidth - (int)mBlankAreaSize * 2;
    }

    public int getHeight() {
        // Here the product is cast instead: with mBlankAreaSize 18.75 and mHeight 88, this is 88 -
        // (int)28.125 = 60.
        return mHeight - (int)(mBlankAreaSize * 1.5);
    }

    public void draw(Canvas canvas) {
        if (mIsUseSingleHandler) {
            drawSingleHandler(canvas);
        } else {
            drawDualHandler(canvas);
        }
    }

    private void drawSingleHandler(Canvas canvas) {
        // handles are drawn only for selection type 6
        if (mNi.getSelectionType(mWriteDocument.getDocId()) != 6
                || mNi.hasSelection(mWriteDocument.getDocId()) == false)
            return;

        final SelectionState lastSelectionState = mLastSelectionState;
        final Bounds bounds = mNativeBounds;

        // Draws the left handle only when the last state is ON_LEFT; the null state before any
        // update and ON_RIGHT both draw the right handle.
        if (lastSelectionState != null && lastSelectionState != SelectionState.ON_RIGHT) {
            if (mNi.modelToScreen(mWriteDocument.getDocId(), true, bounds) == true) {
                int left = bounds.getLeft();
                int bottom = bounds.getBottom();
                final int top = bounds.getTop();
                final Paint selectLineP = mSelectionBoundLineP;
                canvas.drawLine(left, top, left, bottom, selectLineP);

                canvas.save();
                // Shifts the image so its right edge sits mBlankAreaSize past the bar: with left
                // 100, mWidth 88 and margin 25, the image spans x 37 to 125, and its top is at the
                // selection's bottom.
                canvas.translate(left - mWidth + mBlankAreaSize, bottom);
                mLeftImg.draw(canvas);
                canvas.restore();
            }
        } else {
            if (mNi.modelToScreen(mWriteDocument.getDocId(), false, bounds) == true) {
                int left = bounds.getLeft();
                int bottom = bounds.getBottom();
                final int top = bounds.getTop();
                final Paint selectLineP = mSelectionBoundLineP;
                canvas.drawLine(left, top, left, bottom, selectLineP);

                canvas.save();
                // With left 100 and margin 25, the right image spans x 75 to 163, starting just
                // left of the bar.
                canvas.translate(left - mBlankAreaSize, bottom);
                mRightImg.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void drawDualHandler(Canvas canvas) {
        // handles are drawn only for selection type 6
        if (mNi.getSelectionType(mWriteDocument.getDocId()) != 6
                || mNi.hasSelection(mWriteDocument.getDocId()) == false)
            return;

        // The right end is drawn first, then the left; the second modelToScreen call overwrites
        // the bounds the first one filled.
        final Bounds bounds = mNativeBounds;
        if (mNi.modelToScreen(mWriteDocument.getDocId(), false, bounds) == true) {
            int left = bounds.getLeft();
            int bottom = bounds.getBottom();
            final int top = bounds.getTop();
            final Paint selectLineP = mSelectionBoundLineP;
            canvas.drawLine(left, top, left, bottom, selectLineP);

            canvas.save();
            canvas.translate(left - mBlankAreaSize, bottom);
            mRightImg.draw(canvas);
            canvas.restore();
        }

        if (mNi.modelToScreen(mWriteDocument.getDocId(), true, bounds) == true) {
            int left = bounds.getLeft();
            int bottom = bounds.getBottom();
            final int top = bounds.getTop();
            final Paint selectLineP = mSelectionBoundLineP;
            canvas.drawLine(left, top, left, bottom, selectLineP);

            canvas.save();
            canvas.translate(left - mWidth + mBlankAreaSize, bottom);
            mLeftImg.draw(canvas);
            canvas.restore();
        }
    }

    public boolean isVisibleLeft() {
        return isVisible(true);
    }

    public boolean isVisibleRight() {
        return isVisible(false);
    }

    protected boolean isVisible(boolean isLeft) {
        final Bounds nativeBounds = mNativeBounds;
        boolean visible = false;
        if (mNi.modelToScreen(mWriteDocument.getDocId(), isLeft, nativeBounds) == true) {
            // check if bounds is visible
            final Rect visibleRect = WriteUtils.getVisibleBounds(mWriteView);
            // Shifts the bounds by the visible area's top-left so they can be compared with
            // visibleRect; this also changes the shared mNativeBounds.
            nativeBounds.moveBy(visibleRect.left, visibleRect.top);
            visible = visibleRect.intersects(nativeBounds.left, nativeBounds.top,
                    nativeBounds.right, nativeBounds.bottom);
        }

        return visible;
    }

    protected void initSelectionHandlerImage() {
        final int[] attrs = new int[] {android.R.attr.textSelectHandleLeft, android.R.attr.textSelectHandleRight};
        TypedArray styledAttrs = mWriteActivity.getTheme().obtainStyledAttributes(attrs);
        mLeftImg = styledAttrs.getDrawable(0);
        // Giving the drawable its intrinsic size at origin 0,0 lets the canvas translation alone
        // set where it appears.
        mLeftImg.setBounds(0, 0, mLeftImg.getIntrinsicWidth(), mLeftImg.getIntrinsicHeight());
        mRightImg = styledAttrs.getDrawable(1);
        mRightImg.setBounds(0, 0, mRightImg.getIntrinsicWidth(), mRightImg.getIntrinsicHeight());
    }

    /**
     * Any state other than ON_LEFT or ON_RIGHT, null included, is stored as ON_RIGHT.
     */
    public void updateSelectionState(SelectionState lastSelectionState) {
        if (lastSelectionState == SelectionState.ON_LEFT || lastSelectionState == SelectionState.ON_RIGHT) {
            mLastSelectionState = lastSelectionState;
        } else {
            mLastSelectionState = SelectionState.ON_RIGHT;
        }
    }

    public SelectionState getLastSelectionState() {
        return mLastSelectionState;
    }
}
