/*
 * Base class for turning a filter id into a BookFilter. Subclasses supply createFilterFor, and
 * createFilterOrFallback wraps a miss in a FallbackFilter.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.filter.BookFilter;
import com.thinkfree.io.DocumentSession;

public abstract class FilterFactory {
    public abstract BookFilter createFilterFor(Workbook2 book, DocumentSession documentSession, int id, String extension);

    public final BookFilter createFilterOrFallback(DocumentSession documentSession, int id, String extension, Workbook2 book) {

        BookFilter filter = createFilterFor(book, documentSession, id, extension);
        
        if (filter != null) {
            return filter;
        } else {
            // When the id has no filter, ids 201, 203 and 211 are tried in that order. The
            // extension argument becomes the fallback's file name.
            return new FallbackFilter(this, book, documentSession, extension, new int[] {201, 203, 211});
        }
    }
}
