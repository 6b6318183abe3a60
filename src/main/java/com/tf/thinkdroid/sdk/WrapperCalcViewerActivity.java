/*
 * Spreadsheet viewer activity adapted for an SDK host. It switches on SDK error handling and turns
 * engine errors and open failures into numeric codes in the 20000 range for an IErrorCodeListener.
 * When loading finishes, LoadCompleteCallback records the sheet count and then notifies an
 * IDocLoadComplate. setChangSheet relies on that count, so sheet switches requested before loading
 * completes are rejected. The options-menu callbacks return constants and add no items.
 */
package com.tf.thinkdroid.sdk;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ActionCallback;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ItemSelectListener;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.sdk.Utils.SdkUtils;
import com.tf.thinkdroid.sdk.custom.CustomFullScreener;

public class WrapperCalcViewerActivity extends CalcViewerActivity implements WidgetListener
{
    protected IErrorCodeListener mErrorCodeListener;
    protected IDocLoadComplate mDocLoadComplateListener;
    /**
     * Stays -1 until LoadCompleteCallback runs. Because no sheet index is below -1 and at or above
     * it, every setChangSheet call fails until then.
     */
    protected int mTotalSheetCount;
    
    public WrapperCalcViewerActivity() {
        this.mTotalSheetCount = -1;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        // Error handling and its listener are set before super.onCreate, so they are already in
        // place for anything the base class does while it is created.
        this.initSetErrorHandling();
        super.onCreate(bundle);
        // Assigned after super.onCreate, replacing whatever the base class left in fullScreener.
        this.fullScreener = new CustomFullScreener(this);
        this.initSetLoadComplateListener();
    }
    
    private void initSetLoadComplateListener() {
        this.setLoadComplateListener(new LoadCompleteCallback(this));
    }
    
    private void initSetErrorHandling() {
        this.setErrorHandling(true);
        this.setErrorListener(new CalcErrorListener(this));
    }
    
    @Override
    public void createActionbarManager() {
        final IActionbarManager create = ActionbarManager.create(this);
        create.setViewerMode(true);
        // Registers this activity so that the onPrepareOptionsMenu(IActionbarManager) override
        // below is the one consulted.
        create.setOnPrepareOptionsMenuListener(this);
        this.setActionbarManager(create);
    }
    
    @Override
    public void initializeUI() {
        super.initializeUI();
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
        return false;
    }
    
    @Override
    public void setShowZoomToast(final boolean showZoomToast) {
        super.setShowZoomToast(showZoomToast);
    }
    
    public void setDocLoadComplateListener(final IDocLoadComplate mDocLoadComplateListener) {
        this.mDocLoadComplateListener = mDocLoadComplateListener;
    }
    
    public void setErrorCodeListener(final IErrorCodeListener mErrorCodeListener) {
        this.mErrorCodeListener = mErrorCodeListener;
    }
    
    /**
     * Accepts only 0 through mTotalSheetCount - 1. With 3 sheets, sheet 2 switches and returns
     * true, while sheet 3 or -1 returns false without calling changeSheet.
     */
    public boolean setChangSheet(final int sheet) {
        if (sheet < 0 || sheet >= this.mTotalSheetCount) {
            return false;
        }
        this.changeSheet(sheet);
        return true;
    }
    
    public void changeSecondScreen() {
        SdkUtils.changeSecondScreen(this);
    }
    
    public void changeHomeScreen() {
        SdkUtils.changeHomeScreen(this);
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.wrapper_calc_viewer_layout;
    }
    
    @Override
    public void finishWithOpenErrorMessage(final DocumentOpenFailure openFailure, final String s, final String s2) {
        // In SDK mode the failure is turned into a code by SdkUtils, reported to the listener if
        // one is set, and then signalled as a failed command with placeholder arguments. Otherwise
        // the base class handles it with the two message strings.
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

    static final class CalcErrorListener implements ItemSelectListener
    {
        final WrapperCalcViewerActivity activity;

        CalcErrorListener(final WrapperCalcViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(final int n) {
            // Any engine code not listed keeps 20001. For example, 259 becomes 20003, 8 becomes
            // 20005, and 100 falls through to 20001.
            int n2 = 20001;
            switch (n) {
                case 259: {
                    n2 = 20003;
                    break;
                }
                case 260: {
                    n2 = 20002;
                    break;
                }
                case 262: {
                    n2 = 20004;
                    break;
                }
                case 8: {
                    n2 = 20005;
                    break;
                }
            }
            // With no listener set the code is dropped; listeners set later do not receive earlier
            // errors.
            if (this.activity.mErrorCodeListener != null) {
                this.activity.mErrorCodeListener.onErrorCode(n2);
            }
        }
    }

    static final class LoadCompleteCallback implements ActionCallback
    {
        final WrapperCalcViewerActivity activity;

        LoadCompleteCallback(final WrapperCalcViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAction() {
            // The count is taken from the sheet name list before the listener is called, so a
            // listener may call setChangSheet straight away.
            this.activity.mTotalSheetCount = this.activity.getSheetNameList().size();
            if (this.activity.mDocLoadComplateListener != null) {
                this.activity.mDocLoadComplateListener.onDocLoadComplate();
            }
        }
    }
}
