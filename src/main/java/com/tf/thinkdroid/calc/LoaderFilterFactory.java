/*
 * Maps loader filter ids to import filters from CVCalcFilterProvider's factory. The extension
 * argument is not used here.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.dex.CVCalcFilterProvider;
import com.tf.spreadsheet.filter.BookFilter;
import com.thinkfree.io.DocumentSession;

public final class LoaderFilterFactory extends FilterFactory {
    public LoaderFilterFactory() {
    }

    @Override
    public final BookFilter createFilterFor(Workbook2 book, DocumentSession documentSession, final int id, String extension) {
        BookFilter filter;
        
        // Ids 201 and 202 share the xls loader, 203 and 205 share the xlsx loader, and 211 gets
        // the text loader with true as its flag.
        switch(id) {
            case 201:
            case 202:
                filter = CVCalcFilterProvider.getFilterFactory().createCVXlsLoader(book, documentSession);
                break;
            case 203:
            case 205:
                filter = CVCalcFilterProvider.getFilterFactory().createCVXlsxLoader(book, documentSession);
                break;
            case 211:
                filter = CVCalcFilterProvider.getFilterFactory().createCVTxtLoader(book, documentSession, true);
                break;
            // Any other id, including 212, yields null. createFilterOrFallback turns that into a
            // FallbackFilter, and FallbackFilter skips the id.
            default:
                filter = null;
        }

        return filter;
    }
}
