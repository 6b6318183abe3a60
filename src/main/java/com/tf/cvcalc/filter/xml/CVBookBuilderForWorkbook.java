/*
 * Builds a workbook model from the SAX events of an XML spreadsheet document. load routes each
 * start tag by namespace URI to a handler that checks where the element sits, by its parent name
 * or by an "inside" flag, and throws SAXException when it is misplaced; the style, table, row and
 * cell handlers update the current sheet and the current cell format. loadTextData collects
 * character content, and processEndElement routes end tags so that values carried as text are
 * applied only once their element closes. The handlers share the sheet, the row and column
 * cursors, the current CellFormat, m_text and the parsing flags, so a parent's start tag must come
 * before its children's. processEndDocument then applies the active sheet index.
 */
package com.tf.cvcalc.filter.xml;

import java.awt.Color;
import com.tf.base.TFLog;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.TextCell;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.DateSerial;
import java.time.LocalDateTime;
import com.tf.spreadsheet.doc.format.DecimalFormatSymbols;
import com.tf.spreadsheet.doc.format.FormatException;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Microsoft Office Excel 2003 XML 파일에서 추출 된 문자열 데이터를 이용하여 
 * com.tf.cvcalc.doc 데이터를 생성하는 클래스이다. 데이터를 생성 하면서 각 데이터 
 * 리생성에 의밀성 검사도 포함되어 있다.
 */
public class CVBookBuilderForWorkbook extends CVBookBuilder 
implements AttrNames, ExcelNamespaces, TagNames
{

    /**
	 *  cell style str->id table
	 */
	private HashMap m_cellFormatTable;
	
	/**
	 * cell format currently being built
	 */
	private CellFormat m_curCellFormat;
	
	/**
	 * 테이블의 row 개수
	 */
	private int 	m_rowCount;			
	
    /**
     *  last text content
     */
    private String 		    m_text;

	/**
	 * cur sheet's expanded row count
	 */
	private int m_curExpandedRowCount = -1;
	
	/**
	 * cur sheet's top cell
	 */
	private int m_topCell = 0;
	
	/**
	 * cur sheet's left cell
	 */
	private int m_leftCell = 0;
	
	
	/**
	 * True between a Data start tag and its end tag. While set, text goes to m_dataBuffer instead
	 * of m_text, and html-namespace elements are accepted.
	 */
	protected boolean   m_isParsingData = false;
	/**
	 * Set by loadData or loadComment and read by processCellData. DT_COMMENT has no case there, so
	 * comment text is dropped when the buffer is cleared.
	 */
	protected byte      m_curDataType = DT_NUMBER;	
	
	/**
	 * Pane number taken from ActivePane, compared with m_curPane in setRangeSelection. Both start
	 * at 3, so when neither element appears the selection of any RangeSelection is applied.
	 */
	private int m_activePane = 3;
	/**
	 * Pane number from the latest Pane's Number element, limited to 0..3.
	 */
	private int m_curPane = 3;
	/**
	 * Active cell and active sheet from ActiveRow, ActiveCol and ActiveSheet. The row and column
	 * seed the default selection when WorksheetOptions closes, and the sheet index is applied at
	 * document end.
	 */
	private int m_activeRow = 0;
	private int m_activeCol = 0;
	private int m_activeSheet = 0;
		  
	/**
	 * These four flags are set by the start tag of Style, WorksheetOptions, DocumentProperties and
	 * ExcelWorkbook and cleared by the matching end tag. The validators use them to accept child
	 * elements at any depth under those parents.
	 */
	private boolean m_isParsingStyle = false;
	private boolean m_isParsingWorksheetOptions = false;
	private boolean m_isParsingDocumentSettings = false;
	private boolean m_isParsingExcelWorkbook = false;
	
	
	/**
	 * Locale symbols that DocUtils.resolveBuiltInFormat uses to expand named number formats.
	 */
	private final DecimalFormatSymbols m_decimalFormatSymbols = new DecimalFormatSymbols();
	private final String symbolCurrency = m_decimalFormatSymbols.currencySymbol;
	private final char symbolDecimalSep = DecimalFormatSymbols.getDecimalSeparator();
	private final char symbolGroupingSep = DecimalFormatSymbols.getGroupingSeparator();
	   
	
	/**
	 * Collects all text chunks of one Data element, since a SAX parser may deliver content in
	 * several characters calls. processCellData empties it after use.
	 */
	protected StringBuffer m_dataBuffer = new StringBuffer();
			  
	
	/**
	 * Values of m_curDataType, selected from the Data element's ss:Type. DT_COMMENT marks a Data
	 * element inside a Comment.
	 */
	public static final byte DT_NUMBER				= 1;
	public static final byte DT_DATE_TIME			= 2 ;
	public static final byte DT_BOOLEAN				= 3;
	public static final byte DT_STRING				= 4;
	public static final byte DT_ERROR				= 5;
	public static final byte DT_COMMENT			    = 6;

	/**
     *  Creates a new builder for the given workbook.
     *   
     * @param book
     *            the workbook to fill
     */
    public CVBookBuilderForWorkbook(Workbook2 book) {
        // All parsing state starts at its field initialiser; the base class holds the book.
        super(book);
    }

    /**
     * Start-tag handler for the excel namespace. Most elements are only checked for position, and
     * their text is read in processEndElementNSExcel. ExcelWorkbook and WorksheetOptions raise the
     * flags their children require, and Footer, Header, Layout and PageMargins read their
     * attributes here. Names not listed are ignored.
     */
    protected void loadNSExcel(String localName, Attributes atts)throws SAXException {
		
		// getParentName gives the enclosing element's local name, so ExcelWorkbook is accepted
		// only directly under Workbook.
		if( localName.equalsIgnoreCase("ExcelWorkbook") ){ 
			if( !getParentName().equalsIgnoreCase("Workbook") ){
				throw new SAXException("Invalid ExcelWorkbook");
			}
			m_isParsingExcelWorkbook=true;
		}else if( localName.equalsIgnoreCase("WorksheetOptions") ){ 
			if( !getParentName().equalsIgnoreCase("Worksheet") ){
				throw new SAXException("Invalid WorksheetOptions");
			}
			m_isParsingWorksheetOptions=true;
		}else if( localName.equalsIgnoreCase("ActiveCol") ){
			if( !getParentName().equalsIgnoreCase("Pane") ){
				throw new SAXException("Invalid ActiveCol");
			}
		}else if( localName.equalsIgnoreCase("ActivePane") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid ActivePane");
			}
		}else if( localName.equalsIgnoreCase("ActiveRow") ){
			if( !getParentName().equalsIgnoreCase("Pane") ){
				throw new SAXException("Invalid ActiveRow");
			}
		}else if( localName.equalsIgnoreCase("ActiveSheet") ){
			if( !getParentName().equalsIgnoreCase("ExcelWorkbook") ){		
				throw new SAXException("Invalid ActiveSheet");
			}
		}else if( localName.equalsIgnoreCase("Footer") ){
			loadFooter(atts);
		}else if( localName.equalsIgnoreCase("FreezePanes") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid FreezePanes");
			}
		}else if( localName.equalsIgnoreCase("FrozenNoSplit") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid FrozenNoSplit");
			}
		}else if( localName.equalsIgnoreCase("Header") ){
            loadHeader(atts);
		}else if( localName.equalsIgnoreCase("Layout") ){
			loadLayout(atts);
		}else if( localName.equalsIgnoreCase("LeftColumnRightPane") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid LeftColumnRightPane");
			}
		}else if( localName.equalsIgnoreCase("LeftColumnVisible") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid LeftColumnVisible");
			}
		}else if( localName.equalsIgnoreCase("Number") ){
			// Number is accepted anywhere inside WorksheetOptions or directly under a Pane.
			if( !m_isParsingWorksheetOptions && !getParentName().equalsIgnoreCase("Pane") ){
				throw new SAXException("Invalid Number");
			}
		}else if( localName.equalsIgnoreCase("PageMargins") ){
			loadPageMargins(atts);
		}else if( localName.equalsIgnoreCase("PageSetup") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid PageSetup");
			}
		}else if( localName.equalsIgnoreCase("Pane") ){
			// Pane passes when it is inside WorksheetOptions or directly under Panes.
			if( !m_isParsingWorksheetOptions && !getParentName().equalsIgnoreCase("Panes") ){
				throw new SAXException("Invalid Pane");
			}
		}else if( localName.equalsIgnoreCase("Panes") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid Panes");
			}
		}else if( localName.equalsIgnoreCase("ProtectObjects") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid ProtectObjects");
			}
		}else if( localName.equalsIgnoreCase("ProtectScenarios") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid ProtectScenarios");
			}
		}else if( localName.equalsIgnoreCase("RangeSelection") ){
			if( !getParentName().equalsIgnoreCase("Pane") ){
				throw new SAXException("Invalid ActiveCol");
			}
		}else if( localName.equalsIgnoreCase("Selected") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid Selected");
			}
		}else if( localName.equalsIgnoreCase("SplitHorizontal") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid SplitHorizontal");
			}
		}else if( localName.equalsIgnoreCase("SplitVertical") ){ 
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid SplitVertical");
			}
		}else if( localName.equalsIgnoreCase("TopRowBottomPane") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid TopRowBottomPane");
			}
		}else if( localName.equalsIgnoreCase("TopRowVisible") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid TopRowVisible");
			}
		}else if( localName.equalsIgnoreCase("Unsynced") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid Unsynced");
			}
		}else if( localName.equalsIgnoreCase("Visible") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid Unsynced");
			}
		}else if( localName.equalsIgnoreCase("WindowHeight") ){
			if( !getParentName().equalsIgnoreCase("ExcelWorkbook") ){								
				throw new SAXException("Invalid WindowTopX");
			}
		}else if( localName.equalsIgnoreCase("WindowTopX") ){
			if( !getParentName().equalsIgnoreCase("ExcelWorkbook") ){								
				throw new SAXException("Invalid WindowTopX");
			}
		}else if( localName.equalsIgnoreCase("WindowTopY") ){
			if( !getParentName().equalsIgnoreCase("ExcelWorkbook") ){								
				throw new SAXException("Invalid WindowTopY");
			}
		}else if( localName.equalsIgnoreCase("WindowWidth") ){
			if( !getParentName().equalsIgnoreCase("ExcelWorkbook") ){								
				throw new SAXException("Invalid WindowWidth");
			}
		}else if( localName.equalsIgnoreCase("Zoom") ){
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid Zoom");
			}
		} else if( localName.equalsIgnoreCase("GridlineColorIndex")) {
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid TN_X_GridlineColorIndex");
			}
		} else if( localName.equalsIgnoreCase("DoNotDisplayGridlines")) {
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid DoNotDisplayGridlines");
			}
		} else if( localName.equalsIgnoreCase("DoNotDisplayZeros")) {
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid DoNotDisplayZeros");
			}		
		} else if( localName.equalsIgnoreCase("DisplayFormulas")) {
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid DisplayFormulas");
			}
		} else if( localName.equalsIgnoreCase("DoNotDisplayHeadings")) {
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid DoNotDisplayHeadings");
			}
		} else if( localName.equalsIgnoreCase("DoNotDisplayOutline")) {
			if( !m_isParsingWorksheetOptions ){
				throw new SAXException("Invalid DoNotDisplayOutline");
			}
		} else if( localName.equalsIgnoreCase("HideHorizontalScrollBar")) {
			// Workbook-level flags such as scroll bars, tabs, Date1904 and calculation options are
			// accepted only inside ExcelWorkbook.
			if( !m_isParsingExcelWorkbook) {
				throw new SAXException("Invalid HideHorizontalScrollBar");
			}
		} else if( localName.equalsIgnoreCase("HideVerticalScrollBar")) {
			if( !m_isParsingExcelWorkbook) {
				throw new SAXException("Invalid HideVerticalScrollBar");	
			}
		} else if( localName.equalsIgnoreCase("HideWorkbookTabs")) {
			if( !m_isParsingExcelWorkbook ) {
				throw new SAXException("Invalid HideWorkbookTabs");
			}
		} else if( localName.equalsIgnoreCase("Date1904")) {
			if( !m_isParsingExcelWorkbook ) {
				throw new SAXException("Invalid Date1904");
			}
		} else if( localName.equalsIgnoreCase("PrecisionAsDisplayed")) {
			if( !m_isParsingExcelWorkbook ) {
				throw new SAXException("Invalid PrecisionAsDisplayed");
			}
		} else if( localName.equalsIgnoreCase("Iteration")) {
			if( !m_isParsingExcelWorkbook ) {
				throw new SAXException("Invalid teration");
			}
		} else if( localName.equalsIgnoreCase("MaxIterations")) {
			if( !m_isParsingExcelWorkbook ) {
				throw new SAXException("Invalid MaxIterations");
			}
		} else if( localName.equalsIgnoreCase("MaxChange")) {
			if( !m_isParsingExcelWorkbook ) {
				throw new SAXException("Invalid MaxChange");
			}
		} else if( localName.equalsIgnoreCase("Calculation")) {
			if( !m_isParsingExcelWorkbook ) {
				throw new SAXException("Invalid Calculation");
			}
		} else if( localName.equalsIgnoreCase("DoNotCalculateBeforeSave")) {
			if( !m_isParsingExcelWorkbook ) {
				throw new SAXException("Invalid DoNotCalculateBeforeSave");
			}	
		} else if( localName.equalsIgnoreCase("RefModeR1C1")) {
			if( !m_isParsingExcelWorkbook ) {
				throw new SAXException("Invalid RefModeR1C1");
			}
		} else if( localName.equalsIgnoreCase("FitToPage")) {
			if( !m_isParsingWorksheetOptions ) {
				throw new SAXException("Invalid FitToPage");
			}
		}else if( localName.equalsIgnoreCase("Print")) {
			if( !m_isParsingWorksheetOptions ) {
				throw new SAXException("Invalid Print");
			}
		}else if( localName.equalsIgnoreCase("ValidPrinterInfo")) {
			// Print children need both conditions: they must be inside WorksheetOptions and have
			// Print as their immediate parent.
			if( !m_isParsingWorksheetOptions || !getParentName().equalsIgnoreCase("Print") ) {
				throw new SAXException("Invalid ValidPrinterInfo");
			}
		}else if( localName.equalsIgnoreCase("PaperSizeIndex")) {
			if( !m_isParsingWorksheetOptions || !getParentName().equalsIgnoreCase("Print") ) {
				throw new SAXException("Invalid PaperSizeIndex");
			}		
		}else if( localName.equalsIgnoreCase("FitWidth")) {
			if( !m_isParsingWorksheetOptions || !getParentName().equalsIgnoreCase("Print") ) {
				throw new SAXException("Invalid FitWidth");
			}
		}else if( localName.equalsIgnoreCase("FitHeight")) {
			if( !m_isParsingWorksheetOptions || !getParentName().equalsIgnoreCase("Print") ) {
				throw new SAXException("Invalid FitHeight");
			}		
		}else if( localName.equalsIgnoreCase("Scale")) {
			if( !m_isParsingWorksheetOptions || !getParentName().equalsIgnoreCase("Print") ) {
				throw new SAXException("Invalid Scale");
			}		
		}else if( localName.equalsIgnoreCase("LeftToRight")) {
			if( !m_isParsingWorksheetOptions || !getParentName().equalsIgnoreCase("Print") ) {
				throw new SAXException("Invalid LeftToRight");
			}		
		}else if( localName.equalsIgnoreCase("Gridlines")) {
			if( !m_isParsingWorksheetOptions || !getParentName().equalsIgnoreCase("Print") ) {
				throw new SAXException("Invalid Gridlines");
			}
		}
	}
	
	/**
	 * Elements in the html namespace only mark up rich text inside Data. Their text still reaches
	 * m_dataBuffer through loadTextData, and outside Data they fail.
	 */
	protected void loadNSHtml(String local , Attributes atts)throws SAXException 
	{		 	 
		if( !m_isParsingData) {
			throw new SAXException("Invalid Data");
		}	 
	}
	
	/**
	 * Document property elements are validated here and stored at their end tags.
	 * DocumentProperties must sit under Workbook and raises the flag that its children require.
	 * Created is validated but has no end handler that stores it.
	 */
	protected void loadNSOffice(String localName, Attributes atts )throws SAXException 
	{

		if(localName.equalsIgnoreCase("Author")) {
			if( !m_isParsingDocumentSettings ){
				throw new SAXException("Invalid Author");
			}
		}else if(localName.equalsIgnoreCase("Category")) {
			if( !m_isParsingDocumentSettings ){
				throw new SAXException("Invalid Category");
			}
		}else if(localName.equalsIgnoreCase("Created")) {
			if( !m_isParsingDocumentSettings ){
				throw new SAXException("Invalid Created");
			}
		}else if(localName.equalsIgnoreCase("Description")) {
			if( !m_isParsingDocumentSettings ){
				throw new SAXException("Invalid Description");
			}
		}else if(localName.equalsIgnoreCase("Keywords")) {
			if( !m_isParsingDocumentSettings ){
				throw new SAXException("Invalid Keyworkds");
			}
		}else if(localName.equalsIgnoreCase("Title")) {
			if( !m_isParsingDocumentSettings ){
				throw new SAXException("Invalid Title");
			}
		}else if(localName.equalsIgnoreCase("DocumentProperties")) {
			if( !getParentName().equalsIgnoreCase("Workbook") ){
				throw new SAXException("Invalid OfficeDocumentSettings");
			}
			m_isParsingDocumentSettings = true;	
		}
	}
	
	/**
	 * The component spreadsheet namespace is accepted and ignored.
	 */
	protected void loadNSSpreadSheetComponent(String localName , Attributes atts ) 
	{
	}
	
	/**
	 * Dispatches spreadsheet-namespace start tags to the model-building handlers. Names not listed
	 * are ignored.
	 */
	protected void loadNSSpreadSheet(String localName , Attributes atts )throws SAXException 
	{
	    if( localName.equalsIgnoreCase("Styles")) {
		    loadStyles(atts);
	    }else if( localName.equalsIgnoreCase("Style")){
		    // The flag is raised before loadStyle so that Font, Borders, Interior and NumberFormat
		    // inside this Style pass their checks. It is cleared when Style ends.
		    m_isParsingStyle = true;
		    loadStyle(atts);		
	    }else if( localName.equalsIgnoreCase("Alignment")) {
		    loadAlignment(atts);
	    }else if( localName.equalsIgnoreCase("Borders")) {
		    loadBorders(atts);
	    }else if( localName.equalsIgnoreCase("Border")) {
		    loadBorder(atts);
	    }else if( localName.equalsIgnoreCase("Font")) {
		    loadFont(atts);
	    }else if( localName.equalsIgnoreCase("Interior")) {
		    loadInterior(atts);
	    }else if( localName.equalsIgnoreCase("NumberFormat")) {
		    loadNumberFormat(atts);
	    }else if( localName.equalsIgnoreCase("Names")) {
		    loadNames(atts);
	    }else if( localName.equalsIgnoreCase("NamedRange")) {
		    loadNamedRange(atts);
	    }else if( localName.equalsIgnoreCase("Worksheet")) {
		    loadWorksheet(atts);
	    }else if( localName.equalsIgnoreCase("Table")) {
		    loadTable(atts);
	    }else if( localName.equalsIgnoreCase("Column")) {
		    loadColumn(atts);
	    }else if( localName.equalsIgnoreCase("Row")) {
		    loadRow(atts);
	    }else if( localName.equalsIgnoreCase("Cell")) {
		    loadCell(atts);
	    }else if( localName.equalsIgnoreCase("NamedCell")) {
		    loadNamedCell(atts);
	    }else if( localName.equalsIgnoreCase("Data")) {
		    loadData(atts);
	    }else if( localName.equalsIgnoreCase("Comment")) {
		    loadComment(atts);
	    }
	 }

	/**
	 * Namespace URIs are compared ignoring case. Start tags from any other namespace are dropped
	 * without checks.
	 */
	@Override
	public void load(String namespaceURI, String localName, Attributes atts) throws SAXException {
		if( namespaceURI.equalsIgnoreCase("urn:schemas-microsoft-com:office:excel")) { 
			loadNSExcel(localName, atts);
		}else if(namespaceURI.equalsIgnoreCase("http://www.w3.org/TR/REC-html40")) {
			loadNSHtml(localName, atts);
		}else if(namespaceURI.equalsIgnoreCase("urn:schemas-microsoft-com:office:office")) {
			loadNSOffice(localName, atts);
		}else if(namespaceURI.equalsIgnoreCase("urn:schemas-microsoft-com:office:component:spreadsheet")) {
			loadNSSpreadSheetComponent(localName, atts);
		}else if(namespaceURI.equalsIgnoreCase("urn:schemas-microsoft-com:office:spreadsheet")) {
			loadNSSpreadSheet(localName, atts);
		}
	}
	
	@Override
	public void loadTextData(String str) {
        // The returned element is not used.
        getCurrentElement();        
		// Inside Data every chunk is appended, so split content is rebuilt whole. Outside Data
		// only the latest chunk remains in m_text.
		if(m_isParsingData){
			m_dataBuffer.append(str);
		} else {
			m_text = str;
		}
	}
	
	/**
	 * End-tag handler for the excel namespace. It turns the collected m_text into sheet, print or
	 * workbook settings. A NumberFormatException from a parse is rethrown as SAXException, so a
	 * malformed value stops the load.
	 */
	protected void processEndElementNSExcel(String localName)throws SAXException {
		
		if( localName.equalsIgnoreCase("ActiveCol") ){
			try {
				m_activeCol = Integer.parseInt(m_text);
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid ActiveCol");
			}
		}else if( localName.equalsIgnoreCase("ActivePane") ){
			try {
				// The parsed int passes through a short cast before it is stored, so values
				// outside the short range wrap; 70000 becomes 4464.
				m_activePane = (short)Integer.parseInt(m_text);
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid ActivePane");
			}
		}else if( localName.equalsIgnoreCase("ActiveRow") ){
			try {
				m_activeRow = Integer.parseInt(m_text);
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid ActiveRow");
			}
		}else if( localName.equalsIgnoreCase("ActiveSheet") ){
			try {
				m_activeSheet = Integer.parseInt(m_text);
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid ActiveSheet");
			}
		}else if( localName.equalsIgnoreCase("FreezePanes") ){
			// FreezePanes and FrozenNoSplit both mark the sheet as frozen.
			m_curSheet.setFreezePanes(true);					
		}else if( localName.equalsIgnoreCase("FrozenNoSplit") ){
			m_curSheet.setFreezePanes(true);							 
		}else if( localName.equalsIgnoreCase("LeftColumnRightPane") ){
			try{
				int value = Integer.parseInt(m_text);
				m_curSheet.setLeftColumnRightPane(value);
		
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid LeftColumnRightPane");
			}					 
		}else if( localName.equalsIgnoreCase("LeftColumnVisible") ){			
			try{
				int value = Integer.parseInt(m_text);
				m_curSheet.setLeftColumn(value);				
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid LeftColumnRightPane");
			}				
		}else if( localName.equalsIgnoreCase("Number") ){
		    try{
				int value = Integer.parseInt(m_text);
				// A SAXException thrown here is not a NumberFormatException, so it passes the
				// catch unchanged. Numbers 0 through 3 are accepted.
				if( value<0 || value > 3 ){
					throw new SAXException("Invalid Number");
				}
				m_curPane = value;
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid Number");
			}
		}else if( localName.equalsIgnoreCase("RangeSelection") ){
			try {
				// Any exception from parsing the ranges is reported as an invalid RangeSelection.
				setRangeSelection();
			}catch (Exception e){
				throw new SAXException("Invalid RangeSelection");
			}
		}else if( localName.equalsIgnoreCase("SplitHorizontal") ){			
			try{
				// The split value goes through setSplitHorizontal, which converts units when the
				// sheet does not use calc units.
				setSplitHorizontal(Integer.parseInt(m_text));
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid Number");
			}		
		}else if( localName.equalsIgnoreCase("SplitVertical") ){
			try{
				setSplitVertical(Integer.parseInt(m_text));
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid Number");
			}
		}else if( localName.equalsIgnoreCase("TopRowBottomPane") ){
			try{
				int value = Integer.parseInt(m_text);
				m_curSheet.setTopRowBottomPane(value);		
			}catch ( NumberFormatException e) {
				throw new SAXException("Invalid TopRowBottomPane");
			}		  
		}else if( localName.equalsIgnoreCase("TopRowVisible") ){
			try{
				int value = Integer.parseInt(m_text);
				m_curSheet.setTopRow(value);		
			}catch ( NumberFormatException e) {
				throw new SAXException("Invalid TopRowVisible");
			}							
		}else if( localName.equalsIgnoreCase("Visible") ){
			 // Only the text SheetHidden hides the sheet; any other value leaves it as it is.
			 if( m_text.equalsIgnoreCase("SheetHidden") ){
				m_curSheet.setHidden(true);
			 }
		} else if ( localName.equalsIgnoreCase("Zoom")) {
			try {
				float value = Float.parseFloat(m_text);
				// Zoom is written as a percentage and stored as a fraction; 85 becomes 0.85.
				m_curSheet.setZoom(value / 100);
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid TopRowVisible");
			}	
		} else if ( localName.equalsIgnoreCase("GridlineColorIndex")) {
			try {
				// Byte.parseByte rejects values outside -128..127, which then fail the load.
				byte value = Byte.parseByte(m_text);
				m_curSheet.gridlineColorIndex = value;
			} catch ( NumberFormatException e) {
				throw new SAXException("Invalid GridlineColorIndex");
			}		
		} else if ( localName.equalsIgnoreCase("DoNotDisplayGridlines")) {
			m_curSheet.setShowGridLines(false);
		} else if( localName.equalsIgnoreCase("DoNotDisplayZeros")) {
			m_curSheet.setShowZeros(false);
		} else if( localName.equalsIgnoreCase("DisplayFormulas")) {
			m_curSheet.setShowFormulas(false);
		} else if( localName.equalsIgnoreCase("DoNotDisplayHeadings")) {
			m_curSheet.setShowRowColHeaders(false);
		} else if( localName.equalsIgnoreCase("DoNotDisplayOutline")) {
			m_curSheet.setShowOutlineSymbols(false);
		} else if( localName.equalsIgnoreCase("HideHorizontalScrollBar")) {
			m_book.getWorkbookSettings().setHideHorizontalScrollBar(false);
		} else if( localName.equalsIgnoreCase("HideVerticalScrollBar")) {
			m_book.getWorkbookSettings().setHideVerticalScrollBar(false);
		} else if( localName.equalsIgnoreCase("HideWorkbookTabs")) {
			m_book.getWorkbookSettings().setHideWorkbookTabs(false);		
		} else if( localName.equalsIgnoreCase("Date1904")) {
			m_book.getWorkbookSettings().setDate1904(true);
		} else if( localName.equalsIgnoreCase("PrecisionAsDisplayed")) {
			m_book.getWorkbookSettings().setPrecisionAsDisplayed(true);
		} else if( localName.equalsIgnoreCase("Iteration")) {
			m_book.getWorkbookSettings().setIteration(true);
		} else if( localName.equalsIgnoreCase("MaxIterations")) {
			try{
				// MaxIterations must fit in a short, and MaxChange is any double.
				short value = Short.parseShort(m_text);
				m_book.getWorkbookSettings().setMaxIterations(value);		
			}catch ( NumberFormatException e) {
				throw new SAXException("Invalid TopRowVisible");
			}	
		} else if( localName.equalsIgnoreCase("MaxChange")) {
			try{
				double value = Double.parseDouble(m_text);
				m_book.getWorkbookSettings().maxChange = value;
			}catch ( NumberFormatException e) {
				throw new SAXException("Invalid TopRowVisible");
			}	
		} else if( localName.equalsIgnoreCase("DoNotCalculateBeforeSave")) {
			m_book.getWorkbookSettings().setDoNotCalculateBeforeSave(true);
		}else if( localName.equalsIgnoreCase("RefModeR1C1") ) {
			m_book.getWorkbookSettings().setRefModeR1C1(true);
		} else if( localName.equalsIgnoreCase("PaperSizeIndex") ) {
			try {
				// The index is parsed as a byte and translated through getPaperSize before it is
				// stored as the sheet's paper size.
				byte paperVal = Byte.parseByte(m_text);
				
				short paperSize= (short)getPaperSize(paperVal);
				m_curSheet.getPrintInfo().setPaperSize(paperSize);
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid PaperSizeIndex");
			}
		} else if( localName.equalsIgnoreCase("FitToPage") ){
			m_curSheet.getPrintInfo().setFitToPage(true);						
		} else if( localName.equalsIgnoreCase("FitWidth") ){
			try {
				short value = Short.parseShort(m_text);
				m_curSheet.getPrintInfo().fitToWidth = value;
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid PaperSizeIndex");
			}		
		} else if( localName.equalsIgnoreCase("FitHeight") ){
			try {
				short value = Short.parseShort(m_text);
				m_curSheet.getPrintInfo().fitToHeight = value;
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid FitHeight");
			}		
		} else if( localName.equalsIgnoreCase("Scale") ){
			try {
				short value = Short.parseShort(m_text);
				m_curSheet.getPrintInfo().scale = value;
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Scale");
			}		
		} else if( localName.equalsIgnoreCase("LeftToRight") ){
			m_curSheet.getPrintInfo().setLeftToRight(true);		
		} else if( localName.equalsIgnoreCase("Gridlines") ){
			m_curSheet.getPrintInfo().setGridlines(true);
		} else if( localName.equalsIgnoreCase("WorksheetOptions") ) {
			m_isParsingWorksheetOptions = false;
			
			SelectionRange selectionRange = m_curSheet.getSelection();
			// Without any selection on the sheet, a one-cell range at the active cell is created.
			if ( selectionRange==null ) {
				selectionRange = new SelectionRange(new CellRange(m_activeRow, m_activeCol, m_activeRow, m_activeCol));
			}
			
			// The active cell is placed into an empty selection. If a merged range covers that
			// cell, the whole merged range is selected.
			if(selectionRange.size()==0 || selectionRange.isEmpty()) {
				selectionRange.setActiveCell(m_activeRow, m_activeCol);
				
				CellRange contailnedMR = this.getContailnedMergedRange(m_curSheet, m_activeRow, m_activeCol);
				if(contailnedMR!=null) {
					// The merged range is copied so that the selection does not share the object
					// stored in the sheet's mergedCells.
					selectionRange.setRange(contailnedMR.copy(), true);
				} else {
					CellRange activeCellRange = selectionRange.getRange(0);
					// Otherwise the first range is narrowed to the single active cell.
					activeCellRange.setRows(m_activeRow, m_activeRow); activeCellRange.setColumns(m_activeCol, m_activeCol);
				}
				
				m_curSheet.setSelection(selectionRange);	
				// The style index is computed after the selection is installed on the sheet.
				selectionRange.styleIndex = DocUtils.getCellStyleIndex(m_curSheet);				
			}
			
		} else if( localName.equalsIgnoreCase("ExcelWorkbook") ){			
			m_isParsingExcelWorkbook = false;	
		}
	}

	/**
	 * Installs the selection from RangeSelection text for the active pane only. It relies on
	 * ActivePane and the pane's Number having closed earlier; otherwise their starting value of 3
	 * is compared.
	 */
	private void setRangeSelection() {
		
		if(m_activePane != m_curPane) {
			return;
		}
		
		m_curSheet.activePane = (short)m_activePane;
		SelectionRange selectionRange = new SelectionRange();
		
		
		// m_text holds comma-separated range references. Each one is parsed against the current
		// sheet relative to row 0, column 0, so a text with one comma yields two ranges in one
		// SelectionRange.
		StringTokenizer ranges = new StringTokenizer(m_text, ",");
		while(ranges.hasMoreTokens()) {
			String rangeTxt = ranges.nextToken();
			CellRange range = new CellRange();
			CellRangeUtil.parseRange(m_curSheet, range, 0, 0, rangeTxt, true);
			selectionRange.addRange(range);
		}
		
		// The active cell comes from ActiveRow and ActiveCol values already parsed within this
		// pane.
		selectionRange.setActiveCell(m_activeRow, m_activeCol);		
		m_curSheet.setSelection(selectionRange);
		selectionRange.styleIndex = DocUtils.getCellStyleIndex(m_curSheet);		
	}

	/**
	 * Stores the horizontal split as given when the sheet uses calc units, and otherwise converts
	 * it with CalcXmlUtils.convetToCalcSizeForWindow. setSplitVertical follows the same rule.
	 */
	private void setSplitHorizontal(int value) {
		if(m_curSheet.usesCalcUnits()){
			m_curSheet.setHorizontalSplit(value);
		}else{
			m_curSheet.setHorizontalSplit((int)CalcXmlUtils.convetToCalcSizeForWindow(value));
		}
	}
	
	private void setSplitVertical(int value) {
		if(m_curSheet.usesCalcUnits()){
			m_curSheet.setVerticalSplit(value);
		}else {
			m_curSheet.setVerticalSplit((int)CalcXmlUtils.convetToCalcSizeForWindow(value));
		}
	}	
	
	/**
	 * Runs at the Data end tag. It converts the buffered text by m_curDataType and writes the
	 * value to the cell at the current row and column, keeping that cell's existing style index,
	 * which loadCell may already have set from ss:StyleID. The data flag and buffer are reset only
	 * when no SAXException was thrown.
	 */
	public void processCellData() throws SAXException{

		String value = m_dataBuffer.toString();
		switch(m_curDataType){
			case DT_NUMBER:{
				try {
					// Number text goes through Double.parseDouble, so forms such as "1e3" are
					// accepted; empty or non-numeric text fails the load.
					double parseDouble = Double.parseDouble(value);
					m_curSheet.setCell(m_curRowIndex, m_curColIndex, parseDouble
					        , m_curSheet.getCellStyleIndex(m_curRowIndex, m_curColIndex)
                    );
				} catch (NumberFormatException e) {
					throw new SAXException("Invalid Data");
				}
				break;
			}
			
			case DT_DATE_TIME:{		
				try {
					// The pattern demands a fractional-second part. Text without one fails to
					// parse, is only logged, and leaves the cell unwritten.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");					
					Date parse = sdf.parse(value);			
					
					// The Date is read back through a Calendar in the default time zone and turned
					// into a LocalDateTime in that same zone, which keeps the wall-clock fields
					// that were written in the text.
					Calendar cal = Calendar.getInstance();		
					cal.setTime(parse);			
					
					// The serial number depends on the workbook's date system, so a Date1904
					// setting must already have been read.
					double dSerial = DateSerial.toSerial(m_book.getWorkbookSettings().getDateSystem(), LocalDateTime.ofInstant(cal.toInstant(), cal.getTimeZone().toZoneId()));					
					m_curSheet.setCell(m_curRowIndex, m_curColIndex, dSerial
					                                          , m_curSheet.getCellStyleIndex(m_curRowIndex, m_curColIndex));					
				} catch (Exception e) {
					// Any failure during date conversion is logged and parsing continues.
					TFLog.debug(TFLog.Category.CALC, e.getMessage(), e); 				
				} 
				break;
			}
			
			case DT_BOOLEAN:
				// Boolean data accepts only the exact texts "0" and "1".
				if ( value.equals("0")) {
					m_curSheet.setCell(m_curRowIndex, m_curColIndex, false, m_curSheet.getCellStyleIndex(m_curRowIndex, m_curColIndex));
				} else if( value.equals("1")) {
					m_curSheet.setCell(m_curRowIndex, m_curColIndex,true, m_curSheet.getCellStyleIndex(m_curRowIndex, m_curColIndex));
				}else {
					throw new SAXException("Invalid Data");
				}
				break;
				
			case DT_STRING:{
				// String text is registered through m_book.addString, and the returned value is
				// stored as the cell content.
				m_curSheet.setCell(m_curRowIndex, m_curColIndex, m_book.addString(value), m_curSheet.getCellStyleIndex(m_curRowIndex, m_curColIndex));
				break;
			}
			
			case DT_ERROR:				
				// Text that parseErrorCode does not recognise, returning -1, fails the load;
				// recognised codes are converted to a cell error value.
				if( ErrorCodes.parseErrorCode(value) == -1 ){
					throw new SAXException("Invalid Data");
				}				
				m_curSheet.setCell(m_curRowIndex, m_curColIndex, ErrorCodes.toCellError(ErrorCodes.parseErrorCode(value)), m_curSheet.getCellStyleIndex(m_curRowIndex, m_curColIndex));
				break;
		}
		// Clearing the flag sends later text back to m_text, and emptying the buffer starts the
		// next Data element fresh.
		m_isParsingData = false;
		m_dataBuffer.delete(0, m_dataBuffer.length());		
	}
	
	/**
	 * Hook called at each Cell end tag; it does nothing here.
	 */
	public void processCell() 
	{		
	}
	
	
	/**
	 * End-tag handler for the spreadsheet namespace. It writes Data values, closes the Style scope
	 * and checks a finished Table.
	 */
	protected void processEndElementNSSpreadSheet(String localName)throws SAXException {
		
		if( localName.equalsIgnoreCase("Cell")) {
			processCell();
		}else if( localName.equalsIgnoreCase("Data") ){
			processCellData();
		}else if( localName.equalsIgnoreCase("Style")){
			m_isParsingStyle = false;	
		}else if( localName.equalsIgnoreCase("Table")){
			// A Table with no Row elements clears the expanded row range with (0, -1). Otherwise
			// trimRows is applied.
			if( m_rowCount==0 ){
				m_curSheet.setExpandedRows(0, -1);
			}else{
				m_curSheet.trimRows();
			}
			
			// When ExpandedRowCount was given and rows exist, it must equal the last row index
			// plus one. A count of 10 passes only when the last row index is 9.
			if( m_curExpandedRowCount!=-1 && m_rowCount>0 
				&& m_curExpandedRowCount != m_curSheet.getLastRow()+1) {
			    TFLog.debug(TFLog.Category.CALC, ">> expandedRowCount : " + m_curExpandedRowCount + " , lastRow + 1 : " + m_curSheet.getLastRow() + "1");
				throw new SAXException("Invalid Table@ss:ExpandedRowCount");
			}
		}
	}
	
	/**
	 * Stores document property text from m_text into the workbook settings when each element
	 * closes.
	 */
	protected void processEndElementNSOffice(String localName){
		if( localName.equalsIgnoreCase("Author") ){	
			m_book.getWorkbookSettings().author = m_text;
		}else if( localName.equalsIgnoreCase("Category") ){
			m_book.getWorkbookSettings().category = m_text;		
		}else if( localName.equalsIgnoreCase("Description") ){
			m_book.getWorkbookSettings().description = m_text;
		}else if( localName.equalsIgnoreCase("Keywords") ){
			m_book.getWorkbookSettings().keywords = m_text;
		}else if( localName.equalsIgnoreCase("Title") ){
			m_book.getWorkbookSettings().title = m_text;
		}else if( localName.equalsIgnoreCase("DocumentProperties") ){
			m_isParsingDocumentSettings = false;		
		}
	}	
	
	/**
	 * The active sheet index is applied only after the base class has finished the document.
	 */
	@Override
	public void processEndDocument() throws SAXException {
		super.processEndDocument();
		m_book.setActiveSheet(m_activeSheet);
	}
		
	/**
	 * Start and end handling share the same namespace tests. The html and component namespaces
	 * have no end processing.
	 */
	@Override
	public void processEndElement(String namespaceURI, String localName) 
		throws SAXException
	{
		if(namespaceURI.equalsIgnoreCase("urn:schemas-microsoft-com:office:excel")){
			processEndElementNSExcel(localName);
		}else if(namespaceURI.equalsIgnoreCase("urn:schemas-microsoft-com:office:spreadsheet")) {
			processEndElementNSSpreadSheet(localName);
		}else if(namespaceURI.equalsIgnoreCase("urn:schemas-microsoft-com:office:office")) {
			processEndElementNSOffice(localName);		
		}
	}
	
	
	// elements in the spreadsheet namespace

	protected void loadStyles(Attributes atts)throws SAXException {
		// Styles must be a direct child of Workbook and carry no attributes.
		if( !getParentName().equalsIgnoreCase("Workbook") || atts.getLength()>0 )
			throw new SAXException("Invalid Styles");		
	}
	
	/**
	 * Starts a new cell format for each Style. A default format is registered at once and mapped
	 * from ss:ID, and the child elements then fill it in. A repeated ID replaces the earlier
	 * mapping for later lookups.
	 */
	protected void loadStyle(Attributes atts)throws SAXException 
	{
		if( !getParentName().equalsIgnoreCase("Styles") ) {
			throw new SAXException("Invalid Style");
		}
		
		String strID = atts.getValue("ss:ID");
		
		if( strID == null ){
			throw new SAXException("Invalid Style");	
		}
		
		if( m_cellFormatTable == null ){
			m_cellFormatTable = new HashMap();
		}
		
		m_curCellFormat = CellFormat.createDefault();
		// The registry index is cast to short before it is stored in the table.
		short cfIdx = (short)m_book.cellFormats.registerCellFormat(m_curCellFormat);
		m_cellFormatTable.put(strID, new Short(cfIdx));
	}

	/**
	 * Applies ss:Alignment attributes to the current format. An element without attributes changes
	 * nothing. ReadingOrder, Rotate and VerticalText are read but not applied, and there is no
	 * parent check.
	 */
	protected void loadAlignment(Attributes atts)throws SAXException {
	
		if( atts.getLength() == 0 ){
			return;	
		}
		
		String horizontal = atts.getValue("ss:Horizontal");
		String indent = atts.getValue("ss:Indent");		
		atts.getValue("ss:ReadingOrder");
		atts.getValue("ss:Rotate");
		String shrinkToFit = atts.getValue("ss:ShrinkToFit");
		String vertical = atts.getValue("ss:Vertical");
		atts.getValue("ss:VerticalText");		
		String wrapText = atts.getValue("ss:WrapText");
				
		// Automatic leaves the horizontal setting untouched. Each other value passes its own
		// constant to setBorderBits, except that Distributed and JustifyDistributed use the same
		// constant as Center. An unknown value fails the load.
		if( horizontal!=null && !horizontal.equalsIgnoreCase("Automatic")) {		    
			if( horizontal.equalsIgnoreCase("Left") ){
				m_curCellFormat.setBorderBits(8388608);
			} else if( horizontal.equalsIgnoreCase("Center") ){
				m_curCellFormat.setBorderBits(16777216);
			} else if( horizontal.equalsIgnoreCase("Right") ){
				m_curCellFormat.setBorderBits(33554432);
			} else if( horizontal.equalsIgnoreCase("Fill") ){
				m_curCellFormat.setBorderBits(67108864);
			} else if( horizontal.equalsIgnoreCase("Justify") ){
				m_curCellFormat.setBorderBits(134217728);
			} else if( horizontal.equalsIgnoreCase("CenterAcrossSelection") ){
				m_curCellFormat.setBorderBits(268435456);
			} else if( horizontal.equalsIgnoreCase("Distributed") ) {
				m_curCellFormat.setBorderBits(16777216);
			}else if( horizontal.equalsIgnoreCase("JustifyDistributed") ) {
				m_curCellFormat.setBorderBits(16777216);
			} else {
				throw new SAXException("Invalid Alignment@ss:Horizontal : "+horizontal);
			}
		}
		
		if( indent != null ){			
			try{
				// Any integer is passed to setIndent without a range check.
				int val = Integer.parseInt(indent);
				m_curCellFormat.setIndent(val);
			}catch( NumberFormatException e ){
				throw new SAXException("Invalid Alignment@ss:Indent");
			}
		}
		
		if( shrinkToFit != null ){
			try{
				// Only 0 and 1 are accepted. The SAXException for other numbers is not caught by
				// the NumberFormatException handler.
				int val = Integer.parseInt(shrinkToFit);
				if( val == 0 ){
					m_curCellFormat.setShrinkToFit(false);	
				}else if( val == 1 ){
					m_curCellFormat.setShrinkToFit(true);
				}else {
					throw new SAXException("Invalid Alignment@ss:ShrinkToFit");
				}
			}catch( NumberFormatException e ){
				throw new SAXException("Invalid Alignment@ss:ShrinkToFit");
			}
		}
		
		if( vertical != null ){
			// Top writes 0 through setFillBits; Distributed and JustifyDistributed use the same
			// constant as Center.
			if( vertical.equalsIgnoreCase("Top") ){
				m_curCellFormat.setFillBits(0);
			} else if( vertical.equalsIgnoreCase("Center") ){
				m_curCellFormat.setFillBits(524288);
			} else if( vertical.equalsIgnoreCase("Bottom") ){
				m_curCellFormat.setFillBits(1048576);
			} else if( vertical.equalsIgnoreCase("Justify") ){
				m_curCellFormat.setFillBits(2097152);			
			} else if( vertical.equalsIgnoreCase("Distributed") ) {
				m_curCellFormat.setFillBits(524288);
			}else if( vertical.equalsIgnoreCase("JustifyDistributed") ) {
				m_curCellFormat.setFillBits(524288);
			} else {
				throw new SAXException("Invalid Alignment@ss:Vertical");
			}
		}
			
		if( wrapText!=null ){
			try{
				// WrapText follows the same 0-or-1 rule as ShrinkToFit.
				int val = Integer.parseInt(wrapText);
				if( val == 0 ){
					m_curCellFormat.setWrapText(false);	
				}else if( val == 1 ){
					m_curCellFormat.setWrapText(true);
				}else {
					throw new SAXException("Invalid Alignment@ss:ShrinkToFit");
				}
			}catch( NumberFormatException e ){
				throw new SAXException("Invalid Alignment@ss:ShrinkToFit");
			}
		}
    }

	protected void loadBorders(Attributes atts) throws SAXException {
		// Borders must carry no attributes and must appear inside a Style.
		if( !m_isParsingStyle || atts.getLength()>0 ){
			throw new SAXException("Invalid Borders");	
		}
	}

	/**
	 * Sets one edge of the current format from a Border element. ss:Position is required and picks
	 * the edge. Line style and colour are each optional, and an absent or negative value leaves
	 * that edge's field unchanged.
	 */
	protected void loadBorder(Attributes atts) throws SAXException
	{

		if( !getParentName().equalsIgnoreCase("Borders") ){
			throw new SAXException("Invalid Border");
		}

		String position = atts.getValue("ss:Position");
		if( position==null ){
			throw new SAXException("Invalid Border");
		}
				
		byte lineStyle = -1;		
		byte colorIndex = -1;
		
		String color = atts.getValue("ss:Color");
		String lineStyleTxt = atts.getValue("ss:LineStyle");
		String weight = atts.getValue("ss:Weight");

		if( lineStyleTxt != null ){
			// getBorderStyle signals an unknown LineStyle with -1 and an unusable Weight with -2;
			// both fail the load.
			lineStyle = getBorderStyle(lineStyleTxt, weight);
			if( lineStyle==(byte)-1 ){
				throw new SAXException("Invalid Border@ss:LineStyle");	
			}else if( lineStyle==(byte)-2 ){
				throw new SAXException("Invalid Border@ss:Weight");
			}
		}
		
		if( color != null ){
			// getColorIndex returns 0 for text it cannot read as a colour, so a bad colour still
			// passes the colorIndex >= 0 test below.
			colorIndex = getColorIndex(color);
		}
		
		if( position.equalsIgnoreCase("Top") ){
			if( lineStyle>=0 ){
				m_curCellFormat.topStyle = lineStyle;
			}
			if( colorIndex>=0 ){
				m_curCellFormat.topColor = colorIndex;
			}
		} else if( position.equalsIgnoreCase("Bottom") ) {
			if( lineStyle>=0 ){
				m_curCellFormat.bottomStyle = lineStyle;
			}
			if( colorIndex>=0 ){
				m_curCellFormat.bottomColor = colorIndex;
			}
		} else if( position.equalsIgnoreCase("Left") ) {
			if( lineStyle>=0 ){
				m_curCellFormat.leftStyle = lineStyle;
			}
			if( colorIndex>=0 ){
				m_curCellFormat.leftColor = colorIndex;
			}
		} else if( position.equalsIgnoreCase("Right") ) {
			if( lineStyle>=0 ){
				m_curCellFormat.rightStyle = lineStyle;
			}
			if( colorIndex>=0 ){
				m_curCellFormat.rightColor = colorIndex;
			}
		} else if( position.equalsIgnoreCase("DiagonalLeft") ) {
			// Both diagonal positions write the same style and colour fields and differ only in
			// diagonalType, 1 for DiagonalLeft and 2 for DiagonalRight. A later diagonal Border
			// overwrites an earlier one.
			m_curCellFormat.diagonalType = 1;
			if( lineStyle>=0 ){
				m_curCellFormat.diagonalStyle = lineStyle;
			}
			if( colorIndex>=0 ){
				m_curCellFormat.diagonalColor = colorIndex;
			}
		} else if ( position.equalsIgnoreCase("DiagonalRight") ) {
			m_curCellFormat.diagonalType = 2;
			if( lineStyle>=0 ){
				m_curCellFormat.diagonalStyle = lineStyle;
			}
			if( colorIndex>=0 ){
				m_curCellFormat.diagonalColor = colorIndex;
			}
		} else {
			throw new SAXException("Invalid Border");
		}		
	}

	/**
	 * Builds a font from the Font attributes and points the current format at it. The font starts
	 * as a clone of the default format's font, not the current format's font, so only the
	 * attributes given here differ from that default. CharSet and Family are read but not applied.
	 */
	protected void loadFont(Attributes atts) throws SAXException {
		
		if( !m_isParsingStyle ){
			throw new SAXException("Invalid Font");
		}
		
		if( atts.getLength() == 0 ){
			return;
		}
		
		String bold = atts.getValue("ss:Bold");
		String color = atts.getValue("ss:Color");
		String fontName = atts.getValue("ss:FontName");
		String italic = atts.getValue("ss:Italic");
		String outline = atts.getValue("ss:Outline");
		String shadow = atts.getValue("ss:Shadow");
		
		String size = atts.getValue("ss:Size");
		String strikeThrough = atts.getValue("ss:StrikeThrough");
		String underline = atts.getValue("ss:Underline");
		String verticalAlign = atts.getValue("ss:VerticalAlign");
		atts.getValue("x:CharSet");
		atts.getValue("x:Family");
		
		// attatched to main font format
		CellFont cfFont = (CellFont)((CellFont)m_book.fonts.getItem(CellFormat.createDefault().fontIndex)).clone();		
		
		if( bold != null ){
			// Flag attributes accept only "0" or "1"; any other text fails the load.
			if( bold.equals("0") ){
				cfFont.setBold(false);
			} else if( bold.equals("1") ){
				cfFont.setBold(true);
			} else {
				throw new SAXException("Invalid Font@ss:Bold");
			}
		}
		
		if( color != null ){
			cfFont.color = getColorIndex(color);
		}
		
		if( fontName != null ){
			cfFont.setName(fontName);
		}
		
		if( italic != null ){
			if( italic.equals("0") ){
				cfFont.setItalic(false);
			} else if( italic.equals("1") ){
				cfFont.setItalic(true);
			} else {
				throw new SAXException("Invalid Font@ss:Italic");
			}
		}
		
		if( outline != null ){
			if( outline.equals("0") ){
				cfFont.setShadow(false);
			} else if( outline.equals("1") ){
				cfFont.setShadow(true);
			} else {
				throw new SAXException("Invalid Font@ss:Outline");
			}		
		}
		
		if( shadow != null ){
			if( shadow.equals("0") ){
				cfFont.setOutline(false);
			} else if( shadow.equals("1") ){
				cfFont.setOutline(true);
			} else {
				throw new SAXException("Invalid Font@ss:Shadow");
			}
		}
		
		if( size != null ){
			try{
				// Size is any double, narrowed to float; a value such as 10.5 passes unchanged.
				double pt = Double.parseDouble(size);
				cfFont.setSize((float)pt);
			}catch( NumberFormatException e){
				throw new SAXException("Invalid Font@ss:Size");
			}
		}
		
		if( strikeThrough != null ){
			if( strikeThrough.equals("0") ){
				cfFont.setStrikeout(false);
			} else if( strikeThrough.equals("1") ){
				cfFont.setStrikeout(true);
			} else {
				throw new SAXException("Invalid Font@ss:StrikeThrough");
			}
		}
		
		if( underline != null ){
			// getUnderlineType returns -1 for an unknown name, which fails the load.
			byte article = getUnderlineType(underline);
			if( article==(byte)-1 ){
				throw new SAXException("Invalid Font@ss:Underline");			
			} else {
				cfFont.setUnderline(article);
			}
		}
		
		if( verticalAlign != null ){
			// None leaves both script flags as the cloned font had them.
			if( verticalAlign.equalsIgnoreCase("None") ){				
			} else if( verticalAlign.equalsIgnoreCase("Subscript") ){
				cfFont.setSubscript(true);
			} else if( verticalAlign.equalsIgnoreCase("Superscript") ){
				cfFont.setSuperscript(true);
			} else {
				throw new SAXException("Invalid Font@ss:VerticalAlign");
			}
		}
		
		// The index returned by fonts.addItem is cast to short and becomes the format's font
		// index.
		m_curCellFormat.fontIndex = (short)m_book.fonts.addItem(cfFont);
	}

	/**
	 * Sets fill pattern and colours of the current format. The pattern is read first because only
	 * the Solid pattern, value 1, sends ss:Color to the foreground field; any other pattern or
	 * none sends it to sheetBackColor. A PatternColor then always writes the foreground field, so
	 * with Solid it replaces the ss:Color value.
	 */
	protected void loadInterior(Attributes atts) throws SAXException
	{
		if( !m_isParsingStyle ){
			throw new SAXException("Invalid Interior");

		}
		
		byte color = 0;
		byte patternIndex = -1;
		boolean solidPattern = false;
		
		String colorTxt = atts.getValue("ss:Color");
		String pattern = atts.getValue("ss:Pattern");
		String patternColor = atts.getValue("ss:PatternColor");
		
		if( pattern != null ){
			patternIndex = getPatternType(pattern);
			if( patternIndex<0 ){
				throw new SAXException("Invalid Interior@ss:Pattern");
			} else {
				m_curCellFormat.fillPattern = patternIndex;
				if( patternIndex==1 )
					solidPattern = true;
			}
		}
						
		if( colorTxt != null ){
			color = getColorIndex(colorTxt);
			// A negative palette index is clamped to 0 rather than rejected.
			if( color<0 ){
				color = 0;
			}
			if( solidPattern ) {
				m_curCellFormat.clrBtnForegroundColor = color;
			} else {
				m_curCellFormat.sheetBackColor = color;
			}
		}
		
		if( patternColor != null ){
			byte patColorByte = getColorIndex(patternColor);
			if( patColorByte<0 ){
				throw new SAXException("Invalid Interior@ss:PatternColor");					
			} else {
				m_curCellFormat.clrBtnForegroundColor = patColorByte;
			}
		}
	}

	/**
	 * Gives the current format a number format. An absent or empty ss:Format leaves it unchanged.
	 * Named formats are expanded with the locale symbols before they are added to the book's
	 * format list.
	 */
	protected void loadNumberFormat(Attributes atts) throws SAXException
	{

		if( !m_isParsingStyle)
			throw new SAXException("Invalid NumberFormat");						    		    		   

		String format = atts.getValue("ss:Format");
		if( format == null || format.equals("") )
		    return;

		String formatCode = DocUtils.resolveBuiltInFormat(format, symbolCurrency, symbolDecimalSep, symbolGroupingSep);
		try {
		    // If addFormat rejects the code, the format keeps its previous numberFormatIndex and
		    // parsing continues.
		    m_curCellFormat.numberFormatIndex = (short) m_book.formats.addFormat(formatCode);
        } catch (FormatException e) {
            // The format string is invalid
        }		
	}

	protected void loadNames(Attributes atts)  throws SAXException
	{
		// Names and NamedRange are validated for position only; no name is stored.
		if( !getParentName().equalsIgnoreCase("Workbook")
			&& !getParentName().equalsIgnoreCase("Worksheet") )
			throw new SAXException("Invalid Names");				
	}

	public void loadNamedRange(Attributes atts) throws SAXException
	{	
		if( !getParentName().equalsIgnoreCase("Names")) {
			throw new SAXException("Invalid NamedRange");
		}
	}

	/**
	 * Starts a new sheet. ss:Name is required. The sheet index is incremented before newCVSheet,
	 * and the new sheet becomes m_curSheet for every following handler until the next Worksheet.
	 */
	protected void loadWorksheet(Attributes atts) throws SAXException
	{		

		if( !getParentName().equalsIgnoreCase("Workbook") ){
			throw new SAXException("Invalid Worksheet");
		}
		
		String name = atts.getValue("ss:Name");
		if( name == null ){
			throw new SAXException("Invalid Worksheet@ss:Name");	
		} 
		
		m_curSheetIndex++;
		m_curSheet = newCVSheet(m_curSheetIndex);
		m_curSheet.setName(name);
		
		m_sheetList.add(m_curSheet);		
	}

	/**
	 * Resets per-table state and applies Table attributes. The default width and height, the
	 * expanded row range, the top and left offsets and an optional default style are set on the
	 * sheet before any Column or Row is read.
	 */
	protected void loadTable(Attributes atts) throws SAXException
	{
		if( !getParentName().equalsIgnoreCase("Worksheet")) {
			throw new SAXException("Invalid Table");
		}

		m_rowCount = 0;		
		
		String defColWidth = atts.getValue("ss:DefaultColumnWidth");
		String defRowHeight = atts.getValue("ss:DefaultRowHeight");
		String expandedColCount = atts.getValue("ss:ExpandedColumnCount");
		String expandedRowCount = atts.getValue("ss:ExpandedRowCount");
		String leftCell = atts.getValue("ss:LeftCell");
		String styleID = atts.getValue("ss:StyleID");
		String topCell = atts.getValue("ss:TopCell");
		    
		atts.getValue("x:FullColumns");
		atts.getValue("x:FullRows");
		
		// Cleared before parsing so that a Table without ExpandedRowCount skips the check at the
		// Table end.
		m_curExpandedRowCount = -1; 	
		
		if( defColWidth != null ){
			try {
                double defColWidthVal = Double.parseDouble(defColWidth);
                if (defColWidthVal < 0)
                    throw new SAXException("Invalid Table@ss:ExpandedRowCount");
                // The width is rounded to an int, converted by UnitConverter.toColumnWidth and
                // stored as a short.
                defColWidthVal = UnitConverter.toColumnWidth(UnitConverter.toRoundedInt(defColWidthVal));
                m_curSheet.getColumnModel().defaultWidth = (short)defColWidthVal;
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Table@ss:DefaultColumnWidth");
			}	
		}
		
		if( defRowHeight != null ){
			try {
                double defRowHeightVal = Double.parseDouble(defRowHeight);
                if (defRowHeightVal < 0)
                    throw new SAXException("Invalid Table@ss:ExpandedRowCount");
                // Heights in points are stored in twentieths of a point; 15 becomes 300.
                m_curSheet.setDefaultRowHeight((short)UnitConverter.toRoundedInt(defRowHeightVal * 20));
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Table@ss:DefaultRowHeight");
			}		
		}
		
		try {
			// ExpandedColumnCount is only checked to be a non-negative integer; it is not stored.
			if( expandedColCount != null ){
				int bExpandedColCount = Integer.parseInt(expandedColCount);
				if( bExpandedColCount < 0 ){
					throw new SAXException("Invalid Table@ss:ExpandedRowCount");	
				}					
			}
		} catch ( NumberFormatException  e ) {
			throw new SAXException("Invalid Table@ss:ExpandedColCount");
		}
		
		if( expandedRowCount != null ){					
			try {
				int bExpandedRowCount = Integer.parseInt(expandedRowCount);
				if( bExpandedRowCount < 0 ){
					throw new SAXException("Invalid Table@ss:ExpandedRowCount");	
				}
				m_curExpandedRowCount = bExpandedRowCount;
				// A count of 10 marks rows 0 through 9 as expanded.
				m_curSheet.setExpandedRows(0, m_curExpandedRowCount-1);
				
			} catch ( NumberFormatException e ) {
				throw new SAXException("Invalid Table@ss:ExpandedRowCount");			
			} 
		}
		
		if(leftCell != null)  {
			try {
				int leftCellVal = Integer.parseInt(leftCell);
				if (leftCellVal <= 0)
					throw new SAXException("Invalid Table@ss:LeftCell");
				// The 1-based attribute becomes a 0-based offset; LeftCell 3 gives 2. Values below
				// 1 fail the load, and ss:TopCell follows the same rule.
				--leftCellVal;
				m_leftCell = leftCellVal;				
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Table@ss:LeftCell");
			}                                
		} else {
			m_leftCell = 0;        
		}
        
		if(styleID != null) {
			short idx = getCellFormatIndex(styleID);
			// StyleID must name a Style already read; -1 from the lookup fails the load.
			if(idx < 0) {
				throw new SAXException("Invalid Row@ss:StyleID");                        
			}
			m_curSheet.setDefaultCellFormatIndex(idx);
            ColumnModel cm = m_curSheet.getColumnModel(); 
            short lastIdx = (short) m_book.getMaxCol();
			// Every column from 0 through getMaxCol, inclusive, gets its own ColumnInfo carrying
			// the table style and the default width.
			for(int i=0; i<=lastIdx; ++i) {
				cm.addColumn(createColInfo(i, i, (short) m_curSheet.getColumnModel().defaultWidth, idx));
			}            
		}
        
		if(topCell != null) {
			try {
				int topCellVal = Integer.parseInt(topCell);
				if (topCellVal <= 0)
					throw new SAXException("Invalid Table@ss:TopCell");
				--topCellVal;
				m_topCell = topCellVal;
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Table@ss:TopCell");
			}                               
		} else {
			m_topCell = 0;        
		}

		// Setting both cursors to -1 makes the first Row or Column without ss:Index land on index
		// 0.
		m_curColIndex = -1;
		m_curRowIndex = -1;
	}
	
	/**
	 * Factory for ColumnInfo, overridable so that a subclass can supply another column type.
	 */
	protected ColumnInfo createColInfo(int firstIdx, int lastIdx
		, short defaultStyle, short inputStyleID)
	{
		return new ColumnInfo(firstIdx, lastIdx, defaultStyle, inputStyleID);
	}

	/**
	 * Defines or updates column info. ss:Index is 1-based and, unlike Cell, has no left offset
	 * added; without it the cursor advances by one. An existing ColumnInfo at the index is reused,
	 * otherwise one with default width and style 0 is added. Span extends the info and moves the
	 * cursor: Index 2 with Span 3 covers columns 1..4, and the next unindexed Column lands on 5.
	 */
	protected void loadColumn(Attributes atts) throws SAXException
	{
		if( !getParentName().equalsIgnoreCase("Table")) {
			throw new SAXException("Invalid Column");		
		}

		atts.getValue("c:Caption");
		atts.getValue("ss:AutoFitWidth");
		String hidden = atts.getValue("ss:Hidden");
		String index = atts.getValue("ss:Index");
		String span = atts.getValue("ss:Span");
		String style = atts.getValue("ss:StyleID");
        
        String width = atts.getValue("ss:Width");   
        
		if(index != null) {
			try {
				m_curColIndex = Integer.parseInt(index) - 1;
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Column@ss:Index");
			}                                          
		} else {
			++m_curColIndex;
		}                           
		
		ColumnInfo ci = m_curSheet.getColumnModel().getColumnInfo(m_curColIndex);
        if(ci == null) {
            ci = createColInfo(m_curColIndex, m_curColIndex, (short) m_curSheet.getColumnModel().defaultWidth, (short) 0);
            m_curSheet.getColumnModel().addColumn(ci);
        }
        
		if( hidden != null ) {
			if( hidden.equals("0") ){
				ci.setHidden(false);
			} else if( hidden.equals("1") ) {
				ci.setHidden(true);			
			} else {
				throw new SAXException("Invalid Column@ss:Hidden");
			}
		}
        
		if(style != null) {
			short idx = getCellFormatIndex(style);
			if(idx < 0) {
				throw new SAXException("Invalid Column@ss:StyleID");                        
			}
			ci.setStyleIndex(idx);      
		}
        
		if( width != null ) {
			try {
                // The width is rounded to an int before conversion, so 48.75 is treated as 49.
                double colWidthVal = UnitConverter.toColumnWidth(UnitConverter.toRoundedInt(Double.parseDouble(width)));
                ci.setWidth((short) colWidthVal, false);
			} catch(NumberFormatException e) {
				throw new SAXException("Invalid Column@ss:Width");
			}               
		}
        
		if( span != null ){
			try {               
				int bSpan = Integer.parseInt(span);
				ci.setLastIndex(ci.getLastIndex() + bSpan);
				m_curColIndex += bSpan;
			} catch (NumberFormatException e){
				throw new SAXException("Invalid Column@ss:Span");					
			}		
		}
	}
	
	/**
	 * Starts a row. It counts the row for the Table end check and sets the row cursor to ss:Index
	 * minus one plus the top offset, or advances it by one. With TopCell 3, Index 1 gives row 2.
	 * The column cursor is reset so that the first unindexed Cell lands on the left offset.
	 */
	protected void loadRow(Attributes atts) throws SAXException
	{

		if( !getParentName().equalsIgnoreCase("Table") ){
			throw new SAXException("Invalid Row");	
		}
		
		++m_rowCount;
		
		atts.getValue("c:Caption");
		String autoFitHeight = atts.getValue("ss:AutoFitHeight");
		String hidden = atts.getValue("ss:Hidden");
		String index = atts.getValue("ss:Index");
		String span = atts.getValue("ss:Span");
		String styleID = atts.getValue("ss:StyleID");
        
        String height = atts.getValue("ss:Height");
        
		if(index != null) {
			try {
				m_curRowIndex = Integer.parseInt(index) - 1 + m_topCell;
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Row@ss:Index");
			}                                          
		} else {
			++m_curRowIndex;
		}
        
		m_curColIndex = m_leftCell-1;
        
        // An existing RowInfo is reused so that attributes add to it; otherwise newRow creates
        // one.
        RowInfo ri = m_curSheet.getRowInfo(m_curRowIndex);
        if (ri == null) {
            ri = newRow(m_curRowIndex);
        }
        
		if(hidden != null) {
			if(hidden.equals("0")) {
				ri.setHidden(false);   
			} else if(hidden.equals("1")) {
				ri.setHidden(true);
			} else {
				throw new SAXException("Invalid Row@ss:Hidden");
			}   
		}
        
		if(styleID != null) {
			// Row StyleID must name a Style already read.
			short idx = getCellFormatIndex(styleID);
			if(idx < 0) {
				throw new SAXException("Invalid Row@ss:StyleID");                        
			}
			ri.setStyleIndex(idx);                
		}    

		if(autoFitHeight != null) {
			if(autoFitHeight.equals("0")) {
				ri.setAutoFitHeight(true); 
			} else if(autoFitHeight.equals("1")) {
				ri.setAutoFitHeight(false);
			} else {
				throw new SAXException("Invalid Row@ss:Hidden");
			}                
		}

		if(height != null) {		    
			try {
                 // Height in points times 20, rounded, as for the default row height.
                 ri.setHeight((short) UnitConverter.toRoundedInt(Double.parseDouble(height) * 20));
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Row@ss:Height");
			}                                  
		}

		if( span != null ) {
			try {
				int bSpan = Integer.parseInt(span);					
				// The same RowInfo object is set on each following row, and the cursor then lands
				// on the last spanned row. A row at index 4 with Span 2 shares its info with rows
				// 5 and 6, and the cursor ends at 6.
				for(int i=m_curRowIndex+1;i<=m_curRowIndex+bSpan;i++) {
					m_curSheet.setRowInfo(i, ri);
				}
				m_curRowIndex += bSpan;
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Row@ss:Span");
			}	
		}		
	}

	/**
	 * Positions a cell in the current row and applies its style, merge and formula. ss:Index is
	 * 1-based plus the left offset; otherwise the cursor advances by one. Value text arrives later
	 * through Data and is written at this position.
	 */
	protected void loadCell(Attributes atts) throws SAXException
	{
		if( !getParentName().equalsIgnoreCase("Row") ){
			throw new SAXException("Invalid Cell");	
		}
		
		atts.getValue("c:PasteFormula");
		atts.getValue("ss:ArrayRange");
		String formula = atts.getValue("ss:Formula");
		atts.getValue("ss:HRef");
		String index = atts.getValue("ss:Index");
		String mergeAcross = atts.getValue("ss:MergeAcross");
		String mergeDown = atts.getValue("ss:MergeDown");
		String styleID = atts.getValue("ss:StyleID");
		atts.getValue("x:HRefScreenTip");
        
		if(index != null) {
			try {
				m_curColIndex = Integer.parseInt(index) - 1 + m_leftCell;
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid Cell@ss:Index");
			}                                          
		} else {
			++m_curColIndex;
		}
        
		// When the position falls inside an earlier merged range, the cursor jumps past its last
		// column. After a merge over columns 0..2, the next unindexed cell moves from 1 to 3.
		CellRange mr = getContailnedMergedRange(m_curSheet, m_curRowIndex, m_curColIndex);
        if(mr != null) {
            m_curColIndex = mr.lastCol+1;
        }   
        
		if(styleID != null) {
			short idx = getCellFormatIndex(styleID);
			if(idx < 0) {
				throw new SAXException("Invalid Cell@ss:StyleID");                        
			}        
			// Writing a styled cell here lets processCellData pick up this style through
			// getCellStyleIndex when Data closes.
			m_curSheet.setCell(m_curRowIndex, m_curColIndex, idx);         
		}

        if(mergeAcross != null || mergeDown != null) {
            // The merged range grows from the current cell. MergeAcross 2 at column 3 ends at
            // column 5, and MergeDown 1 at row 0 ends at row 1.
            CellRange newMr = new CellRange(m_curRowIndex, m_curColIndex, m_curRowIndex, m_curColIndex);
            if(mergeAcross != null) {
                try {
                    int mergeAcrossCnt = Integer.parseInt(mergeAcross);
                    if (mergeAcrossCnt < 0)
                        throw new SAXException("Invalid Cell@ss:MergeAcross");
                    newMr.setEndCol(mergeAcrossCnt + m_curColIndex);
                } catch (NumberFormatException e) {
                    throw new SAXException("Invalid Cell@ss:MergeAcross");
                }                                          
            }
            if(mergeDown != null) {
                try {
                    int mergeDownCnt = Integer.parseInt(mergeDown);
                    if (mergeDownCnt < 0)
                        throw new SAXException("Invalid Cell@ss:MergeDown");
                    newMr.setEndRow(mergeDownCnt + m_curRowIndex);
                } catch (NumberFormatException e) {
                    throw new SAXException("Invalid Cell@ss:MergeDown");
                }                                          
            }            
            // The range takes the style already on the anchor cell, so StyleID has to be applied
            // before the merge.
            addMerge(newMr, m_curSheet.getCellStyleIndex(m_curRowIndex, m_curColIndex));
        }       

        // A false result from addFormula fails the load.
        if(!addFormula(formula, m_curSheetIndex, m_curRowIndex, m_curColIndex)) {
            throw new SAXException("Invalid Cell@ss:Formula");
        }
	}
	
    /**
     * Hook for formula text. Here the formula is ignored and every cell is accepted; a subclass
     * can store it or reject it.
     */
    public boolean addFormula(String formula, int sheetIdx, int rIdx, int cIdx) {
        return true;
    }
	
	/**
	 * Records a merged range. When the anchor style is not already merged, a copy flagged as
	 * merged is registered, and every cell in the range gets it; missing cells are created holding
	 * only that style. When the style is already merged, the cells keep their styles. The range is
	 * added to mergedCells in either case.
	 */
	protected void addMerge(CellRange mr, short styleIdx) {
	    // mark every cell of the range with a merged copy of the style
	    CellFormat cf = m_curSheet.getCellFormatByIndex(styleIdx);
	    if(!cf.isMerged()) {
            CellFormat mcf = cf.copy();
            mcf.setMerged(true);
            styleIdx = (short) m_book.cellFormats.addFormat(mcf);

	        for(int i=mr.firstRow; i<=mr.lastRow; ++i) {
	            for(int j=mr.firstCol; j<=mr.lastCol; ++j) {
	                CVCell cell = m_curSheet.getCell(i, j);
	                if (cell != null) {
	                    cell.setStyleIndex(styleIdx);
	                } else {
                        m_curSheet.setCell(i, j, styleIdx);
	                }
	            }
	        }
	    }
	    m_curSheet.mergedCells.add(mr);      
	}
	
	public void loadNamedCell(Attributes atts) throws SAXException
	{
		// NamedCell is validated for position only.
		if( !getParentName().equalsIgnoreCase("Cell") ){
			throw new SAXException("Invalid NamedCell");	
		}	
	}

	/**
	 * Chooses how the coming text is stored. The position check accepts only two cases: Data under
	 * Cell with an ss:Type, and Data under Comment without one. x:Ticked must be 0 or 1 but is
	 * otherwise unused.
	 */
	protected void loadData(Attributes atts) throws SAXException
	{
		String dtType = atts.getValue("ss:Type");
		String ticked = atts.getValue("x:Ticked");
        
		if(((!getParentName().equalsIgnoreCase("Cell")) || (dtType == null)) 
					&& (!getParentName().equalsIgnoreCase("Comment") || (dtType != null))) {
		    throw new SAXException("Invalid Data@ss:Type");                         
		}                          
        
		if(dtType == null) {
			// Only a Comment's Data reaches this branch, so its text is kept as comment data.
			m_curDataType = DT_COMMENT;
		} else {
			if(dtType.equalsIgnoreCase("Number")) {
				m_curDataType = DT_NUMBER;
			} else if(dtType.equalsIgnoreCase("DateTime")) {
				m_curDataType = DT_DATE_TIME;            
			} else if(dtType.equalsIgnoreCase("Boolean")){
				m_curDataType = DT_BOOLEAN;
			} else if(dtType.equalsIgnoreCase("String")) {
				m_curDataType = DT_STRING;
			} else if(dtType.equalsIgnoreCase("Error")) {
				m_curDataType = DT_ERROR;
			} else {
				throw new SAXException("Invalid Data@ss:Type");
			}                           
		}            
        
		if(ticked != null && (!ticked.equals("0") && !ticked.equals("1"))) {
			throw new SAXException("Invalid Data@ss:Ticked");
		}            
		// The flag is raised last, so text arrives in m_dataBuffer only after the attributes
		// passed every check.
		m_isParsingData = true;
	}

	protected void loadComment(Attributes atts) throws SAXException
	{
		if( !getParentName().equalsIgnoreCase("Cell") ){
			throw new SAXException("Invalid Comment");	
		}	
		
		// Marks the cell's coming Data as comment text; loadData sets the same value again for the
		// typed-less Data inside.
		m_curDataType = DT_COMMENT;
	}
	
	/**
	 * Factory for header and footer objects bound to this book; overridable.
	 */
	public HeaderFooter newHeaderFooter() {
        return new HeaderFooter(m_book);
    }
    
	/**
	 * Builds the sheet footer from x:Data and reads x:Margin. The text is split into left, center
	 * and right parts, each parsed into TextCell runs, and the new HeaderFooter replaces any
	 * earlier footer. The margin is stored in inches as written.
	 */
	protected void loadFooter( Attributes atts ) throws SAXException {
       
        if(!m_isParsingWorksheetOptions && getParentName().equalsIgnoreCase("PageSetup") ){
		    throw new SAXException("Invalid Footer");
	    }

	    String footerCont = atts.getValue("x:Data");

	    if(footerCont!=null) {

	        String[] sections = divideHeaderFooter(footerCont);
		    HeaderFooter footer = newHeaderFooter();		
		    // A section that divideHeaderFooter did not find stays null, so the HeaderFooter keeps
		    // its default for that part.
		    if( sections!=null && sections[0] != null ) {
		        TextCell[] tcArr = convertStringToHFInfoElements(sections[0]);		
			    footer.leftSection = tcArr;
	        }
	        if( sections!=null && sections[1] != null ) {
		        TextCell[] tcArr = convertStringToHFInfoElements(sections[1]);
			    footer.centerSection = tcArr;	        
		    }
	        if( sections!=null && sections[2] != null ) {
		        TextCell[] tcArr = convertStringToHFInfoElements(sections[2]);
			    footer.rightSection = tcArr;
		    }
	        m_curSheet.getPrintInfo().footer = footer;
	    }
	    
	    String footerMargin = atts.getValue("x:Margin");
	    
	    if(footerMargin!=null) {
	        double inches;
	        try {
	            // A margin that is not a number fails the load; 0.5 is stored as 0.5.
	            inches = Double.parseDouble(footerMargin);
			} catch (NumberFormatException e) {
			    throw new SAXException("Invalid x:Margin");
			}
			
			int pixel = inchToPixel(inches);
			m_curSheet.getPrintInfo().footerMargin = inches;	    
	    }
	}
	
	/**
	 * Same steps as loadFooter, but the result becomes the sheet's print header and header margin.
	 */
	protected void loadHeader(Attributes atts) throws SAXException {
        
        if(!m_isParsingWorksheetOptions && getParentName().equalsIgnoreCase("PageSetup") ){
		    throw new SAXException("Invalid Header");
	    }
        
	    String headerCont = atts.getValue("x:Data");
	    
	    if(headerCont!=null) {

	        String[] sections = divideHeaderFooter(headerCont);
		    HeaderFooter footer = newHeaderFooter();		
		    if( sections!=null && sections[0] != null ) {
		        TextCell[] tcArr = convertStringToHFInfoElements(sections[0]);		
			    footer.leftSection = tcArr;
	        }
	        if( sections!=null && sections[1] != null ) {
		        TextCell[] tcArr = convertStringToHFInfoElements(sections[1]);
			    footer.centerSection = tcArr;	        
		    }
	        if( sections!=null && sections[2] != null ) {
		        TextCell[] tcArr = convertStringToHFInfoElements(sections[2]);
			    footer.rightSection = tcArr;
		    }
	        m_curSheet.getPrintInfo().header = footer;
	    }	    
        
        String headerMargin = atts.getValue("x:Margin");
	    
	    if(headerMargin!=null) {
	        double inches;
	        try {
	            inches = Double.parseDouble(headerMargin);
			} catch (NumberFormatException e) {
			    throw new SAXException("Invalid x:Margin");
			}
			
			int pixel = inchToPixel(inches);
			m_curSheet.getPrintInfo().headerMargin = inches;	    
	    }
	    
	}
	
	/**
	 * Reads each x:Bottom, x:Left, x:Right and x:Top margin that is present as a double in inches
	 * and stores it unchanged. Absent attributes leave the current margin, and a non-numeric value
	 * fails the load.
	 */
	protected void loadPageMargins( Attributes atts ) throws SAXException {
        
        if(!m_isParsingWorksheetOptions && getParentName().equalsIgnoreCase("PageSetup") ){
		    throw new SAXException("Invalid PageMargins");
	    }

        String bottom = atts.getValue("x:Bottom");
	    String left = atts.getValue("x:Left");
	    String right = atts.getValue("x:Right");
	    String top = atts.getValue("x:Top");
	    double inches;
	    int pixel;
	    
	    if(bottom!=null) {
	        try {
	            inches = Double.parseDouble(bottom);
			} catch (NumberFormatException e) {
			    throw new SAXException("Invalid x:Bottom");
			}
			
			pixel = inchToPixel(inches);			
			m_curSheet.getPrintInfo().bottomMargin = inches;
	    }

	    if(left!=null) {
	        try {
	            inches = Double.parseDouble(left);
			} catch (NumberFormatException e) {
			    throw new SAXException("Invalid x:Left");
			}
			
			pixel = inchToPixel(inches);
			m_curSheet.getPrintInfo().leftMargin = inches;
	    }
	    
	    if(right!=null) {
	        try {
	            inches = Double.parseDouble(right);
			} catch (NumberFormatException e) {
			    throw new SAXException("Invalid x:Right");
			}
			
			pixel = inchToPixel(inches);
			m_curSheet.getPrintInfo().rightMargin = inches;
	    }
	    
	    if(top!=null) {
	        try {
	            inches = Double.parseDouble(top);
			} catch (NumberFormatException e) {
			    throw new SAXException("Invalid x:Top");
			}
			
			pixel = inchToPixel(inches);
			m_curSheet.getPrintInfo().topMargin = inches;
	    }
	}

	/**
	 * Applies page layout to the sheet's print info. Only the text Landscape sets landscape, and
	 * centering is set only for the exact value "1"; any other value leaves these settings
	 * unchanged.
	 */
	protected void loadLayout(Attributes atts) throws SAXException
	{
		if( !m_isParsingWorksheetOptions && getParentName().equalsIgnoreCase("PageSetup") ){
			throw new SAXException("Invalid Layout");
		}
		String orientation = atts.getValue("x:Orientation");
		String centHor = atts.getValue("x:CenterHorizontal");
		String centVer = atts.getValue("x:CenterVertical");
		
		if( orientation!=null && orientation.equalsIgnoreCase("Landscape")) {
			m_curSheet.getPrintInfo().setLandscape(true);
		}
		
		if( centHor!=null && centHor.equalsIgnoreCase("1")) {
			m_curSheet.getPrintInfo().setCenterHorizontally(true);
		}
		
		if( centVer!=null && centVer.equalsIgnoreCase("1") ) {
			m_curSheet.getPrintInfo().setCenterVertically(true);
		}
	}
	
	/**
	 * Writes the base class's element stack to the debug log.
	 */
	protected void printStackTrace(){
		TFLog.debug(TFLog.Category.CALC, ">>> Crrent Element Stack : ");
		TFLog.debug(TFLog.Category.CALC, m_stack.toString());	
	}
	

	/**
	 * Converts colour text with CalcXmlUtils.string2Color and looks up the nearest palette entry
	 * for its RGB value. Text that does not convert gives 0, so callers do not see it as an error.
	 */
	private byte getColorIndex(String htmlColor){
		Color color = CalcXmlUtils.string2Color(htmlColor);
		byte col = 0;		
		if( color != null ){			
			col = m_book.getPalette().findIndex(color.getRGB());
		}
		return col;			
	}
	
	/**
	 * Returns the registered format index for a Style ID, or -1 when no Style with that ID has
	 * been read.
	 */
	private short getCellFormatIndex(String styleID){
		Short shStyleID = (Short)m_cellFormatTable.get(styleID);
		return ((shStyleID==null)? -1 : shStyleID.shortValue() );
	}

	/**
	 * Maps LineStyle and Weight to a border style code. Weight is parsed as a double and
	 * truncated, so 1.7 acts as 1; a non-number or a negative weight returns -2, and an unknown
	 * style returns -1. Continuous without Weight gives 25 and with Weight 2 gives 2, while Dash,
	 * DashDot and DashDotDot pick one of two codes split at weight 2.
	 */
	private byte getBorderStyle(String lineStyle, String weight){
		
		byte border = 0;
		int weightVal = 0;
		
		if(weight != null){
			double val;
			try{
				val = Double.parseDouble(weight);
			}catch(NumberFormatException e){
				return -2;
			}
			
			weightVal = (int)val;
			if(weightVal<0){
				return -2;
			}
		}
		
		if( lineStyle.equalsIgnoreCase("None") ){
			border = (byte)0;
		}else if( lineStyle.equalsIgnoreCase("Continuous") ){
			border = (byte)((weightVal==0) ? 25 :
					(weightVal==1) ? 1 :
					(weightVal==2) ? 2 :
									 3);
		}else if( lineStyle.equalsIgnoreCase("Dash") ){
			border =(byte)((weightVal<2) ? 25 : 42 ); 
		}else if( lineStyle.equalsIgnoreCase("DashDot") ){
			border =(byte)((weightVal<2) ? 49 : 50 ); 
		}else if( lineStyle.equalsIgnoreCase("DashDotDot") ){
			border =(byte)((weightVal<2) ? 57 : 58 ); 
		}else if( lineStyle.equalsIgnoreCase("SlantDashDot") ){
			border = 66;
		}else if( lineStyle.equalsIgnoreCase("Dot") ){
			border = 17;
		}else if( lineStyle.equalsIgnoreCase("Double") ){
			border = 10;
		}else{
			border = -1;	
		}
		return border;	
	}
	
	/**
	 * Maps underline names to the font's underline codes and returns -1 for an unknown name.
	 */
	private byte getUnderlineType(String underline){
		byte value;
		if( underline.equalsIgnoreCase("None") ){
			value = 0;
		}else if( underline.equalsIgnoreCase("Single") ){
			value = 1;		
		}else if( underline.equalsIgnoreCase("Double") ){
			value = 2;	
		}else if( underline.equalsIgnoreCase("SingleAccounting") ){
			value = 33;
		}else if( underline.equalsIgnoreCase("DoubleAccounting")){
			value = 34;		
		}else {
			value = -1;
		}
		return value;
	}
	
	/**
	 * Maps pattern names to fill pattern codes and returns -1 for an unknown name. Solid maps to
	 * 1, the value loadInterior tests to route the colour.
	 */
	private byte getPatternType( String pattern ){
		byte value;		
		if( pattern.equalsIgnoreCase("None") ){		
			value = 0;
		}else if( pattern.equalsIgnoreCase("Solid") ){
			value = 1;
		}else if( pattern.equalsIgnoreCase("Gray75") ){
			value = 19;
		}else if( pattern.equalsIgnoreCase("Gray50") ){
			value = 3;
		}else if( pattern.equalsIgnoreCase("Gray25") ){
			value = 26;
		}else if( pattern.equalsIgnoreCase("Gray125") ){
			value = 18;
		}else if( pattern.equalsIgnoreCase("Gray0625") ){
			value = 10;
		}else if( pattern.equalsIgnoreCase("HorzStripe") ){
			value = 45;
		}else if( pattern.equalsIgnoreCase("VertStripe") ){
			value = 37;
		}else if( pattern.equalsIgnoreCase("ReverseDiagStripe") ){
			value = 20;
		}else if( pattern.equalsIgnoreCase("DiagStripe") ){
			value = 28;
		}else if( pattern.equalsIgnoreCase("DiagCross") ){
			value = 25;
		}else if( pattern.equalsIgnoreCase("ThickDiagCross") ){
			value = 40;
		}else if( pattern.equalsIgnoreCase("ThinHorzStripe") ){
			value = 13;
		}else if( pattern.equalsIgnoreCase("ThinVertStripe") ){
			value = 5;
		}else if( pattern.equalsIgnoreCase("ThinReverseDiagStripe") ){
			value = 4;
		}else if( pattern.equalsIgnoreCase("ThinDiagStripe") ){
			value = 12;			
		}else if( pattern.equalsIgnoreCase("ThinHorzCross") ){
			value = 9;
		}else if( pattern.equalsIgnoreCase("ThinDiagCross") ){
			value = 34;
		}else {
			value = -1;
		}
		return value;		
	}
	
	/**
	 * Returns the merged range that contains the given cell, or null when mergedCells.indexOf
	 * finds none.
	 */
	private CellRange getContailnedMergedRange(SheetModel sheet, int rIdx, int cIdx) {
	    int idx = sheet.mergedCells.indexOf(rIdx, cIdx);
	    return (idx >= 0) ? sheet.mergedCells.items[idx] : null;
	}
	
	/**
	 * Translates the PaperSizeIndex value into the sheet's paper size code. Only 0, 2, 3, 11 and
	 * 13 have their own result; any other value, 7 for example, gives 1.
	 */
	private byte getPaperSize(byte value){
		byte size;
		
		switch(value){
			case 0:
				size = 4;		
				break;
			case 2:
				size = 2;		
				break;
			case 3:
				size = 3;
				break;
			case 11:
				size = 5;
				break;
			case 13:
				size = 0;		
				break;
			default:
				size = 1;				
		}		
		return size;	
	}	
	
	// splits "&L...&C...&R..." into left, center and right section texts
	private String[] divideHeaderFooter(String cont){	
		String[] sections = new String[3];

		int leftStart = cont.indexOf("&L");
		if(leftStart == -1) leftStart = cont.indexOf("&l");
		if(leftStart >= 0) {
			leftStart += 2;
			sections[0] = cont.substring(leftStart);
			int endIndex = sections[0].indexOf("&C");
			if(endIndex == -1) endIndex = sections[0].indexOf("&c");
			if(endIndex == -1) endIndex = sections[0].indexOf("&R");
			if(endIndex == -1) endIndex = sections[0].indexOf("&r");
			if(endIndex != -1) sections[0] = sections[0].substring(0, endIndex);
		}

		int centerStart = cont.indexOf("&C");
		if(centerStart == -1) centerStart = cont.indexOf("&c");
		if(centerStart >= 0) {
			centerStart += 2;
			sections[1] = cont.substring(centerStart);
			int endIndex = sections[1].indexOf("&L");
			if(endIndex == -1) endIndex = sections[1].indexOf("&l");
			if(endIndex == -1) endIndex = sections[1].indexOf("&R");
			if(endIndex == -1) endIndex = sections[1].indexOf("&r");
			if(endIndex != -1) sections[1] = sections[1].substring(0, endIndex);
		}

		int rightStart = cont.indexOf("&R");
		if(rightStart == -1) rightStart = cont.indexOf("&r");
		if(rightStart >= 0) {
			rightStart += 2;
			sections[2] = cont.substring(rightStart);
			int endIndex = sections[2].indexOf("&C");
			if(endIndex == -1) endIndex = sections[2].indexOf("&c");
			if(endIndex == -1) endIndex = sections[2].indexOf("&L");
			if(endIndex == -1) endIndex = sections[2].indexOf("&l");
			if(endIndex != -1) sections[2] = sections[2].substring(0, endIndex);
		}
		return sections;		
	}

	/**
	 * Turns one header or footer section into TextCell runs. The text is split on "&"; formatting
	 * codes change a pending font, and each token that yields text or a field becomes a TextCell
	 * with that font registered in the book. The pending font then resets to a clone of font 0.
	 * With no runs the result is null. "&12Total &P" gives "Total " in a size-12 font, then the
	 * page number field in the default font.
	 */
	private TextCell[] convertStringToHFInfoElements(String content) {
		TextCell[] textArr = null;
		ArrayList elements = new ArrayList();

		// StringTokenizer skips empty tokens, so consecutive "&" characters produce no run.
		StringTokenizer st = new StringTokenizer(content, "&");
		CellFont cellFont = (CellFont)((CellFont)m_book.fonts.getItem(0)).clone();
		
		while(st.hasMoreTokens()){		    
			String subTagStr = st.nextToken();
			Object txtVal;
			String subTextStr;

			// Each field-code letter is accepted in either case. Text after the letter is kept in
			// subTextStr and replaces the field at the check below.
			if( subTagStr.startsWith("P") || subTagStr.startsWith("p")) {
				txtVal = TextCell.PAGE_NUMBER;
				subTextStr = subTagStr.substring(1);
			} else if (  subTagStr.startsWith("N") ||  subTagStr.startsWith("n")  ) {
				txtVal = TextCell.PAGE_COUNT;
				subTextStr = subTagStr.substring(1);
			} else if (  subTagStr.startsWith("D") || subTagStr.startsWith("d")  ) {
				txtVal = TextCell.DATE;
				subTextStr = subTagStr.substring(1);					
			} else if ( subTagStr.startsWith("T") || subTagStr.startsWith("t") ) {
				txtVal = TextCell.TIME;
				subTextStr = subTagStr.substring(1);					
			} else if ( subTagStr.startsWith("Z") || subTagStr.startsWith("z") ) {					
				// Z tokens produce nothing, even when text follows the letter.
				subTextStr = "";
				txtVal = null;
			} else if ( subTagStr.startsWith("F") || subTagStr.startsWith("f") ) {
				txtVal = TextCell.FILE_NAME;
				subTextStr = subTagStr.substring(1);					
			} else if ( subTagStr.startsWith("A") || subTagStr.startsWith("a") ) {
				txtVal = TextCell.SHEET_NAME;
				subTextStr = subTagStr.substring(1);					
			} else if ( subTagStr.startsWith("\"") ) {
				// A quoted token sets the font name from the text between the quotes, and any text
				// after the closing quote is emitted at once in that font. Without a closing quote
				// the whole token, quote included, becomes text.
				int index = subTagStr.indexOf("\"", 1);
				if(index >= 0) {
				    cellFont.setName(subTagStr.substring(1, index));
				    if(index < subTagStr.length() - 1) {
				        txtVal = new String(subTagStr.substring(index+1));
				    } else {
				        txtVal = null;
				    }
				} else {
				    txtVal = new String(subTagStr);
				}
				subTextStr = "";
			} else if ( subTagStr.startsWith("U") || subTagStr.startsWith("u")) {
				// U and E set underline 1 and 2, the same codes getUnderlineType gives for Single
				// and Double; S, X and Y set strikeout, superscript and subscript.
				cellFont.setUnderline((byte) 1);
				subTextStr = subTagStr.substring(1);
				txtVal = null;
			} else if ( subTagStr.startsWith("E") || subTagStr.startsWith("e") ) {
				cellFont.setUnderline((byte) 2);
				subTextStr = subTagStr.substring(1);					
				txtVal = null;
			} else if ( subTagStr.startsWith("S") || subTagStr.startsWith("s") ) {
				cellFont.setStrikeout(true);
				subTextStr = subTagStr.substring(1);					
				txtVal = null;
			} else if ( subTagStr.startsWith("X") || subTagStr.startsWith("x")) {
				cellFont.setSuperscript(true);						
				subTextStr = subTagStr.substring(1);
				txtVal = null;
			} else if ( subTagStr.startsWith("Y") || subTagStr.startsWith("y")) {
				cellFont.setSubscript(true);
				subTextStr = subTagStr.substring(1);						
				txtVal = null;
			} else {
			    // leading digits give the font size, the rest is text
			    char[] cArr = subTagStr.toCharArray();
			    // A token of digits only leaves restStr null, so its size carries over to the next
			    // run emitted. A token with no leading digit, such as "?x", becomes literal text.
			    String numStr = "";
			    String restStr = null;
			    for(int j=0;j<cArr.length;j++) {
			        if(Character.isDigit(cArr[j])) {
			            numStr += cArr[j];
			        } else {
			            restStr = new String(cArr, j, cArr.length - j);
			            break;
			        }
			    }
			    if(numStr.length()>0) cellFont.setSize(Float.parseFloat(numStr));
			    txtVal = restStr;
			    subTextStr = "";
			}
			
			// Non-empty text following a code letter replaces the value chosen for that letter.
			if(subTextStr.length() > 0) {
			    txtVal = new String(subTextStr);					
			}
			
			if(txtVal != null) {					
				// The run's font is registered only when text is emitted, and a fresh clone of
				// font 0 is taken afterwards so that formatting does not leak into the next run.
				short fontIdx = (short)m_book.fonts.addItem(cellFont);
				TextCell tc = new TextCell(fontIdx, txtVal);
				elements.add(tc);
				cellFont = (CellFont)((CellFont)m_book.fonts.getItem(0)).clone();
			}
		}
		
		int size = elements.size();
		if(size > 0) {			
			textArr = new TextCell[size];			
			for(int i=0;i<textArr.length;i++){
				textArr[i] = (TextCell)elements.get(i);
			}	
		}		
		return textArr;
	}	
	
	private int inchToPixel( double d ) {
        // Portrait is passed as the inverse of the print info's landscape flag, so the result
        // depends on whether Layout was read first.
        return CalcXmlUtils.pixelFromInch(d, !m_curSheet.getPrintInfo().isLandscape());
	}	
}
