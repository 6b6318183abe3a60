/*
 * Loads an HTML file into a Workbook2 by reusing the generic CVHtmlLoader, swapping in this
 * package's node setter, and preparing the book with the calc factory and the library dpi.
 */
package com.tf.calc.filter.html;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.filter.html.read.HtmlNodeSetter;
import com.tf.common.manager.LibraryManager;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.html.CVHtmlLoader;
import com.tf.cvcalc.filter.html.read.CVHtmlNodeSetter;
import com.thinkfree.io.DocumentSession;

/**
 * HtmlLoader is responsible for loading Workbook with html, htm file.
 */
public class HtmlLoader extends CVHtmlLoader {

	public HtmlLoader(Workbook2 book, DocumentSession session) {
		super(book, session);
	}
	
	@Override
	public com.tf.cvcalc.filter.html.read.CVHtmlNodeSetter createHtmlNodeSetter(
			SheetModel sheet, boolean first1, boolean first2) {
		// guiOperation is inherited from CVHtmlLoader and is handed to every node setter created
		// for a sheet.
		HtmlNodeSetter nodeSetter = new HtmlNodeSetter(sheet, first1, first2, guiOperation);
		return nodeSetter;
	}
	
	/**
	 * Initialize the Book handled by the Loader.
	 */
	protected void initBook(Workbook2 libraryBook) {
		book = libraryBook;
        libraryBook.setFactory(CalcDocument.getFactory());
        libraryBook.getWorkbookSettings().dpi = LibraryManager.getInstance().getDpi();
        // initAfterStyles is called last, once the factory and dpi are already on the book.
        libraryBook.initAfterStyles();
    }
}
