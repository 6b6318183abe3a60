package com.tf.common.framework.commonaction;

import com.tf.base.TFLog;
import com.tf.common.api.Document2;
import com.tf.common.api.DocumentHolder;
import com.tf.common.api.UnsupportedDataDescriptor;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.DocumentOption;
import com.tf.common.framework.context.DocumentOptions;
import com.tf.common.framework.context.ObservableDocumentContext;
import com.tf.common.framework.documentloader.DocumentImportResultListener;
import com.tf.common.framework.documentloader.DocumentNameGenerator;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.common.manager.StringManager;
import com.tf.common.util.FileUtil;
import com.tf.common.util.ResourceStrings;
import com.tf.io.XFile;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * DocumentLoadHelper handles manipulation that is related to open/import document.
 *
 */
public abstract class DocumentLoadHelper implements DocumentImportResultListener {

    /**
     * Captured at construction. onLoadFinished reads the document from failure and holder instead.
     */
    private Document2 document;
    final DocumentHolder holder;

    public DocumentLoadHelper(DocumentHolder holder) {
        this.holder = holder;
        this.document = holder.getDocument();
    }

    /**
     * Order matters. onLoaded runs first and may throw, which stops everything after it. Then come
     * the title, read-only, lock and recent steps, or the failure handling, all only for documents
     * that are not new. onActivityReady runs last and only on success.
     */
    @Override
    public final void onLoadFinished(DocumentOpenFailure failure) {

        Document2 document = failure.document;
        DocumentContext context = DocumentContext.getContext(document);

        String filePath = context.getFilePath();
        String docName = context.getFileName();

        // Notify to sub class.
        onLoaded(failure);

        if (!context.isNewDocument()) {
            if (failure.succeeded)
                TFLog.info(TFLog.Category.COMMON, "Finished open a file. (" + filePath + ")");

            final DocumentHolder holder = this.holder;
            int type = holder.getType();
            DocumentContext dc = DocumentContext.getContext(holder.getDocument());
            boolean isTemplate = dc.isTemplate();

            String pathWithoutFileName = null;
            if (filePath != null) {
                int index = filePath.indexOf(docName);
                if (index != -1) {
                    pathWithoutFileName = filePath.substring(0, index);
                }
            }

            // 1. Update Title
            if (failure.succeeded) {
            	
            	// Hide the type suffix of a template in the title bar.
            	String title = docName;
            	if (isTemplate) {
            		// docName must contain the type suffix. Otherwise indexOf returns -1 and
            		// substring throws. The name is cut at the first occurrence, so "a.xlt" with
            		// suffix ".xlt" gives "a".
            		String prefix = title.substring(0, title.indexOf(FileUtil.getAstcExtension(type)));
            		title = prefix;
            	} 
            	
                showTitle(title);
                
                if (!dc.isTemporary()) {
                    // Read-only only ever turns on here. A non-writable file sets it, and an
                    // existing read-only flag stays.
                    dc.setReadOnly(!new XFile(filePath).isWritable() | dc.isReadOnly());
                    dc.setModified(false);
                    dc.setRecovered(false);
                }

                //Template need to be treated as a new file.
                if (!(dc.isTemplate() || dc.isTemporary())) {
                    final boolean isEditor = holder.isEditor();

                    //                  2. Lock file
                    if (isEditor && !lockFile(holder, new XFile(filePath))) {
                        DocumentContext d2 = DocumentContext.getContext(holder.getDocument());
                        if (!d2.isReadOnly())
                            d2.setReadOnly(true);
                    }

                    //                  3. put recently used list.
                    ContextManager manager = ContextManager.getInstance();

                    // Recent files and settings are per type, and templates and temp files never
                    // enter the list.
                    manager.getTypeContext(type).addRecentFile(filePath);
                    manager.saveSettings(type);
                }
            } else {
                int failType = failure.errorCode;

                // Roll back the per-type document counter.
                DocumentNameGenerator counter = DocumentNameGenerator.getInstance();
                // Types 1, 2 and 3 match TFCALC, TFWRITE and TFSHOW in getErrorMessage. Other
                // types leave every counter unchanged.
                switch (type) {
                case 1:
                    counter.calcCount--;
                    break;
                case 2:
                    counter.writeCount--;
                    break;
                case 3:
                    counter.showCount--;
                    break;
                default:
                    break;
                }

                Document2 doc = holder.getDocument();
                if (doc!=null) {
                    PropertyChangeListener listener = null;
                    ((ObservableDocumentContext) DocumentContext.getContext(doc)).setPropertyChangeListener(listener);
                }

                // Fail open dialog.
                String message = null;

                // Codes 1008 to 1010 get no message, but showOpenError is still called with null.
                switch (failType) {
                case 1008:
                case 1009:
                case 1010:
                    break;

                default:
                    message = getErrorMessage(holder, failure, docName);

                    if (message != null) {
                        holder.getApplicationName();
                    }
                    break;
                }

                showOpenError(holder, failure, holder.getApplicationName(), message);
            }
        }

        // 4. update status bar.
        if (failure.succeeded)
            showTitle(docName);

        if (failure.succeeded) {
            // 5. Collect descriptions of the flagged document options.
            DocumentOptions options = DocumentContext.getContext(this.holder.getDocument()).getOptions();
            if (options.hasOptions()) {
                UnsupportedDataDescriptor unSupportedDataDescriptor = holder.getUnSupportedDataDescriptor();
                Iterator<DocumentOption> iterator = options.iterator();
                ArrayList<String> list = new ArrayList<String>();

                while (iterator.hasNext()) {
                    DocumentOption option = iterator.next();

                    // Only options with bit 0 of flags set are described.
                    if ((option.flags & 1) == 1) {
                        list.add(unSupportedDataDescriptor.getDescription(option));
                    }
                }
                if (list.size() > 0) {
                    list.toArray(new String[0]);
                }
            }
        }

        if (failure.succeeded)
            onActivityReady(this.holder);
    }

    /**
     * Called right after loading finished.
     * @param failure result of the load.
     */
    protected void onLoaded(DocumentOpenFailure failure) {

    }

    /**
     * Called after a successful load.
     */
    protected void onActivityReady(DocumentHolder holder){

    }

    /**
     * @param holder {@linkplain DocumentHolder} instance.
     * @param failure {@linkplain DocumentOpenFailure} comes from {@linkplain DocumentImportResultListener}.
     * @param docName {@linkplain String} instance indicates the document's name.
     * @return String a error message
     */
    protected String getErrorMessage(DocumentHolder holder, DocumentOpenFailure failure, String docName) {
        // The application name stays null for types other than 1 to 3.
        String applicationName = null;
        String errFmt;

        if (failure.cause != null) {
            errFmt = failure.cause.getMessage();
        } else {
            errFmt = null;
        }

        holder.isEditor();
        boolean notSupported = false;
        int failCode = failure.errorCode;

        if (holder.getType() == 3 && failCode == 1002) {
            notSupported = true;
        }

        switch (holder.getType()) {
        case 1:
            applicationName = "TFCALC";
            break;

        case 2:
            applicationName = "TFWRITE";
            break;

        case 3:
            applicationName = "TFSHOW";
            break;

        default:
            break;
        }

        // 1003 gives the version message with the app name. 1001, and 1002 for type 3, give the
        // unknown-format message. 50000 keeps the cause's message when there is one. Every other
        // code gives OPEN_ERROR_FAILED with docName.
        if (failCode == 1003) {
            errFmt = StringManager.format(ResourceStrings.getString("IDS_INVALID_VERSION"), "appname", applicationName);
        } else if (failCode != 1001 && !notSupported) {
            if (failCode == 50000) {
                // keep the cause's message when there is one
                if (errFmt == null) {
                    errFmt = ResourceStrings.getString("OPEN_ERROR_FAILED", docName);
                }
            } else {
                errFmt = ResourceStrings.getString("OPEN_ERROR_FAILED", docName);
            }
        } else {
            errFmt = StringManager.format(ResourceStrings.getString("IDS_UNKNOWN_FORMAT", docName), "appname", applicationName);
        }

        return errFmt;
    }

    /**
     * Open an error message dialog.
     * @param holder {@link DocumentHolder} instance
     * @param failure {@link DocumentOpenFailure} instance
     * @param appName {@link String} instance, label of the application
     * @param message {@link String} instance, message for popup dialog
     */
    protected abstract void showOpenError(DocumentHolder holder, DocumentOpenFailure failure, String appName, String message);

    /**
     * Sets title of a document
     * @param name {@link String} document name
     */
    protected abstract void showTitle(String name);

    /**
     * Apply file lock
     * @param holder {@link DocumentHolder} instance
     * @param lockFile {@link XFile} file to be locked
     */
    protected abstract boolean lockFile(DocumentHolder holder, XFile lockFile);
}
