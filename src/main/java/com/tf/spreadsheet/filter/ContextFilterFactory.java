package com.tf.spreadsheet.filter;

import com.tf.common.api.Document2;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;

/**
 * The factory interface for generating filters.
 *
 *
 * @see BookFilter
 * @see SpreadsheetFilter
 */
public interface ContextFilterFactory {

    /**
     * creates the filter for the given id and derives from given document session.
     *
     * @param filterId  the filter's id
     * @param docSess  the session for the new filter
     * @param doc  the document to be filled by the filter
     * @return the filter which has the given id and derives from the given session
     */
    Filter createFilter(final int filterId, final DocumentSession docSess, final Document2 doc) throws IOException;
}
