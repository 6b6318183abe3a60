/*
 * Runs a document save or save-as for the hosting activity. doIt reads the request options from
 * the action parameters and the result intent, checks the document and the registry's pre-save
 * hook, then starts a SaveTask on a background thread, after a confirmation dialog for
 * password-protected documents. SaveTask calls back into saveDocument, saveAsDocument and their
 * default variants. These delegate to the registry's SaveService, notify the activity's
 * import/export listener before and after, and post toast tasks through handleSaveResult when a
 * save fails. setSaveAs, setSesameSave and set1DriveSaveAs write flags that doIt reads back from
 * the action parameters.
 */
package com.tf.common.framework.commonaction;

import javax.swing.undo.UndoManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.branonia.connect.ReturnPathHelper;
import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.common.api.ContextOwner;
import com.tf.common.api.Document2;
import com.tf.common.api.DocumentHolder;
import com.tf.common.framework.context.ActionManager;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.XFile;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.ThumbnailUtil;
import com.thinkfree.document.SaveResult;

public class SaveAction extends Action2 {

  /**
   * Callback shared by all instances. doIt stores it when a request supplies a Runnable under
   * thinkdroid.action.savecallback, and SaveTask posts and clears it after a save. A request
   * without one leaves any earlier callback in place.
   */
  static Object saveCallback;

  public SaveAction(TFActivity activity, int actionCode) {
    super(activity, actionCode);
  }

  /**
   * Parameters of the latest doIt call; saveAsDocument and SaveTask read the result intent from it
   * after the save has run.
   */
  ActionParams actionData;

  /**
   * True when the document is new or its file does not exist on disk.
   */
  static boolean isNewOrMissing(DocumentContext documentContext) {
    // Starts from true, so a document that is not new but has a null file path also counts as
    // missing.
    boolean result = true;
    if (!documentContext.isNewDocument()) {
      String filePath = documentContext.getFilePath();
      if (filePath != null && new XFile(filePath).exists()) {
        result = false;
      }
    }
    return result;
  }

  @Override
  public void doIt(ActionParams actionData) {
    this.actionData = actionData;
    // A callback supplied with this request replaces the static one; a value of any other type is
    // ignored.
    Object obj = actionData.get("thinkdroid.action.savecallback");
    Runnable saveCallback2 = null;
    if (obj != null && obj instanceof Runnable) {
      saveCallback2 = (Runnable) obj;
    }
    if (saveCallback2 != null) {
      saveCallback = saveCallback2;
    }
    ActionFrameWorkActivity activity = (ActionFrameWorkActivity) getActivity();
    ActionManager actionManager = ActionManager.getInstance((ContextOwner) activity);
    boolean exit = false;
    boolean send = false;

    Integer resultCode = getExtraResultCode(actionData);
    // A RESULT_CANCELED result code cancels the request: the exit and send flags are reset to
    // false, so a later save neither closes nor shares, and nothing is saved now.
    if ( (resultCode != null) &&
         (resultCode.intValue() == Activity.RESULT_CANCELED) ) { /* in this case,
         * cancel a save operation and a share operation */
      actionManager.setParam("action.save.exit",
                      new ActionParam(false));
      actionManager.setParam("action.save.send",
                      new ActionParam(false));
      return;
    }

    // Options from the result intent; each defaults to false or null when the action data or its
    // intent is absent.
    boolean overwrite = (actionData == null) ? false : getExtraIntent(actionData) == null ? false : getExtraIntent(actionData).getBooleanExtra("overwrited_file", false);
    String savePath = (actionData == null) ? null : 
      (getExtraIntent(actionData) == null ? null : getExtraIntent(actionData).getStringExtra("selected_dir"));
    String newName = (actionData == null) ? null : 
      (getExtraIntent(actionData) == null ? null : getExtraIntent(actionData).getStringExtra("saveas_new_name"));
    boolean saveToBoard = (actionData == null) ? false : 
      (getExtraIntent(actionData) == null ? false : getExtraIntent(actionData).getBooleanExtra("is_save_to_board", false));
    // A missing key gives false for each of these three flags.
    boolean saveAs = (null != actionData) && (actionData.containsKey("action.save.saveas")) ? ((Boolean)actionData.get("action.save.saveas")).booleanValue() : false;
    boolean sesameSave = (null != actionData) && (actionData.containsKey("action.save.sesamesave")) ? ((Boolean)actionData.get("action.save.sesamesave")).booleanValue() : false;
    boolean saveAs1Drive = (null != actionData) && (actionData.containsKey("action.save.saveas.1drive")) ? ((Boolean)actionData.get("action.save.saveas.1drive")).booleanValue() : false;
    DocumentHolder host = (DocumentHolder) activity;

    // In collection mode the target directory is replaced by the return path carried in the
    // intent, even when selected_dir was set.
    if (DeviceUtil.isCollectionMode(activity)) {
      if (getExtraIntent(actionData) != null) {
        savePath = ReturnPathHelper.getReturnPath(getExtraIntent(actionData));
      }
    }

    Document2 document = host.getDocument();
    if (document == null) return;
    DocumentContext documentContext = DocumentContext.getContext(document);
    if (documentContext == null)
      return;

    // A real path recorded on the activity intent is applied to the document context and then
    // removed, so a later save does not apply it again.
    String savedPath = getActivity().getIntent().getStringExtra("local_contenturi_realpath");
    
    if (savedPath != null) {
      documentContext.setLocalFilePath(savedPath);
      getActivity().getIntent().removeExtra("local_contenturi_realpath");
    }
    
    // The registry can veto the save before any thread exists.
    if (ActionRegistry.getInstance().onBeforeSaveAction(host) == false) {
      return;
    }

    // Exit and send come from the action manager, not from this request, so they reflect flags set
    // by earlier calls such as the cancel branch above.
    exit = actionManager.getBoolean("action.save.exit");
    send = actionManager.getBoolean("action.save.send");
    
    Thread thread = null;
    // The task is built before the password check, so the same thread can be started either
    // directly or from the dialog's OK button.
    thread = new Thread( new SaveTask(this, host, saveAs, savePath, sesameSave, saveAs1Drive, newName, overwrite, saveToBoard, activity, send, exit), "Android Save Action Thread");
    // a password-protected document asks for confirmation before saving
    if (documentContext.getPassword() != null) {
      // Only a save-as with a known target path skips the dialog; saveAs=true with savePath=null
      // and saveAs=false both ask first.
      if (saveAs) {
        if (savePath == null) { // saveAs without parameter has confirm dialog
          confirmThenStart(thread);
        } else {
          thread.start();
        }
      } else {
        confirmThenStart(thread);
      }
    } else {
      thread.start();
    }
    return;
  }

  /**
   * get save action delegate by document type
   * @param id document type from {@link DocumentHolder#getType()}
   * @return instance of {@link SaveActionDelegate}
   */
  protected static SaveActionDelegate getSaveDelegate(int id) {
    // The delegate class name is taken from the action type mapped from this document type.
    CommonActionType cmdType = CommonActionType.fromType(id);

    String actionClass = null;
    actionClass = cmdType.saveAction;

    try {
      SaveActionDelegate saveDelegateinstance = null;
      // Reflective creation needs a public no-argument constructor; any failure is printed and
      // returns null, as does an object of another type.
      Object instance = Class.forName(actionClass).newInstance();
      if (instance instanceof SaveActionDelegate) {
        saveDelegateinstance = (SaveActionDelegate) instance;
      } else {
        return null;
      }
      return saveDelegateinstance;

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Shows the lost-password warning. Only the OK button starts the thread; cancelling or
   * dismissing leaves the save undone and the thread unstarted.
   */
  private void confirmThenStart(final Thread thread) {
    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
    dialog.setMessage(R.string.msg_lost_password);
    dialog.setCancelable(true);
    dialog.setPositiveButton(R.string.ok, new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        thread.start();
      }
    });
    dialog.setNegativeButton(R.string.cancel,
                             null);

    dialog.show();
  }

  /**
   * Discards every recorded edit after a successful save, so no earlier edit can be undone; a null
   * undo manager is skipped.
   */
  public void clearUndoHistory(DocumentHolder host) {
    UndoManager undoManager = ((TFActivity) host).getUndoManager();
    if (undoManager != null) {
      undoManager.discardAllEdits();
    }
  }

  public void generateThumbnail(DocumentHolder host) {
    // A thumbnail is made only for a local, non-embedded, non-new, non-template document without a
    // password, and only while the feature flag is off.
    DocumentContext documentContext = DocumentContext.getContext(host.getDocument());
    // do not generate thumbnail image for these cases
    if (documentContext.isRemote() || documentContext.isEmbedded()
        || documentContext.isNewDocument() || documentContext.isTemplate()
        || documentContext.getPassword() != null
        || FeatureFlags.isActive()) {
      return;
    }

    TFActivity activity = (TFActivity) host;
    // Failures are logged and swallowed so SaveTask's callback, share and close steps still run;
    // debug builds rethrow instead.
    try {
      ThumbnailUtil.createThumbnail(activity);
    } catch (RuntimeException e) {
      TFLog.debug(TFLog.Category.COMMON, "could not create thumbnail image.");
      TFLog.debug(TFLog.Category.COMMON, e.getMessage(), e);
      if (DebugLog.isDebug()) {
        throw e;
      }
    }
  }

  /**
   * Saves the document in place while notifying the activity's
   * import/export listener.
   * 
   * @param host
   *          the document holder
   * @param documentContext
   *          DocumentContext of document to be saved.
   * @return the save result
   */
  public final SaveResult saveDocument(DocumentHolder host,
                                       DocumentContext documentContext,
                                       boolean sesameSave) {
    // Path, display name and temporary flag are read from the activity's current document before
    // saving and passed to the listener; host and activity are the same object.
    SaveService service = ActionRegistry.getInstance();
    TFActivity activity = (TFActivity) host;
    Document2 document = activity.getDocument();
    DocumentContext dc = DocumentContext.getContext(document);
    String filePath = dc.getFilePath();
    boolean isTempFile = dc.isTemporary();
    String displayName = dc.getFileName();
    activity.importExportListener.onCommandExecuted(document, filePath, displayName, isTempFile);
    
    // The registry performs the actual save, and the applet delegate is notified with the result
    // whether the save succeeded or failed.
    SaveResult saveResult = service.saveDocument(host, documentContext, sesameSave);
    ActionRegistry.getInstance().getActionDelegator(host.getType()).notifyApplet(host, saveResult);
    // On failure the listener is stopped after the toast is posted. On success it is told the
    // document was opened under its current path with mode 11, the value SaveTask uses for a plain
    // save.
    if (!saveResult.success) {
      handleSaveResult(host, saveResult);
      DocumentContext dcTemp = DocumentContext
                                              .getContext(activity.getDocument());
      dcTemp.getFilePath();
      dcTemp.getFileName();
      activity.importExportListener.notifyStop();
    } else { // success
      DocumentContext dcTemp = DocumentContext
                                              .getContext(activity.getDocument());
      String filePathTemp = dcTemp.getFilePath();
      String displayNameTemp = dcTemp.getFileName();
      boolean temp = dcTemp.isTemporary();
      activity.importExportListener.onDocumentOpened(dcTemp, filePathTemp, displayNameTemp, 11, false, temp, sesameSave);
    }
    return saveResult;
  }

  public final SaveResult saveDocumentWithDefaults(DocumentHolder host, boolean oneDriveSave) {
    // Passes no target path and the display name from the activity intent, so the save service
    // chooses where the file goes.
    String displayName = getActivity().getIntent().getStringExtra("file_display_name");

    return saveAsDocument(host, null, displayName, -1, false, false, false, oneDriveSave);
  }

  public final SaveResult saveAsWithDefaults(DocumentHolder host) {
    // Same as saveDocumentWithDefaults with the 1Drive flag false.
    String displayName = getActivity().getIntent().getStringExtra("file_display_name");

    return saveAsDocument(host, null, displayName, -1, false, false, false, false);
  }

  /**
   * It provides Save As Operation
   */
  public final SaveResult saveAsDocument(DocumentHolder host,
                                            String[] pathname,
                                            String newName,
                                            int threadType,
                                            boolean overwrite,
                                            boolean saveToBoard, boolean sesameSave, boolean a1drivesave) {

    // pathname holds a directory ending in a separator plus a file name, joined for the listener;
    // e.g. {"/sdcard/Docs/", "a.docx"} gives "/sdcard/Docs/a.docx". With a null pathname the
    // listener is not notified before the save.
    SaveService service = ActionRegistry.getInstance();
    TFActivity activity = (TFActivity) host;
    if (pathname != null) {
      Document2 document = activity.getDocument();
      activity.importExportListener.onCommandExecuted(document, pathname[0]+pathname[1], newName, saveToBoard);
    }
    SaveResult saveResult = service.saveAsDocument(host, pathname, newName,
                                                   -1, saveToBoard, sesameSave, a1drivesave);
    ActionRegistry.getInstance().getActionDelegator(host.getType()).notifyApplet(host, saveResult);

    Document2 document;
    if (!saveResult.success) {
      document = host.getDocument();
      String filePath = pathname != null ? pathname[0]+pathname[1] : "";
      // Code 1007 passes silently: no toast, the listener is not stopped, and SaveTask also skips
      // the save callback for it.
      if (saveResult.code != 1007) {
        handleSaveResult(host, saveResult);
        activity.importExportListener.notifyStop();
      }
    } else {
      // save has succeeded.
      DocumentContext documentContext = DocumentContext.getContext(activity.getDocument());
      
      String filePath = documentContext.getFilePath();
      String displayName = documentContext.getFileName();
      boolean saveToBoard1 = false;
      // The board flag given to the listener comes from the last doIt's result intent, not from
      // the saveToBoard argument; mode 12 matches SaveTask's SAVEAS.
      Intent tempIntent = getExtraIntent(actionData);
      if (tempIntent != null) {
        saveToBoard1 = tempIntent.getBooleanExtra("is_save_to_board", false);
      }
      activity.importExportListener.onDocumentOpened(documentContext,
                                      filePath, displayName, 12, overwrite, saveToBoard1, sesameSave);
    }
    return saveResult;
  }

  private void handleSaveResult(DocumentHolder host, SaveResult saveResult) {
    // Code 1008 on a type-2 document shows the result's own message, falling back to the
    // exception's message when it is empty; this case ignores the silent flag.
    boolean isWordDocument = host.getType() == 2 ? true : false;
    boolean fsFailed = saveResult.code == 1008;
    if (fsFailed && isWordDocument) {
      String message = saveResult.message;
      if (message == null || message.equals("")) {
        message = saveResult.exception.getMessage();
      }
      TFActivity activity = (TFActivity) host;
      activity.getHandler().post(new ToastTask(this, activity, message));
    } else if (!saveResult.silent) {
      // Other failures are shown only when not silent: codes 1005 and 1006 give the read-only
      // toast, every other code the generic one. Toasts are posted to the handler because SaveTask
      // calls this from its background thread.
      if (saveResult.code == 1006
          || saveResult.code == 1005) {
        TFActivity activity = (TFActivity) host;
        activity.getHandler().post(new ReadOnlyTask(this, activity));
      } else {
        TFActivity activity = (TFActivity) host;
        activity.getHandler().post(new SaveFailedTask(this, activity));
      }
    }
  }

  public static final void setSesameSave(ActionParams actionData,
                                         boolean sesameSave) {
    // Stored as a Boolean under the key that doIt casts back to Boolean.
    actionData.put("action.save.sesamesave", sesameSave);
  }

  public static void setInterval(ActionParams actionData,
                                         boolean autoSaveExit) {
    actionData.put("action.save.interval", autoSaveExit);
  }

  public static final void set1DriveSaveAs(ActionParams actionData, boolean saveAs) {
    actionData.put("action.save.saveas.1drive", true);
  }
  
  public static final void setSaveAs(ActionParams actionData, boolean saveAs) {
    actionData.put("action.save.saveas", saveAs);
  }

  public static final void setSaveToBoard(ActionParams actionData,
                                         boolean saveToBoard) {
    actionData.put("is_save_to_board", saveToBoard);
  }
}
