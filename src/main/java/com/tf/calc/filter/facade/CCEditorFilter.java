/*
 * Serves chart documents through one process-wide instance: XLSX export is handed to
 * ChartExportUtil, and each chart exporter is a GraphicDataChartExporter that writes under the
 * fixed "word/charts" folder and resolves formulas against the sheet's book.
 */
package com.tf.calc.filter.facade;

import com.tf.calc.filter.xlsx.util.ChartExportUtil;
import com.tf.calc.filter.xlsx.util.ChartFormulaProvider;
import com.tf.calc.filter.xlsx.write.GraphicDataChartExporter;
import com.tf.calcchart.dex.ChartExporter;
import com.tf.calcchart.dex.ChartFilter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

/**
 * Chart Document를 위한 Filter
 */
public class CCEditorFilter implements ChartFilter {
    /**
     * Created lazily by getInstance and shared by all callers after that.
     */
    private static CCEditorFilter instance;

    private CCEditorFilter() {

    }

    public static CCEditorFilter getInstance() {
        // The class lock keeps two concurrent first callers from each building an instance.
        synchronized (CCEditorFilter.class) {
            if (instance == null) {
                instance = new CCEditorFilter();
            }
        }

        return instance;
    }

    @Override
    public String exportXLSX(DocumentSession session, int exportFormat, Workbook2 workbook) {
        return ChartExportUtil.exportXLSX(session, exportFormat, workbook);
    }

    @Override
    public ChartExporter createGraphicDataChartExporter(int exportFormat, String selfPath, 
    	CVHostControlShape chartShape, SpreadsheetSheet sh, String documentName) {
        // The formula provider is built from sh.getBook(), so sh must not be null.
        return new GraphicDataChartExporter(exportFormat, "word/charts", chartShape, sh, //$NON-NLS-1$ 
    			new ChartFormulaProvider(sh.getBook()), documentName);
    }

}
