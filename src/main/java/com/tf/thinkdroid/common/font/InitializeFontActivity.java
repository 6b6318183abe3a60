/*
 * Runs font initialization before a document opens. onCreate checks free memory and then shows, or
 * reattaches to, an InitializeFontProgressDialog whose task calls back here. On success it starts
 * the callback activity class from the intent with the saved file path and finishes; on failure it
 * shows an alert whose only button finishes the activity.
 */
package com.tf.thinkdroid.common.font;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.MimeUtil;

import java.io.File;

/**
 * font init activity.
 */
public class InitializeFontActivity extends LordedorActivity implements FontInitCallback {

  String callbackFilePath;
  Class callbackClass;

  private InitializeFontProgressDialog progressDialog;
  /** font storage path */
  private String fontStoragePath;
  
  /** if true = Execute Callback, false = err */
  private boolean isActive = true;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // The "callback_package_name" extra carries a Class object, not a string; it and the file path
    // may be absent.
    callbackClass = (Class) intent.getSerializableExtra("callback_package_name");
    callbackFilePath = intent.getStringExtra("callback_filePath");
    fontStoragePath = intent.getStringExtra("storage_path");

    Bundle args = new Bundle();
    int at = 0, rat = getIntent().getIntExtra("requestcode", 0);

    // Request code 120 asks for 11534336 (11 × 1024 × 1024) in the memory check. Any other code,
    // including a missing one read as 0, asks for 15728640 (15 × 1024 × 1024).
    if (rat == 120) {
      at = 11534336;
    } else {
      at = 15728640;
    }
    
    if(!TFLauncherActivity.hasEnoughMemory(this, at)) {
    	// check failed, the callback will not run
    	isActive = false;
    } else {
	    // Reusing a dialog found by its tag after the activity is re-created keeps a second dialog
	    // from being shown.
	    progressDialog = (InitializeFontProgressDialog) getFragmentManager().findFragmentByTag("InitializeFontProgressDialog");
	    if (progressDialog == null || !progressDialog.isAdded()) {
	      progressDialog = new InitializeFontProgressDialog(fontStoragePath);
	      progressDialog.setArguments(args);
	      progressDialog.show(getFragmentManager(), "InitializeFontProgressDialog");
	    }
	    // A dialog restored by the fragment manager gets this host and callback too, so its task
	    // calls back to this activity.
	    progressDialog.hostActivity = (Activity) this;
	    progressDialog.callback = this;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.tf.thinkdroid.common.font.FontInitCallback#onInitSuccess()
   */
  @Override
  public final void onInitSuccess() {
	  
	  if(isActive) {
	    // The relaunch is posted 100 ms later on this thread's looper instead of running inside
	    // the task's onPostExecute.
	    new Handler().postDelayed(new Runnable() {

	      public void run() {
	        try {
	          // A check for 20971520 (20 × 1024 × 1024) runs first; if it fails, nothing happens
	          // and the activity stays open.
	          if(TFLauncherActivity.hasEnoughMemory(InitializeFontActivity.this, 20971520)) {
		          Intent intent = null;
		          // Without both extras no target intent is built, so setResult gets null data and
		          // the activity finishes without starting anything.
		          if (callbackClass != null && callbackFilePath != null) {
		            intent = new Intent();
		            intent.setClass(InitializeFontActivity.this, callbackClass);
		            Uri docUri = Uri.fromFile(new File(callbackFilePath));
		            intent.setDataAndType(docUri, MimeUtil.getMimeType(docUri.toString()));
		          }
		          setResult(Activity.RESULT_OK, intent);
		          if (intent != null) {
		            startActivity(intent);
		          }
		          finish();
	          }
	        } catch (Throwable e) {
	          // An exception only shows a "Retry..." toast 100 ms later; the relaunch itself is
	          // not tried again.
	          new Handler().postDelayed(new Runnable() {
	            public void run() {
	              Toast.makeText(getApplicationContext(), "Retry...", Toast.LENGTH_SHORT).show();
	            }
	          }, 100);
	        }
	      }
	    }, 100);
	    
	  }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.tf.thinkdroid.common.font.FontInitCallback#onInitFailure()
   */
  @Override
  public final void onInitFailure() {
	
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    // If initialize font failed, app is forced to close.
    new AlertDialog.Builder(this).setTitle(getString(R.string.msg_failed_to_initialize)).setCancelable(false).setPositiveButton(
        getString(R.string.close), new OnClickListener() {

          // setCancelable(false) leaves this button as the only way out of the alert, and it ends
          // the activity.
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
          }
        }).show();
  }

}
