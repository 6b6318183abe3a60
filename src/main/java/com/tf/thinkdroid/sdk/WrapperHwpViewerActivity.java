/*
 * Viewer activity built on LordedorOfficeViewerActivity for an SDK host. It switches on error
 * handling, turns the engine's error numbers into codes in the 30000 range for an
 * IErrorCodeListener, and forwards position changes to an IPageChangeListener as a current page
 * plus a page count. It also limits zoom, leaves the title alone and swaps in a custom
 * full-screener. Both listener fields are read only when an event arrives, so events that happen
 * before a listener is set are dropped.
 */
package com.tf.thinkdroid.sdk;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.lordedor.office.LordedorOfficeEngineView;

import com.lordedor.office.LordedorOfficeViewerActivity;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.sdk.Utils.SdkUtils;
import com.tf.thinkdroid.sdk.custom.CustomFullScreener;

public class WrapperHwpViewerActivity extends LordedorOfficeViewerActivity implements WidgetListener
{
    protected IPageChangeListener mPageChangeListener;
    protected IErrorCodeListener mErrorCodeListener;
    
    @Override
    public void onCreate(final Bundle bundle) {
        // The error listener goes in before super.onCreate, so it is registered before the base
        // class runs its creation steps.
        this.initSetErrorListener();
        super.onCreate(bundle);
        this.fullScreener = new CustomFullScreener(this);
        this.setZoomLimit(true);
        this.initSetPageChangeListener();
    }
    
    private void initSetPageChangeListener() {
        // Added through addOnPositionChangeListener rather than set; each change is passed to
        // PositionChangeListener below.
        this.addOnPositionChangeListener(new PositionChangeListener(this));
    }
    
    private void initSetErrorListener() {
        this.setErrorHandling(true);
        this.setErrorListener(new HwpErrorListener(this));
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.wrapper_hwp_viewer_layout;
    }
    
    /**
     * Left empty, so this class never changes the title.
     */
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
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(final int n, final MenuItem menuItem) {
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(final IActionbarManager actionbarManager) {
        // Returns true here, while the spreadsheet and presentation wrappers return false from the
        // same callback.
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

    static final class HwpErrorListener implements LordedorOfficeViewerActivity.IHwpErrorListener
    {
        final WrapperHwpViewerActivity activity;

        HwpErrorListener(final WrapperHwpViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onErrorCode(final int n) {
            // Anything unlisted keeps 30001, including 1, 5 and 7. The mapping runs 2 to 4 onto
            // 30002 to 30004, 6 onto 30005, 8 to 12 onto 30006 to 30010, and 100 to 103 onto 30011
            // to 30014. For example, 10 gives 30008 and 101 gives 30012.
            int n2 = 30001;
            switch (n) {
                case 6: {
                    n2 = 30005;
                    break;
                }
                case 8: {
                    n2 = 30006;
                    break;
                }
                case 9: {
                    n2 = 30007;
                    break;
                }
                case 10: {
                    n2 = 30008;
                    break;
                }
                case 2: {
                    n2 = 30002;
                    break;
                }
                case 3: {
                    n2 = 30003;
                    break;
                }
                case 4: {
                    n2 = 30004;
                    break;
                }
                case 100: {
                    n2 = 30011;
                    break;
                }
                case 11: {
                    n2 = 30009;
                    break;
                }
                case 102: {
                    n2 = 30013;
                    break;
                }
                case 101: {
                    n2 = 30012;
                    break;
                }
                case 12: {
                    n2 = 30010;
                    break;
                }
                case 103: {
                    n2 = 30014;
                    break;
                }
            }
            // With no listener set, the mapped code is discarded.
            if (this.activity.mErrorCodeListener != null) {
                this.activity.mErrorCodeListener.onErrorCode(n2);
            }
        }
    }

    static final class PositionChangeListener implements LordedorOfficeViewerActivity.IPositionChangeListener
    {
        final WrapperHwpViewerActivity activity;

        PositionChangeListener(final WrapperHwpViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPositionChanged(final LordedorOfficeEngineView lordedorOfficeEngineView) {
            // The view is queried only when a listener exists.
            if (this.activity.mPageChangeListener != null) {
                // Reports the engine's current page plus one. When the engine returns 0 in a
                // 5-page document, the listener receives (1, 5).
                final int n = lordedorOfficeEngineView.getCurrentPage() + 1;
                final int numberOfPages = lordedorOfficeEngineView.getNumberOfPages();
                this.activity.mPageChangeListener.onPageChange(n, numberOfPages);
            }
        }
    }
}
