/*
 * Loads an xlsx workbook through the CV loader, supplying an XlsxImporter that carries the VBA
 * filter and choosing the preferred export filter id by whether such a filter was set.
 */
package com.tf.calc.filter.xlsx;

import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.calc.filter.xlsx.reader.XlsxImporter;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.io.PartStream;
import com.thinkfree.io.DocumentSession;

public class XlsxLoader extends CVXlsxLoader{

    private IVBAFilter vbaFilter;
    
    /**
     * @param book Workbook2
     */
    public XlsxLoader(Workbook2 book, DocumentSession session) {
        super(book, session);
    }

    @Override
    protected CVXlsxImporter createXlsxImporetr(Workbook2 book, PartStream partStream, DocumentSession session)
                throws PartNotFoundException {
        
        XlsxImporter importer = new XlsxImporter(book, partStream, session);
        // The filter is read when the importer is created, so setVBAFilter has to run before
        // loading starts.
        importer.setVBAFilter(vbaFilter);
        
        return importer;
    }
    
    public void setVBAFilter(IVBAFilter vbaFilter){
        this.vbaFilter = vbaFilter;
    }
    
    @Override
    public int getPreferredExportFilterID() {
        // Returns 255 when a VBA filter was set and 254 otherwise.
        return (vbaFilter != null)? 255: 254;
    }
}
