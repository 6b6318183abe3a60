/*
 * Shares the saved document from the UI thread after a successful save that requested sending. It
 * turns the document's current file path into a file URI, adds the app name and file name as extra
 * text, launches the send activity, and clears the send flag in the action manager.
 */
package com.tf.common.framework.commonaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.api.ContextOwner;
import com.tf.common.framework.context.ActionManager;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.IntentUtil;

import java.io.File;

final class ShareTask implements Runnable {
  
  ShareTask(SaveTask owner) {
    this.outer = owner;
  }
  
  @Override
  public final void run() {
      Activity activity = (Activity) outer.host;
      String filePath = DocumentContext.getContext(
                             outer.host.getDocument())
                                              .getFilePath();
      File file = new File(filePath);

      Uri uri;

      uri = android.net.Uri.fromFile(file);
      String extra = activity
          .getString(R.string.app_name)
          + " - " + file.getName();
      Intent shareIntent = IntentUtil
                                      .createShareIntent(outer.owner.getActivity(), uri,
                                                      extra);

      // When exit was also requested, the share is launched with request code 4128 instead of -1;
      // in that case SaveTask posts only this task, not a CloseTask.
      int requestCode = outer.exitAfter ? 4128 : -1;

      IntentUtil.startSendActivityForResult(activity, shareIntent, requestCode);
      ActionManager actionManager = ActionManager.getInstance((ContextOwner) activity);
      actionManager.setParam("action.save.send", new ActionParam(false));
    }

  final SaveTask outer;
}
