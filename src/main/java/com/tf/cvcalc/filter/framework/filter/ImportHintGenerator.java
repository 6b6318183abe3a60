package com.tf.cvcalc.filter.framework.filter;

import com.tf.common.framework.documentloader.ContextAttributes;
import com.thinkfree.io.RoBinary;

/**
 * <p>Import hint indicate that customizing load/view strategy.</p> <p>Some importing data has
 * meaningful custom hint, user may give it before importing (load or view). This interface
 * provides such exceptional customizing hint. </p>
 */
public interface ImportHintGenerator {

    /**
     * provide text data import hint.
     */
    final String TEXT_IMPORT_HINT = "text import hint";

    /**
     * provide password import hint.
     */
    final String PASSWORD_IMPORT_HINT = "password import hint";

    /**
     * generate doucment's import hint.
     * 
     * @param filePath The location of loading file.
     * @param binary the file data
     * @param filterType file filter type
     * @return returns the import hint.
     */
    ContextAttributes getTextImportHint(String filePath, RoBinary binary, int filterType);

}
