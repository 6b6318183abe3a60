package com.tf.spreadsheet.filter;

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
    void setFileFilterContext(final FileFilterContext fileFilterContext);

}
