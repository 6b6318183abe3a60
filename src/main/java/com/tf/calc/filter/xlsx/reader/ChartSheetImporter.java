/*
 * Imports chart sheets with the CV importer's logic, changing only the chart document it creates:
 * a CalcChartDoc bound to the sheet that owns the chart.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcChartDoc;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVChartSheetImporter;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.thinkfree.io.DocumentSession;

public class ChartSheetImporter extends CVChartSheetImporter{


    /**
     * @param parentImporter XMLPartImporter
     * @param partStream PartStream
     */
    public ChartSheetImporter(XMLPartImporter parentImporter, PartStream partStream, String path, DocumentSession session)
            throws PartNotFoundException {
        // Parsing of the part is left entirely to the base importer; this class keeps no state of
        // its own.
        super(parentImporter, partStream, path, session);
    }
    
    @Override
    protected ActiveCellEdit createChartDoc(SpreadsheetSheet chartOwnerSheet) {
        return new CalcChartDoc(chartOwnerSheet);
    }

    
}
