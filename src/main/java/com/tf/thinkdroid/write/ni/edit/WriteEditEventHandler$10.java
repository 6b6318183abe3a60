package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.R;
import android.app.ProgressDialog;
import android.util.Log;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

// Shows a non-cancelable progress dialog while the document is being saved.
class WriteEditEventHandler$10
  implements Runnable
{
  final WriteEditEventHandler handler;
  final AbstractWriteActivity activity;
  final String msg;
  
  WriteEditEventHandler$10(WriteEditEventHandler handler, AbstractWriteActivity activity, String msg)
  {
    this.handler = handler;
    this.activity = activity;
    this.msg = msg;
  }
  
  public void run()
  {
    // Runs only while the activity is alive; showing a dialog on a finishing or destroyed activity
    // would fail.
    if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
    {
      handler.progressDialog = new ProgressDialog(activity)
      {
        // Back is swallowed with a toast instead of dismissing, so the save dialog stays up even
        // though it is marked cancelable.
        public void onBackPressed()
        {
          handler.mWriteUIManager.showToastMessage(activity.getString(R.string.msg_cannot_cancel_save));
        }
      };
      handler.progressDialog.setCanceledOnTouchOutside(false);
      handler.progressDialog.setIndeterminate(true);
      handler.progressDialog.setProgressStyle(0);
      handler.progressDialog.setCancelable(true);
      // Online saves use a generic message; local saves name the target through msg.
      if (activity.getDocumentSessionManager().isSaveOnline()) {
        handler.progressDialog.setMessage(activity.getResources().getString(R.string.msg_saving_general));
      } else {
        handler.progressDialog.setMessage(activity.getResources().getString(R.string.msg_saving, new Object[] { msg }));
      }
      handler.progressDialog.setTitle(R.string.tfwrite);
      try
      {
        handler.progressDialog.show();
        return;
      }
      catch (Exception e)
      {
        // show() can still throw if the window went away after the liveness check; the failure is
        // only logged.
        Log.i("WriteEditEventHandler", "", e);
        return;
      }
    }
  }
}
