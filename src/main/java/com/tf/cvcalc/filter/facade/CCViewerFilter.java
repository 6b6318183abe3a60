/*
 * Serves as a single shared ImporterFactory that hands out the pieces for reading xlsx content:
 * the workbook importer, the theme importer and the DrawingML chart importer. Each factory method
 * builds a new object on every call and passes its arguments straight through, keeping no state
 * beyond the singleton itself.
 */
package com.tf.cvcalc.filter.facade;

import com.tf.cvcalc.filter.xlsx.reader.CVThemeImporter2;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter2;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.dex.ChartImporter;
import com.tf.spreadsheet.dex.ImporterFactory;
import com.tf.spreadsheet.dex.ThemeImporter;
import com.tf.spreadsheet.dex.XlsxImporter;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.cvcalc.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

public class CCViewerFilter implements ImporterFactory {

    /**
     * Created lazily by getInstance; the private constructor leaves that method as the only way to
     * get an instance.
     */
    private static CCViewerFilter instance;

    private CCViewerFilter() {
    }

    public static CCViewerFilter getInstance() {
        // Every call takes the class lock, so two threads racing on the first call still get the
        // same object.
        synchronized (CCViewerFilter.class) {
            if (instance == null) {
                instance = new CCViewerFilter();
            }
        }
        return instance;
    }

    @Override
    public XlsxImporter createCVXlsxImporter(Workbook2 workbook, PartStream partStream, DocumentSession documentSession)
            throws PartNotFoundException {
        return new CVXlsxImporter(workbook, partStream, documentSession);
    }

    @Override
    public ThemeImporter createThemeImporter(PartStream theIS, String encoding, Workbook2 book, DocumentSession session)
            throws PartNotFoundException {
        return new CVThemeImporter2(theIS, encoding, book, session);
    }

    @Override
    public ChartImporter createDrawingMLChartImporter(Workbook2 book, PartStream partStream, String encoding, SpreadsheetSheet sheet, DocumentSession session)
            throws PartNotFoundException {
        return new DrawingMLChartImporter2(book, partStream, encoding, sheet, session);
    }
}
