package com.tf.common.framework.commonaction;

import com.tf.common.api.DocumentHolder;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.filter.ShowFilterException;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.thinkfree.document.SaveResult;

import java.lang.reflect.InvocationTargetException;

/**
 * Delegate for Save.
 */
public abstract class SaveActionDelegate {

    public void prepareFilter(DocumentHolder holder) throws ShowFilterException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public abstract String getExtension();

    public void reset() {
    }

    /**
     * For templates this drops the last four characters, so "Report.xlt" becomes "Report".
     * Template names must be at least four characters long, or substring throws.
     */
    public String getDocumentName(DocumentHolder holder, DocumentContext dc) {
    	String docName = dc.getFileName();
    	if (dc.isTemplate()) {
			// strip a dot and a three letter extension from a template's name.
			int postfixLen = 1 + 3;
			docName = docName.substring(0, docName.length() - postfixLen);
    	}
        return docName;
    }

    /**
     * The folder a document is saved to when no other place is chosen.
     */
    public String getDefaultSaveDir() {
        return FileNameUtils.getBasePath() + FileNameUtils.getSaveSubDirectory();
    }

    public abstract int getFormatId(DocumentHolder holder);

    /**
     * Checks that the document may be saved now: 1 if it may, else the reason (6: no write
     * permission). This base has no condition.
     */
    public int checkPreCondition(DocumentHolder holder) {
        return 1;
    }

    public void notifyApplet(DocumentHolder holder, SaveResult result) {
    }

    public boolean isBackupOnSaveEnabled(DocumentHolder holder) {
        // Read per document type. The default is false when the setting is absent.
        return ContextManager.getInstance().getTypeContext(holder.getType()).getBoolean("CreateBackupOnSaveEnabled", false);
    }

    public abstract int resolveFormat(DocumentHolder holder, String fileName, String title);

    public abstract SaveResult createDocument(DocumentHolder holder, int formatId, String path, String fileKey, boolean overwrite, boolean silent);

    public abstract void onFileSaved(String filePath);

    public abstract boolean isSupportedType(int type);

}
