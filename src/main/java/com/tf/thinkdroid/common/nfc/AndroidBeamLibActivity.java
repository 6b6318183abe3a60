/*
 * Decides whether the current document may be sent over Android Beam and, if so, supplies it as a
 * single file Uri. createBeamUris first calls checkAvailableContent, which rejects new and
 * template documents, content-scheme or extensionless intent data, and any path whose canonical
 * form lies outside the storage roots gathered once at class load. It then calls getFilePath for
 * the path to send. Both methods look at the TFActivity document before falling back to the
 * launching Intent. No NDEF payload is produced, since createMessage and createId return null.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.tf.base.DebugLog;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.MimeUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Activity class for AndroidBeam
 * AndroidBeam 의 Activity 클래스이다.
 */
public class AndroidBeamLibActivity extends NfcBeamBase {
    public static final String TAG = "LibSmartBeamActivity";      //$NON-NLS-1$

    /**
     * Canonical paths of the listed storage roots that existed when the class loaded. Because it
     * is a set, roots that resolve to the same canonical path are kept once. It is filled only in
     * the static block, so storage mounted later is not included.
     */
    private static final HashSet ALLOWED_CANONICAL_PATH_SET;
    static {
        ALLOWED_CANONICAL_PATH_SET = new HashSet();

        final String[] ALLOWED_DIRECTORIES = { "/sdcard" //$NON-NLS-1$
            , "/mnt/sdcard" //$NON-NLS-1$
            , "/mnt/external_sd" //$NON-NLS-1$
            , "/mnt/otg_storage" //$NON-NLS-1$

            , "/storage/external_sd" //$NON-NLS-1$
            , "/storage/otg_storage" //$NON-NLS-1$
            , "/storage/sdcard" //$NON-NLS-1$
            , "/storage/sdcard1" //$NON-NLS-1$
            , "/storage/emulated/" //$NON-NLS-1$
            , Environment.getExternalStorageDirectory().getAbsolutePath() };

        for (String dir : ALLOWED_DIRECTORIES) {
            try {
                final File f = new File(dir);
                // A missing root is skipped, so it can never match. A root that fails to resolve
                // is logged and skipped without stopping the rest.
                if (f.exists() == true) {
                    ALLOWED_CANONICAL_PATH_SET.add(f.getCanonicalPath());
                }
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
        }

        log("allowed canonical paths = " + ALLOWED_CANONICAL_PATH_SET.toString()); //$NON-NLS-1$
    }

    /**
     * Constructor
     * @param activity the activity to beam from
     */
    public AndroidBeamLibActivity(Activity activity) {
        super(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFilePath() {
        // Stays null for a new or template document, a missing Intent, or no path from IntentUtil;
        // createBeamUris treats null or empty as nothing to send.
        String path = null;

        // do-while(false) serves as a breakable block: each break jumps straight to the return
        // with path as it stands.
        do {
        // get from TFActivity
        if (mActivity instanceof TFActivity) {
            log("check new file."); //$NON-NLS-1$

            final Document2 doc = ((TFActivity) mActivity).getDocument();
            // With a document present every branch below breaks, so the Intent is consulted only
            // when the activity is not a TFActivity or has no document.
            if (doc != null) {
                DocumentContext docContext = DocumentContext.getContext(doc);

                if (docContext.isNewDocument() == false) {
                    // do not send if it is template file.
                    if (docContext.isTemplate() == true) {
                        log("template file. do not send on getFilePath()"); //$NON-NLS-1$
                        break;
                    }

                    path = docContext.getFilePath();

                    log("docContextFilePath  = " + path + " on getFilePath()"); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                } else {
                    log("new file. do not send on getFilePath()"); //$NON-NLS-1$
                    break;
                }
            }
        }

        // get from Intent
        final Intent intent = mActivity.getIntent();
        if (intent == null) {
            log("intent is null. on getFilePath()"); //$NON-NLS-1$
            break;
        }

        // createBeamUris reaches this only after checkAvailableContent has already refused
        // content-scheme and extensionless data.
        path = IntentUtil.getFilePath(mActivity.getContentResolver(), intent);
        log("intentPath : " + path + "on getFilePath()"); //$NON-NLS-1$

        } while (false);

        return path;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkAvailableContent() {
        boolean isOK = false;

        do {
        String path = null;

        // get from TFActivity
        if (mActivity instanceof TFActivity) {
            // new or template documents are not sent
            Document2 doc = ((TFActivity) mActivity).getDocument();
            if (doc != null) {
                DocumentContext docContext = DocumentContext.getContext(doc);

                // A saved, non-template document supplies its own path. A null path from
                // DocumentContext falls through to the Intent check below.
                if (docContext.isNewDocument() == false) {
                    if (docContext.isTemplate() == true) {
                        log("template file. do not send."); //$NON-NLS-1$
                        break;
                    }

                    path = docContext.getFilePath();
                } else {
                    log("new file. do not send."); //$NON-NLS-1$
                    break;
                }
            }
        }

        // get from Intent
        if (path == null) {
            final Intent intent = mActivity.getIntent();
            if (intent == null) {
                log("intent is null. do not send."); //$NON-NLS-1$
                break;
            }

            final Uri dataUri = intent.getData();
            if (dataUri == null) {
                log("uri is null. do not send."); //$NON-NLS-1$
                break;
            }

            // Content-scheme data is refused, so only Uris whose path can be tested as a file
            // below get through.
            if (dataUri.getScheme().equals("content") == true) { //$NON-NLS-1$
                log("uri is content scheme. do not send."); //$NON-NLS-1$
                break;
            }

            final String ext = MimeTypeMap.getFileExtensionFromUrl(dataUri.toString());
            if (ext.equals("") == true) { //$NON-NLS-1$
                log("ext not found. do not send."); //$NON-NLS-1$
                break;
            }

            path = dataUri.getPath();

            final String sendMIME = MimeUtil.getMimeType(dataUri.toString());
            log("SendMIME=" + (sendMIME != null ? sendMIME : "null")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // change path to canonical path
        final File showFile = new File(path);
        // Canonicalising resolves links and .. segments, so the prefix test compares paths in the
        // same form as the allowed set. A file that does not exist keeps its raw path.
        if (showFile.exists() == true) {
            try {
                path = showFile.getCanonicalPath();
            } catch (Exception e) {
                log(e.toString());
                log("fail to getCanonicalPath(). do not send."); //$NON-NLS-1$
                break;
            }
        }

        // Accepts on the first root that is a string prefix of the path. If the set holds
        // /mnt/sdcard, then /mnt/sdcard/docs/a.docx passes and /data/local/a.docx fails.
        final Iterator itrAllowedPath = ALLOWED_CANONICAL_PATH_SET.iterator();
        while (itrAllowedPath.hasNext() == true) {
            final String allowedPath = (String) itrAllowedPath.next();
            log("allowedPath=" + allowedPath + ", path=" + path); //$NON-NLS-1$ //$NON-NLS-2$
            if (path.startsWith(allowedPath) == true) {
                log("success to send."); //$NON-NLS-1$
                isOK = true;
                break;
            }
        }

        if (isOK == false) {
            log("other condition. do not send."); //$NON-NLS-1$
            break;
        }

        } while (false);

        return isOK;
    }

    /**
     * Returns a one-element array holding a file Uri, or null when the content check fails or no
     * path is found. The path sent comes from getFilePath, not the canonical path tested in
     * checkAvailableContent.
     */
    @Override
    public Uri[] createBeamUris() {
        Uri[] uris = null;

        do {
        if (checkAvailableContent() == false) {
            log("checkAvailableContent is false on createBeamUris()"); //$NON-NLS-1$
            break;
        }

        String path = getFilePath();
        if (path == null || path.equals("") == true) { //$NON-NLS-1$
            log("intent file path is null on createBeamUris()"); //$NON-NLS-1$
            break;
        }

        final File file = new File(path);
        final Uri uri = Uri.fromFile(file);
        uris = new Uri[]{ uri };

        log("file is " + file.getAbsolutePath() + " on createBeamUris()"); //$NON-NLS-1$ //$NON-NLS-2$

        } while (false);

        return uris;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] createMessage() {
        // A null here makes NdefMessageCallback.createNdefMessage return null, so no NDEF message
        // is built.
        byte[] message = null;
        return message;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] createId() {
        // NdefMessageCallback asks for this only after getting a non-null message, so while
        // createMessage returns null this is not reached.
        byte[] id = null;
        return id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNdefPushComplete() {

    }

    /**
     * Logs only when DebugLog.isDebug() is true. It is static so the static initializer can use
     * it.
     */
    private static void log(String s) {
        if (DebugLog.isDebug() == true) {
            Log.d(TAG, s);
        }
    }
}
