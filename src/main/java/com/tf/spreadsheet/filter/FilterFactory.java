package com.tf.spreadsheet.filter;

import com.thinkfree.io.DocumentSession;

import java.io.IOException;

/**
 * The factory interface for generating filters.
 * 
 * 
 * @see BookFilter
 * @see SpreadsheetFilter
 */
public interface FilterFactory {

    /**
     * creates the filter for the given id and derives from given document session.
     * 
     * @param filterId  the filter's id
     * @param docSess  the session for the new filter
     * @return the filter which has the given id and derives from the given session
     */
    Filter createFilter(final int filterId, final DocumentSession docSess) throws IOException;
}
