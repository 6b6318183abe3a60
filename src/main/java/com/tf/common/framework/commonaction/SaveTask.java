/*
 * Performs one save request off the UI thread and then runs the follow-up steps. run first claims
 * the action manager's busy flag, so a request arriving during a save returns at once, and the
 * finally block releases the flag on every later path. It then picks plain save or save-as. An
 * explicit save-as uses the given path or the defaults, and a sesame save of a modified document
 * saves in place or under a free numbered name. Otherwise a fixed priority of document checks
 * decides. After success it updates intents, board and media-store entries, undo history and
 * thumbnail, then posts the shared callback and an optional share or close task to the activity's
 * handler.
 */
package com.tf.common.framework.commonaction;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.common.api.Document2;
import com.tf.common.api.DocumentHolder;
import com.tf.common.framework.context.ActionManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DocumentLauncher;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.MediaUriUtils;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.thinkfree.document.SaveResult;

final class SaveTask implements Runnable {
  final SaveAction owner;

  final DocumentHolder host;

  final boolean saveAs;

  /**
   * Full target path for save-as; run splits it at the last '/' into directory and file name.
   */
  final String savePath;

  final boolean sesameSave;

  final boolean oneDriveSave;

  final String newName;

  final boolean overwrite;

  final boolean saveToBoard;

  final ActionFrameWorkActivity activity;

  /**
   * Share after a successful save; it takes priority over exitAfter, so when both are set only the
   * share is posted.
   */
  final boolean sendAfter;

  final boolean exitAfter;

  SaveTask(SaveAction owner, DocumentHolder host, boolean saveAs,
                  String savePath, boolean sesameSave, boolean oneDriveSave,
                  String newName, boolean overwrite, boolean saveToBoard,
                  ActionFrameWorkActivity activityy,
                  boolean send, boolean exit) {
    this.owner = owner;
    this.host = host;
    this.saveAs = saveAs;
    this.savePath = savePath;
    this.sesameSave = sesameSave;
    this.oneDriveSave = oneDriveSave;
    this.newName = newName;
    this.overwrite = overwrite;
    this.saveToBoard = saveToBoard;
    this.activity = activityy;
    this.sendAfter = send;
    this.exitAfter = exit;
  }

  public final void run() {
      ActionManager actionManager = ActionManager.getInstance(host);
      // A save already in progress makes this request a no-op; nothing is posted, not even the
      // save callback.
      if (actionManager.isBusy()) {
        return;
      }
      actionManager.setBusy(true);
      try {

      SaveResult saveResult = null;
      Document2 document = host.getDocument();
      // These early returns still clear the busy flag through the finally block below.
      if (document == null) {
        return;
      }
      DocumentContext documentContext = DocumentContext.getContext(document);
      if (documentContext == null)
        return;
      
        // procMode records which kind of save ran; 11 and 12 are also the modes SaveAction passes
        // to the listener, and the later steps branch on SAVEAS.
        int procMode = 11;
        final int SAVE = 11, SAVEAS = 12;

        // An explicit save-as without a target lets the save service choose the location under the
        // intent's display name; sesame requests never take these first two branches.
        if (saveAs && savePath == null && !sesameSave) {
          procMode = SAVEAS;
          saveResult = owner.saveDocumentWithDefaults(host, oneDriveSave);
        } else if (saveAs && savePath != null && !sesameSave) {
          procMode = SAVEAS;
          // Splits at the last slash, e.g. "/sdcard/Docs/a.docx" gives "/sdcard/Docs/" and
          // "a.docx"; a path without a slash gives an empty directory and the whole string as the
          // name.
          int lastTemp = savePath.lastIndexOf('/');
          String[] pathname = new String[2];
          pathname[0] = savePath.substring(0, lastTemp + 1);
          pathname[1] = savePath
              .substring(lastTemp + 1, savePath.length());
          saveResult = owner.saveAsDocument(host, pathname, newName, -1,
                                            overwrite, saveToBoard, false, false);
        } else {
          // modified, readOnly, templateFile, fromContentFile, isCacheFile, nonExportableFilter
          boolean[] bt = new boolean[] { false, false, false, false, false, false };
          String currrentDocumentFilePath = null;
          SaveActionDelegate actionDelegate = ActionRegistry.getInstance().getActionDelegator(host.getType());
          bt[0] = documentContext.isModified();
          bt[1] = documentContext.isReadOnly();
          bt[2] = documentContext.isTemplate();
          // Content-URI origin is judged from the activity's original URI, not from the file path.
          String urlPath = ((TFActivity) owner.getActivity()).originalUri.toString();
          bt[3] = urlPath.startsWith("content://");
          currrentDocumentFilePath = documentContext.getFilePath();
          // A document without a file path counts as a cache file.
          if (currrentDocumentFilePath == null) {
            bt[4] = true;
          } else {
            boolean flag = DeviceUtil.isCollectionMode(activity);
            // Paths inside the app cache or files directory always count as cache files; the
            // shared cache root counts only outside collection mode, since && binds tighter than
            // ||.
            if (currrentDocumentFilePath.indexOf(activity.getCacheDir().getAbsolutePath()) != -1
                || currrentDocumentFilePath.indexOf(activity.getFilesDir().getAbsolutePath()) != -1
                || currrentDocumentFilePath.indexOf(FileNameUtils.getCacheRootDir()) != -1 && !flag) {
              bt[4] = true;
            }
          }
          int format = documentContext.getFilterType();
          bt[5] = format == 302 || format == 305 || format == 303 || format == 306
              || format == 202 || format == 204 || format == 205 || format == 206
              || format == 207 || format == 208 || format == 211 || format == 212
              || format == 262 || format == 263 || format == 213 || format == 214;

          // Template file endings also mark the document as not exportable in place, e.g.
          // "Report.XLTX" matches after lower-casing.
          if (currrentDocumentFilePath != null) {
            if (bt[5] || currrentDocumentFilePath.toLowerCase().endsWith("xlt")
                || currrentDocumentFilePath.toLowerCase().endsWith("xltx")
                || currrentDocumentFilePath.toLowerCase().endsWith("pot")
                || currrentDocumentFilePath.toLowerCase().endsWith("potx")) {
              bt[5] = true;
            }
          }
          if (DebugLog.isDebug()) {
            Log.d("TF-AndroidSaveAction", "modified=" + bt[0]);
            Log.d("TF-AndroidSaveAction", "readOnly=" + bt[1]);
            Log.d("TF-AndroidSaveAction", "templateFile=" + bt[2]);
            Log.d("TF-AndroidSaveAction", "fromContentFile=" + bt[3]);
            Log.d("TF-AndroidSaveAction", "isCacheFile=" + bt[4]);
            Log.d("TF-AndroidSaveAction", "nonExportableFilter=" + bt[5]);
            Log.d("TF-AndroidSaveAction", "currrentDocumentFilePath=" + currrentDocumentFilePath);
            Log.d("TF-AndroidSaveAction", "FileUtils.getCacheRootDir()=" + FileNameUtils.getCacheRootDir());
            Log.d("TF-AndroidSaveAction", "activity.getCacheDir().getAbsolutePath()=" + activity.getCacheDir().getAbsolutePath());
            Log.d("TF-AndroidSaveAction", "(activity.getFilesDir().getAbsolutePath()=" + activity.getFilesDir().getAbsolutePath());
            Log.d("TF-AndroidSaveAction", documentContext.toString());
          }

          // sesame save of a modified document: save in place when possible,
          // otherwise save a copy under a free name in the default folder
          if (sesameSave && bt[0]) {
            // Saving in place needs an existing file that is not read-only, a template or
            // non-exportable; anything else gets a copy.
            if (!SaveAction.isNewOrMissing(documentContext) && !bt[1] && !bt[2] && !bt[5]) {
              procMode = SAVE;
              saveResult = owner.saveDocument(host, documentContext, sesameSave);
            } else {
              // The copy goes to the delegate's default folder under the delegate's document name.
              String saveDir = actionDelegate.getDefaultSaveDir();
              String baseName = actionDelegate.getDocumentName(host, documentContext);
              int saveFormat = -1;
              // Document type picks the save format (1 to 254, 2 to 161, 3 to 304), and the format
              // picks the extension .xlsx, .docx or .pptx; any other type gets no extension.
              switch (host.getType()) {
                case 1:
                  saveFormat = 254;
                  break;
                case 2:
                  saveFormat = 161;
                  break;
                case 3:
                  saveFormat = 304;
                  break;
                default:
                  break;
              }
              // A known extension is stripped only for new, missing or non-exportable documents,
              // e.g. "a.docx" becomes "a" and then "a.docx" again once the extension below is
              // added.
              if (SaveAction.isNewOrMissing(documentContext) || bt[5]) {
                String lowerName = baseName.toLowerCase();
                if (lowerName.endsWith(".docx") || lowerName.endsWith(".csv") || lowerName.endsWith(".txt")
                    || lowerName.endsWith(".xlt") || lowerName.endsWith(".xlsx") || lowerName.endsWith(".xltx")
                    || lowerName.endsWith(".xlsm") || lowerName.endsWith(".pot") || lowerName.endsWith(".potx")
                    || lowerName.endsWith(".pps") || lowerName.endsWith(".ppsx") || lowerName.endsWith(".pptx")) {
                  baseName = baseName.substring(0, baseName.lastIndexOf("."));
                }
              }
              String extension;
              if (saveFormat == 161) {
                extension = ".docx";
              } else if (saveFormat == 254) {
                extension = ".xlsx";
              } else if (saveFormat == 304) {
                extension = ".pptx";
              } else {
                extension = "";
              }
              // A trailing separator is added so that saveAsDocument's joined path is directory
              // plus name.
              if (!saveDir.endsWith("/") && !saveDir.endsWith("\\")) {
                saveDir = saveDir + "/";
              }
              // append a number until the name is not taken
              int count = 0;
              XFile dir = new XFile(saveDir);
              // The first candidate has no number and later ones count up from 1, e.g. with a.docx
              // and a1.docx taken the result is a2.docx.
              for (XFile file = new XFile(dir, baseName + extension); file.exists();
                   file = new XFile(dir, baseName + count + extension)) {
                count++;
              }
              String[] pathname = { saveDir, count == 0 ? baseName + extension : baseName + count + extension };
              procMode = SAVEAS;
              saveResult = owner.saveAsDocument(host, pathname, null, -1, false, saveToBoard, sesameSave, false);
            }
          } else if (bt[1]) {
            procMode = SAVEAS;
            saveResult = owner.saveAsWithDefaults(host);
          } else if (documentContext.isSaveAsRequired()) {
            procMode = SAVEAS;
            saveResult = owner.saveAsWithDefaults(host);
          } else if (documentContext.isOverwriteBlocked()) {
            procMode = SAVEAS;
            saveResult = owner.saveAsWithDefaults(host);
          } else if (SaveAction.isNewOrMissing(documentContext)) {
            procMode = SAVEAS;
            saveResult = owner.saveAsWithDefaults(host);
          } else if (bt[2]) {
            procMode = SAVEAS;
            saveResult = owner.saveAsWithDefaults(host);
          } else if (bt[5]) {
            procMode = SAVEAS;
            saveResult = owner.saveAsWithDefaults(host);
          } else if (bt[3] && bt[4]) {
            procMode = SAVEAS;
            saveResult = owner.saveAsWithDefaults(host);
          } else if (bt[0]) {
            procMode = SAVE;
            saveResult = owner.saveDocument(host, documentContext, false);
          }
          // An unmodified document that passes every check leaves saveResult null; it is turned
          // into a failed result with code 10000 so the follow-up steps still receive a result.
          if (saveResult == null) {
            saveResult = new SaveResult(false, document,
                                        -1, 10000,
                                        null, null, false, 
                                        new IllegalStateException("save fail"));
          }
        }
        final DocumentHolder host = this.host;
        // Later steps read paths from the context of the document carried in the result.
        final DocumentContext resultContext = DocumentContext.getContext(saveResult.document);

        final TFActivity activity = (TFActivity) this.activity;
        if (saveResult.success) {
          if (procMode == SAVEAS) {
            // After a save-as the new name becomes the activity's display name and is removed from
            // the result intent, so the next request does not reuse it.
            activity.getIntent().putExtra("file_display_name", newName);
            if (owner.actionData != null) {
              Intent intent = Action2.getExtraIntent(owner.actionData);
              if (intent != null) {
                intent.removeExtra("saveas_new_name");
              }
            }
          }
          
          // Board handling uses the flag in the result intent, not the saveToBoard field. A board
          // save starts the add-to-board service with both intents' extras, limited to this app's
          // package outside debug builds, and in collection mode also broadcasts the saved file
          // under the app's broadcast permission.
          boolean saveToBoard = false;
          Intent tempIntent = Action2.getExtraIntent(owner.actionData);
          if (tempIntent != null) {
            saveToBoard = tempIntent.getBooleanExtra("is_save_to_board", false);
            if (saveToBoard) {
              Intent cIntent = new Intent();

              if (!DebugLog.isDebug()) {
                cIntent.setPackage(activity.getPackageName());
              }
              cIntent.setAction("com.tf.intent.action.ADDTO_BOARD");
              cIntent.putExtras(tempIntent);
              cIntent.putExtras(activity.getIntent());
              activity.startService(cIntent);
            }

            if (saveToBoard && DeviceUtil.isCollectionMode(activity)) {

              Intent brIntent = new Intent(
                  "com.tf.intent.action.SAVED_COLLECTION_FILE");
              brIntent.putExtras(tempIntent);

              activity.sendBroadcast(brIntent,
                  "com.tf.thinkdroid.permission.THINKDROID_BROADCAST");
            }
          }

          // A plain save of a remote document relaunches through DocumentLauncher after adding the
          // saved path and, from selected_dir, the upload directory to the activity intent.
          if (resultContext.isRemote() && procMode == SAVE) {
            Activity activityTemp = owner.getActivity();
            Intent launchIntent = activityTemp.getIntent();

            String savedFilepath = resultContext
                .getFilePath();
            activityTemp.getIntent().putExtra("savedFilePath", savedFilepath);
            activityTemp.getIntent().putExtra("destFileDirForUpload",
                activityTemp.getIntent().getStringExtra("selected_dir"));
            DocumentLauncher.launch(activityTemp, launchIntent);
          }

          if (procMode == SAVEAS) {
            activity.requestFileListRefresh();
          }

          /**
           * if saving file is saved by save action or saved to collection, it don't need to be notified to media scanner to add it.
           **/
          if (procMode == SAVEAS && !saveToBoard
              && !resultContext.isRemote()) {
            String savedFilepath = resultContext.getFilePath();
            MediaUriUtils.updateMediaStore(this.activity,
                savedFilepath);
          }

          // When the delegate keeps a backup on save, the path stored in the context's
          // BackupFilePath property is also registered with the media store.
          SaveActionDelegate saveDelegate = SaveAction.getSaveDelegate(host
              .getType());
          if (saveDelegate != null && saveDelegate.isBackupOnSaveEnabled(host)) {
            String bckSavedFilePath = resultContext
                .getProperty("BackupFilePath", (String) null);
            if (bckSavedFilePath != null) {
              MediaUriUtils.updateMediaStore(this.activity,
                  bckSavedFilePath);
            }
          }

          if (DebugLog.isDebug()) {
            Log.d("AndroidSaveAction", "processDocumentExportResult isNewFile : " + resultContext.isNewDocument());
          }

          // Undo history and thumbnail are updated only after success; if generateThumbnail
          // rethrows in a debug build, the callback and follow-up tasks are skipped but busy is
          // still cleared.
          owner.clearUndoHistory(host);
          owner.generateThumbnail(host);
        }

        // The shared callback runs on the UI thread after both success and failure, except for
        // code 1007, which leaves it stored for a later save.
        final Runnable runnable = (Runnable) SaveAction.saveCallback;
        if (runnable != null && saveResult.code != 1007) {
          if (DebugLog.isDebug()) {
            Log.d("AndroidSaveAction", "SAVECALLBACK action call");
          }
          activity.getHandler().post(runnable);
          SaveAction.saveCallback = null;
        }

        // Both tasks reach the host through this task, and ShareTask clears the send flag itself
        // once the share starts.
        if (sendAfter && saveResult.success) {
          ((TFActivity) host).getHandler().post(new ShareTask(this));
        } else if (exitAfter && saveResult.success) {
          ((TFActivity) host).getHandler().post(new CloseTask(this));
        }

      } finally {
        // Also runs when the save or a follow-up step throws, so a failure never leaves the action
        // manager busy.
        actionManager.setBusy(false);
      }
  }
}
