package com.tf.cvcalc.filter.xml;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.Workbook2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is the handler for XML file of Excel "Spreadsheet 2003 XML Format".
 */
public class CVXmlHandler extends DefaultHandler implements TagNames {

    /**
     * Left null until the first startElement, because the builder type depends on the root
     * element.
     */
    private CVBookBuilder m_builder;
    private Workbook2 m_book;
    private final StringBuilder m_text = new StringBuilder();
    
    //============================================
    //  Constructor
    //============================================
    
    public CVXmlHandler(Workbook2 book){
        m_book = book;
    }
    
    public CVBookBuilder getBookbuilder() {
        return m_builder;
    }

    //============================================
    //  Override
    //============================================

    /*
     * <?xml version="1.0"?> <?mso-application progid="Excel.Sheet"?>
     */
    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        super.processingInstruction(target, data);
    }

    @Override
    public void startDocument() {
        TFLog.debug(TFLog.Category.CALC, ">>>> XML Parsing begins...");
    }

    @Override
    public void endDocument() throws SAXException {
        TFLog.debug(TFLog.Category.CALC, ">>>> XML Parsing end.");
        // Copies the built sheets into the workbook; it assumes at least one element was seen, so
        // the builder is not null.
        m_builder.processEndDocument();
    }

    @Override
    public void startElement(
            String nsURI,
            String localName,
            String rawName,
            Attributes atts) throws SAXException {

        if (m_builder == null) {
            // Only a Workbook root in the spreadsheet namespace uses the workbook builder; every
            // other XML is flattened into header columns.
            m_builder = createBookBuilder(isWorkbookDoc(nsURI, localName, atts), m_book);
        }
        
        flushText();
        m_builder.pushElement(nsURI, localName, atts);
        m_builder.load(nsURI, localName, atts);
    }

    /**
     * The end of an element is processed before the pop, so the path built in processEndElement
     * still includes the closing element.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        flushText();
        // operation depth
        m_builder.processEndElement(namespaceURI, localName);
        m_builder.popElement();
    }
    
    
    @Override
    public void characters(char[] chars, int start, int length) {
        // SAX may split text into several calls, so the chunks are joined and handed to the
        // builder whole at the next tag.
        m_text.append(chars, start, length);
    }

    private void flushText() {
        if (m_text.length() > 0) {
            m_builder.loadTextData(m_text.toString());
            m_text.setLength(0);
        }
    }
    
    /**
     * Create BookBuilder when start Element.
     * @param b -- true when document is workbook document 
     * @param book -- 
     * @return -- CVBookBookBuilder
     */
    public CVBookBuilder createBookBuilder(boolean b, Workbook2 book) {
        return (b ? new CVBookBuilderForWorkbook(book) : new CVBookBuilder(book, true));
    }
    
    
    //============================================
    //  For header
    //============================================
    
    private boolean isWorkbookDoc(String ns, String tag, Attributes atts) {
        boolean ret;

        // check if the root-element is Workbook
        if (tag.equalsIgnoreCase("Workbook") && 
                ((ns != null) && ns.equalsIgnoreCase(ExcelNamespaces.NS_URI_XML_SPREADSHEET))) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }
}
