/*
 * Gathers CVCalc loader creation, filter-type detection and text import setup behind one shared
 * FilterFactory instance. The loader methods mirror the switch in CVCompleteImportFilterFactory,
 * while sheetToModel and isTemplateFile pass straight through to CVFilterUtility.
 */
package com.tf.cvcalc.filter.facade;

import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.dex.FilterFactory;
import com.tf.cvcalc.doc.dex.TextImportOptions;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.txt.CVTxtLoader;
import com.tf.cvcalc.filter.txt.TextFileDataSetter;
import com.tf.cvcalc.filter.txt.TextImportDelimitInfo;
import com.tf.cvcalc.filter.txt.TextImportInfo;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.BookFilter;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.DocumentSession;

import java.awt.Rectangle;

/**
 * Creates the CVCalc loaders and text import helpers.
 */
public class CVCalcFilter implements FilterFactory {

	private static CVCalcFilter instance;

	private CVCalcFilter() {
	}
	
	public static CVCalcFilter getInstance() {
		synchronized (CVCalcFilter.class) {
			if (instance == null) {
				instance = new CVCalcFilter();
			}
		}
		return instance;
	}

	/**
	 * Only type 211 selects comma splitting; every other value, including types that are not text
	 * at all, falls back to tab. Both paths mark the import as delimited.
	 */
	public TextImportOptions createTextImportDelimitInfo(int filterType) {
	    TextImportDelimitInfo textDelimitInfo = new TextImportDelimitInfo();
        if (filterType == 211) {
        	textDelimitInfo.isTabChecked = false;
        	textDelimitInfo.isCommaChecked = true;
        }
        else {
        	textDelimitInfo.isTabChecked = true;
        	textDelimitInfo.isCommaChecked = false;
        }
        textDelimitInfo.isDelimitDataType = true;
        
        return textDelimitInfo;
	}

	public Object createTextFileDataSetter(Workbook2 book,
			TextImportOptions importInfo, XFile file) {
		// The options are cast to TextImportInfo, so options of any other class cause
		// ClassCastException; the setter is returned as a plain Object.
		return new TextFileDataSetter(book, (TextImportInfo)importInfo, file);
	}


	public int getFilterTypeByRoBinary(String fileName, RoBinary binary, DocumentSession session) {
		int type = -1;
		
		try {
		    type = CVFilterUtility.getFilterID(fileName, binary, session);
		} catch(RuntimeException e) {
		    type = CVFilterUtility.isTemplateFile(fileName) ? 201 : -1;
		}

		return type;
	}

	public BookFilter createCVXlsLoader(Workbook2 book, DocumentSession session) {
		return new CVXlsLoader(book, session);
	}

	public BookFilter createCVXlsxLoader(Workbook2 book, DocumentSession session) {
        // This sets the flag on the caller's book before the loader exists, so the book stays
        // marked even if construction fails.
        book.xlsx = true;
    	return new CVXlsxLoader(book, session);
	}

	public BookFilter createCVTxtLoader(Workbook2 book, DocumentSession session, boolean isCsv) {
		return isCsv ? 
				new CVTxtLoader(book, CVSVMark.COMMA_SEPARATOR, session) : 				
				new CVTxtLoader(book, "\t", session);
	}

	public CellBounds2 sheetToModel(SheetModel sheetModel, Rectangle range) {
		return CVFilterUtility.sheetToModel(sheetModel, range);
	}

	public boolean isTemplateFile(String fileName) {
		return CVFilterUtility.isTemplateFile(fileName);
	}

}
