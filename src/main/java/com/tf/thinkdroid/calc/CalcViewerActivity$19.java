/*
 * Handles a pick in the send dialog. Sending the original file passes the intent's URI and the
 * document's file name to a send action. PDF exports straight to a file. Image opens an options
 * dialog whose OK exports the chosen format.
 */
package com.tf.thinkdroid.calc;

import android.content.DialogInterface;
import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.action.CalcExporter;
import com.tf.thinkdroid.calc.action.ShareDocumentAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.dialog.OptionsDialog;

final class CalcViewerActivity$19 implements DialogInterface.OnClickListener {
   final CalcViewerActivity activity;

   CalcViewerActivity$19(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      CalcViewerActivity activity = this.activity;
      CalcExporter exporter = new CalcExporter(activity);
      if(which == CalcViewerActivity.SEND_ORIGINAL_FILE) {
         ActionParams params = new ActionParams(2);
         Uri data = this.activity.getIntent().getData();
         params.put("thinkdroid.action.data", data);
         String fileName = DocumentContext.getContext(this.activity.getDocument()).getFileName();
         params.put("thinkdroid.action.filename", fileName);
         // Once status 1 is set (CalcViewerActivity$7 sets it after registering actions), the
         // registered send action is used. Before that, a ShareDocumentAction is built directly
         // with the same id.
         if(this.activity.isStatus(1)) {
            int actionId = R.id.calc_menu_send;
            this.activity.getAction(actionId).action(params);
         } else {
            int actionId = R.id.calc_menu_send;
            ShareDocumentAction shareAction = new ShareDocumentAction(activity, actionId, this.activity.uiStateManager);
            shareAction.action(params);
         }
      } else if(which == CalcViewerActivity.SEND_PDF) {
         exporter.exportToFile(null, null);
      } else if(which == CalcViewerActivity.SEND_IMAGE) {
         OptionsDialog optionsDialog = new OptionsDialog(activity);
         // The exporter is handed to the OK callback so the chosen image format is exported with
         // this instance.
         optionsDialog.okListener = new CalcViewerActivity$19$1(this, exporter);
         optionsDialog.show();
      }

   }
}
