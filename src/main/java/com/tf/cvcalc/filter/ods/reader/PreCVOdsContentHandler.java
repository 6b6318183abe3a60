/*
 * Makes a first pass over an ODS content stream to size the workbook and name its sheets. Only
 * table elements have an action; the stack of local names is kept, but other elements are ignored,
 * and text is ignored too because DefaultHandler's characters does nothing. Each table takes the
 * next index from sheetIndex, which starts at 0.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.spreadsheet.doc.Workbook2;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PreCVOdsContentHandler extends DefaultHandler {
	
	protected Workbook2 book;
	int sheetIndex;
    
    /**
	 * Temporary container for storing the start tags.
	 */
	protected Stack tagContext = new Stack();

	private HashMap tagMap;
	
    public PreCVOdsContentHandler(Workbook2 wb) {
        book = wb;
        tagContext = new Stack();
        initTagAction();
    }

	private void initTagAction()
	{
		tagMap = new HashMap();
		tagMap.put("table", new Table(this, this));
	}	

	public void startElement(String namespaceURI, 
							 String localName, 
							 String qName, 
							 org.xml.sax.Attributes attr) {

		OdfTagAction tagAction = getTagAction(localName);
		if(tagAction != null)
			tagAction.start(localName, attr);

		// Push the local name to the context stack.
		this.tagContext.push(localName);
	}

	public void endElement(String ns, String localName, String qName)
			throws SAXException {

        OdfTagAction tagAction = getTagAction(localName);
        if(tagAction!=null) {
            tagAction.end(localName);
        }
    
		// Pop the local name from the context stack.
		this.tagContext.pop();
	}

	public OdfTagAction getTagAction(String localName) {

		// Names outside tagMap are neither created nor cached; they simply yield null.
		return (OdfTagAction) tagMap.get(localName);
	}

	static class Table extends OdfTagAction {

		final PreCVOdsContentHandler owner;
	    private final PreCVOdsContentHandler handler;

		public Table(PreCVOdsContentHandler owner0, PreCVOdsContentHandler thisOwner) {
			super();
			owner = owner0;
			this.handler = thisOwner;
		}
		
		@Override public void start(String localName, Attributes attr) {
			super.start(localName, attr);

			String s = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "name");
			if(s != null) {

				// The count only grows, so a workbook that already has more sheets keeps them. For
				// example, the second table, at index 1, makes the count at least 2 and names
				// sheet 1.
				owner.book.setSheetCount(Math.max(owner.book.getSheetCount(), owner.sheetIndex + 1));
				owner.book.setSheetName(owner.sheetIndex, s);
			}
		}
		
		@Override public void end(String localName) throws SAXException {
			super.end(localName);
			// The index advances at every table end, named or not, so an unnamed table keeps its
			// slot and leaves that sheet unnamed.
			owner.book.setSheetCount(Math.max(owner.book.getSheetCount(), owner.sheetIndex + 1));
			owner.sheetIndex++;
		}
	}
}
