package com.tf.cvcalc.filter.framework.filter;

import com.tf.cvcalc.doc.util.GuiOperation;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.Filter;

/**
 * It handles GUI while file filter is running.
 */
public interface FilterGUI extends GuiOperation {
    /**
     * Open a file filtering dialog for the document.
     * @param mode mode
     * @Param filter filter
     */
    void startFilter(boolean mode, Filter filter);
    /**
     * Close a file filtering dialog for the document.
     * @param mode mode
     * @Param success success
     * @Param path path
     * @Param filter filter
     * @Param context context
     */
    void endFilter(boolean mode, boolean success, String path, Filter filter, FileFilterContext context);

    /**
     * Ask password when the file is encrypted.
     * @param filePath file path
     * @return password
     */
    String getPassword(String filePath);
    
    /**
     * Ask file sharing when the file is shared.
     * @param book BookModel
     */
    boolean processFileSharing(Workbook2 book);
}
