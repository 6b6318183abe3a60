/*
 * Reads an xlsx package into a Workbook2 and overrides the base importer so that the workbook
 * reader it creates is this package's WorkbookImporter, carrying the VBA filter given through
 * setVBAFilter.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVWorkbookImporter;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.PartStream;
import com.thinkfree.io.DocumentSession;

public class XlsxImporter extends CVXlsxImporter{

    /**
     * Copied into the WorkbookImporter when it is created, so setVBAFilter must be called before
     * createWorkbookImporter runs to take effect.
     */
    private IVBAFilter vbaFilter;
    
    public XlsxImporter(
            Workbook2 workbook2,
            PartStream partStream,
            DocumentSession documentSession)
            throws PartNotFoundException {
        super(workbook2, partStream, documentSession);
    }

    @Override
    protected CVWorkbookImporter createWorkbookImporter(
            com.tf.spreadsheet.doc.Workbook2 workbook2, XMLPartImporter partImporter,
            PartStream partStream, String uri,
            DocumentSession documentSession)
            throws PartNotFoundException {
        WorkbookImporter workbookImporter = new WorkbookImporter(workbook2, this, partStream, uri, documentSession);
        workbookImporter.setVBAFilter(vbaFilter);
        return workbookImporter;
    }

    public void setVBAFilter(IVBAFilter filter) {
        this.vbaFilter = filter;
        
    }

}
