/*
 * Android version of the SaveService hooks: file locking, refreshing the action bar title,
 * re-applying DRM to a saved file, and launching the Save As screen. The applet-notify and splash
 * hooks do nothing. The UI-facing hooks cast the holder to TFActivity, so they require an
 * activity. requestFilePath picks a suggested path from the document context, starts a Save As
 * activity for result and returns null, so the chosen path comes back later as an activity result.
 */
package com.tf.common.framework.commonaction;

import android.content.Intent;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.api.DocumentHolder;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.IoUtil;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.drm.ThinkdroidDrmHandler;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.thinkfree.document.SaveResult;

import java.io.File;
import java.io.IOException;

/**
 * SaveActionHelper handles manipulation that is related to Save and SaveAs.
 */
public class AndroidSaveActionHelper extends SaveService {

	@Override
	protected boolean lock(final DocumentHolder activity, XFile lockFile) {
		// Starts true, so a missing lock file counts as success, and so does an IOException, which
		// is only logged.
		boolean result = true;
		try {
			if (lockFile.exists()) {
				result = IoUtil.lockFile(activity, lockFile);
			}
		} catch (IOException e) {
			DebugLog.logTagged("AndroidSaveActionHelper", "FileLock " + e.getMessage());
		}
		return result;
	}

	@Override
	protected void releaseLock(DocumentHolder holder, XFile lockFile) {
		try {
            if (false) {
                throw (IOException) null;
            }
            // Only an existing file is unlocked; an IOException is logged, not rethrown.
            if (lockFile.exists())
                IoUtil.unlockFile(holder, lockFile.getAbsolutePath());
        } catch (IOException e) {
            TFLog.debug(TFLog.Category.COMMON, e.getMessage(), e);
        }
	}

	@Override
	protected void updateWindowTitle(DocumentHolder holder, final String title) {
	    final TFActivity activity = (TFActivity)holder;
		// Posted to the activity's handler so the action bar is changed on that handler's thread,
		// not the caller's.
		activity.getHandler().post(new Runnable() {
		    public void run() {
		        IActionbarManager actionbarManager = activity.getActionbarManager();

		        if (actionbarManager != null) {
    	            if (title != null)
    	                actionbarManager.setActionbarTitle(title);

    	            // Limited mode is only ever turned on here, never cleared.
    	            if (ContextManager.getInstance().getTypeContext(activity.getType()).isLimitedMode())
        	            actionbarManager.setLimitedMode(true);

                    // Runs even when title is null, so a limited-mode change is still redrawn.
                    actionbarManager.invalidate();
		        }
		    }
		});
	}

	@Override
	protected XFile applyDrmFile(DocumentHolder holder, DocumentContext dc, XFile file) {

        ThinkdroidDrmHandler instance = ThinkdroidDrmHandler.getInstance2();
        // Without an initialized DRM handler the saved file is returned unchanged.
        if (instance != null && instance.isInitialized()) {
            // Move the saved file aside, then restore DRM from it into the original path.
            final File afterSave = new File(file.getAbsolutePath());
            final File outDir = new File(file.getParent());
            // For example, /sd/a.docx is renamed to /sd/a.docx.nonDrmFile, and applyDRM then
            // writes from that copy back into /sd/a.docx.
            final File soft = new File(outDir, file.getName() + ".nonDrmFile");
            // If the rename fails, the unprotected file is returned as it is.
            if (afterSave.renameTo(soft)) {
                instance.applyDRM(soft, afterSave);
                return new XFile(afterSave.getAbsolutePath());
            }
        }

        return file;
	}

	/**
	 * do nothing in android.
	 */
	@Override
	protected void notifyToApplet(DocumentHolder holder, SaveResult result) {
	}

	/**
     * do nothing in android.
     */
    @Override
    protected void showSplash(DocumentHolder holder, String path, String documentName, int selectedExtension, boolean saveToCapability, boolean showProgressDialog) {
    }

    @Override
    protected void hideSplash(DocumentHolder holder, String path, String name, int filterId, boolean success, boolean hideProgressDailog) {
    }

    @Override
    protected String[] requestFilePath(DocumentHolder holder, DocumentContext dc, String documentName, boolean backup) {
        final TFActivity activity = (TFActivity)holder;
        final SaveActionDelegate delegate = getActionDelegator(holder.getType());

        // If it's new or remote document, save to our base path instead of it's directory.
        // But tablet don't have to follow this rule for the sdcard path.
        boolean newdoc = dc.isNewDocument();
        boolean temp = dc.isTemporary();
        boolean remote = dc.isRemote();
        boolean readOnly = dc.isReadOnly();
        boolean tablet = DisplayUtils.isTablet(activity);

        String fillFileName = dc.getFilePath();
        // New documents take their name from the delegate, trimmed; other documents fall through
        // to the context's file name.
        String name = newdoc ? delegate.getDocumentName(holder, dc).trim() : null;

        // An empty name falls back the same way as a missing one.
        if (name == null || name.equals("")) {
            name = dc.getFileName();
        }

        // New, remote and temporary documents are always suggested under the base path plus the
        // save subdirectory, e.g. base + sub + "/" + name.
        if (newdoc || remote || temp) {
            fillFileName = FileNameUtils.getBasePath() + FileNameUtils.getSaveSubDirectory() + "/" + name;
        } else {
            if (fillFileName != null) {
                // A file that lives in the app's cache directory is redirected to the save folder.
                if (fillFileName.startsWith(activity.getCacheDir().getAbsolutePath())) {
                    fillFileName = FileNameUtils.getBasePath() + FileNameUtils.getSaveSubDirectory() + "/" + name;
                } else if (fillFileName.startsWith(FileNameUtils.getSdcardPath()) && !tablet) {
                    fillFileName = FileNameUtils.getBasePath() + FileNameUtils.getSaveSubDirectory() + "/" + name;
                } else if (fillFileName != null && readOnly && (fillFileName.contains("com.android.email") || fillFileName.contains("com.google.android.apps.docs"))) {
                    fillFileName = FileNameUtils.getBasePath() + FileNameUtils.getSaveSubDirectory() + "/" + name;
                }
            }
        }

        SaveAsRadioItem[] formats = activity.getSaveAsRadioItems();
        int exFilterIndex = activity.selectFilterType();
        XFile fullfilePath = new XFile(fillFileName);
        String targetAbsPath = fullfilePath.getAbsolutePath();

        if (DebugLog.isDebug()) {
            DebugLog.logTagged("AndroidSaveActionHelper", "targetAbsPath is " + targetAbsPath);
            DebugLog.logTagged("AndroidSaveActionHelper", "documentName is " + documentName);
        }

        Intent intent;
        // Backup saves and tablets use the shorter intent form, which takes no filter index, type
        // or document name.
        if (backup || tablet) {
            int type = activity.getType();
            intent = IntentUtil.createSaveAsIntent(targetAbsPath, formats, newdoc);
        } else {
            intent = IntentUtil.createSaveAsIntent(activity, targetAbsPath, exFilterIndex, formats, activity.getType(), documentName);
        }
        // The request code is the activity's Save As action ID, so the result is routed back to
        // that activity.
        IntentUtil.startForResult(activity, intent, activity.getSaveAsActionID());

        // No path is returned here; the caller gets the choice through the activity result.
        return null;
    }

}
