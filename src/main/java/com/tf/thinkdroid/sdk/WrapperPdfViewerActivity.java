/*
 * PDF viewer screen built on UnifiedRenderScreen for an SDK host. It hides the gallery views and
 * swaps in a custom full-screener. Renderer error numbers become codes in the 40000 range for an
 * IErrorCodeListener. Position changes reach an IPageChangeListener only when the page number
 * differs from the last one reported, which is tracked in prevPageNum. The options-menu callbacks
 * return true without adding items.
 */
package com.tf.thinkdroid.sdk;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.pdf.app.ErrorListener;
import com.tf.thinkdroid.pdf.app.PositionChangeListener;
import com.tf.thinkdroid.pdf.app.RenderView;
import com.tf.thinkdroid.pdf.app.UnifiedRenderScreen;
import com.tf.thinkdroid.sdk.Utils.SdkUtils;
import com.tf.thinkdroid.sdk.custom.CustomFullScreener;

public class WrapperPdfViewerActivity extends UnifiedRenderScreen
{
    protected IErrorCodeListener mErrorCodeListener;
    protected IPageChangeListener mPageChangeListener;
    /**
     * Last page number sent to the page listener; -1 means none has been sent yet.
     */
    protected int prevPageNum;
    
    public WrapperPdfViewerActivity() {
        this.prevPageNum = -1;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        // Error handling is set up before super.onCreate, and the gallery is hidden and the
        // full-screener replaced only after the base class has built the screen.
        this.initSetErrorListener();
        super.onCreate(bundle);
        this.showGalleryViews(false);
        this.fullScreener = new CustomFullScreener(this);
        this.initSetPageChangeListener();
    }
    
    private void initSetPageChangeListener() {
        this.setOnPositionChangeListener(new PdfPositionChangeListener(this));
    }
    
    private void initSetErrorListener() {
        this.setErrorHandling(true);
        this.setErrorListener(new PdfErrorListener(this));
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.wrapper_pdf_viewer_layout;
    }
    
    @Override
    public ActionController createActionController() {
        return (ActionController) super.createActionController();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(final int n, final MenuItem menuItem) {
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return true;
    }
    
    public void setPageChangeListener(final IPageChangeListener mPageChangeListener) {
        this.mPageChangeListener = mPageChangeListener;
    }
    
    @Override
    public int getCurrentPage() {
        return super.getCurrentPage();
    }
    
    @Override
    public int getNumberOfPages() {
        return super.getNumberOfPages();
    }
    
    @Override
    public void setShowPageToast(final boolean showPageToast) {
        super.setShowPageToast(showPageToast);
    }
    
    @Override
    public void setShowZoomToast(final boolean showZoomToast) {
        super.setShowZoomToast(showZoomToast);
    }
    
    public void setErrorCodeListener(final IErrorCodeListener mErrorCodeListener) {
        this.mErrorCodeListener = mErrorCodeListener;
    }
    
    public void changeSecondScreen() {
        SdkUtils.changeSecondScreen(this);
    }
    
    public void changeHomeScreen() {
        SdkUtils.changeHomeScreen(this);
    }

    static final class PdfErrorListener implements ErrorListener
    {
        final WrapperPdfViewerActivity activity;

        PdfErrorListener(final WrapperPdfViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(final int n) {
            // Unlisted renderer codes keep 40001. Code 4 gives 40002, 20 gives 40003, 5 gives
            // 40004 and 14 gives 40005.
            int n2 = 40001;
            switch (n) {
                case 20: {
                    n2 = 40003;
                    break;
                }
                case 5: {
                    n2 = 40004;
                    break;
                }
                case 4: {
                    n2 = 40002;
                    break;
                }
                case 14: {
                    n2 = 40005;
                    break;
                }
            }
            if (this.activity.mErrorCodeListener != null) {
                this.activity.mErrorCodeListener.onErrorCode(n2);
            }
        }
    }

    static final class PdfPositionChangeListener implements PositionChangeListener
    {
        final WrapperPdfViewerActivity activity;

        PdfPositionChangeListener(final WrapperPdfViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPositionChange(final RenderView renderView, int pageNum_) {
            if (this.activity.mPageChangeListener != null) {
                // Both values are read even when a page number is passed in; the page count always
                // comes from the view.
                final int viewPageNum = renderView.getPageNum();
                final int numPages = renderView.getNumPages();
                // -1 means no page was given; fall back to the view's current page
                if (pageNum_ == -1) {
                    pageNum_ = viewPageNum;
                }
                // The page number is passed on unchanged, with no +1. Tracing it: prev -1 and page
                // 3 reports (3, n) and stores 3; a second 3 is skipped; then 4 reports and stores
                // 4.
                if (this.activity.prevPageNum == -1 || this.activity.prevPageNum != pageNum_) {
                    this.activity.mPageChangeListener.onPageChange(pageNum_, numPages);
                    this.activity.prevPageNum = pageNum_;
                }
            }
        }
    }
}
