package com.tf.cvcalc.filter.xml;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds sheets from SAX events by flattening a generic XML document into columns: each distinct
 * element or attribute path becomes a header cell on row 1 and its values fill the rows below,
 * starting at row 2.
 */
public class CVBookBuilder {
    
    public Workbook2 m_book;
    
    //
    //  variables for parsing
    //
    
    protected int m_curSheetIndex = -1;

    protected int m_curRowIndex = -1;
    
    protected int m_curColIndex = -1;

    protected SheetModel m_curSheet;
    
    // stack of the currently open elements
    protected Stack m_stack;
    
    protected ArrayList m_sheetList;
    
    protected Vector m_limitation;
    
    
    //============================================
    // Variable for header support
    //============================================
    // column index
    private int m_curHeaderIndex = -1;
    
    // string buffer for header
    private StringBuffer m_headerBuffer;
    
    // hashtable for pairs of the hearder and the column Index
    private HashMap m_headerColTable; 
    
    // hashtable for pairs of the hearder and the value
    private HashMap m_headerValueTable; 
    
    private String m_text;

    // header cell style
    private short m_headerCellFormat;
    
    private boolean m_isParsingElement = false;
    
    
    //============================================
    //  Constructor
    //============================================
    
    public CVBookBuilder(Workbook2 book) {
        this(book, false);
    }
    
    /**
     * With withHeader false the header tables and buffer stay null, so the header-building paths
     * (processEndElement with text, attribute loading, makeHeaderName) must only run on a builder
     * made with withHeader true.
     */
    public CVBookBuilder(Workbook2 book, boolean withHeader) {
        m_book = book;
        m_stack = new Stack();
        m_sheetList = new ArrayList();

        // Called before any sheet is built so the workbook is ready to receive cells.
        m_book.prepareForLoading();
        
        // for limitation
        m_limitation = new Vector();
        
        if (withHeader) {
            m_headerColTable = new HashMap();
            m_headerValueTable = new HashMap();
            
            // The header format is registered once here, and every header cell reuses its index.
            CellFormat headerCellFormat = CellFormat.createDefault();
            headerCellFormat.fillPattern = 1;
            headerCellFormat.clrBtnForegroundColor = 
                book.getPalette().findIndex(
                        Color.black.getRGB());
            // The index returned by addFormat is narrowed to short, so it is assumed to fit in 16
            // bits.
            m_headerCellFormat = (short)
                    book.cellFormats.addFormat(headerCellFormat);
            
            m_headerBuffer = new StringBuffer();            
        }
    }
    
    
    ////////////////////////////////////////////
    // element data
    ////////////////////////////////////////////
    
    /**
     *  Pushes a new element onto the element stack.
     * @param nsURI -- name space URI
     * @param tagName -- tag name
     * @param atts -- attributes of element
     */
    public void pushElement(String nsURI, String tagName, Attributes atts) {
        SimpleElement pe = new SimpleElement(nsURI, tagName, atts);
        m_stack.push(pe);
    }
    
    /**
     *  Removes the current element from the element stack.
     * @return -- SimpleElement
     */
    public SimpleElement popElement() {
        return (SimpleElement) m_stack.pop();
    }
        
    /**
     *  Returns the element on top of the element stack.
     * @return -- SimpleElement
     */
    public SimpleElement getCurrentElement() {

        // Throws if the stack is empty, so this must only be called while an element is open.
        return (SimpleElement) m_stack.lastElement();
    }

    public SimpleElement getParentElement() {
        // The element just below the top of the stack, or null when at most the root is open.
        int nIndex = m_stack.size() - 2;
        
        return ((nIndex < 0) ? null : (SimpleElement) m_stack.get(nIndex));
    }
    
    public String getParentName() {
        SimpleElement element = getParentElement();
        return  ((element != null) ? element.getTagName() : "");
    }
    
    ////////////////////////////////////////////
    //  public functions
    ////////////////////////////////////////////

    public Vector getLimitation() {
        return m_limitation;
    }
    
    //============================================
    //  Operation for XML node
    //============================================

    /**
     * 
     * @throws SAXException
     */
    public void processEndDocument() throws SAXException {
        // Sheets are handed to the workbook in the order loadRoot created them; an empty list
        // yields an empty array.
        SheetModel[] sheets = new SheetModel[m_sheetList.size()];
        for (int i = 0; i < sheets.length; i++) {
            sheets[i] = (SheetModel) m_sheetList.get(i);
        }
        m_book.sheets.clear();
        m_book.sheets.addAll(java.util.Arrays.asList(sheets));
    }

    /**
     * This method is performed when new XML node is read.
     * @param nsURI -- name space URI
     * @param tagName -- tag name
     * @param atts -- attributes of element
     */
    public void load(String nsURI, String tagName, Attributes atts) throws SAXException {
        // Set before dispatch so that character data arriving after this start tag counts as
        // element text; processEndElement clears it again.
        m_isParsingElement = true;
        
        // load runs after pushElement, so a size below 2 means the element just pushed is the
        // root.
        if (m_stack.size() < 2) { // rootElement
            loadRoot(nsURI, tagName, atts);
        } else { // child of rootElement
            loadChildElement(nsURI, tagName, atts);
        }
    }
    
    /**
     * 
     * @param text -- character data of the current element
     */
    public void loadTextData(String text) {
        // Text seen after an end tag, such as whitespace between siblings, clears m_text so the
        // enclosing element is not written as a value. Only the last characters chunk is kept, so
        // text split across several callbacks keeps only its final piece.
        if(m_isParsingElement) {
            m_text = text;
        } else {
            m_text = null;
        }
    }
    
    
    /**
     * This method is performed before a element is closed.
     * @param nsURI -- name space URI
     * @param tagName -- tag name
     */
    public void processEndElement(String nsURI, String tagName) throws SAXException {
        
        m_isParsingElement = false;
        
        /*
        <child>
            <test>1</test>
        </child>
        */
        if(m_text != null) {
            // The column key is the element path below the root, e.g. /child/test for
            // root/child/test.
            String colHname = makeHeaderName(false);
            
            // A path with no stored value is new: it gets the next column, and the row resets to
            // 2.
            if (getValue(colHname) == null) { 

                m_curRowIndex = 2;
                m_curHeaderIndex++;
                // setting child element name as header cell
                setHeaderCell(m_curHeaderIndex, colHname);

                // add the header
                addHeader(m_curHeaderIndex, colHname);

                // setting element name as value cell
                setValueCell(m_curRowIndex, m_curHeaderIndex, colHname, m_text);                

                // add the value
                addValue(colHname, m_text);

            } else { 

                // A repeated path starts a new row, and the loop below copies the last known value
                // of every earlier column into it, so each row is complete.
                m_curRowIndex++;
                // set value
                setValueCell(m_curRowIndex, getHeaderIndex(colHname), colHname,m_text );

                // add the value
                addValue(colHname, m_text);

                // setting value of element
                for (int i = (m_curHeaderIndex - 1); i >= 0; i--) {

                    String colHName = getHeader(i);
                    String value = getValue(colHName);
                    setValueCell(m_curRowIndex, i, colHName, value);
                }
            }
            m_text = null;
        } 
    }

    
    ////////////////////////////////////////////
    //  protected functions
    ////////////////////////////////////////////

    /**
     * This function can be overridden.
     * @param row
     * @param col
     * @return -- new CVCell
     */
    protected CVCell newCVCell(int row, int col) {
        // Created with the format already stored for that position, so existing styling is kept.
        m_curSheet.setCell(row, col, m_curSheet.getCellStyleIndex(
                row, col));
        
        return m_curSheet.getCell(row, col);
    }
    
    /**
     * This function can be overridden.
     * @return -- new CVSheet
     */
    public SheetModel newCVSheet(int nIndex) {
        return new SheetModel(m_book, "Sheet" + (nIndex + 1));
    }
    
    /**
     * This function can be overridden.
     * @return -- new CVRow
     */
    protected RowInfo newRow(int nRow) {
        return m_curSheet.getOrCreateRow(nRow);
    }
    
    /**
     * To add the limitation.
     * @param nLimitation
     */
    protected void addLimitation(int nLimitation) {
        Integer i = new Integer(nLimitation);
        // Each limitation code is recorded once, however often it is reported.
        if(m_limitation.indexOf(i) == -1) {
            m_limitation.add(i);
        }
    }

    
    ////////////////////////////////////////////
    //  private functions
    ////////////////////////////////////////////
    
    
    //============================================
    //  private functions for operations to build Calc
    //============================================

    private String getHeader(int colIndex) {
        Object ret = m_headerColTable.get(new Integer(colIndex));

        // An unknown column yields "" rather than null.
        return (ret == null) ? "" : (String) ret;
    }

    private void addHeader(int colIndex, String header) {
        m_headerColTable.put(new Integer(colIndex), header);
    }

    private int getHeaderIndex(String header) {
        for (int i = m_curHeaderIndex; i >= 0; i--) {
            if (header.equals(getHeader(i))) {
                return i;
            }
        }
        return m_curHeaderIndex;
    }

    private String getValue(String header) {
        Object ret = m_headerValueTable.get(header);

        return (ret == null) ? null : (String) ret;
    }

    private void addValue(String header, String value) {
        m_headerValueTable.put(header, value);
    }
    
    /**
     *  return a header name
     * @param isAttribute -- true to use only the name of the current element
     * @return -- e.g. /Worksheet/Table/Row/Cell 
     */
    private String makeHeaderName(boolean isAttribute) {

        // The shared buffer is cleared first, so the returned string never carries text from an
        // earlier call.
        m_headerBuffer.delete(0, m_headerBuffer.length());

        if (isAttribute) { // attributte
            m_headerBuffer.append('/');
            m_headerBuffer.append(
                    getCurrentElement().getTagName());
        } else {
            // Starts at index 1 to leave out the root element, so the root tag never appears in a
            // column path.
            for (int i = 1; i < m_stack.size(); i++) {
                SimpleElement tempStrEle = (SimpleElement) m_stack.get(i);

                m_headerBuffer.append('/');
                m_headerBuffer.append(tempStrEle.getTagName());
            }
        }
        
        return m_headerBuffer.toString();
    }

    private String makeHeaderName(String qName, boolean isAttribute) {

        String ret;
        
        // A null or empty attribute name falls back to the element path alone.
        if ((qName == null || qName.equals(""))) {
            return makeHeaderName(isAttribute);
        }

        m_headerBuffer.delete(0, m_headerBuffer.length());        

        if (isAttribute) {
            m_headerBuffer.append('/');
            m_headerBuffer.append('@');
            m_headerBuffer.append(qName);
        } else {
            // Element attributes are keyed as the element path plus /@name, e.g. /child/@id, which
            // keeps them apart from child elements with the same name.
            for (int i = 1; i < m_stack.size(); i++) {
                SimpleElement tempStrEle = (SimpleElement) m_stack.get(i);
                m_headerBuffer.append('/');
                m_headerBuffer.append(tempStrEle.getTagName());
            }
            m_headerBuffer.append('/');
            m_headerBuffer.append('@');
            m_headerBuffer.append(qName);
        }
        ret = m_headerBuffer.toString();

        return ret;
    }
    
    /**
     * 
     * @param colIndex
     * @param s
     */
    private void setHeaderCell(int colIndex, String s) {
        // Header cells always go to row 1; row 0 holds the root-name cell written by loadRoot.
        m_curSheet.setCell(
                1,
                colIndex,
                s,
                m_headerCellFormat);
    }
    
    /**
     * 
     * @param rowIndex
     * @param colIndex
     * @param headerName
     * @param value
     */
    private void setValueCell(int rowIndex, int colIndex, String headerName, String value) {
        m_curSheet.setCell(
                rowIndex,
                colIndex,
                value,
                m_curSheet.getCellStyleIndex(
                        rowIndex, colIndex));        
    }
    
    
    //============================================
    //  private functions for operations for XML node
    //============================================
        
    /**
     * @param nsURI
     * @param tagName
     * @param atts
     * @throws SAXException 
     */
    private void loadRoot(String nsURI, String tagName, Attributes atts)
            throws SAXException {
        
        try {
            // Each root starts a new sheet. In a well-formed document this runs once, so sheet 0
            // is used.
            m_curSheetIndex++;
            m_curRowIndex = 2;
            m_curColIndex++;
            
            m_curSheet = newCVSheet(m_curSheetIndex);        
            m_sheetList.add(m_curSheet);
            
            // setting root-node name as header cell 
            m_curSheet.setCell(
                    0, 
                    m_curColIndex,
                    makeHeaderName(true),
                    m_curSheet.getCellStyleIndex(
                            0, m_curColIndex));

            // The root's attributes are always new columns; they are never looked up in the value
            // table, and the stored value is what later rows copy.
            for (int i = 0; i < atts.getLength(); i++) {

                // setting attribute name as header cell
                String colHName = makeHeaderName(atts.getLocalName(i), true);

                m_curHeaderIndex++;
                setHeaderCell(m_curHeaderIndex, colHName);

                // add the header
                addHeader(m_curHeaderIndex, colHName);

                // settting attribute value as value cell
                setValueCell(m_curRowIndex, m_curHeaderIndex, colHName, atts.getValue(i));

                // add the value
                addValue(colHName, atts.getValue(i));
            }
        } catch (Exception e) {
            // Any failure while building is logged and reported to the parser as a SAXException,
            // which ends parsing.
            TFLog.debug(
                    TFLog.Category.CALC, e.getMessage(), e);
            throw new SAXException("Invalid xml document");
        }
    }

    /**
     * @param nsURI
     * @param tagName
     * @param atts
     * @throws SAXException
     */
    private void loadChildElement(String nsURI, String tagName, Attributes atts)
            throws SAXException {

        String colHName;
        String value;
        try {
            for (int i = 0; i < atts.getLength(); i++) {

                colHName = makeHeaderName(atts.getLocalName(i), false);

                if (getValue(colHName) == null) { // header is not found
                    m_curRowIndex = 2;
                    m_curHeaderIndex++;

                    // setting attribute name as header cell
                    setHeaderCell(m_curHeaderIndex, colHName);

                    // add the header
                    addHeader(m_curHeaderIndex, colHName);

                    // setting attribute value as value cell
                    setValueCell(m_curRowIndex, m_curHeaderIndex, colHName, atts.getValue(i));

                    // add the value
                    addValue(colHName, atts.getValue(i));

                } else { // header is found
                    // A repeated attribute writes one row down, and earlier columns are copied
                    // into that row. The copy loop starts at m_curHeaderIndex - 1, as in
                    // processEndElement.
                    m_curRowIndex++;
                    // set value
                    setValueCell(m_curRowIndex, getHeaderIndex(colHName), colHName, atts.getValue(i));                    

                    // add the value
                    addValue(colHName, atts.getValue(i));

                    // setting value of attribute
                    for (int j = (m_curHeaderIndex - 1); j >= 0; j--) {
                        colHName = getHeader(j);

                        value = getValue(colHName);

                        setValueCell(m_curRowIndex, j, colHName, value);
                    }
                    // go to previous row
                    // need to minus 1 with current row index,
                    m_curRowIndex--;
                }
            }
        } catch (Exception e) {
            throw new SAXException("Invalid xml document");
        }
    }
    
}
