package com.tf.thinkdroid.sdk;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.pdf.app.UnifiedRenderScreen;
import com.tf.thinkdroid.sdk.Utils.SdkUtils;
import com.tf.thinkdroid.sdk.custom.CustomFullScreener;

/**
 * PDF viewer for the SDK. It hides the gallery views and has an empty options menu. Errors and
 * deduplicated page changes go to caller listeners.
 */
public class WrapperPdfViewerActivity extends UnifiedRenderScreen
{
    protected IErrorCodeListener mErrorCodeListener;
    protected IPageChangeListener mPageChangeListener;
    protected int prevPageNum;
    
    public WrapperPdfViewerActivity() {
        // -1 means no page has been reported yet, so the first position change is always passed
        // on.
        this.prevPageNum = -1;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        // Installed before super.onCreate so errors raised during base setup already reach the SDK
        // listener.
        this.initSetErrorListener();
        super.onCreate(bundle);
        // Runs after base setup, so the gallery views exist before they are hidden.
        this.showGalleryViews(false);
        // Assigned after super.onCreate, so any full screener set during base setup is replaced.
        this.fullScreener = new CustomFullScreener(this);
        this.initSetPageChangeListener();
    }
    
    private void initSetPageChangeListener() {
        this.setOnPositionChangeListener(new WrapperPdfViewerActivity$1(this));
    }
    
    private void initSetErrorListener() {
        this.setErrorHandling(true);
        this.setErrorListener(new WrapperPdfViewerActivity$2(this));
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
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(final int n, final MenuItem menuItem) {
        // Consumes every selection without acting on it.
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
}
