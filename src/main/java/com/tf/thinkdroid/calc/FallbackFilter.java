/*
 * Tries a list of filter ids in order and keeps the first filter that succeeds as the delegate.
 * For each id it asks the owning FilterFactory for a filter and runs its doFilter. The delegate
 * then answers the unsupported-list and export-id queries, while getBook always returns the
 * workbook given at construction. setFileFilterContext must be called before doFilter, because the
 * loop reads the context for ids 211 and 212 and passes it to every candidate filter.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.dex.CVCalcFilterProvider;
import com.tf.cvcalc.doc.dex.TextImportOptions;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;
import java.util.List;

final class FallbackFilter implements BookFilter {
    final FilterFactory factory;
    private Workbook2 book;
    private DocumentSession source;
    private String fileName;
    private int[] filterIds;
    private FileFilterContext fileFilterContext;
    private BookFilter delegate;

    public FallbackFilter(final FilterFactory factory, Workbook2 workbook, DocumentSession documentSession, String fileName, int[] filterIds) {
        this.factory = factory;
        this.book = workbook;
        this.source = documentSession;
        this.fileName = fileName;
        this.filterIds = filterIds;
    }

    /**
     * Ids are tried in array order. For example, with ids {201, 203, 211}, if the 201 filter
     * throws an IOException or returns false, the 203 filter is tried next on the same book and
     * session.
     */
    public final boolean doFilter() {
        for (int filterId : this.filterIds) {
            if (filterId == 211 || filterId == 212) {
                final TextImportOptions fillInfo = CVCalcFilterProvider.getFilterFactory().createTextImportDelimitInfo(filterId);
                if (fillInfo != null) {
                    // For ids 211 and 212, an import-control setter built from the delimiter info
                    // is stored in the shared context before the candidate filter is created. A
                    // null delimiter info skips this step.
                    this.fileFilterContext.putProperty("importControl", CVCalcFilterProvider.getFilterFactory().createTextFileDataSetter(this.book, fillInfo, this.fileFilterContext.source));
                }
            }
            
            BookFilter filter = this.factory.createFilterFor(this.book, this.source, filterId, this.fileName);
            if (filter != null) {
                try {
                    filter.setFileFilterContext(this.fileFilterContext);
                    if (filter.doFilter()) {

                        delegate = filter;
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This is reached only when every id either had no filter or none of the filters
        // succeeded.
        throw new ConversionException(2);
    }

    /**
     * @see BookFilter#getUnSupportedList()
     */
    public final List getUnSupportedList() {
        // Returns null until doFilter has chosen a delegate.
        return this.delegate == null ? null : this.delegate.getUnSupportedList();
    }

    /**
     * @see BookFilter#getBook()
     */
    public final com.tf.spreadsheet.doc.Workbook2 getBook() {
        return this.book;
    }

    /**
     * @see BookFilter#getPreferredExportFilterID()
     */
    public final int getPreferredExportFilterID() {
        // Returns -4444 until doFilter has chosen a delegate.
        return this.delegate == null ? -4444 : this.delegate.getPreferredExportFilterID();
    }

    /**
     * @see BookFilter#setFileFilterContext(FileFilterContext)
     */
    public final void setFileFilterContext(FileFilterContext fileFilterContext) {
        this.fileFilterContext = fileFilterContext;
    }
}
