package com.tf.thinkdroid.sdk;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lordedor.office.LordedorOfficeViewerActivity;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.sdk.Utils.SdkUtils;
import com.tf.thinkdroid.sdk.custom.CustomFullScreener;

/**
 * HWP viewer for the SDK. It has an empty options menu and a viewer-mode action bar. Page changes
 * and engine errors go to listeners the caller supplies.
 */
public class WrapperHwpViewerActivity extends LordedorOfficeViewerActivity implements WidgetListener
{
    protected IPageChangeListener mPageChangeListener;
    protected IErrorCodeListener mErrorCodeListener;
    
    @Override
    public void onCreate(final Bundle bundle) {
        // Installed before super.onCreate so errors raised during base setup already reach the SDK
        // listener.
        this.initSetErrorListener();
        super.onCreate(bundle);
        // Assigned after super.onCreate, so any full screener set during base setup is replaced.
        this.fullScreener = new CustomFullScreener(this);
        this.setZoomLimit(true);
        this.initSetPageChangeListener();
    }
    
    private void initSetPageChangeListener() {
        this.addOnPositionChangeListener(new WrapperHwpViewerActivity$1(this));
    }
    
    private void initSetErrorListener() {
        this.setErrorHandling(true);
        this.setErrorListener(new WrapperHwpViewerActivity$2(this));
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.wrapper_hwp_viewer_layout;
    }
    
    @Override
    public void updateTitle() {
    }
    
    @Override
    public ActionStateUpdater createStateUpdater() {
        return super.createStateUpdater();
    }
    
    @Override
    public ActionController createActionController() {
        return super.createActionController();
    }
    
    @Override
    protected void createActionbarManager() {
        final IActionbarManager create = ActionbarManager.create(this);
        create.setViewerMode(true);
        create.setOnPrepareOptionsMenuListener(this);
        this.setActionbarManager(create);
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
    public boolean onPrepareOptionsMenu(final IActionbarManager actionbarManager) {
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
