/*
 * Prepares and starts a save for the show editor. It also supplies the show-specific hooks the
 * common save action calls, which clear the undo history and make a thumbnail. action first ends
 * text selection and comment editing. It then sets the save-as or sesame-save flags in the params
 * according to the action id and hands off to SaveAction. The static saveIntervalPending flag is
 * shared by all instances: every call resets it, and a sesame save not marked as an interval save
 * sets it again.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.common.api.DocumentHolder;
import com.tf.common.framework.commonaction.SaveAction;
import com.tf.common.framework.context.DocumentContext;
import com.thinkfree.io.PathUtil;
import com.tf.io.XFile;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.SnapshotManager;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.io.File;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;

public class SaveDocumentAction extends SaveAction {

  // set by a sesame save that was not triggered by the save interval
  protected static boolean saveIntervalPending = false;
  
  public SaveDocumentAction(TFActivity activity, int actionId) {
    super(activity, actionId);
  }

  @Override
  public void action(ActionParams params) {

    ShowActivity activity = (ShowActivity) getActivity();

    // for end text select mode, in case of action launched by intent.
    if (activity.getModeHandler().isTextSelectMode()) {
      activity.getModeHandler().stopTextSelectMode();
    }

    // for change mode to normal, in case of action launched by intent.
    if (activity.getCommentUIManager().commentView.isEditing()) {
      activity.getCommentUIManager().commentView.setMode(ShowCommentUiManager.CommentView.MODE_VIEW);
    }

    // Reset on every save so that an earlier sesame save does not leave it set.
    saveIntervalPending = false;

    if (params == null) {
      // Capacity of 2 for the flags added below.
      params = new ActionParams(2);
    }

    int id = getActionID();

    if (id == R.id.show_action_save_as) {
      setSaveAs(params, true);
      // On devices that report OneDrive support, save-as is also flagged for it.
      if (DeviceUtil.isOneDriveSupported(getActivity())) {
        set1DriveSaveAs(params, true);
      }
    } else if (id == R.id.show_action_sesame_save) {
      setSesameSave(params, true);
      // a save that was not triggered by the save interval
      if (params == null || !params.containsKey("action.save.interval")
          || !((Boolean) params.get("action.save.interval")).booleanValue()) {
        saveIntervalPending = true;
      }
    }

    // SaveAction carries out the save using the flags set above.
    super.action(params);
  }
  
  @Override
  public final void clearUndoHistory(final DocumentHolder documentHolder) {
    ShowActivity activity = (ShowActivity) documentHolder;
    
    ShowUndoManager undoSupport = activity.getUndoSupport();
    // The pending compound edit is dropped along with the queued edits, so nothing made before
    // this point can be undone.
    undoSupport.compoundEdit = null;
    undoSupport.undoQueue.discardAllEdits();
    
    final ShowActivity activity2 = activity;
    // The undo state refresh is posted to run later through the activity, not inside this call.
    activity2.post(new Runnable() {
        @Override
        public final void run() {
          activity2.updateUndoSupportState(true);
        }
    });
  }
  
  @Override
  public final void generateThumbnail(DocumentHolder documentHolder) {
    // Skip documents that fail any of these checks
    DocumentContext documentContext = DocumentContext.getContext(documentHolder.getDocument());
    if (documentContext.isTemporary() || documentContext.isRemote() || documentContext.isProtected() || 
            documentContext.isReadOnly() || (documentContext.getFilePath() == null) || FeatureFlags.isActive()) {
        return;
    }

    ShowActivity activity = (ShowActivity) documentHolder;

    // Cache files get no snapshot; for other files, the intent is copied and its data is pointed
    // at the document's file.
    if (!activity.getIntent().getBooleanExtra("is_cache_file", false)) {
        Intent newIntent = new Intent(activity.getIntent());

        SlideController slideController = activity.getCore();
        if (slideController != null) {
            ShowDocSession session = slideController.getDocumentHolder().session;
            if (session != null) {
                DocumentContext docContext = DocumentContext.getContext(session.document);
                if (docContext != null) {
                    String inputPath = docContext.getFilePath();
                    // Only local paths become a file Uri; otherwise the copied intent keeps its
                    // original data.
                    if (inputPath != null && PathUtil.isLocalPath(inputPath)) {
                        inputPath = new XFile(inputPath).getAbsolutePath();
                        File f = new File(inputPath);
                        newIntent.setData(Uri.fromFile(f));
                    }
                }
            }
        }
        // The intent is replaced even when no path was resolved; in that case it is an unchanged
        // copy.
        activity.setIntent(newIntent);
        if (activity.useSnapshot()) {
            SnapshotManager.getInstance().takeSnapshot(activity);
        }
    }
  }
}
