/*
 * Reports the progress and outcome of the DocumentExportTask started by SaveAsAction, driving that
 * action's savingDialog through runnables posted to the activity's handler. onPreExecute shows the
 * dialog with the file name. onPostExecute and onCancelled dismiss it, then either show a failure
 * toast or register the saved file.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;

import com.branonia.connect.BranoniaConnect;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.FileNotifier;
import com.tf.thinkdroid.show.ShowActivity;

final class SaveTask extends BackgroundTask
{
  final SaveAsAction saveAsAction;
  boolean finishWhenDone;
  /**
   * Shown in the saving message and used when the file is registered. For a board save it holds
   * the new name rather than a directory.
   */
  String fileName;
  
  SaveTask(SaveAsAction saveAsAction, String fileName, boolean finishWhenDone)
  {
    super();
    this.saveAsAction = saveAsAction;
    this.fileName = fileName;
    this.finishWhenDone = finishWhenDone;
  }
  
  @Override
  public final void onCancelled()
  {
      ShowActivity activity = this.saveAsAction.getShowActivity();
      activity.getHandler().post(new Runnable()
      {
        @Override
        public final void run()
        {
          try
          {
            saveAsAction.savingDialog.dismiss();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      });
      // The failure toast is shown directly from the calling thread, while the dismissal is posted
      // to the handler.
      activity.showToastMessage(activity.getString(R.string.msg_failed_to_save));
  }
  
  @Override
  public final void onPostExecute(final Object result)
  {
      final ShowActivity activity2 = this.saveAsAction.getShowActivity();
      activity2.getHandler().post(new Runnable()
      {
        @Override
        public final void run()
        {
          try
          {
            // Dismissal errors are caught and printed so the result handling below still runs.
            saveAsAction.savingDialog.dismiss();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // The task result is an error object on failure. OutOfMemoryError gets its own message,
          // any other Throwable gets the generic failure message, and anything else counts as
          // success.
          if (result instanceof OutOfMemoryError)
          {
            activity2.showToastMessage(activity2.getString(R.string.msg_not_enough_memory));
          }
          else if (result instanceof Throwable)
          {
            activity2.showToastMessage(activity2.getString(R.string.msg_failed_to_save));
          }
          else
          {
            String name = activity2.getDocumentContext().getFileName();
            // On success, the import/export listener is told of the saved file along with the
            // overwrite flag chosen in the picker, and FileNotifier receives the same file name.
            activity2.getImportExportListener().onDocumentOpened(activity2.getDocumentContext(), fileName, name, 12,
                saveAsAction.overwriteFile, false, false);
            FileNotifier.notifyFile(activity2, fileName);
          }
          // Branonia notice errors are only logged so finishing still runs.
          try
          {
            if (DeviceUtil.isBranoniaAvailable(activity2))
            {
              BranoniaConnect.notifySaveCompleted(activity2, fileName);
              Log.d("CalcViewerExporter", "sendBroadcast branonia intent..");
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          // The activity finishes after all of the above whenever the exit flag was set, even when
          // the save failed.
          if (finishWhenDone)
            activity2.finish();
        }
      });
  }
  
  @Override
  public final void onPreExecute()
  {
      final ShowActivity activity3 = this.saveAsAction.getShowActivity();
      activity3.getHandler().post(new Runnable()
      {
        @Override
        public final void run()
        {
          String str = String.format(activity3.getString(R.string.msg_saving), new Object[] { fileName });
          saveAsAction.savingDialog.setMessage(str);
          saveAsAction.savingDialog.show();
        }
      });
  }
  
  @Override
  public final void onProgressUpdate(Object[] values)
  {
  }
  
}
