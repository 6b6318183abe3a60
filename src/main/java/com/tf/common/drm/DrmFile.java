package com.tf.common.drm;

import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.FileRoBinary;

import java.io.File;
import java.io.IOException;

/**
 * {@link DrmFile} is a abstraction of document for DRM.
 * Use {@link #openBinary(DocumentSession)} to read the decrypted document.
 */
public final class DrmFile {

    private String path;
    private DrmHandler handler;

    DrmFile(DrmHandler handler) {
        this.handler = handler;
    }

    /**
     * Decrypts the document into a temporary file and opens it as a binary.
     * Don't forget to call {@link FileRoBinary#close()} after consumption is completed.
     * @param session session used to create the temporary file
     * 
     * @return {@link FileRoBinary}
     */
    public final FileRoBinary openBinary(DocumentSession session) {
        // The temp file only supplies a unique path; decryptTo writes the plain document over it,
        // and the returned binary holds the file open until closed.
        final File file = session.createTempFile("docdrm", null);
        try {
            path = file.getCanonicalPath();
            handler.decryptTo(path);
            return new FileRoBinary(new File(path));
        } catch(IOException ioe) {
            // IOException from getCanonicalPath is rethrown unchecked, so callers of this method
            // never see a checked exception.
            throw new IllegalStateException(ioe);
        }
    }

    /**
     * Returns whether can be edited or not
     * 
     */
    public final boolean isEditable() {
        // Delegates to the handler chosen by the provider when the document was opened.
        return this.handler.isEditable();
    }
}
