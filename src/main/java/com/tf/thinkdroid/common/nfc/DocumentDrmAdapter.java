/*
 * Lets code that expects a DrmDocument query a DocumentContext. isDRMFile reports the context's
 * DRM flag and needSaved reports whether the document was modified, read fresh on each call.
 */
package com.tf.thinkdroid.common.nfc;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.document.DrmDocument;

/**
 * For supporting DRM to DocumentContext
 *
 */
public final class DocumentDrmAdapter implements DrmDocument {

    private DocumentContext documentContext = null;

    /**
     * Constructor
     *
     * @param docContext DocumentContext
     */
    public DocumentDrmAdapter(DocumentContext docContext) {
        this.documentContext = docContext;
    }

    @Override
    public final boolean isDRMFile() {
        return documentContext.isDrmFile();
    }

    @Override
    public final boolean needSaved() {
        return documentContext.isModified();
    }
}
