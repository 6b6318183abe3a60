/*
 * Loads spreadsheet documents by extending the shared importer with Calc-specific parts: empty
 * CalcDocuments, a default sheet for new workbooks, text import hints, VBA filter hookup and
 * template paths. A template path holds the real file after an '@'. Such a path gets its own
 * import run here, which names the document after the template and loads through key 201 on a
 * started CVFilterThread, while other paths go to the superclass. Failures become
 * DocumentOpenFailure results whose code tells a cancelled password dialog, a wrong password or
 * any other failure apart.
 */
package com.tf.calc.filter.framework.filter;

import com.tf.calc.doc.CalcDefaults;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.filter.complete.CompleteImportFilterFactory;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.calc.filter.xls.XlsLoader;
import com.tf.calc.filter.xlsx.XlsxLoader;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.ContextAttributes;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.common.i18n.LocaleHelper;
import com.tf.cvcalc.doc.BookModelContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.cvcalc.filter.IHtmlLoader;
import com.tf.cvcalc.filter.framework.filter.CVCalcDocumentImporter;
import com.tf.cvcalc.filter.framework.filter.CVFilterThread;
import com.tf.cvcalc.filter.framework.filter.FilterGUI;
import com.tf.cvcalc.filter.framework.filter.ImportHintGenerator;
import com.tf.cvcalc.filter.txt.TextFileDataSetter;
import com.tf.cvcalc.filter.txt.TextImportInfo;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.ContextFilterFactory;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.Filter;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.util.List;

public class CalcDocumentImporter extends CVCalcDocumentImporter {

    /**
     * Used only for key 212 in getImportHint.
     */
    private final ImportHintGenerator importHintGenerator;
	/**
	 * Handed to an XlsLoader or XlsxLoader through setVBAFilter.
	 */
	private IVBAFilter vbaFilter;

    public CalcDocumentImporter(List dummyFilter, ImportHintGenerator importHintGenerator, FilterGUI fgui, HtmlFilterGUI sheetOptionManager, IVBAFilter vbaFilter) {
    	super(dummyFilter, fgui, sheetOptionManager);
        this.importHintGenerator = importHintGenerator;
		this.vbaFilter = vbaFilter;
    }

    @Override
    public Document2 createEmptyDocument() {
        CalcDocument document = new CalcDocument();
        // No file is involved yet, so the xlsx flag follows the configured default format: any
        // nonzero default sets it.
        document.xlsx = isXlsx();
        document.getDocumentProperties().locale = LocaleHelper.getLocale();
        document.initAfterStyles();
        return document;
    }
    
    /**
     * 새 Document에 Prefered된 Sheet을 생성하는데 사용된다.
     */
    private void createDefaultSheet(Workbook2 doc) {
        doc.addSheet(CalcDefaults.createDefaultSheet());
    }
    
	@Override
	public boolean isSupportedFilter(int filterID) {
		
		// Returns true for every ID, so no key is rejected at this check.
		return true;
	}
	
    @Override
    public DocumentOpenFailure documentImportImpl(
    		Document2 document, String filePath, 
    		RoBinary roBinary, DocumentSession session, int filterID, List arg) {
    	

		DocumentOpenFailure result;
		
		// Template인지 아닌지를 구별하여 파일을 거른다.
		if(CVFilterUtility.isTemplateFile(filePath)) {
			// indexOf finds the first '@'. Everything after it is the real file, and the name is
			// the text from index 11 up to it, so the '@' must sit at index 11 or later or
			// substring throws.
			int posColon = filePath.indexOf('@');
			String realFilePath = filePath.substring(posColon + 1);
			String templateName = filePath.substring(11, posColon);
			
			// The context points at the real file and carries the template name as its format.
			FileFilterContext filterContext = new FileFilterContext(new XFile(realFilePath));
			filterContext.format = templateName;
			
            DocumentContext dc = DocumentContext.getContext((CalcDocument) document);
            dc.setDocumentName(templateName);
            dc.setDocumentName(templateName);
            // The document is named after the template and marked as made from it, so it is not
            // saved back over the template file.
            dc.setTemplatePath(realFilePath);

			ContextFilterFactory importFilterFactory = createFilterFactory();
			try {
				BookFilter importFilter = (BookFilter)importFilterFactory.createFilter(201, session, (CalcDocument)document);
    			if (filterID == 214)
    			    ((IHtmlLoader)importFilter).setGuiOperation(htmlFilterGUI);
    			// VBA filter setting
    			if (filterID == 201 || filterID == 205)
    			    setVBAFilter(importFilter);
                ((CalcDocument)document).modelContext = new BookModelContext((CalcDocument)document);

				importFilter.setFileFilterContext(filterContext);
				
				CVFilterThread importFilterThread = new CVFilterThread(importFilter, filterContext, false, gui, document);
				// The filter runs on its own thread and is then waited on through waitAndGetResult
				// before any result is built.
				importFilterThread.start();
				
				boolean success = importFilterThread.waitAndGetResult();
				
	        	if (success) {
	        		result = new DocumentOpenFailure(true, document, filterID, 0, null);
	        	} else {
	        		Throwable exception = (Throwable)filterContext.getProperty("exception");
	        		Boolean passwordCancelException = (Boolean)filterContext.getProperty("exceptionPasswordDialogCalcel");
	        		Boolean passwordIncorrectException = (Boolean)filterContext.getProperty("exceptionPasswordIncorrect");
	        		
	        		int errorCode = 0;
	        		// Checked in this order, so when both password flags are set the cancel code
	        		// 1008 wins. Otherwise 1012 is used for a wrong password, and 1006 for
	        		// anything else, for example an exception with neither flag set.
	        		if (passwordCancelException != null && passwordCancelException) {
	        			errorCode = 1008;
	        		} else if (passwordIncorrectException != null && passwordIncorrectException) {
	        			errorCode = 1012;    			
	        		} else {
	        			errorCode = 1006;
	        		}
	        		
            		result = new DocumentOpenFailure(false, document, filterID, errorCode, exception);
	        	}
			} catch(IOException e) {
				// Errors from creating the filter or setting its context end here with code 1006,
				// and no thread is started.
				result = new DocumentOpenFailure(false, document, filterID, 1006, e);
			}
		} else {
			result = super.documentImportImpl(document, filePath, roBinary, 
					session, filterID, arg);
		}	
		return result;
    }

	@Override
	public void setVBAFilter(Filter filter) {
		// Anything that is not an XlsLoader is cast to XlsxLoader, so only those two loader types
		// may be passed.
		if (filter instanceof XlsLoader) {
			((XlsLoader)filter).setVBAFilter(vbaFilter);
		} else {
			((XlsxLoader)filter).setVBAFilter(vbaFilter);
		}
	}

    /** 기본 포맷이 XLS가 아니면 true를 반환한다. */
    private boolean isXlsx() {
    	return CalcDefaults.getDefaultFormat() != 0;
    }

	@Override
	public ContextAttributes getImportHint(Document2 document, String importTargetPath, 
			RoBinary binary, DocumentSession session, int filterKey) {
		// Only key 212, the tab-separated TxtLoader key in CompleteImportFilterFactory, gets a
		// hint from the generator.
		if(filterKey == 212) {
			return importHintGenerator.getTextImportHint(importTargetPath, binary, filterKey);
		} else {
			return null;
		}
	}

	@Override
	public ContextFilterFactory createFilterFactory() {
		return new CompleteImportFilterFactory();
	}
	
	@Override
	public void processTextImportHint(Document2 document, XFile file,
			Workbook2 workbook, FileFilterContext filterContext) {

    	DocumentContext dc = DocumentContext.getContext(document);
    	ContextAttributes act = dc.getAttributes();

    	// When there are no attributes or no "text import hint", the filter context is left
    	// without an "importControl" entry.
    	if (act != null) {
    		// the data of import hint is a TextImportInfo object.
    		TextImportInfo info = (TextImportInfo)act.getAttribute("text import hint");
    		if (info != null) {
    			filterContext.putProperty("importControl",
    					new TextFileDataSetter(workbook, info, file));
    		}
    	}
	}
	
	@Override
	public DocumentOpenFailure newDocumentImportImpl(
			Document2 document, int filterID, List agrs) {

		 // The default sheet is added before the AppNewWorkbook event fires, so listeners see it
		 // already there. The result always reports key 201, whatever filterID was passed.
		 createDefaultSheet((Workbook2)document);
			
		 ((CalcDocument)document).fireEvent(
				new CVEvent(document, "AppNewWorkbook", null, null));
		 return new DocumentOpenFailure(true, document, 201, 0, null);
	}

	@Override
	public String checkValidateFilePathForCreateDocumentSession(Document2 dp2, String filePath){

		// Null and non-template paths come back unchanged; for a template path only the part after
		// the first '@' is kept, e.g. "x@dir\a.xlt" gives "dir\a.xlt".
		if(filePath == null || !CVFilterUtility.isTemplateFile(filePath)) {
			return filePath;
		}

		int posAt = filePath.indexOf("@"); //$NON-NLS-1$
		return filePath.substring(posAt+1);
	}
}
