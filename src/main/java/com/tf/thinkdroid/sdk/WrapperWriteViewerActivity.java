/*
 * Specializes the Write viewer activity for SDK embedding. It installs custom UI, event,
 * context-menu and full-screen components that drop options-menu actions, context menus, long
 * press, double tap and automatic bar hiding. Internal error events reach the host's
 * mErrorCodeListener by two routes: the WriteErrorListener registered before super.onCreate, and
 * onFilterEnded for filter results with action 0. Page positions flow from
 * WriteCustomViewerUIManager through PositionChangeListener to mPageChangeListener. The toast
 * setters dereference mUiManager, which only createUIManager assigns.
 */
package com.tf.thinkdroid.sdk;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.sdk.Utils.SdkUtils;
import com.tf.thinkdroid.sdk.custom.CustomFullScreener;
import com.tf.thinkdroid.sdk.custom.SdkDocErrorCode;
import com.tf.thinkdroid.sdk.custom.WriteCustomContextMenuHandler;
import com.tf.thinkdroid.sdk.custom.WriteCustomEventController;
import com.tf.thinkdroid.sdk.custom.WriteCustomViewerUIManager;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.view.WriteEventController;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.WriteViewerActivity;

public class WrapperWriteViewerActivity extends WriteViewerActivity {
    /**
     * Host-supplied error callback. While it is null, WriteErrorListener discards codes and
     * onFilterEnded falls back to the base handler.
     */
    protected IErrorCodeListener mErrorCodeListener;
    /**
     * Host-supplied page callback read by PositionChangeListener. While it is null, page changes
     * are not reported and mNumOfPages is not updated.
     */
    protected IPageChangeListener mPageChangeListener;

    /**
     * Kept so the toast setters can reach the custom UI manager.
     */
    private WriteCustomViewerUIManager mUiManager;

    /**
     * Last page count delivered to mPageChangeListener. It stays 0 until the first report made
     * with a listener set.
     */
    int mNumOfPages;

    /**
     * called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so SDK error mode and the error listener are already in
        // place while the base activity is created.
        initSetErrorListener();
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so any full screener set during base creation is
        // overwritten. The new one keeps the action bar shown and ignores hide requests.
        fullScreener = new CustomFullScreener(this);
    }

    /**
     * define set error listener
     */
    private void initSetErrorListener() {
        setErrorHandling(true);
        setSdkErrorListener(new WriteErrorListener(this));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.wrapper_write_viewer_layout;
    }

    @Override
    public IWriteUIManager createUIManager() {
        // Stored in mUiManager as well as returned, and wired to PositionChangeListener so page
        // positions reach the host's IPageChangeListener.
        mUiManager = new WriteCustomViewerUIManager(this);
        mUiManager.setOnPositionChangeListener(new PositionChangeListener(this));

        return mUiManager;
    }

    @Override
    public IWriteContextMenuHandler createContextMenuHandler() {
        // Its showContextMenu is empty, so no context menu is shown through this handler.
        return new WriteCustomContextMenuHandler(this, 0);
    }

    @Override
    public WriteEventHandler createEventHandler(WriteInterface writeDoc) {
        // This activity is passed both as the WriteDocument and as the AbstractWriteActivity.
        WriteEventController writeEventController = new WriteCustomEventController(writeDoc, this, this, writeView,
                writeScrollView, writePreviewView);
        // The active handler is the WriteCustomViewEventHandler installed by the controller's
        // constructor. The cast relies on it implementing WriteScrollView.FastScrollListener.
        writeScrollView.addFastScrollListener((WriteScrollView.FastScrollListener) writeEventController.getActiveEventHandler());
        // WriteCustomViewerUIManager.showPageToastMessage casts getEventHandler() to
        // WriteCustomEventController, so a replacement controller here must keep that type.
        return (WriteEventHandler) writeEventController ;
    }

    @Override
    public IWriteStatusManager createWriteStatusManager() {
        return super.createWriteStatusManager();
    }

    @Override
    protected void createActionbarManager() {
        // create Action bar
        IActionbarManager actionbarManager = ActionbarManager.create(this);
        // Viewer mode. This activity receives the prepare callback, and
        // onPrepareOptionsMenu(IActionbarManager) returns false.
        actionbarManager.setViewerMode(true);
        actionbarManager.setOnPrepareOptionsMenuListener(this);

        setActionbarManager(actionbarManager);
    }

    @Override
    public void onFilterEnded(int action, int info, int docTypeVersion, int errorCode) {
        // Only action 0 with SDK error handling on is translated. Every other call goes straight
        // to the base handler.
        if (this.isSdkErrorHandling() && action == 0) {
            int code = SdkDocErrorCode.FILTER_RESULT_READ_ERROR;
            boolean result = true;

            // Maps filter codes 1 to 6 and 8 to FILTER_RESULT values; for example, 4 becomes
            // FILTER_RESULT_NEED_PASSWORD (50004). Any other value, such as 7 or 0, sets result to
            // false and is left to the base handler.
            switch (errorCode) {
                case 1:
                    code = SdkDocErrorCode.FILTER_RESULT_FILE_NOT_FOUND_ERROR;
                    break;
                case 2:
                    code = SdkDocErrorCode.FILTER_RESULT_READ_ERROR;
                    break;
                case 3:
                    code = SdkDocErrorCode.FILTER_RESULT_CORRUPTED_ERROR;
                    break;
                case 4:
                    code = SdkDocErrorCode.FILTER_RESULT_NEED_PASSWORD;
                    break;
                case 5:
                    code = SdkDocErrorCode.FILTER_RESULT_INVALID_PASSWORD;
                    break;
                case 6:
                    code = SdkDocErrorCode.FILTER_RESULT_ENCRYPTED_CONTENT_READ_ERROR;
                    break;
                case 8:
                    code = SdkDocErrorCode.FILTER_RESULT_UNSUPPORTED_FILE;
                    break;
                default:
                    result = false;
                    break;
            }

            // A mapped error with no listener set goes to the base handler instead.
            if (result && mErrorCodeListener != null) {
                // call callback
                mErrorCodeListener.onErrorCode(code);
            } else {
                super.onFilterEnded(action, info, docTypeVersion, errorCode);
            }
        } else {
            super.onFilterEnded(action, info, docTypeVersion, errorCode);
        }
    }

    /**
     * Delegates to SdkUtils, which changes nothing if the layout lacks either wrapper view.
     */
    public void changeSecondScreen() {
        SdkUtils.changeSecondScreen(this);
    }

    public void changeHomeScreen() {
        SdkUtils.changeHomeScreen(this);
    }

    /**
     * This code is CreateOptionsMenu in Activity.
     * No options menu items are created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Consumes every selection without calling super, so base menu actions do not run.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(IActionbarManager actionbarManager) {
        return false;
    }

    /**
     * You can set callback for changing page numbers
     *
     * For example, when user flip over the page or user go to the specific page, you can get callback from this
     * callback
     *
     * @param pageChangeListener
     */
    public void setPageChangeListener(IPageChangeListener pageChangeListener) {
        mPageChangeListener = pageChangeListener;
    }

    /**
     * You can set whether to show page number while changing page.
     *
     * @param isShow
     *            : if true, show page number, if not, does not show page number
     */
    public void setShowPageToast(boolean isShow) {
        // Throws NullPointerException if called before createUIManager has assigned mUiManager.
        mUiManager.setShowPageToast(isShow);
    }

    /**
     * You can set whether to show zoom level while scaling.
     *
     * @param isShow
     *            : if true, show zoom level, if not, does not show zoom level
     */
    public void setShowZoomToast(boolean isShow) {
        // Same precondition as setShowPageToast: mUiManager must already be set.
        mUiManager.setShowZoomToast(isShow);
    }

    /**
     * You can set callback for error code.
     *
     * For example, when file is encrypted, you can get callback from this callback
     *
     * @param errorCodeListener
     */
    public void setErrorCodeListener(IErrorCodeListener errorCodeListener) {
        // This listener receives FILTER_TYPE and FILE_NOT_EXIST codes from WriteErrorListener, and
        // FILTER_RESULT codes from onFilterEnded.
        mErrorCodeListener = errorCodeListener;
    }

    /**
     * Bridges the UI manager's page events to the host listener. It holds the activity for as long
     * as the UI manager keeps this listener.
     */
    static final class PositionChangeListener implements WriteCustomViewerUIManager.IPositionChangeListener {
        final WrapperWriteViewerActivity activity;

        PositionChangeListener(WrapperWriteViewerActivity writeViewer) {
            activity = writeViewer;
        }

        @Override
        public final void onPositionChanged(WriteCustomViewerUIManager.PageData pagedata) {
            if (activity.mPageChangeListener != null) {
                // using 0 based and 1 based of page number
                int currentPage = pagedata.getCurrentPage() + 1;
                // Example: PageData with current page 0 and 12 pages yields onPageChange(1, 12)
                // and sets mNumOfPages to 12.
                int numofpages = pagedata.getNumofpages();

                // call callback
                activity.mPageChangeListener.onPageChange(currentPage, numofpages);

                // store page count
                activity.mNumOfPages = numofpages;
            }

        }
    }

    /**
     * define set error listener
     */
    static final class WriteErrorListener implements AbstractWriteActivity.IWriteErrorListener {
        final WrapperWriteViewerActivity activity;

        WriteErrorListener(WrapperWriteViewerActivity writeViewer) {
            activity = writeViewer;
        }

        @Override
        public final void onErrorCode(int errorCode) {
            // Unmatched codes are reported as FILTER_TYPE_UNKNOWN (50011) instead of being
            // dropped. onFilterEnded differs: it defers unmatched codes to the base handler.
            int code = SdkDocErrorCode.FILTER_TYPE_UNKNOWN;

            // Several internal codes collapse into one SDK code. For example, 8, 9, 10 and 28 all
            // become FILTER_TYPE_DOC_CRACKED (50009), and 15 becomes FILTER_TYPE_DRM (50012).
            switch (errorCode) {
                case 6:
                case 7:
                case 27:
                    code = SdkDocErrorCode.FILTER_TYPE_DOC_ENCRYPTED;
                    break;
                case 8:
                case 9:
                case 10:
                case 28:
                    code = SdkDocErrorCode.FILTER_TYPE_DOC_CRACKED;
                    break;
                case 11:
                case 12:
                case 13:
                case 29:
                    code = SdkDocErrorCode.FILTER_TYPE_DOC_INVALID_VERSION;
                    break;
                case 15:
                    code = SdkDocErrorCode.FILTER_TYPE_DRM;
                    break;
                case 17:
                    code = SdkDocErrorCode.FILE_NOT_EXIST;
                    break;
                default:
                    break;
            }

            // call callback
            if (activity.mErrorCodeListener != null) {
                activity.mErrorCodeListener.onErrorCode(code);
            }

        }
    }
}
