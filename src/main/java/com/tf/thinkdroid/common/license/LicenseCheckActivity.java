/*
 * Runs a license check when created and keeps the user in a modal flow until it ends. onCreate
 * builds an ActivityLicenseCallback and calls startLicenseCheck, which shows the progress dialog
 * and asks the application's license verifier to check. The callback later dismisses that dialog
 * and either finishes or shows one of the dialogs built here. Dialogs use the managed showDialog
 * API, so onCreateDialog runs once per id, and onPrepareDialog refreshes the error text that the
 * callback writes into errorMessage. Every dialog shares one back-key listener that cancels the
 * whole activity.
 */
package com.tf.thinkdroid.common.license;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.app.TFApplication;
import com.tf.thinkdroid.common.util.ShadowRenderer;

public class LicenseCheckActivity extends LordedorActivity {
    
    /**
     * Dialog ids used with showDialog and dismissDialog, both here and by ActivityLicenseCallback.
     */
    static final int DIALOG_APPLICATION_ERROR = 1;
    
    static final int DIALOG_UNLICENSED = 2;
    
    static final int DIALOG_NO_NETWORK_CONNECTION = 3;
    
    static final int DIALOG_CHECKING_IN_PROGRESS = 4;
    
    // error message
    String errorMessage = "";
    
    // application instance;
    private TFApplication application = null;

    /** callback */
    private LicenseCallback licenseCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before startLicenseCheck, which reads it.
        application = (TFApplication)getApplication();
        licenseCallback = new ActivityLicenseCallback(this);
        startLicenseCheck();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch( id ) {
            case DIALOG_UNLICENSED:
            {
                // msg_unlicensed is formatted with the market_android string.
                String message = String.format(
                        getString(R.string.msg_unlicensed),
                        getString(R.string.market_android));
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.title_unlicensed)
                    .setMessage( message )
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK clears the stored license state and finishes without
                                    // setResult, so the caller sees the default RESULT_CANCELED.
                                    ShadowRenderer.clearLicenseState(LicenseCheckActivity.this);
                                    finish();
                                }
                           })
                    .setOnKeyListener(createKeyListener())
                    .create();
                break;
            }


            case DIALOG_NO_NETWORK_CONNECTION:
            {
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.title_no_network_connection)
                    .setMessage( R.string.msg_no_network_connection )
                    .setPositiveButton(R.string.retry,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry shows the progress dialog again and starts a new check
                                    // with the same callback.
                                    startLicenseCheck(); 
                                }
                           })
                    .setNegativeButton(R.string.close,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }
                   })
                   .setOnKeyListener(createKeyListener())
                    .create();
                break;
            }

            case DIALOG_CHECKING_IN_PROGRESS:
            {
                // Built once with its message and reused for every later check.
                dialog = new ProgressDialog(this);
                dialog.setOnKeyListener(createKeyListener());
                dialog.setOwnerActivity(this);
                ((ProgressDialog)dialog).setMessage( getString(R.string.msg_checking_license) );
                break;
            }
            case DIALOG_APPLICATION_ERROR:
            {
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.title_application_error)
                    .setMessage( errorMessage )
                    .setNegativeButton(R.string.close,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }
                   })
                   .setOnKeyListener(createKeyListener())
                   .create();
                break;
            }
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // onCreateDialog applies errorMessage only the first time, so later errors need their
        // message replaced here.
        if( id == DIALOG_APPLICATION_ERROR ) {
            ((AlertDialog)dialog).setMessage( errorMessage );
        }
    }

    /**
     * Created lazily and shared, so every dialog answers Back the same way.
     */
    private DialogInterface.OnKeyListener keyListener;
    private DialogInterface.OnKeyListener createKeyListener() {
        if( keyListener == null ) {
            keyListener = new DialogInterface.OnKeyListener() {
                
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses the dialog, reports RESULT_CANCELED, records the license
                    // state as false and finishes. Other keys fall through to default handling.
                    if( keyCode == KeyEvent.KEYCODE_BACK ) {
                        dialog.dismiss();
                        setResult(RESULT_CANCELED);
                        ShadowRenderer.setLicenseState(LicenseCheckActivity.this, false);
                        finish();
                        return true;
                    }
                    return false;
                }
            };
        }
        return keyListener;
    }

    /**
     * checking license 
     */
    final void startLicenseCheck() {
        // The progress dialog must be shown before the check starts, because the callback
        // dismisses it first and dismissDialog throws for an id that was never shown.
        showDialog(DIALOG_CHECKING_IN_PROGRESS);
        application.getLicense().checkLicense(licenseCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
