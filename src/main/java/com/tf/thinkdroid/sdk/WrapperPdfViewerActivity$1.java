package com.tf.thinkdroid.sdk;

import com.tf.thinkdroid.pdf.app.RenderView;
import com.tf.thinkdroid.pdf.app.PositionChangeListener;

final class WrapperPdfViewerActivity$1 implements PositionChangeListener
{
    final WrapperPdfViewerActivity activity;
    
    WrapperPdfViewerActivity$1(final WrapperPdfViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onPositionChange(final RenderView renderView, int pageNum_) {
        if (this.activity.mPageChangeListener != null) {
            final int viewPageNum = renderView.getPageNum();
            final int numPages = renderView.getNumPages();
            // -1 means no page was given; fall back to the view's current page
            if (pageNum_ == -1) {
                pageNum_ = viewPageNum;
            }
            // Reports only when the page differs from the last one sent. Positions 3, 3, 4 give
            // two calls, for 3 and 4. The page number is passed without adjustment.
            if (this.activity.prevPageNum == -1 || this.activity.prevPageNum != pageNum_) {
                this.activity.mPageChangeListener.onPageChange(pageNum_, numPages);
                this.activity.prevPageNum = pageNum_;
            }
        }
    }
}
