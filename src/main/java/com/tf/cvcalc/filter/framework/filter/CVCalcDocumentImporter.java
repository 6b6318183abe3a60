/*
 * Drives the opening of one spreadsheet document. documentImportImpl checks cancel and filter-type
 * gates, builds a filter, and wires it to a FileFilterContext holding the file and raw bytes. It
 * then either fills the active sheet from a text data setter or runs the filter on a
 * CVFilterThread and waits. The outcome comes back as a DocumentOpenFailure whose flag and code
 * derive from context properties written by the thread and the load listener.
 */
package com.tf.cvcalc.filter.framework.filter;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.PropertyContext;
import com.tf.common.framework.documentloader.DocumentHost;
import com.tf.common.framework.documentloader.ContextAttributes;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.cvcalc.doc.BookModelContext;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.filter.LoadListener;
import com.tf.cvcalc.doc.util.GuiOperation;
import com.tf.cvcalc.filter.CompressFileOpenException;
import com.tf.cvcalc.filter.IHtmlLoader;
import com.tf.cvcalc.filter.TemplateFileOpenException;
import com.tf.cvcalc.filter.complete.CVCompleteImportFilterFactory;
import com.tf.cvcalc.filter.txt.TextFileDataSetter;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.io.XFile;
import com.tf.io.custom.CustomIOException;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ContextFilterFactory;
import com.tf.spreadsheet.filter.Filter;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.DocumentSession;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * CVCalcDocumentImporter imports a document and provides import listeners.
 */
public class CVCalcDocumentImporter implements DocumentHost {
    
    protected FilterGUI gui;
    protected GuiOperation htmlFilterGUI;
    
    private final List importListener;

	/**
	 * Replaced on each documentImportImpl call; the load listener reads the book back from it, so
	 * it reflects the latest import.
	 */
	FileFilterContext context;
    
    public CVCalcDocumentImporter(List listeners, FilterGUI fGui, GuiOperation hGui) {
    	importListener = listeners;
        gui = fGui;
        htmlFilterGUI = hGui;    	
    }
    
    /**
     * Returns the very list passed to the constructor, not a copy, so changes made by either side
     * are shared.
     */
    public List createDocumentImportListeners() {
    	return importListener;
    }
    
    public List createDocumentImportUpdateListeners() {
    	return null;
    }

    /* (non-Javadoc)
     * @see com.tf.common.framework.documentloader.DocumentHost#createEmptyDocument()
     */
    public Document2 createEmptyDocument() {
        return new Workbook2();
    }

    /**
     * create file filter factory
     * @return file filter factory
     */
    public ContextFilterFactory createFilterFactory() {
        return new CVCompleteImportFilterFactory();
    }

    
    /**
     * {@inheritDoc}
     */
    public ContextAttributes getImportHint(Document2 document, String filePath,
			RoBinary binary, DocumentSession session, int filterType) {
    	// No import hint by default; returning null leaves hint handling to subclasses.
    	return null;
    }

    /**
     * Hook for applying a text import hint before loading; does nothing by default.
     */
    public void processTextImportHint(Document2 document, XFile file, Workbook2 bookModel, FileFilterContext ctx) {
    	
    }    
    
    /**
     * Is supported file filter type
     * @param filterType
     * @return is supported
     */
    public boolean isSupportedFilter(int filterType) {
    	// Text types 211 and 212 are refused here, so documentImportImpl reports them with code
    	// 1002 unless a subclass overrides this check.
    	return filterType != 212 && filterType != 211;
    }
    
    /**
     * {@inheritDoc}
     */
    public DocumentOpenFailure documentImportImpl(Document2 document, String filePath,
            RoBinary binary, DocumentSession session, int filterType, List aList) {

    	// check for cancel event
    	PropertyContext dc = (PropertyContext) DocumentContext.getContext(document);
    	// The cancel flag is checked first, so a cancelled dialog gives code 1008 even when the
    	// type is 206 or unsupported.
    	if(dc.getBoolean("dialogCancelEvent")) {
    		return new DocumentOpenFailure(false, document, filterType, 
    				1008, null);
    	}
    	else if (filterType == 206) {
    		return new DocumentOpenFailure(false, document, filterType, 
    				1003, null);
    	}
    	else if (!isSupportedFilter(filterType)) {
    		return new DocumentOpenFailure(false, document, filterType,
    				1002, null);
    	}
    	
    	ContextFilterFactory ff = createFilterFactory();
        Filter filter = null;
        
        XFile xFile = new XFile(filePath);
        
        Workbook2 bookModel = (Workbook2) document;
        try {
            filter = ff.createFilter(filterType, session, document);

            // set the gui listener to the html filter
            if (filterType == 214) {
                // The cast assumes the loader built for type 214 implements IHtmlLoader, so it can
                // receive the HTML GUI callbacks.
                IHtmlLoader htmlFilter = (IHtmlLoader) filter;
                htmlFilter.setGuiOperation(this.htmlFilterGUI);
            }

            if (filterType == 201 
            		|| filterType == 205) {
            	// VBA setup is offered only for types 201 and 205; the default setVBAFilter does
            	// nothing.
            	setVBAFilter(filter);
            }
	        // A fresh BookModelContext and the file path are attached to the book before the
	        // filter is given its context.
	        bookModel.modelContext = new BookModelContext(bookModel);
	        DocumentContext.getContext(bookModel).setFilePath(filePath);
			
		} catch (IOException e) {
		    TFLog.warn(Category.CALC, e.getMessage(), e);
		    
		}
        
		context = new FileFilterContext(xFile);
        context.binary = binary;

        // The book is stored under the key book so the load listener can fetch it when bookLoaded
        // fires.
        context.putProperty("book", bookModel);		
		
		try {
		    // This call can throw IOException; each known subtype maps to its own failure code,
		    // and any other IOException becomes 1006.
		    filter.setFileFilterContext(context);
				    	
		} catch (IOException e) {
		    if (e instanceof CompressFileOpenException) { 
		        return new DocumentOpenFailure(false, document, filterType, 
		                3001, e);
		    } else if (e instanceof CustomIOException) {
		    	return new DocumentOpenFailure(false, document, filterType, 
		    			5000, e);
		    } else if (e instanceof FileNotFoundException) {
		        return new DocumentOpenFailure(false, document, filterType,
		                1007, e);
		    } else if (e instanceof TemplateFileOpenException){
		    	return new DocumentOpenFailure(false, document, filterType,
		                3002, e);		    	
		    } else {
		        return new DocumentOpenFailure(false, document, filterType,
		                1006, e);
		    }
		}
		
        // The hook runs after the context is set and before the attributes check, so a subclass
        // can place an importControl data setter into the context here.
        processTextImportHint(document, xFile, bookModel, context);
        
        // text import: fill the active sheet through the data setter
        if( DocumentContext.getContext(document).getAttributes() != null){
            // When the document context carries attributes, the file is handled as a text import:
            // the setter stored under importControl writes cells from the active cell of the
            // active sheet, and code 0 is returned without starting any filter thread.
            TextFileDataSetter textFileDataSetter =
                (TextFileDataSetter) context.getProperty("importControl");
            
            SheetModel activeSheet = bookModel.getActiveSheet();
            SelectionRange range = activeSheet.getSelection();
            textFileDataSetter.setCelldata(activeSheet,
            		range.activeCell.row, range.activeCell.col, false);
            
            return new DocumentOpenFailure(true, document, filterType, 0, null);
        }
		
		bookModel.addLoadListener(new LoadListener() {
			public void bookLoaded() {
				Workbook2 bookModel = (Workbook2) context.getProperty("book");

				// process file sharing of shared workbook
				boolean result = gui.processFileSharing(bookModel);
				// This flag is set only when file sharing is not accepted, so a later failure in
				// that load is reported as code 1008.
				if (!result) {
					context.putProperty("exceptionPasswordDialogCalcel", Boolean.TRUE);
				}
				DocumentContext dc = DocumentContext.getContext(bookModel);
				// The sharing answer is recorded on the book's context as the fileSharing action
				// parameter, whether accepted or not.
				dc.setActionParam("fileSharing", new ActionParam(Boolean.valueOf(result)));
			}
			public void aSheetLoaded(int sheetIndex) {
			}
			public void rowBlockLoaded(int firstRow, int lastRow) {
			}
			public void allLoaded() {
			}
		});
				
        // The runner calls gui.startFilter and then the filter's doFilter; on password or sharing
        // failures it writes flags into the context that the else branch below reads.
        CVFilterThread runner = new CVFilterThread(filter, context, false, gui, document);
        
        runner.start();
        
        // Blocks the caller until the thread marks itself done, then returns the filter's success
        // flag.
        if (runner.waitAndGetResult()) {
            return new DocumentOpenFailure(true, document, filterType, 0, null);
        } else {
            Throwable e = (Throwable) context.getProperty("exception");
            Boolean hasException = (Boolean) context.getProperty("exceptionPasswordDialogCalcel");
            Boolean badPassword = (Boolean) context.getProperty("exceptionPasswordIncorrect");
            // 1006 is the fallback, and the cancel flag wins over the bad-password flag. For
            // example, a password prompt dismissed with no password sets only the cancel flag,
            // giving 1008.
            int errorCode = 1006;
            
            if(hasException != null && hasException) {
            	errorCode = 1008;
            } else if(badPassword != null && badPassword) {
            	errorCode = 1012;
            }
            return new DocumentOpenFailure(false, document, filterType, errorCode, e);
        }
    }

    /**
     * set vba loading filter if exist
     * @param filter
     */
    public void setVBAFilter(Filter filter){
        // default is no vba loading filter
	}
    
    /* (non-Javadoc)
     * @see com.tf.common.framework.documentloader.DocumentHost#getDefaultFilterType()
     */
    public int getDefaultFilterType() {
        // 201 is both the default type and the type reported for new documents in
        // newDocumentImportImpl.
        return 201;
    }

    /* (non-Javadoc)
     * @see com.tf.common.framework.documentloader.DocumentHost#getFilterTypeByName(java.lang.String)
     */
    public int getFilterTypeByName(String filterName) {
    	// No filter types are known by name, so every name yields -1.
    	return -1;
    }

    /* (non-Javadoc)
     * @see com.tf.common.framework.documentloader.DocumentHost#getFilterTypeByRoBinary(java.lang.String, com.thinkfree.io.RoBinary, com.thinkfree.io.DocumentSession)
     */
    public int getFilterTypeByRoBinary(String fileName, RoBinary raw, DocumentSession session) {
		// Same detection as CVCalcFilter: a RuntimeException falls back to 201 for a template file
		// name and to -1 otherwise.
		int type = -1;
				
		try {
		    type = CVFilterUtility.getFilterID(fileName, raw, session);
		} catch(RuntimeException e) {
		    type = CVFilterUtility.isTemplateFile(fileName) ? 201 : -1;
		}

		return type;
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.framework.documentloader.DocumentHost#newDocumentImportImpl(com.tf.common.api.Document2, int, java.util.List)
     */
    public DocumentOpenFailure newDocumentImportImpl(Document2 document,
            int defaultTemplateType, List aList) {
        // A new document is reported as a success at once; the template type argument is not used
        // and no filter runs.
        return new DocumentOpenFailure(true, document, 201, 0, null);
    }

    public String checkValidateFilePathForCreateDocumentSession(
    		Document2 document, String original) {
    	return original;
    }
}
