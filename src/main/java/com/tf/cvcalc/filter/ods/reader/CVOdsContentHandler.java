package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.odfxml.OdfPackageReader;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.DrawingImportListener;
import com.tf.common.odfxml.drawing.DrawingTagHandler;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.OdfDrawingStyle;
import com.tf.common.odfxml.namespace.NamespaceIndex;
import com.tf.common.util.NumberParser;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CVAutoFilter;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.odc.reader.OdcHandler;
import com.tf.cvcalc.filter.ods.reader.OdsSettingHandler.SettingsInfo;
import com.tf.cvcalc.filter.ods.util.OpenFormulaParser;
import com.tf.cvcalc.filter.xlsx.reader.CommentData;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.NameRecord;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.Row;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SharedStringTable;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.DefaultXtiParser;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.XtiParser;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is the content.xml file parser.
 */
public class CVOdsContentHandler extends DefaultHandler implements DrawingImportListener {

	private final static int ADDRESS_MODE = 21;
	private final static int EMAIL_MODE_AND_WEB_MODE = 23;
	private final static int LOCATION_MODE = 28;

	private final static String FILTER = "filter";
	private final static String VISIBLE = "visible";
	private final static String COLLAPSE = "collapse";

	protected Workbook2 book;

	private OdfPackageReader packageReader;

	/** document, memory session(for cache). */
	private DocumentSession session;

	protected OdsStylePostProcessor odsStylePostProcessor;

	protected FormulaGenerator fGenerator;

	protected OdsSettingHandler settingHandler;

	protected SpreadsheetSheet sheet;

	protected CellFont defaultFont;

	protected LineFormatContext lineContext;

	protected FillFormatContext fillContext;

	/** Shadow format context for a shape.	 */
	protected ShadowFormatContext shadowContext;

	protected HashMap styleMap;

	protected OpenFormulaParser openFormulaParser;

	/** calleded row loaded or not.*/
	private boolean calledRowLoaded = false;

	/** previous editing area row loaded or not.*/
	private boolean loadedPrevEditingArea = false;

	/** hidden row count.*/
	private int hiddenRowCount = 0;

	/** hidden row count from top row.*/
	private int hiddenRowCountFromTopRow = 0;

	/** bypass to style handler inside the 'automatic-styles' element. */
	private boolean bypassToStyleHandler = false;

	private HashMap tagMap;

    protected OdfStyleHandler styleHandler;

	/** tag context. */
	protected Stack tagContext = new Stack();

	//============= 스타일 관련 변수 ===================================

	/** style:name attribute of <table:shape> tag. */
	String cellStyleName;

	/** style:name attribute of <text:span> tag. */
	String textStyleName;

    ///// 테이블 관련 정보 //////

	/** sheet index.*/
	int sheetIndex;

	/** current row count. */
	int rowCount;

	/** current column count. */
	int colCount;

	/** column count in a current row. */
	int colCountInTableCell;

	/** current cell information. */
	protected Cell cellInfo;

	/** style name of default. which applied to row element. this style name applied to all cells in a row. */
	String rowDefaultCellStyleName;

	/** HashMap which has default cell style name as hash map by column index which applied to colum element. 	 */
	HashMap colDefaultStyleMap;

	/** comment data.*/
	CommentData commentData;

	/** ranged group.*/
	protected RangeGroup ref = null;

	/** AutoFilterData.*/
	AutoFilterData autoFilterData = null;

	/** AutoFilter.*/
	CVAutoFilter autoFilter = null;

	/** comment state or not.*/
	boolean isCommentText = false;

	/** textbox state or not.*/
	boolean isTextBoxText = false;

	/** comment text string.*/
	String cellStringData;
	StringBuilder sbForCellData;
	StringBuilder finalSbForCellData;

	/** textbox text string.*/
	StringBuilder sbForShapeText;
	StringBuilder finalSbForShapeText;

	/** textbox text struns.*/
	private List struns;
	private short totalTextBoxTextLength;

	/** comment list.*/
	List commentDataList;

	/** hyper link. */
	protected CVHyperlink hyperlink = null;

	/** hyperlink state or not. */
	boolean isHyperlink = false;

	/** ============ 도형 관련 변수 ======================================**/

	/** shape information List. */
	HashMap drawingPropertyList;

	/** drawing property of the current shape. */
	DrawingProperty property;

	/** Shape. */
	public IShape shape;

	/** p element count. */
	int pCount;
	int pCountForShapeText;

	/** m_strText.*/
	StringBuilder m_strText;

	/** m_ayRun.*/
	ShortPair[] m_ayRuns;

	/** SheetsInfo List.*/
	private ArrayList sheetsInfo;
	SheetInfo sheetInfo;

	/** ClientTextBox.*/
	private ClientTextBox clientTextBox;

	/** range.*/
	protected CellRange range = null;

	private com.tf.common.openxml.NsHandler[] handlers;
	DrawingTagHandler odfDrawingMLHandler;

	private List extRefImporter;
	int strunCount;

	/** text style name for text shape. */
	List textSpanList;

    public CVOdsContentHandler(Workbook2 wb, OdfPackageReader packageReader, DocumentSession session, OdsSettingHandler settingHandler, OdfStyleHandler styleHandler) {
		super();

		this.book = wb;
		this.packageReader = packageReader;
		this.session = session;
		this.settingHandler = settingHandler;
        this.styleHandler = styleHandler;

		tagContext = new Stack();

		init();
    }

	/**
	 * Initiates the variables.
	 */
	private void init() {
		initializeHandlers();
		initFormulaGenerator();
		initTagAction();
		openFormulaParser = new OpenFormulaParser();
		drawingPropertyList = new HashMap();
	}

	/**
	 * Initiates FormulaGenerator.
	 */
	protected void initFormulaGenerator() {
		fGenerator = new FormulaGenerator(book, getXTIParser(book), false, new Locale("en", "US"));
	}

	/**
	 * @return XtiParser the parser for getting XTIs from references
	 */
	protected XtiParser getXTIParser(Workbook2 workbook) {
		return new DefaultXtiParser(workbook);
	}

	/**
	 * @return FormulaGenerator for generating.
	 */
	public FormulaGenerator getFormulaGenerator() {
		return fGenerator;
	}

	/**
	 * Initializes handlers.
	 */
	private void initializeHandlers() {

		try {
            if (false) {
                throw (PartNotFoundException) null;
            }
			// Slot 17 is the only populated slot; getHandler returns null for every other
			// namespace index, which routes those elements to the tag actions.
			handlers = new com.tf.common.openxml.NsHandler[30];

			// for drawing tag handler.
			odfDrawingMLHandler = new DrawingTagHandler(this);
			handlers[17] = odfDrawingMLHandler;
			// The drawing handler reads embedded parts through the package reader and resolves
			// styles through the shared style handler.
			odfDrawingMLHandler.odfReader = packageReader;
			odfDrawingMLHandler.styleTree = styleHandler;

			// style post processor
			odsStylePostProcessor = new OdsStylePostProcessor(book, styleHandler);

		} catch (PartNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		super.startDocument();

	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		super.endDocument();

	}

	/**
	 * Receive notification of the start of an element.
	 *
	 * @param strUri The Namespace URI, or the empty string if the
	 *               element has no Namespace URI or if Namespace
	 *               processing is not being performed.
	 * @param strLocalName The local name (without prefix), or the
	 *                     empty string if Namespace processing is not being
	 *                     performed.
	 * @param strQName The qualified name (with prefix), or the empty
	 *                 string if qualified names are not available.
	 * @param attributes The specified or defaulted attributes.
	 * @exception SAXException if there is a SAX error.
	 */
	public void startElement(String strUri, String strLocalName, String strQName,
			Attributes attributes) throws SAXException {

		// The local name is pushed before any dispatch, so characters() can always peek the
		// innermost element; endElement pops it again on every path.
		tagContext.push(strLocalName);

		// Everything from automatic-styles down to its closing tag, including that tag itself, is
		// forwarded to the style handler instead of the tag actions.
		if (strLocalName.equalsIgnoreCase("automatic-styles")) {
			bypassToStyleHandler = true;
		}

		if (bypassToStyleHandler) {
			styleHandler.startElement(strUri, strLocalName, strQName, attributes);
		} else {
			com.tf.common.openxml.NsHandler handler = getHandler(strUri);
			if (handler != null) {
				handler.start(strUri, strLocalName, attributes);
				// Elements handled by a namespace handler are pushed a second time; the handler
				// branch of endElement pops once and returns early, so one entry stays on the
				// stack for each such element.
				tagContext.push(strLocalName);
			} else {
				OdfTagAction ta = getTagAction(strLocalName);
				if (ta != null) {
					ta.start(strLocalName, attributes);
				}
			}
		}
	}

	/**
	 * Receive notification of the end of an element.
	 *
	 * @param strUri The Namespace URI, or the empty string if the
	 *               element has no Namespace URI or if Namespace
	 *               processing is not being performed.
	 * @param strLocalName The local name (without prefix), or the
	 *                     empty string if Namespace processing is not being
	 *                     performed.
	 * @param strQName The qualified name (with prefix), or the empty
	 *                 string if qualified names are not available.
	 * @exception SAXException if there is a SAX error.
	 */
	public void endElement(String strUri, String strLocalName, String strQName)
	throws SAXException {

		if (bypassToStyleHandler) {
			styleHandler.endElement(strUri, strLocalName, strQName);
		} else {
			com.tf.common.openxml.NsHandler handler = getHandler(strUri);
			if (handler != null) {
				// On success the stack is popped here and the method returns, skipping the pop at
				// the end; if the handler throws, control falls through to the common pop below
				// instead.
				try {
					handler.end(strUri, strLocalName);
					tagContext.pop();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				OdfTagAction ta = getTagAction(strLocalName);
				if (ta != null) {
					ta.end(strLocalName);
				}
			}
		}

		// The flag is cleared only after the closing automatic-styles tag has been sent to the
		// style handler, so the style handler sees a matching start and end.
		if (strLocalName.equalsIgnoreCase("automatic-styles")) {
			bypassToStyleHandler = false;
		}

		tagContext.pop();
	}

	/**
	 * Receive notification of character data inside an element.
	 *
	 * @param ch The characters.
	 * @param start The start position in the character array.
	 * @param length The number of characters to use from the
	 *               character array.
	 * @throws SAXException any SAX exception, possibly wrapping another exception
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {

		if (bypassToStyleHandler) {
			styleHandler.characters(ch, start, length);
		} else {
			// Character data goes to the action registered for the innermost open element; it uses
			// the map directly, so an element whose action is not yet created gets no text.
			String strParent = (String)tagContext.peek();
			OdfTagAction ta = (OdfTagAction)tagMap.get(strParent);
			if (ta != null) {
				ta.characters(ch, start, length);
			}
		}
	}

	/**
	 * Gets OdfTagAction according to tag name.
	 *
	 * @param strTagName the tag name for getting OdfTagAction.
	 * @return the OdfTagAction. may be null.
	 */
	public OdfTagAction getTagAction(String strTagName) {

		// Actions are created lazily and cached per local name; a name with no action caches null,
		// so createTagAction runs again each time that name is seen.
		OdfTagAction ta = (OdfTagAction)tagMap.get(strTagName);

		if (ta == null) {
			ta = createTagAction(strTagName);
			tagMap.put(strTagName, ta);
		}

		return ta;
	}

	/**
	 * Creates OdfTagAction according to tag name.
	 *
	 * @param strTagName the tag name for making OdfTagAction.
	 * @return the created OdfTagAction. may be null.
	 */
	public OdfTagAction createTagAction(String strTagName) {

		// Names not listed here yield null, and startElement and endElement then ignore the
		// element.
		OdfTagAction ta = null;

		if (strTagName.equals("p")) {
			ta = new P(this);
		} else if (strTagName.equals("s")) {
			ta = new S(this);
		} else if (strTagName.equals("a")) {
			ta = new A(this);
		} else if (strTagName.equals("span")) {
			ta = new Span(this);
		} else if (strTagName.equals("desc")) {
			ta = new Desc(this);
		} else if (strTagName.equals("detective")) {
			ta = new Detective(this);
		} else if (strTagName.equals("named-expressions")) {
			ta = new NamedExpressions(this);
		} else if (strTagName.equals("named-expression")) {
			ta = new NamedExpression(this);
		} else if (strTagName.equals("named-range")) {
			ta = new NamedRange(this);
		} else if (strTagName.equals("scenario")) {
			ta = new Scenario(this);
		} else if (strTagName.equals("table-source")) {
			ta = new TableSource(this);
		} else if (strTagName.equals("cell-range-source")) {
			ta = new CellRangeSource(this);
        } else if (strTagName.equals("shapes")) {
            ta = new Shapes(this);
		} else if (strTagName.equals("cell-range-source")) {
			ta = new CellRangeSource(this);
		} else if (strTagName.equals("table-header-columns")) {
			ta = new TableHeaderColumns(this);
		} else if (strTagName.equals("table-header-rows")) {
			ta = new TableHeaderRows(this);
		} else if (strTagName.equals("covered-table-cell")) {
			ta = new CoveredTableCell(this);
		} else if (strTagName.equals("table-column-group")) {
			ta = new TableColumnGroup(this);
		} else if (strTagName.equals("table-row-group")) {
			ta = new TableRowGroup(this);
		} else if (strTagName.equals("database-ranges")) {
			ta = new DatabaseRanges(this);
		} else if (strTagName.equals("database-range")) {
			ta = new DatabaseRange(this);
		} else if (strTagName.equals(FILTER)) {
			ta = new Filter(this);
		} else if (strTagName.equals("filter-condition")) {
			ta = new FilterCondition(this);
		} else if (strTagName.equals("filter-or")) {
			ta = new FilterOr(this);
		} else if (strTagName.equals("filter-and")) {
			ta = new FilterAnd(this);
		} else if (strTagName.equals("filter-set-item")) {
			ta = new FilterSetItem(this);
		} else if (strTagName.equals("annotation")) {
			ta = new Annotation(this);
		} else if (strTagName.equals("creator")) {
			ta = new Creator(this);
		}

		return ta;
	}

	/**
	 * Initial settings for tag actions.
	 */
	private void initTagAction() {
		// These structural table actions are created up front; all other actions are created on
		// first use by getTagAction.
		tagMap = new HashMap();

		tagMap.put("body", new Body(this));
		tagMap.put("spreadsheet", new SpreadSheet(this));
		tagMap.put("table", new Table(this));
		tagMap.put("table-columns", new TableColumns(this));
		tagMap.put("table-column", new TableColumn(this));
		tagMap.put("table-cell", new TableCell(this));
		tagMap.put("table-rows", new TableRows(this));
		tagMap.put("table-row", new TableRow(this));
	}

	/**
	 * recalc names.
	 */
	protected void nameRecalc() {
		book.getNameTable().recalc();
	}

	/**
	 * This post process sets the cell size.
	 *
	 * @param currSheet the sheet which is being read.
	 */
	final void postProcessOdsDrawing(SpreadsheetSheet currSheet) {
		// Bounds are computed at 100% zoom from the sheet origin, so the anchor is independent of
		// the current view.
		final float zoomRatio   = 1.0f;		// Zoom ratio.
		final int SX = 0;					// The zero origin-X.
		final int SY = 0;					// The zero origin-Y.

		ShapeList sl = currSheet.getShapeList();

		if(sl != null && sl.size() > 0) {
			CellBounds2 bounds;
			DrawingProperty drawingProperty;
			awt.g imageRect;
			ActiveCellEdit activeCellEditDoc;
			long id;
			String imageHref;

			for ( int i = 0; i < sl.size(); i++ ) {
				shape = sl.get( i );
				id = shape.getShapeID();

				// Each shape on the list must have a DrawingProperty stored under its ID by
				// setShape; postProcessOdsDrawingBounds dereferences it without a null check.
				drawingProperty = (DrawingProperty) drawingPropertyList.get(id);
				imageRect = postProcessOdsDrawingBounds(drawingProperty);

                /**
                 * 작성된 좌표값을 row, col index 값으로 변환해주어야 한다.
                 */

                awt.g targetRect = imageRect;	// Target rectangle.

                // For a negative X & Y.
                if ( targetRect.a < 0 ) {
                    targetRect.a = 0;
                }
                if ( targetRect.b < 0 ) {
                    targetRect.b = 0;
                }

                int x = targetRect.a;
                int y = targetRect.b;
                // A zero or negative size is raised to 1 pixel so the end cell is computed from a
                // non-empty rectangle.
                int width = (targetRect.c > 0) ? targetRect.c : 1;
                int height = (targetRect.d > 0) ? targetRect.d : 1;

                int cellArray[] = new int[2];

                // row start
                CellBounds2.getRowAt(currSheet, zoomRatio, SX, y, cellArray);
                int rowStart = cellArray[0];
                int rowStartOff = cellArray[1];

                // row end
                CellBounds2.getRowAt(currSheet, zoomRatio, SX, y + height, cellArray);
                int rowEnd = cellArray[0];
                int rowEndOff = cellArray[1];

                // If the shape extends past the last row index, the end is pinned to the bottom of
                // row 65535 and the start is recomputed by moving up by the shape height, which
                // keeps the height and shifts the shape.
                if(rowEnd > 65535) {
                    // row end
                    rowEnd = 65535;
                    rowEndOff = 255;

                    int _y = CellBounds2.getRowY(SY, rowEnd, rowEndOff, currSheet, zoomRatio);
                    _y -= height;
                    CellBounds2.getRowAt(currSheet, zoomRatio, SX, _y, cellArray);
                    rowStart = cellArray[0];
                    rowStartOff = cellArray[1];
                }

                // column start
                CellBounds2.getColumnAt(currSheet, zoomRatio, SX, x, cellArray);
                int colStart = cellArray[0];
                int colStartOff = cellArray[1];


                // column end
                CellBounds2.getColumnAt(currSheet, zoomRatio, SX, x + width, cellArray);
                int colEnd = cellArray[0];
                int colEndOff = cellArray[1];


                // The same shifting is done for columns: the end is pinned to the workbook's
                // maximum column and the start is moved left by the shape width.
                if(colEnd > currSheet.getBook().getMaxColumn()) {
                    // column end
                    colEnd = currSheet.getBook().getMaxColumn();
                    colEndOff = 1023;

                    int _x = CellBounds2.getColumnX(SX, colEnd, colEndOff, currSheet, zoomRatio);
                    _x -= width;
                    CellBounds2.getColumnAt(currSheet, zoomRatio, SX, _x, cellArray);
                    colStart = cellArray[0];
                    colStartOff = cellArray[1];

                }

                AnchorBounds anchor = new AnchorBounds(rowStart, rowStartOff, colStart, colStartOff, rowEnd, rowEndOff, colEnd, colEndOff);
                bounds = new CellBounds2(anchor);

                shape.setBounds(bounds);

				// Charts get a hosted document before the chart part is imported, and the import
				// is the last step, after the bounds are set; the width and height passed are the
				// unclamped pixel size.
				if(drawingProperty.isChart){
					OdfPackageReader reader = odfDrawingMLHandler.odfReader;
					imageHref = drawingProperty.herf;
					activeCellEditDoc = createChartDoc(currSheet);
					OdcHandler odcHandler = new OdcHandler(book, currSheet, reader, imageHref, session);
					odcHandler.setChartDoc(activeCellEditDoc);
					odcHandler.setChartHeight(imageRect.d);
					odcHandler.setChartWidth(imageRect.c);
					((CVHostControlShape)shape).setHostedDoc(activeCellEditDoc);
					// this.shape is the loop variable assigned above, so the chart document gets
					// the ID of the shape being processed.
					activeCellEditDoc.shapeId = this.shape.getShapeID();
                    odcHandler.doImport();
				}
			}
		}
	}
	/**
	 * Calculate chart extent and position here!!
	 */
	private awt.g postProcessOdsDrawingBounds(DrawingProperty property){
		awt.g imageRect=null;
		// objectPos 1 means the shape is anchored by an end-cell address; 2 means it uses absolute
		// x and y. Any other value leaves the result null.
		switch(property.objectPos){
			case 1:
				// Lines, connectors and measures take their size from the endpoint difference: for
				// example x1 = 10 and x2 = 70 give a width of 60.
				if(property.isLineConnectorMeasure){
					int width = (int)(property.x2 - property.x1);
					int height = (int)(property.y2 - property.y1);

					// A pixel offset from the left side of the cell.
					CellRange range = new CellRange();
					// Only the first row and column of the end-cell address are used; the offset
					// of that cell's top-left corner is the sum of all earlier row heights and
					// column widths.
					CellRangeUtil.parseRange(sheet, range, 0, 0, property.endCellAddress, false);
					short col = range.firstCol;
					int row = range.firstRow;

					int rowOffSet = 0;
					for (int i=0; i<row; i++) {
						Row r = sheet.getRow(i);
						// Row heights are converted to pixels one row at a time, so the rounding
						// of each row adds up over the rows.
						rowOffSet += UnitConverter.toPixels((int)sheet.getRowHeight(r));
					}

					int colOffSet = 0;
					for(int i=0; i<col; i++){
						colOffSet += sheet.getColumns().getWidth(i);
					}

					// end-x and end-y point to the shape's lower-right corner inside the end cell,
					// so the size is subtracted to get the top-left. For example, a column offset
					// of 200, end-x 30 and width 60 give x = 170.
					int x = colOffSet + (int)property.endX - width;
					int y = rowOffSet + (int)property.endY - height;

					imageRect = new awt.g(x, y, width, height);

				} else{

					CellRange range = new CellRange();
					CellRangeUtil.parseRange(sheet, range, 0, 0, property.endCellAddress, false);
					short col = range.firstCol;
					int row = range.firstRow;

					int rowOffSet = 0;
					for (int i=0; i<row; i++) {
						Row r = sheet.getRow(i);
						rowOffSet += UnitConverter.toPixels((int)sheet.getRowHeight(r));
					}

					int colOffSet = 0;
					for(int i=0; i<col; i++){
						colOffSet += sheet.getColumns().getWidth(i);
					}

					int x = colOffSet + (int)property.endX - property.width;
					int y = rowOffSet  + (int)property.endY - property.height;

					imageRect = new awt.g(x, y, property.width, property.height);
				}
				break;
			case 2:
				if(property.isLineConnectorMeasure){
					int width = (int)(property.x2 - property.x1);
					int height = (int)(property.y2 - property.y1);
					imageRect = new awt.g((int)property.x1, (int)property.y1, width, height);
				} else {
					imageRect = new awt.g((int)property.x, (int)property.y, property.width, property.height);
				}
				break;
		}

		return imageRect;
	}

    /**
     * Configures the sheet view using settings parsed with OdsSettingHandler.
     *
     * @param sheet the sheet which is being read.
     */
    final void configSheetView(SpreadsheetSheet sheet) {
        // First, configure the current sheet.
        sheet.setShowGrid(settingHandler.getShowGrid());
        sheet.setShowRowColHeaders(settingHandler.getHasColumnRowHeaders());

        ArrayList infos = settingHandler.getSettingsInfoList();
        SettingsInfo info = null;

        for(int i = 0; i < infos.size(); i++) {
            String tableName = ((SettingsInfo)infos.get(i)).sheetName;
            // When several settings entries match the sheet name, the last match wins.
            info = (sheet.sheetName.equals(tableName)) ? (SettingsInfo) infos.get(i) : info;
        }

        if(info != null) {
            // Zoom value
            sheet.setZoom(info.zoomValue);

            // Cursor position
            CellRange range = new CellRange(info.cursorPositionY,
                                            info.cursorPositionX,
                                            info.cursorPositionY,
                                            info.cursorPositionX);
            SelectionRange selectionRange = new SelectionRange();
            selectionRange.setRanges(range.toRangeArray());
            selectionRange.setActiveCell(info.cursorPositionY, info.cursorPositionX);
            sheet.setSelection(selectionRange);

            // split mode and the freeze pane mode.
            this.configSplitAndFreezePane(info);
        }
    }

    /**
     * Configures the split and freeze pane mode.
     *
     * @param settingsInfo the settingsInfo which information of freeze pane and spliting mode.
     */
    private void configSplitAndFreezePane(SettingsInfo settingsInfo) {
        int positionLeft;
        int positionTop;
        int positionRight = settingsInfo.positionRight;
        int positionBottom = settingsInfo.positionBottom;
        // In freeze mode the pane position is the right and bottom split position, so the first
        // and last indexes of the range match.
        if(settingsInfo.isFreezePane) {
            sheet.setFreezePane(settingsInfo.isFreezePane);
            positionLeft = positionRight;
            positionTop = positionBottom;
        } else if(settingsInfo.isVerticalSplitMode && settingsInfo.isHorizontalSplitMode) {
            positionLeft = settingsInfo.positionLeft;
            positionTop = settingsInfo.positionTop;
        } else {
            // Without split mode the pane starts at the right-bottom position.
            positionLeft = positionRight;
            positionTop = positionBottom;
        }
        // The range is built only so that firstCol and firstRow can be read back from it.
        CellRange range = new CellRange(positionTop, positionLeft,
                positionBottom, positionRight);
        sheet.setSplitColumn(range.firstCol);
        sheet.setSplitRow(range.firstRow);
        sheet.setXSplit(settingsInfo.xSplit);
        sheet.setYSplit(settingsInfo.ySplit);
        sheet.setActivePane(settingsInfo.activePane);
    }

	/**
	 * clear variables.
	 */
	final void clear() {
		colDefaultStyleMap = null;
		rowDefaultCellStyleName = null;
	}

	/**
	 * Add the drawing shape listener.
	 */
	final void addListenerToShapes() {
		ShapeList sl = sheet.getShapeList();
		int count = sl.size();

		for ( int i = 0; i < count; i++ ) {
			IShape shape = sl.get( i );
			sheet.addShapeListener(shape);
		}
	}

	/**
	 * Create a name record.
	 *
	 * @param strName the String type of name.
	 * @param rgb the formula bytes of the name.
	 * @param sheetNum the sheet number.
	 * @param isFunction wheter a function.
	 * @param hidden whether a hidden.
	 * @return the name. type of DefinedName.
	 */
	protected DefinedName createName(String strName, byte[] rgb, int sheetNum, boolean isFunction, boolean hidden) {
		// The name is created with a zero short argument; the sheet type is copied only when the
		// formula bytes have at least 5 entries and byte 3 equals 28.
		DefinedName name = new DefinedName(book, strName, rgb, sheetNum, (short)0, isFunction);
		name.setHidden(hidden);
		if (rgb != null && rgb.length >= 5 && rgb[3] == 28) {
			name.setSheetType(rgb[4]);
		}
		return name;
	}

	/**
	 * Merge cells.
	 *
	 * @param ref the ranged range.
	 */
	final void mergeCells(RangeGroup ref) {
		// The merged-range array gets one slot per range in ref, and the slots are filled in
		// iteration order below.
		sheet.mergedCells.allocate(ref.size());

		Iterator selectionRangeIts = ref.iterator();
		int colIndex = 0;
		while(selectionRangeIts.hasNext()) {
			CellRange selRange = (CellRange) selectionRangeIts.next();
			int rowIndex = selRange.firstRow;
			int lastRow = selRange.lastRow;
			short colStartIndex = selRange.firstCol;
			short colEndIndex = selRange.lastCol;
			// A range covering rows 0 to 65535 is treated as whole columns: the column formats and
			// only the rows that already exist are marked.
			boolean isRowMerging = rowIndex == 0 && lastRow == 65535;
			// A range covering columns 0 to 255 is treated as whole rows: each row is created if
			// needed, and only its existing cell span is marked.
			boolean isColMerging = colStartIndex == 0 && colEndIndex == 255;
			if(isRowMerging) {
				int rowStartIndex = sheet.getFirstRow();
				int rowEndIndex = sheet.getLastRow();
				for (int i = colEndIndex; i >= colStartIndex; i--) {
					setMergedCol(sheet.getColumns().getColumnInfo(i));
					for (int j = rowStartIndex; j <= rowEndIndex; j++) {
						// Cells that are already merged are skipped so their formats are not
						// copied and added again.
						if(!sheet.isMergedCell(j, i)) {
							setMergedCell(j, i);
						}
					}
				}
			} else if(isColMerging) {
				for (int i = lastRow; i >= rowIndex; i--) {
					Row row = sheet.getOrCreateRow(i);
					setMergedRow(row);
					for (int j = row.getFirstCol(), end = row.getLastCol(); j <= end; j++) {
						if(!sheet.isMergedCell(i, j)) {
							setMergedCell(i, j);
						}
					}
				}
			} else {
				for (int i = lastRow; i >= rowIndex; i--) {
				    for (int j = colEndIndex; j >= colStartIndex; j--) {
				        setMergedCell(i, j);
				    }
				}
			}
			CellRange selectionRange = new CellRange(rowIndex, colStartIndex, lastRow, colEndIndex);
			sheet.mergedCells.ranges[colIndex] = selectionRange;
			colIndex++;
		}
	}

	/**
	 * set a merged cell.
	 * @param rowIndex the row index.
	 * @param colIndex the column index where cell is located on.
	 */
	private void setMergedCell(int rowIndex, int colIndex) {
		// Each merged cell gets its own copy of its format with the merged flag set, added to the
		// workbook's format list.
		try {
			CellFormat format = sheet.getCellFormat(rowIndex, colIndex).copy();
			format.setMerged(true);
			short imgCellFormat = (short)sheet.getBook().cellFormats.add(format);
			sheet.setCellFormat(rowIndex, colIndex, imgCellFormat, true);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	/**
	 * set a merged row.
	 * @param row the row.
	 */
	private void setMergedRow(Row row) {
		CellFormat format = ((CellFormat)sheet.getBook().cellFormats.get(row.getFormatIndex())).copy();
		format.setMerged(true);
		row.setFormatIndex((short)sheet.getBook().cellFormats.add(format));
	}

	/**
	 * set a merged column.
	 * @param col the column.
	 */
	private void setMergedCol(ColumnInfo col) {
		CellFormat format = ((CellFormat)sheet.getBook().cellFormats.get(col.getFormatIndex())).copy();
		format.setMerged(true);
		col.setFormatIndex((short)sheet.getBook().cellFormats.add(format));
	}

	/**
	 * Fill the cell list into the each row.
	 *
	 * @param rowList the row list.
	 * @param rowCount the row count to bogus fill of cell.
	 */
	final void fillCellListToRow(List rowList, int rowCount) {
		// Every buffered cell is written into the first rowCount rows of rowList, which repeats
		// one cell definition across rows; each cell is then released and the buffer is cleared
		// for the next row.
		List cellList = sheetInfo.rowInfo.cellList;
		for (Iterator iter = cellList.iterator(); iter.hasNext();) {
			Cell cell = (Cell) iter.next();

			// Handles bogus fill.
			for (int k = 0; k < rowCount; k++) {
				handleCellInfo((Row) rowList.get(k), cell);
			}
			cell.release(); //clean up cell obj.
		}

		cellList.clear();
	}

	/**
	 * Creates row from RowInformation.
	 *
	 * @return the new row
	 */
	final Row createRow() {
		RowInfo rowInfo = sheetInfo.rowInfo;
		Row row;
		// A row spanning several columns is created with its column bounds; otherwise an existing
		// row is reused.
		if (rowInfo.colLast > rowInfo.colFirst) {
			// In case that has multiple column of row, only first cell of it is created in here...
			row = sheet.createRow(rowInfo.index, rowInfo.colFirst, rowInfo.colLast);
		} else {
			row = sheet.getOrCreateRow(rowInfo.index);
		}
		row.setUnsynced(rowInfo.unsync);
		row.setHidden(rowInfo.hidden);
		row.setCollapsed(rowInfo.collapsed);
		row.setFormatted(rowInfo.formatted);

		// Negative values mean the attribute was not set, and the row keeps its default.
		if (rowInfo.rowHeight >= 0){
			row.setHeight(rowInfo.rowHeight);
		}
		if (rowInfo.outlineLevel >= 0){
			row.setOutlineLevel(rowInfo.outlineLevel);
		}
		if (rowInfo.cellFormatIndex >= 0){
			row.setFormatIndex(rowInfo.cellFormatIndex);
		}
		if(rowInfo.hidden) {
			hiddenRowCount++;

			if(rowInfo.index >= sheet.getTopRow())
				hiddenRowCountFromTopRow++;
		}

		// If the row index is over indexMax, start to use the row setting for recycle.
		int rowIndexMax = 30;
		SpreadsheetSheet currSheet = sheet;
		int realRowIndex = rowInfo.index - hiddenRowCount;

		if(realRowIndex >= rowIndexMax && !calledRowLoaded) {
			currSheet.getBook().notifyRowLoaded(currSheet.getSheetIndex(), rowInfo.index);
		}

 		// If the row index is compare to the previous editing area.
 		if(currSheet.getSheetIndex() == currSheet.getBook().getActiveSheetIndex()) {
 			int realRowIndexFromTopRow = rowInfo.index - hiddenRowCountFromTopRow;

 			// If the current row index is out of previous editing area, set the memory setting.
	 		if(realRowIndexFromTopRow >= currSheet.getTopRow() + rowIndexMax && !loadedPrevEditingArea) {

	 			currSheet.getBook().notifyRowLoaded(currSheet.getSheetIndex(), rowInfo.index);

	 			loadedPrevEditingArea = true;
	 		}
 		}

		return row;
	}

	/**
	 * set cell informations such as styleIndex, cellProtection, wrapText, align
	 * and isMerged. and as per datatype, set values and styles if they have.
	 *
	 * @param row the row.
	 * @param cell the Cell.
	 */
	protected void handleCellInfo(Row row, Cell cell) {
		// A cell without a value becomes a blank cell that keeps its format; an unknown data type
		// writes nothing.
		if (cell.cellValue == null){
			sheet.setBlankCell(row, sheetInfo.rowInfo.index, cell.col, cell.xfIndex, true);
		} else if (cell.dataType.equals("boolean")) {
			boolean value = XlsxReadUtil.isTrue(cell.cellValue);
			sheet.setBooleanCell(row, cell.col, value, cell.xfIndex);
		} else if (cell.dataType.equals("float") || cell.dataType.equals("percentage") ||
				cell.dataType.equals("currency") || cell.dataType.equals("date") ||
				cell.dataType.equals("time")) {
			// Percentage, currency, date and time values are all stored as plain numbers, and the
			// cell format gives their meaning.
			double value = NumberParser.parseDouble(cell.cellValue);
			sheet.setNumberCell(row, cell.col, value, cell.xfIndex);
		} else if (cell.dataType.equals("string")) {
			if (cell.cellValue != null) {
				defaultStringChange(cell);
				sheet.setStringCell(row, cell.col, cell.sstIndex, cell.xfIndex);
			}
		} else if (cell.dataType.equals("error")) {
			String strError = cell.cellValue;
			if (strError != null) {
				byte errorCode = ErrorCodes.getCode(strError);
				sheet.setErrorCell(row, cell.col, errorCode, cell.xfIndex);
			}
		}
	}

	/**
	 * Set default fonts into the cell string.
	 * @param cell the Cell.
	 */
	protected void defaultStringChange(Cell cell) {
		NameRecord nameRecord = (NameRecord)(sheet.getBook().sst.get(cell.sstIndex));
		ShortPair[] fmtRun = nameRecord.runs;

		// Runs without a format get the font of the cell format.
		if (fmtRun == null){
			return;
		}
		for (int i = 0; i < fmtRun.length; i++) {
			// Format 0 marks a run without its own font; such runs take the font of the cell
			// format, so the rich text matches the cell style.
			if (fmtRun[i].format == 0) {
				CellFormat cellFormat = (CellFormat)sheet.getBook().cellFormats.get(cell.xfIndex);
				if (cellFormat != null) {
					fmtRun[i].format = (short) cellFormat.fontIndex;
				} else {
					fmtRun[i].format = 0;
				}
			}
		}
	}

	/**
	 * Configures the autofilter according to database-range.
	 *
	 * @param attributes Attributes
	 * @param filterRange String type of filter range.
	 */
	final void configAutofilter(Attributes attributes, String filterRange) {

		CellRange range = new CellRange();

		// A filter range without ':' is ignored entirely, including the button setting.
		if(filterRange.contains(":")) {
			String[] sheetNameCells = filterRange.split(":");

			String strSheetName = null; 
			String strCellStart = null;
			if(sheetNameCells[0] != null && sheetNameCells[0].contains(".")) {
			    // 시트명에 오류가 있을때 예외처리
			    // 시트명에 .이나 ' 가 포함되어 있을 때 예외처리
			    if(sheetNameCells[0].contains("'")) {
			        int iCount = 0;
			        for (int i = 0; i < sheetNameCells[0].length(); i++) {
			            char ch = sheetNameCells[0].toCharArray()[i];
			            if( ch == '\'') {
			                iCount++;
			            }
			        }
			        
			        // ' 가 2개일 때 시트명과 범위를 구분한다. 그 외에는 무시한다.
			        if(iCount == 2) {
                        int beginIndex = sheetNameCells[0].indexOf("'") + 1;
                        int endIndex = sheetNameCells[0].lastIndexOf("'");
                        strSheetName = sheetNameCells[0].substring(beginIndex, endIndex);
                        strCellStart = sheetNameCells[0].substring(endIndex + 2);
			        }
			    } else {
                    int i = sheetNameCells[0].indexOf(".");
                    // Without quotes, the text before the first dot is the sheet name: Sheet1.A1
                    // gives Sheet1 and A1.
                    strSheetName = sheetNameCells[0].substring(0, i);
                    strCellStart = sheetNameCells[0].substring(i + 1);
			    }
			}

			String strCellEnd = null;

			if(sheetNameCells[1] != null && sheetNameCells[1].contains(".")) {
            // 시트명에 오류가 있을때 예외처리
            // 시트명에 .이나 ' 가 포함되어 있을 때 예외처리
            if(sheetNameCells[1].contains("'")) {
                int iCount = 0;
                for (int i = 0; i < sheetNameCells[1].length(); i++) {
                    char ch = sheetNameCells[1].toCharArray()[i];
                    if( ch == '\'') {
                        iCount++;
                    }
                }
                
                // ' 가 2개일 때 시트명과 범위를 구분한다. 그 외에는 무시한다.
                if(iCount == 2) {
                    int beginIndex = sheetNameCells[1].indexOf("'") + 1;
                    int endIndex = sheetNameCells[1].lastIndexOf("'");
                    // The sheet name from the end part overwrites the one from the start part.
                    strSheetName = sheetNameCells[1].substring(beginIndex, endIndex);
                    strCellEnd = sheetNameCells[1].substring(endIndex + 2);
                }
            } else {
                int i = sheetNameCells[1].indexOf(".");
                strSheetName = sheetNameCells[1].substring(0, i);
                strCellEnd = sheetNameCells[1].substring(i + 1);
            }
			}

			// An unresolved sheet or a malformed range leaves no autofilter range, and the button
			// handling below still runs.
			try {
				int currSheetIndex = book.getSheetIndex(strSheetName);
				SpreadsheetSheet currSheet = book.getSheet(currSheetIndex);
				CellRangeUtil.parseRange(currSheet, range, 0, 0, strCellStart + ":" + strCellEnd, false);
				currSheet.setAutoFilterRange(range);
			} catch (Exception e) {
			}

            final String namespaceURI = "urn:oasis:names:tc:opendocument:xmlns:table:1.0";
            String displayFilterButtons = attributes.getValue(namespaceURI, "display-filter-buttons");
            // Filter buttons are shown only when the attribute is exactly "true"; when it is
            // missing or has any other value, the buttons are hidden and the filters are cleared.
            if((displayFilterButtons == null) || !displayFilterButtons.equals("true")) {
                if(autoFilter != null) {
                    autoFilter.setButtonVisible(false);
                    autoFilter.setFilters(null);
                }
            }
		}
	}

	/**
	 * @return the commentDataList which contains the CommentData.
	 */
	public List getCommentDataList() {
		return commentDataList;
	}

	/**
	 * Gets the cellValue to string.
	 *
	 * @param isCombinedCase  the boolean value.
	 * @param cellValue the cellValue.
	 */
	final void setCellStringInfo(boolean isCombinedCase, String cellValue) {
		// If the cell value is ErrorCode

		boolean isErrorCode = (cellValue.equals("#DIV/0!") ||
                cellValue.equals("#N/A") ||
                cellValue.equals("#NAME?") ||
                cellValue.equals("#NULL!") ||
                cellValue.equals("#NUM!") ||
                cellValue.equals("#REF!") ||
                cellValue.equals("#VALUE!")) ? true : false;

		if(cellInfo.dataType != null) {
			if(isErrorCode) {
			    cellInfo.dataType = "error";
				cellInfo.cellValue = cellValue;
			}

			else if (cellInfo.dataType.equals("string")) {
				NameRecord tempName = new NameRecord(cellValue);

				SharedStringTable sst = sheet.getBook().sst;

				// The string is interned in the shared string table, and the cell stores its index
				// together with the stored text.
				cellInfo.sstIndex = sst.add(tempName);
				cellInfo.cellValue = sst.getString(cellInfo.sstIndex);

				// Combined cells that are also hyperlinks get their format changed to the
				// hyperlink format.
				if(isCombinedCase) {
					cellInfo.xfIndex = odsStylePostProcessor.modifyCellXfForHyperlink(cellInfo.xfIndex);
				}

			}
		}
	}

	/**
	 * Create hyperlink.
	 *
	 * @param href HTML hyperlink reference tag. <a href="link"></a>.
	 * @param linkType the link type.
	 * @param range the cell range.
	 */
	final void createHyperlink(String href, String linkType, CellRange range) {
		// ex. "mailto://~~@~~~~~.~~" & "http://~~ or ~~~~.~~~"
		if (href.startsWith("mailto")) {
			// MailTo
			hyperlink = new CVHyperlink(range, EMAIL_MODE_AND_WEB_MODE);

			final CVCell cell = sheet.getCell(range.firstRow, range.firstCol);
			hyperlink.setDisplayText(cell.getText(sheet.getBook()));

			hyperlink.isUrl = true;
			hyperlink.setUrl(href.trim());

		} else if (href.startsWith("http")) {
			// Web Link
			hyperlink = new CVHyperlink(range, EMAIL_MODE_AND_WEB_MODE);

			final CVCell cell = sheet.getCell(range.firstRow, range.firstCol);
			hyperlink.setDisplayText(cell.getText(sheet.getBook()));

			hyperlink.isUrl = true;
			hyperlink.setUrl(href.trim());

		} else if (href.startsWith("#")) {
			// Internal Link ( The link to the another cell of ODS spread sheet. )
			hyperlink = new CVHyperlink(range, LOCATION_MODE);
			// For LegacyXML Location format.
			String strLocaton = href.trim();
			// [Location mode]
			if (strLocaton.contains("#")) {
				// An internal link such as #Sheet1.A1 becomes 'Sheet1'!A1, and #A1 becomes A1.
				if (strLocaton.contains(".")) {
					strLocaton = strLocaton.replaceFirst("#", "'").replaceFirst("\\.", "'!");
				} else {
					strLocaton = strLocaton.replaceFirst("#", "");
				}
			}
            hyperlink.setLocation(strLocaton);

			final CVCell cell = sheet.getCell(range.firstRow, range.firstCol);
			hyperlink.setDisplayText(cell.getText(sheet.getBook()));

		} else {
			// FileLink
			hyperlink = new CVHyperlink(range, ADDRESS_MODE);
			final CVCell cell = sheet.getCell(range.firstRow, range.firstCol);
			hyperlink.setDisplayText(cell.getText(sheet.getBook()));

			hyperlink.isUrl = false;
			href = href.trim().replaceAll("%20", " ");
			if(href.startsWith("file://")) hyperlink.setAbsolutePath(true);
			if(href.startsWith("file:///")) href = href.substring(8);
			hyperlink.setPath(0, href);

            hyperlink.setFilePath(href);

		}
		sheet.hyperlinks.add(hyperlink);

    }


	/////// DrawingTagHandler Dependency //////////

    public final com.tf.common.openxml.NsHandler getHandler(String name) {
        // A namespace URI unknown to NamespaceIndex gives a negative index and therefore no
        // handler.
        return getHandler(NamespaceIndex.indexOf(name));
    }

    public final com.tf.common.openxml.NsHandler getHandler(int t) {
        // A non-negative index must be below 30, the size of the handlers array.
        return (t < 0) ? null : handlers[t];
    }

    public DrawingGroupContainer getDrawingGroupContainer() {
        return null;
    }

    public Stack getTagContext() {
        return tagContext;
    }

    /**
	 * 스타일의 이름들을 스타일 적용을 하기전에 스타일 처리할때 필요한 lineProp, fillProp, geoProp,
	 * imageProp 등과 같이 ';'로 구분되어지는 스타일 이름을 얻는다.
	 */
    public String getDefaultStyleNames() {
    	String defStyleName = null;
        return defStyleName;
    }

    /**
     * @return {@link ShapeProperties}
     */
    public ShapeProperties getCurrentGraphicPr(String defStyleName) {
    	return null;
    }

    /**
     * create a picture.
     */
	@Override
	public void createPict() {}

	/**
	 * create a image or frame
	 * @param  {@link HashMap} 속성 리스트
	 * @param  {@link HashMap} 스타일 리스트
	 * @return 생성된 Shape
	 */
	@Override
	public IShape createShape(HashMap pl, HashMap sl) {
    	property = new DrawingProperty();
		int shapeType = 0;
		int currentShapeType = odfDrawingMLHandler.getCurrentShapeType();
		// types 9 and 10 are object frames, which are read as charts.
		if (currentShapeType == 9 || currentShapeType == 10) {
			shapeType = 201;
		} else if (pl.get("frame") != null && pl.get("image") != null) {
			shapeType = 75;
		}
		return initShape(shapeType);
	}

	/**
	 * Creates a shape of the given type on the current sheet.
	 */
	private IShape initShape(int shapeType) {
		// The format contexts of the previous shape are cleared so they do not carry over to the
		// new shape.
		styleMap = null;
		fillContext = null;
		lineContext = null;
		shape = sheet.newShape(shapeType, false, true);

		// set global shape id
		long shapeId = sheet.nextShapeId();
		shape.setShapeID(shapeId);

		return shape;
	}

	/**
	 * 도형이 만들어졌을 때 해야하는 일(주로 Style related, link related)
	 * @param shape 만들어진 shape
	 * @param type 도형의 유형
	 */
	@Override
	public void startShape(IShape shape, int type) {
	}

	/**
	 * 도형을 만들 때의 endShape처리
	 * @param shape 만들어지는 shape
	 */
	public void endShape(IShape shape) {
	}

	/**
	 * setting the shape bounds.
	 * @param shape the IShape.
	 * @param pl the property list.
	 * @param sl the style list.
	 */
	@Override
	public void setShapeBounds(IShape shape, HashMap pl, HashMap sl) {
		boolean requireEndCellAddressMsg = false;

		String len = null;

		String strSheetIndex = (String)sl.get("end-cell-address");
		// A missing end-cell address means absolute placement (objectPos 2); otherwise the shape
		// is anchored to the cell (objectPos 1).
		if(strSheetIndex==null){
			requireEndCellAddressMsg = true;
		}

		if(requireEndCellAddressMsg){
			property.objectPos = 2;
		} else {
			property.objectPos = 1;
			// The sheet prefix is removed from the address, so Sheet1.B3 becomes B3. An address
			// without a dot leaves endCellAddress unset.
			if(strSheetIndex.contains(".")){
				if(strSheetIndex.contains("'")) {
					int iCount = 0;
		            for (int i = 0; i < strSheetIndex.length(); i++) {
		                char ch = strSheetIndex.toCharArray()[i];
		                if( ch == '\'') {
		                    iCount++;
		                }
		            }

		            if(iCount == 2) {
		                int beginIndex = strSheetIndex.lastIndexOf("'") + 1;
		                strSheetIndex = strSheetIndex.substring(beginIndex + 1);
		            }
		        } else {
		        	int i = strSheetIndex.indexOf(".");
		        	strSheetIndex = strSheetIndex.substring(i + 1);
		        }

				property.endCellAddress = strSheetIndex;
			}
		}

		// Connection Shape
		boolean lineConnectorMeasure = (pl.get("line") != null ||
										pl.get("connector") != null ||
										pl.get("measure") != null) ? true : false;
		if(lineConnectorMeasure){
			property.isLineConnectorMeasure = lineConnectorMeasure;

			len = null;
			String strX1 = (String)sl.get("x1");
			if(strX1 != null){
				len = strX1;
				// Lengths are parsed with unit code 5 and truncated to int; they are later treated
				// as pixels when the bounds are computed.
				int x1 = (int)OdfLengthParser.parseLength(len, 5);
				property.x1 = x1;
			}

			String strX2 = (String)sl.get("x2");
			if(strX2 != null){
				len = strX2;
				int x2 = (int)OdfLengthParser.parseLength(len, 5);
				property.x2 = x2;
			}

			String strY1 = (String)sl.get("y1");
			if(strY1 != null){
				len = strY1;
				int y1 = (int)OdfLengthParser.parseLength(len, 5);
				property.y1 = y1;
			}

			String strY2 = (String)sl.get("y2");
			if(strY2 != null){
				len = strY2;
				int y2 = (int)OdfLengthParser.parseLength(len, 5);
				property.y2 = y2;
			}

			if (!requireEndCellAddressMsg) {
				len = null;
				String strEndX = (String)sl.get("end-x");
				if(strEndX != null){
					len = strEndX;
					int endX = (int)OdfLengthParser.parseLength(len, 5);
					property.endX = endX;
				}

				len = null;
				String strEndY = (String)sl.get("end-y");
				if(strEndY != null){
					len = strEndY;
					int endY = (int)OdfLengthParser.parseLength(len, 5);
					property.endY = endY;
				}
			}

		} else {
			len = null;
			String strWidth = (String)sl.get("width");
			if(strWidth != null){
				len = strWidth;
				int width = (int)OdfLengthParser.parseLength(len, 5);
				property.width = width;
			}

			len = null;
			String strHeight = (String)sl.get("height");
			if(strHeight != null){
				len = strHeight;
				int height = (int)OdfLengthParser.parseLength(len, 5);
				property.height = height;
			}

			if (requireEndCellAddressMsg) {
				len = null;
				String strX = (String)sl.get("x");
				if(strX != null){
					len = strX;
					int x = (int)OdfLengthParser.parseLength(len, 5);

					property.x = x;
				}
				len = null;
				String strY = (String)sl.get("y");
				if(strY != null){
					len = strY;
					int y = (int)OdfLengthParser.parseLength(len, 5);
					property.y = y;
				}

			} else {
				len = null;
				String strEndX = (String)sl.get("end-x");
				if(strEndX != null){
					len = strEndX;
					int endX = (int)OdfLengthParser.parseLength(len, 5);
					property.endX = endX;
				}

				len = null;
				String strEndY = (String)sl.get("end-y");
				if(strEndY != null){
					len = strEndY;
					int endY = (int)OdfLengthParser.parseLength(len, 5);
					property.endY = endY;
				}
			}
		}
	}

	/**
	 * shape요소가 종료되며 해야할 일들을 한다.
	 * @param shape 최종적으로 만들어진 shape
	 * @param pl property list
	 * @param sl style list
	 */
	@Override
	public void setShape(IShape shape, HashMap pl, HashMap sl) {

		int currentShapeType = odfDrawingMLHandler.getCurrentShapeType();
        if (currentShapeType == 9 || currentShapeType == 10) {
			// For a chart, the alternative text of the current drawing style is stored as the
			// chart part reference used later by the chart import.
			DrawingProperty property = this.property;
			OdfDrawingStyle draw_style = (OdfDrawingStyle) odfDrawingMLHandler.shapeStack.peek();
			property.herf = draw_style !=null ? draw_style.altText : null;
			this.property.isChart = true;
		}

		long shapeID = shape.getShapeID();
		// The property is keyed by shape ID so postProcessOdsDrawing can find it after all shapes
		// have been read.
		drawingPropertyList.put(shapeID, this.property);
		shape.setContainer(sheet);
		sheet.getShapeList().add(shape);

		if (shape instanceof CVAutoShape) {
			((CVAutoShape) shape).setObjectPosition(property.objectPos);
		}
	}

	/**
	 * Creates the chart document for the given sheet.
	 *
	 * @param sheet the sheet where a doc is been created.
	 * @return The new ActiveCellEdit doc.
	 */
	protected ActiveCellEdit createChartDoc(SpreadsheetSheet sheet) {
		return new ActiveCellEdit(sheet);
	}

	/**
	 * TextBox Text 입력 시작을 위한 준비
	 * @param shape 부모 shape
	 * @param pl property list
	 */
	@Override
	public void setTextBoxStart(IShape shape, HashMap pl) {
		// Lines and connectors get no text box; measures are not excluded here.
		boolean lineConnectorMeasure = (pl.get("line") != null ||
										pl.get("connector") != null) ? true : false;
		if(!lineConnectorMeasure) {
			isTextBoxText = true;
			finalSbForShapeText = new StringBuilder();
			pCountForShapeText = 0;
			totalTextBoxTextLength = 0;
			struns = new ArrayList(4);
			TextFormat textFormat = shape.getTextFormat();
			// A missing or constant text format is replaced by a new one before wrap is turned on.
			if(shape.getTextFormat() == null || shape.getTextFormat().isConstant())
				textFormat = new TextFormat(false);
			textFormat.setWrapText(true);
			shape.setTextFormat(textFormat);
		}
	}

	/**
	 * 부모 shape내의 text box text 입력에 대한 처리 (slide, cell, table, grpshape ...)
	 */
	@Override
	public void setTextBoxEnd(IShape shape) {
		if (isTextBoxText) {
			clientTextBox = new ClientTextBox();
			shape.setClientTextbox(clientTextBox);
			// The flag is 1048576 shifted left by 3, which equals 8388608.
			clientTextBox.flags = 1048576 << 3; // 8388608
			clientTextBox.orientation = 0;
			clientTextBox.text = finalSbForShapeText.toString();

			if (struns.size() > 0) {
				ShortPair[] runs;
				// New runs are appended after any runs the text box already has.
				if (clientTextBox.runs == null || clientTextBox.runs.length == 0) {
					runs = new ShortPair[struns.size()];
					for (int i = 0; i < struns.size(); i++) {
						runs[i] = (ShortPair) struns.get(i);
					}
				} else {
					runs = new ShortPair[clientTextBox.runs.length + struns.size()];
					int i;
					for (i = 0; i < clientTextBox.runs.length; i++) {
						runs[i] = clientTextBox.runs[i];
					}
					for (int j = 0; j < struns.size(); j++, i++) {
						runs[i] = (ShortPair) struns.get(j);
					}
				}
				clientTextBox.runs = runs;
			}
			isTextBoxText = false;
		}
	}

	/**
	 * String Builder로 간주한 text box text를 배열로 체계적으로 정리한다
	 */
	final String postProcessTextBox() {
		String str = "";
		if (isTextBoxText) {
			StringBuilder sb = new StringBuilder();
			if(textSpanList.size() > 0){
				str = "";
				for(int i = 0; i < textSpanList.size(); i++){
					TextSpanProperty span = (TextSpanProperty)textSpanList.get(i);
					str += span.text;
					applyTextBoxFontStyle(sb, span.textStyleName, span.text);
					int len = span.text.length();
					// Each span advances the running length by its text plus one, so the next run
					// starts one character after the end of this one. For example, spans "ab" and
					// "cde" give runs 0 to 2 and 3 to 6.
					len++;
					short endIndex = (short) (totalTextBoxTextLength + len);
					totalTextBoxTextLength = endIndex;
				}
			} else{
				str = sbForShapeText.toString();
				applyTextBoxFontStyle(sb, this.textStyleName, str);
				totalTextBoxTextLength += (str.length() + 1);
			}
		}
		return str;
	}

	/**
	 * text box에 스타일을 적용한다
	 * @param sb string builder
	 * @param strTextStyleName style name
	 */
	private void applyTextBoxFontStyle(StringBuilder sb, String strTextStyleName, String value) {
		CellFont cellFont = odsStylePostProcessor.convertTextPropertiesForComments(strTextStyleName);
		int fontIndex = book.fonts.add(cellFont);
		// The run covers the value's length starting at the current total; the total is advanced
		// by the caller.
		ShortPair shortPair = new ShortPair(totalTextBoxTextLength, (short) (totalTextBoxTextLength + value.length()), (short)fontIndex);

		struns.add(shortPair);
	}

	////////////// 이미지 관련 method//////////////////////

	/**
	 * Adds a blip.
	 *
	 * @param href HTML link such as file://~~.
	 */
	@Override
	public int addBlip(String href) {
		com.tf.common.imageutil.TFPicture blip = getPictureBoard(href);
		// A bid of 0 means the picture could not be loaded.
		int bid = 0;
		if (blip != null) {
			bid = sheet.getBook().pictures.add(blip);
		}

		return bid;
	}

	/**
	 * Gets a Picture Board.
	 *
	 * @param href HTML link such as file://~~.
	 * @return The TFPicture.
	 */
	public TFPicture getPictureBoard(String href) {
		TFPicture pic = null;

		RoBinary rob;
		try {
			// Read failures are logged and result in a null picture instead of an exception.
			rob = packageReader.storage.loadBinary(href, session);
		} catch (Exception e) {
			e.printStackTrace();
			rob = null;
		}

		if (rob != null) {
			int picType = ImageFormatDetector.detectType(rob);
			pic = new TFPicture(rob, picType);
		}
		return pic;
	}
}
