/*
 * Android implementation of the hooks DocumentLoadHelper calls after a load: showing the title,
 * opening DRM content, creating a thumbnail, locking the file and reporting errors. The holder is
 * cast to TFActivity throughout, so it must be an activity. Title and error display are posted to
 * the activity's handler. getErrorMessage turns the failure code into a localized string, and
 * showOpenError passes it with the app name to the activity's finishWithOpenErrorMessage.
 */
package com.tf.common.framework.commonaction;

import android.net.Uri;

import com.tf.base.TFLog;
import com.tf.common.api.Document2;
import com.tf.common.api.DocumentHolder;
import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.io.IoUtil;
import com.tf.io.XFile;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.drm.ThinkdroidDrmHandler;
import com.tf.thinkdroid.common.util.ThumbnailUtil;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.FileRoBinary;

import java.io.IOException;

/**
 * DocumentOpenHelper handles manipulation that is related to open action.
 */
public final class DocumentOpenHelper extends DocumentLoadHelper {

    public DocumentOpenHelper(DocumentHolder activity) {
        super(activity);
    }

    @Override
    protected final void showTitle(final String title) {
        final TFActivity activity = (TFActivity)holder;
        activity.getHandler().post(new Runnable() {
            public final void run() {
                if (activity != null) {
                    IActionbarManager actionbarManager = activity.getActionbarManager();

                    if (actionbarManager != null) {
                        if (title != null)
                            actionbarManager.setActionbarTitle(title);

                        // Limited mode is only switched on here, never off.
                        if (ContextManager.getInstance().getTypeContext(activity.getType()).isLimitedMode())
                            actionbarManager.setLimitedMode(true);

                        // Called even when title is null, so a limited-mode change is still drawn.
                        actionbarManager.invalidate();
                    }
                }
            }
        });
    }

    @Override
    protected final void onLoaded(DocumentOpenFailure failure) {
        // DRM handling runs only after a successful load.
        boolean isSuccessOpen = failure.succeeded;
        if (isSuccessOpen) {
            DocumentContext context = DocumentContext.getContext(failure.document);
            DocumentSession session = context.getSession();

            ThinkdroidDrmHandler instance2 = ThinkdroidDrmHandler.getInstance2();
            String sourcePath = getSourcePath(session);
            // All three checks must pass, in this order: a handler exists, it accepts this
            // activity, and the source path is a DRM file.
            if (instance2 != null && instance2.checkDrm((TFActivity) holder) && instance2.isDRMFile(sourcePath)) {
                try {
                    // No throws clause is declared, so DRMException is unchecked; rethrowing lets
                    // it escape onLoaded into the caller of the load callback.
                    instance2.openDocument(sourcePath);
                } catch (DRMException e) {
                    throw e;
                }
            }
        }
    }

    @Override
    protected final void onActivityReady(final DocumentHolder holder) {
        Document2 document = holder.getDocument();
        DocumentContext dc = DocumentContext.getContext(document);

        boolean hasSourceUri = dc.getSourceUri() != null;
        boolean isPreview = dc.isPreview();
        boolean isNew = dc.isNewDocument();
        boolean isTemp = dc.isTemporary();
        boolean isRemote = dc.isRemote();
        // Thumbnails are made only for an existing local document that was opened from a file
        // path, not from a URI, and is not a preview.
        if (!isRemote && !isPreview && !isNew && !isTemp && !hasSourceUri) {
            ThumbnailUtil.createThumbnail((TFActivity) holder);
        }
        
    }

    private static String getSourcePath(DocumentSession session) {
    	// Requires the session's binary to be a FileRoBinary; its source file is turned into a
    	// file URI string and then URI-decoded.
    	Uri uri = Uri.fromFile(((FileRoBinary)session.getBinary()).srcFile);
    	String sourcePath = uri.toString();
    	sourcePath = Uri.decode(sourcePath);
    	XFile os = new XFile(sourcePath);
    	String canonicalPath = null;
    	try {
    		// The decoded string is wrapped in an XFile and canonicalized.
    		canonicalPath = os.getCanonicalPath();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	// Null when canonicalization fails, and the caller then passes that null to isDRMFile.
    	return canonicalPath;
    }

    @Override
    protected final boolean lockFile(DocumentHolder activity, XFile lockFile) {
        // A missing lock file counts as success, and so does an IOException, which is only logged.
        boolean result = true;
        try {
            if (lockFile.exists()) {
                result = IoUtil.lockFile(activity, lockFile);
            }
        } catch (IOException ex) {
            TFLog.info(TFLog.Category.COMMON, "FileLock" + ex.getMessage());
        }
        return result;
    }

    @Override
    protected final void showOpenError(final DocumentHolder holder, final DocumentOpenFailure failure, final String appName, final String message) {
        final TFActivity activity = (TFActivity)holder;

        activity.getHandler().post(new Runnable() {
            public final void run() {
                if (activity != null) {
                    // Uses the activity's own application name when none is passed.
                    String aN = appName != null ? appName : activity.getApplicationName();
                    activity.finishWithOpenErrorMessage(failure, aN, message);
                }
            }
        });
    }

    @Override
    protected final String getErrorMessage(DocumentHolder holder, DocumentOpenFailure failure, String docName) {
        TFActivity activity = (TFActivity)holder;
        String errorMsg;

        // Codes 1001 and 1002 share the invalid-format text, and any code not listed gets the same
        // failed-to-open text as the 1005 group.
        switch (failure.errorCode) {
        case 1001:
        case 1002:
            errorMsg = activity.getString(R.string.msg_invalid_format);
            break;
        case 1003:
            errorMsg = activity.getString(R.string.msg_invalid_version);
            break;
        case 1004:
            errorMsg = activity.getString(R.string.msg_encryped_file);
            break;
        case 1005:
        case 1006:
        case 1009:
        case 1010:
        case 3001:
        case 3002:
        case 3003:
        case 5000:
        case 10000:
            errorMsg = activity.getString(R.string.msg_failed_to_open);
            break;
        case 1007: {
            String fileName = DocumentContext.getContext(failure.document).getFileName();
            errorMsg = activity.getString(R.string.msg_file_not_found);
            // Fills the document's file name into the resource text, so the message names the file
            // that was not found.
            errorMsg = String.format(errorMsg, fileName);
            break;
        }
        case 1008:
            errorMsg = activity.getString(R.string.msg_canceled_to_open);
            break;
        case 1012:
            errorMsg = activity.getString(R.string.password_Incorrect);
            break;
        case 50001:
            errorMsg = activity.getString(R.string.msg_secured_document_not_supported);
            break;
        default:
            errorMsg = activity.getString(R.string.msg_failed_to_open);
            break;
        }
        return errorMsg;
    }
}
