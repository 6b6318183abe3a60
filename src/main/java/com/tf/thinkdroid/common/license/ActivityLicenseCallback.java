/*
 * Turns a license outcome into UI steps on a LicenseCheckActivity. It first dismisses the progress
 * dialog that startLicenseCheck showed, then either finishes the activity or shows one of its
 * managed dialogs. A grant or an offline denial finishes with RESULT_OK, and a denial while online
 * shows the unlicensed dialog. An error shows the error dialog with the formatted code.
 */
package com.tf.thinkdroid.common.license;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ShadowRenderer;

/**
 * callback class that get license value. onResult() method's calling stream in below
 * <pre>
 * A. if a result is true
 *   1. onResult( true )
 *    1.1. finish
 * B. if a result is false
 *   1. onResult( false )
 *    1.1. have a network
 *     1.1.1. show the unlicensed dialog
 *    1.2. have no network
 *     1.2.1. finish
 * C. other errors
 *   1. onError()
 *    1.1. show the application error dialog
 * </pre>
 *
 */
final class ActivityLicenseCallback implements LicenseCallback {
    
    final LicenseCheckActivity activity;

    ActivityLicenseCallback(LicenseCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean hasRight) {
        // Once the activity is finishing, results are dropped so no dialog is dismissed or shown
        // on a closing window.
        if( activity.isFinishing() ) {
            return;
        }
        activity.dismissDialog(LicenseCheckActivity.DIALOG_CHECKING_IN_PROGRESS);
        if( hasRight ) {
            activity.setResult(LicenseCheckActivity.RESULT_OK);
            // Only a grant records the license state; an offline denial finishes with RESULT_OK
            // but leaves that state unchanged.
            ShadowRenderer.setLicenseState(activity, true);
            activity.finish();
        } else {
            ConnectivityManager manager =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = false;
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            
            // No active network counts as disconnected.
            isConnected = (netInfo == null) ? false : netInfo.isConnected();
            if(isConnected) {
                activity.showDialog(LicenseCheckActivity.DIALOG_UNLICENSED);
            } else {
                activity.setResult(LicenseCheckActivity.RESULT_OK);
                activity.finish();
            }
        }
    }

    /**
     * error check
     * 
     * 0x0500 ~ 0x0506 : error codes about the checking license process.
     * 
     * @param errorNum
     */
    @Override
    public void onError(int errorNum) {
        if( activity.isFinishing() ) {
            return;
        }

        activity.dismissDialog(LicenseCheckActivity.DIALOG_CHECKING_IN_PROGRESS);
        String errMsg = activity.getString(R.string.msg_application_error);
        errMsg = String.format(errMsg, errorNum);
        // Stored on the activity before showDialog so onPrepareDialog can set the fresh text even
        // when the dialog was created earlier.
        activity.errorMessage = errMsg;
        activity.showDialog(LicenseCheckActivity.DIALOG_APPLICATION_ERROR);
    }

}
