/*
 * Maps a numeric import filter type to a new loader bound to the given document, which is cast to
 * Workbook2 before the type is checked. Each call builds a fresh filter. Types 201 and 202 share
 * one loader, as do 203 and 204, while 211 and 212 both use the text loader with a comma or a tab
 * separator. Any other type, 215 included, raises IllegalArgumentException.
 */
package com.tf.cvcalc.filter.complete;

import com.tf.common.api.Document2;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.html.CVHtmlLoader;
import com.tf.cvcalc.filter.ods.reader.CVOdsLoader;
import com.tf.cvcalc.filter.txt.CVTxtLoader;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.cvcalc.filter.xml.CVXmlLoader;
import com.tf.spreadsheet.filter.Filter;
import com.tf.spreadsheet.filter.ContextFilterFactory;
import com.thinkfree.io.DocumentSession;

/**
 * A CVCompleteImportFilterFactory creates file filters for import jobs.
 */
public class CVCompleteImportFilterFactory implements ContextFilterFactory {
	
    /**
     * Create a file filter for the given file-type.
     * @param type file-type
     * @param session Session Object
     * @param document document to load into
     * @return Filter instance
     */
    public Filter createFilter(int type, DocumentSession session, Document2 document) {
    	
    	Filter filter = null;
    	
    	// The cast comes before the switch, so a document that is not a Workbook2 fails with
    	// ClassCastException even for an unsupported type.
    	Workbook2 book = (Workbook2) document;
    	
    	switch(type) {
	        case 201:
	        case 202:
	        	filter = new CVXlsLoader(book, session);
	            break;
	        case 203:
	        case 204:
	        	// The xlsx flag is set on the book before its loader is built, the same step
	        	// createCVXlsxLoader in CVCalcFilter takes.
	        	book.xlsx = true;
	            filter = new CVXlsxLoader(book, session);
	            break;
	        case 211:
                filter = new CVTxtLoader(book, CVSVMark.COMMA_SEPARATOR, session);
	            break;                        
	        case 212:
	            filter = new CVTxtLoader(book, "\t", session);
	            break;   

	        case 213:
	            filter = new CVXmlLoader(book, session);
	            break;    
	            
	        case 214:
	            filter = new CVHtmlLoader(book, session);
	            break;

	        case 216:
	            filter = new CVOdsLoader(book, session);
	            break;
	            
	        default:
	        	throw new IllegalArgumentException("Unsupported Filter ID : " + type);
        }
    	    	
        return filter;
    }
}
