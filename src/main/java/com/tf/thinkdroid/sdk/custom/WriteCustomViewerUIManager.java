package com.tf.thinkdroid.sdk.custom;

import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteCustomViewerUIManager extends WriteViewerUIManager {
    public WriteCustomViewerUIManager$IPositionChangeListener mPositionChangeListener;
    private boolean mShowPageToast = true;
    private boolean mShowZoomToast = true;
    
    public WriteCustomViewerUIManager(AbstractWriteActivity activity) {
        super(activity);
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
    }

    @Override
    public void initializeActionbar() {
        // do nothing
    }

    @Override
    public boolean createOptionsMenu() {
        // options menu is handled by the activity's onCreateOptionsMenu
        return true;
    }


    @Override
    public void showZoomToast(float scale) {
        if (mShowZoomToast) {
            super.showZoomToast(scale);
        }
    }
    
    @Override
    public void showPageToastMessage(int totalPage, int currentPageInScreen) {
        // set listener on changing page view. when changing page view, should create pageData and
        // register the data to listener
        
        WriteCustomViewEventHandler handler = (WriteCustomViewEventHandler) ((WriteCustomEventController) mWriteActivity.getEventHandler())
                .getWriteEvenHandler();
        // Skips page reports until layout has ended and the page count agrees, so listeners never
        // see a partial count.
        if (handler == null || !handler.isLayoutingEnd() || handler.getTotalPage() != totalPage) {
            return;
        }
        if (mPositionChangeListener != null) {
            // The listener is called even when the page toast is hidden.
            mPositionChangeListener.onPositionChanged(new WriteCustomViewerUIManager$PageData(this, currentPageInScreen, totalPage));
        }
        if (mShowPageToast) {
            super.showPageToastMessage(totalPage, currentPageInScreen);
        }
    }
    public void setShowPageToast(boolean show) {
        mShowPageToast = show;
    }

    public void setShowZoomToast(boolean show) {
        mShowZoomToast = show;
    }

    public void setOnPositionChangeListener(WriteCustomViewerUIManager$IPositionChangeListener positionChangeListener) {
        mPositionChangeListener = positionChangeListener;
    }
}
