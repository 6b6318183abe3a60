package com.tf.spreadsheet.filter;

import java.io.IOException;

/**
 * The interface for implementing filters.
 * 
 */
public interface Filter {

    /**
     * do the filtering.
     * 
     * @return  success?
     */
    boolean doFilter();

    /**
     * set the FileFilterContext object which is needed in the filtering process.
     * 
     * @param fileFilterContext
     */
    void setFileFilterContext(final FileFilterContext fileFilterContext) throws IOException;

}
