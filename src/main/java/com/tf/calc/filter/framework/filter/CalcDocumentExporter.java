/*
 * Saves a workbook through an export filter: exportDocument records the book and format in the
 * filter context, gets a writer for the format from the factory, attaches the VBA filter for
 * formats 252 and 255, refreshes document properties on Save or Save As, and then runs a
 * FilterThread on its own thread or inline. Results come back as a SaveResult with code 0 on
 * success and 1006 on failure, together with the exception found.
 */
package com.tf.calc.filter.framework.filter;

import com.tf.calc.filter.complete.CompleteExportFilterFactory;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.calc.filter.xls.XlsWriter;
import com.tf.calc.filter.xlsx.CalcXlsxWriter;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.cvcalc.filter.framework.filter.FilterGUI;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.Filter;
import com.tf.spreadsheet.filter.FilterFactory;
import com.thinkfree.document.SaveResult;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;

public class CalcDocumentExporter implements SaveType {

    /**
     * The GUI goes to each FilterThread, the HTML GUI only to format 264, and the VBA filter only
     * to formats 252 and 255.
     */
    public CalcDocumentExporter(FilterGUI fgui, HtmlFilterGUI h, IVBAFilter vbaFilter) {
        this.gui = fgui;
        this.htmlFilterGui = h;
        this.vbaFilter = vbaFilter;
    }

    private FilterGUI gui;
    private IVBAFilter vbaFilter;
    private HtmlFilterGUI htmlFilterGui;


    /**
     * 해당 Document를 filter를 수행하여 지정된 포맷으로 저장한다.
     * 
     */
    public SaveResult exportDocument(Document2 document, FileFilterContext filterContext, 
	        int fileFormat, boolean flag, boolean async, String filePath, String fileName, int saveType) {
        Workbook2 workbook = (Workbook2) document;
       
        // Stored under "book" because FilterThread reads the workbook back from this key on Save
        // As.
        filterContext.putProperty("book", workbook); //$NON-NLS-1$
        filterContext.fileType = fileFormat;

        FilterFactory exportFilterFactory = createFilterFactory();

        switch (fileFormat) {
            case 263:
                // Format 263 also sets the context index to 1; no other format changes it here.
                filterContext.index = 1;
                break;
            case 264:
            	filterContext.putProperty("GUIoperation", htmlFilterGui); //$NON-NLS-1$
            	
                break;
        }
        
        IOException savingError;

        // Breaking out of this labelled block skips to the failure result after it, which carries
        // no document and the caught IOException.
        session_:
        {
        	DocumentSession session = DocumentContext.getContext(document).getSession();
        	Filter exportFilter;
            try {
                // With the default factory an unknown format throws IllegalArgumentException,
                // which is not caught here and reaches the caller.
                exportFilter = exportFilterFactory.createFilter(fileFormat,
                		session);
            } catch (IOException e3) {
                savingError = e3;
                break session_;
            }
            // These casts hold because the default factory builds an XlsWriter for 252 and a
            // CalcXlsxWriter for 255.
            if (fileFormat == 252)
                ((XlsWriter) exportFilter).setVBAFilter(vbaFilter);
            if (fileFormat == 255)
                ((CalcXlsxWriter) exportFilter).setVBAFilter(vbaFilter);
            
            // Document를 export하기 전에 Save 또는 SaveAs인 경우에 DocumentProperties property를 갱신한다.
    		if (saveType == SaveType.KEY_SAVE || saveType == SaveType.KEY_SAVEAS) {
                updateProperties(workbook);
    		}
            
            try {
                exportFilter.setFileFilterContext(filterContext);
            } catch (IOException e2) {
                savingError = e2;
                break session_;
            }
            
            FilterThread filterThread = new FilterThread(exportFilter, filterContext, flag, gui, saveType, document);
            // Either way the same thread object does the work, and waitAndGetResult is called next
            // in both cases, so one result path serves both modes.
            if (async) {
                filterThread.start();
            } else {
                filterThread.run();
            }
            boolean success = filterThread.waitAndGetResult();
            if (success) {
                return new SaveResult(true, document, fileFormat, 0, filePath, fileName, false, null);
            } else {
                // The failure cause is read back from the context's "exception" property.
                Throwable exception = (Throwable) filterContext.getProperty("exception");
                return new SaveResult(false, document, fileFormat, 1006, filePath, fileName, false, exception);
            }
            
        }
        
        return new SaveResult(false, null, fileFormat, 1006, filePath, fileName, false, savingError);
    }

    /**
     * export 필터 팩토리를 생성한다.
     * 
     * @return 생성된 export 필터 팩토리
     */
    protected FilterFactory createFilterFactory() {
        // Subclasses can override createFilterFactory to supply another factory; exportDocument
        // calls it once per save.
        FilterFactory filterFactory = new CompleteExportFilterFactory();
        return filterFactory;
    }
    
    
    private static void updateProperties(Workbook2 workbook) {
        workbook.getDocumentProperties().update();
    }
}
