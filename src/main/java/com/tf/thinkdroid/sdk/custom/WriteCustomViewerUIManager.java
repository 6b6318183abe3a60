package com.tf.thinkdroid.sdk.custom;

import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteCustomViewerUIManager extends WriteViewerUIManager {
    public WriteCustomViewerUIManager.IPositionChangeListener mPositionChangeListener;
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
            mPositionChangeListener.onPositionChanged(new WriteCustomViewerUIManager.PageData(this, currentPageInScreen, totalPage));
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

    public void setOnPositionChangeListener(WriteCustomViewerUIManager.IPositionChangeListener positionChangeListener) {
        mPositionChangeListener = positionChangeListener;
    }

    /**
     * callback interface for changing page position by, for example, user scrolling page
     */
    public interface IPositionChangeListener {
        /**
         * Called with the page index still 0 based.
         */
        void onPositionChanged(WriteCustomViewerUIManager.PageData pageData);
    }

    /**
     * A class for storing informations about changed page data
     */
    public static class PageData {
        final WriteCustomViewerUIManager uiManager;
        /**
         * 0 based index, for example 0 for the first page.
         */
        int currentPage;
        int numofpages;

        /**
         * Consturctor for storing page data
         * @param currentPage : Current page number as 0 based
         * @param numofpages : Number of pages in whole document
         */
        public PageData(WriteCustomViewerUIManager manager, int currentPage, int numofpages) {
            uiManager = manager;
            this.currentPage = currentPage;
            this.numofpages = numofpages;
        }

        public int getCurrentPage() {
            return this.currentPage;
        }

        public int getNumofpages() {
            return this.numofpages;
        }
    }
}
