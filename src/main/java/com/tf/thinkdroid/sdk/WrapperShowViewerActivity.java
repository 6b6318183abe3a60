/*
 * Presentation viewer activity built on ShowViewerActivity for an SDK host. It switches on SDK
 * error handling before the base class is created. It replaces the full-screener and the
 * select-mode handler, and makes the edit-bar and action-bar menu updates do nothing. Open
 * failures go through SdkUtils to an IErrorCodeListener, and mErrorCodeListener is read only
 * there. The position listener passes the scroll offsets to IPageChangeListener.onPageChange in
 * the two argument slots the other wrappers use for page number and page count.
 */
package com.tf.thinkdroid.sdk;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.sdk.Utils.SdkUtils;
import com.tf.thinkdroid.sdk.custom.CustomFullScreener;
import com.tf.thinkdroid.sdk.custom.ShowCustomSelectModeHandler;
import com.tf.thinkdroid.show.PositionListener;
import com.tf.thinkdroid.show.ScrollOffset;
import com.tf.thinkdroid.show.ShowViewerActivity;
import com.tf.thinkdroid.show.ShowViewController;

public class WrapperShowViewerActivity extends ShowViewerActivity implements WidgetListener
{
    private static final String TAG;
    protected IPageChangeListener mPageChangeListener;
    protected IErrorCodeListener mErrorCodeListener;
    
    @Override
    public void onCreate(final Bundle bundle) {
        // Set before super.onCreate so isSdkErrorHandling already holds when the base class runs
        // its creation steps.
        this.setErrorHandling(true);
        super.onCreate(bundle);
        // Assigned after super.onCreate, replacing whatever the base class left in fullScreener.
        this.fullScreener = new CustomFullScreener(this);
        this.initPageChangeListener();
    }
    
    private void initPageChangeListener() {
        this.setOnPositionChangeListener(new ScrollPositionListener(this));
    }
    
    public void changeSecondScreen() {
        SdkUtils.changeSecondScreen(this);
    }
    
    public void changeHomeScreen() {
        SdkUtils.changeHomeScreen(this);
    }
    
    /**
     * Empty body, so this class sets up no edit bar.
     */
    @Override
    public void initializeEditBar() {
    }
    
    /**
     * Empty body, so action-bar menu refreshes do nothing here.
     */
    @Override
    public void updateActionbarMenu() {
    }
    
    @Override
    public void initializeActionMap() {
        super.initializeActionMap();
    }
    
    @Override
    public ShowViewController createSelectModeHandler() {
        return new ShowCustomSelectModeHandler(this);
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
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(final int n, final MenuItem menuItem) {
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(final IActionbarManager actionbarManager) {
        // Returns false, the same as the spreadsheet wrapper and unlike the word-processor and PDF
        // wrappers.
        return false;
    }
    
    public void setPageChangeListener(final IPageChangeListener mPageChangeListener) {
        this.mPageChangeListener = mPageChangeListener;
    }
    
    public void setErrorCodeListener(final IErrorCodeListener mErrorCodeListener) {
        this.mErrorCodeListener = mErrorCodeListener;
    }
    
    @Override
    public void setShowPageToast(final boolean showPageToast) {
        super.setShowPageToast(showPageToast);
    }
    
    @Override
    public void setShowZoomToast(final boolean showZoomToast) {
        super.setShowZoomToast(showZoomToast);
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.wrapper_show_viewer_layout;
    }
    
    @Override
    public void finishWithOpenErrorMessage(final DocumentOpenFailure openFailure, final String s, final String s2) {
        // In SDK mode the failure becomes a code for the listener, if one is set, followed by a
        // failed-command signal with placeholder arguments. Otherwise the base class shows its own
        // error handling with the two strings.
        if (this.isSdkErrorHandling()) {
            final int handleFinishWithOpenErrorMessage = SdkUtils.handleFinishWithOpenErrorMessage(openFailure);
            if (this.mErrorCodeListener != null) {
                this.mErrorCodeListener.onErrorCode(handleFinishWithOpenErrorMessage);
            }
            this.getImportExportListener().onCommandFailed(null, null, -1, null);
        }
        else {
            super.finishWithOpenErrorMessage(openFailure, s, s2);
        }
    }
    
    static {
        TAG = WrapperShowViewerActivity.class.getSimpleName();
    }

    static final class ScrollPositionListener implements PositionListener
    {
        final WrapperShowViewerActivity activity;

        ScrollPositionListener(final WrapperShowViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPositionChanged(final ScrollOffset scrollOffset) {
            if (this.activity.mPageChangeListener != null) {
                // The offsets are sent as they are. A scroll to x 0 and y 480 calls
                // onPageChange(0, 480), so a listener here receives pixel offsets rather than page
                // numbers.
                final int offsetX = scrollOffset.offsetX;
                final int offsetY = scrollOffset.offsetY;
                this.activity.mPageChangeListener.onPageChange(offsetX, offsetY);
            }
        }
    }
}
