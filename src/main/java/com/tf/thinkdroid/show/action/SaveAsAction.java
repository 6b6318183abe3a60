/*
 * Saves the slide show as a PDF in two rounds through the activity-result flow. A call with
 * neither a result intent nor a code works out a starting path and opens the save-as picker
 * through IntentUtil; a password-protected document first shows a warning that must be accepted. A
 * call with code -1 and an intent reads the chosen directory and options, then starts a
 * DocumentExportTask whose SaveTask listener drives the shared progress dialog. Any other result
 * does nothing.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.branonia.connect.ReturnPathHelper;
import com.tf.base.DebugLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.DocumentExportTask;

public final class SaveAsAction extends ShowAction
{
  private static String saveAsKey = "show.action.save.saveas";
  private static String exitKey = "show.action.save.exit";
  /**
   * Set from the picker's "overwrited_file" extra and read by SaveTask when it reports the saved
   * file.
   */
  boolean overwriteFile;
  /**
   * Shared with SaveTask, which shows it before the export and dismisses it afterwards. It can't
   * be cancelled: Back only shows a toast and shows the dialog again.
   */
  ProgressDialog savingDialog;
  
  public SaveAsAction(ShowActivity showActivity, int actionId)
  {
    super(showActivity, actionId);
    this.overwriteFile = false;
    this.savingDialog = new ProgressDialog(showActivity)
    {
      @Override
      public final void onBackPressed()
      {
        final ShowActivity activity = SaveAsAction.this.getShowActivity();
        activity.runOnUiThread(new Runnable()
        {
          @Override
          public final void run()
          {
            activity.showToastMessage(activity.getResources().getString(R.string.msg_cannot_cancel_save));
            SaveAsAction.this.savingDialog.show();
          }
        });
      }
    };
    this.savingDialog.setCancelable(false);
  }
  
  private String getDocumentPath() {
	  String docPath = null;
	  docPath = this.getShowActivity().getDocumentContext().getFileName();
	  return docPath;
  }
  
  @Override
  protected final void doIt(ActionParams actionParams)
  {
    ShowActivity activity = this.getShowActivity();
    Intent intent = this.getExtraIntent(actionParams);
    Integer integer = this.getExtraResultCode(actionParams);
    // Code 0 ends the call with no action. A null code together with a null intent leads to the
    // picker branch below.
    if (integer == null || integer.intValue() != 0) {
		DocumentContext documentContext = activity.getDocumentContext();
		boolean hasPassword = documentContext.getPassword() != null;
		boolean remote = documentContext.isRemote();
		if (intent != null || integer != null) {
			if ((intent != null) && (integer != null)
					&& (integer.intValue() == -1)) {
				this.overwriteFile = Boolean.valueOf(intent.getBooleanExtra(
						"overwrited_file", false)).booleanValue();
				// A directory given in the action params takes precedence over the intent's
				// "selected_dir" extra.
				String tempReturnPath = (String) actionParams.get("selected_dir");

				if (tempReturnPath == null) {
					tempReturnPath = intent.getStringExtra("selected_dir");
				}

				// On Branonia devices the path from the helper replaces any directory given above.
				if (DeviceUtil.isBranoniaAvailable(activity)) {
					tempReturnPath = ReturnPathHelper.getReturnPath(intent);
				}

				boolean isSaveToAirboard = intent.getBooleanExtra("is_save_to_board", false);
				String str = tempReturnPath;
				String targetName = "";
				// For a board save the export still writes to tempReturnPath, but SaveTask
				// receives the "saveas_new_name" value as its file name.
				if (isSaveToAirboard) {
					targetName = intent.getStringExtra("saveas_new_name");
					str = targetName;
				}

				boolean bool = intent.getBooleanExtra(exitKey, false);

				ShowActivity activity2 = getShowActivity();
				DocumentExportTask task = new DocumentExportTask();
				task.addListener(new SaveTask(this, str, bool));
				task.setExportType(32);
				task.execute(activity2, tempReturnPath, null, null);
				if (isSaveToAirboard) {
					Intent airboardIntent = new Intent();
					// Outside debug builds the service intent is limited to this app's package.
					// Extras from the result intent go in first and the activity's launch intent
					// extras second, so on matching keys the latter win.
					if (!DebugLog.isDebug()) {
						airboardIntent.setPackage(activity.getPackageName());
					}
					airboardIntent.setAction("com.tf.intent.action.ADDTO_BOARD");
					airboardIntent.putExtras(intent);
					airboardIntent.putExtras(activity.getIntent());
					activity.startService(airboardIntent);
				}
			}
		} else {
				String path = this.getShowActivity().getDocumentContext().getFilePath();
							
				// A remote document starts the picker at the save subdirectory under the base path
				// joined with the document's file name, or at the bare file name when the device
				// check passes. A local file under either cache root gets the same save-directory
				// path.
				if (remote) {
					if (DeviceUtil.isBranoniaAvailable(activity)) {
						path = this.getDocumentPath();
					} else {
						path = FileNameUtils.getBasePath() + FileNameUtils.getSaveSubDirectory() 
							+ "/" + this.getDocumentPath();
					}
				} else {
					if (path.startsWith(FileNameUtils.getCacheRootDir()) || path.startsWith(activity.getCacheDir().getAbsolutePath())) {
						path = FileNameUtils.getBasePath() + FileNameUtils.getSaveSubDirectory() + "/" + this.getDocumentPath();
					}
				}
				
				Intent saveIntent = IntentUtil.createSaveAsIntent(path, "pdf",
						this.getShowActivity(), 3, 1,
						documentContext.getFileName());
				
				// The exit flag placed here is read back from the result intent in the branch
				// above and becomes SaveTask's finishWhenDone.
				saveIntent.putExtra(saveAsKey, true);
				boolean exit = false;
				if (actionParams != null && actionParams.containsKey(exitKey)) {
					exit = ((Boolean) actionParams.get(exitKey)).booleanValue();
				}
				saveIntent.putExtra(exitKey, exit);
				// With a password set, the picker opens only after OK on the lost-password
				// warning. Cancel has no listener and just closes the dialog.
				if (hasPassword) {

					String lostPwdMsg = activity.getString(R.string.msg_lost_password);
					final ShowActivity activity3 = getShowActivity();
					AlertDialog dialog = new AlertDialog.Builder(activity3).create();
					dialog.setMessage(lostPwdMsg);
					final Intent i = saveIntent;
					DialogInterface.OnClickListener listener = null;
					if (i != null) {
						listener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialogInterface, int which) {
								IntentUtil.startForResult(activity3, i, getActionID());
							}
						};
					}
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity3.getString(R.string.ok), listener);
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity3.getString(R.string.cancel),
							(DialogInterface.OnClickListener) null);
					dialog.show();
				} else {
					IntentUtil.startForResult(activity, saveIntent, this.getActionID());
				}
		}
    }
  }
}
