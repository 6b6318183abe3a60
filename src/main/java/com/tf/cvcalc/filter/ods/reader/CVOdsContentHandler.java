/*
 * Turns the SAX events of an ODS content.xml into sheets, cells, merges, shapes, comments,
 * hyperlinks, names and autofilters in the given workbook. Each element's local name is pushed on
 * tagContext. The event then goes to the style handler inside automatic-styles, to a registered
 * namespace handler (the drawing handler), or to an OdfTagAction found by local name in tagMap.
 * The nested tag actions share state through the outer handler's fields (sheet, cellInfo,
 * sheetInfo.rowInfo, the text builders), so they rely on the element nesting of the file. Table
 * start creates a sheet, cells queue on the current row until the row ends, and table end merges
 * cells, anchors shapes and imports charts.
 */
package com.tf.cvcalc.filter.ods.reader;

import java.awt.Rectangle;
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
import com.tf.cvcalc.filter.odc.reader.OdcHandler;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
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
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SharedStringTable;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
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
import com.tf.base.TFLog.Category;
import com.tf.base.TFLog;
import com.tf.common.manager.UserManager;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.FilterValue;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvcalc.filter.ods.util.OdsReadUtil;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.formula.BooleanText;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.filter.FilterUtils;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * This is the content.xml file parser.
 */
public class CVOdsContentHandler extends DefaultHandler implements DrawingImportListener {

	private final static int ADDRESS_MODE = 21;
	private final static int EMAIL_MODE_AND_WEB_MODE = 23;
	private final static int LOCATION_MODE = 28;

	/**
	 * Local name of the filter element inside a database range; createTagAction compares against
	 * this constant to build the Filter action.
	 */
	private final static String FILTER = "filter";
	private final static String VISIBLE = "visible";
	private final static String COLLAPSE = "collapse";

	/**
	 * Target workbook: sheets, shared strings, fonts, cell formats, defined names and pictures are
	 * all added to it while parsing.
	 */
	protected Workbook2 book;

	/**
	 * Source of the package's binary parts; getPictureBoard loads images through its storage, and
	 * the drawing handler and each OdcHandler read parts through it.
	 */
	private OdfPackageReader packageReader;

	/** document, memory session(for cache). */
	private DocumentSession session;

	/**
	 * Turns ODS style names into cell format or font indexes of the workbook; built in
	 * initializeHandlers from the shared style handler.
	 */
	protected OdsStylePostProcessor odsStylePostProcessor;

	/**
	 * Built once in initFormulaGenerator and handed out by getFormulaGenerator; NamedRange.end
	 * uses it to turn name references into formula bytes.
	 */
	protected FormulaGenerator fGenerator;

	/**
	 * May be null; Table.start only applies view settings when it is set, and configSheetView
	 * reads gridline, header, zoom, cursor and pane values from it.
	 */
	protected OdsSettingHandler settingHandler;

	/**
	 * Sheet being filled. Table.start points it at the new sheet, configAutofilter switches it to
	 * the filtered range's sheet, SpreadSheet.end walks it over every sheet, and Table.end resets
	 * it from sheetInfo before the drawing steps that read it.
	 */
	protected SheetModel sheet;

	protected CellFont defaultFont;

	protected LineFormatContext lineContext;

	protected FillFormatContext fillContext;

	/** Shadow format context for a shape.	 */
	protected ShadowFormatContext shadowContext;

	/**
	 * Reset to null by initShape before each new shape.
	 */
	protected HashMap styleMap;

	/**
	 * Used by NamedRange.end to rewrite a name's reference text before the formula generator
	 * compiles it.
	 */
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

	/**
	 * Cache from element local name to its tag action. initTagAction seeds the eight
	 * table-structure actions; getTagAction adds the rest on first use. A name with no action is
	 * stored with a null value, so each later lookup calls createTagAction again and gets null
	 * again.
	 */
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
	AutoFilterItem autoFilter = null;

	/** comment state or not.*/
	boolean isCommentText = false;

	/** textbox state or not.*/
	boolean isTextBoxText = false;

	/** comment text string.*/
	String cellStringData;
	/**
	 * Text of the current cell paragraph; P.start creates or empties it, Hyperlink, Span and S
	 * append to it, and P.end clears it to null.
	 */
	StringBuilder sbForCellData;
	/**
	 * All paragraphs of the current cell joined by line breaks; TableCell.start replaces it with
	 * an empty builder for each cell.
	 */
	StringBuilder finalSbForCellData;

	/** textbox text string.*/
	StringBuilder sbForShapeText;
	/**
	 * Whole text of the current text box or comment shape; setTextBoxEnd copies it into the
	 * ClientTextBox.
	 */
	StringBuilder finalSbForShapeText;

	/** textbox text struns.*/
	private List struns;
	/**
	 * Running character offset in the text box text; each font run starts here and
	 * postProcessTextBox advances it by a span's length plus one.
	 */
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
	/**
	 * Paragraphs seen inside the current text box or comment; counted up in P.start and reset in
	 * setTextBoxStart.
	 */
	int pCountForShapeText;

	/** m_strText.*/
	StringBuilder m_strText;

	/** m_ayRun.*/
	ShortPair[] m_ayRuns;

	/** SheetsInfo List.*/
	private ArrayList sheetsInfo;
	/**
	 * Created once by the Table action's constructor and reused for every table; its rowInfo is
	 * re-initialised at each table-row start.
	 */
	SheetInfo sheetInfo;

	/** ClientTextBox.*/
	private ClientTextBox clientTextBox;

	/** range.*/
	protected CellRange range = null;

	/**
	 * Namespace handlers indexed by NamespaceIndex; initializeHandlers fills only slot 17, with
	 * the drawing handler, and getHandler returns null for an empty slot.
	 */
	private com.tf.common.openxml.NsHandler[] handlers;
	DrawingTagHandler odfDrawingMLHandler;

	private List extRefImporter;
	/**
	 * Number of entries filled in m_ayRuns for the current comment; Annotation.start resets it and
	 * postProcessComment counts it up.
	 */
	int strunCount;

	/** text style name for text shape. */
	List textSpanList;

    /**
     * Fields are assigned before init because initializeHandlers passes packageReader and
     * styleHandler to the drawing handler and post-processor, and initFormulaGenerator needs book.
     * Building the SpreadSheet action inside init also prepares the workbook for loading, so
     * constructing this handler already changes the workbook.
     */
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
		// Handlers come first so odsStylePostProcessor exists before any tag action can run;
		// initTagAction then builds actions whose constructors touch book and sheetInfo.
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
		// Names are compiled with an en-US locale, so the argument separators and number formats
		// follow that locale regardless of the user's setting.
		fGenerator = new FormulaGenerator(book, getXTIParser(book), false, new Locale("en", "US"));
	}

	/**
	 * @return XtiParser the parser for getting XTIs from references
	 */
	protected XtiParser getXTIParser(Workbook2 workbook) {
		// Subclasses can override this to supply a different reference parser before the formula
		// generator is built.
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
			// Thirty slots, indexed by the namespace index that getHandler computes from an
			// element's URI.
			handlers = new com.tf.common.openxml.NsHandler[30];

			// for drawing tag handler.
			odfDrawingMLHandler = new DrawingTagHandler(this);
			// Elements whose namespace index is 17 are then handled entirely by the drawing
			// handler, which calls back into this class through DrawingImportListener.
			handlers[17] = odfDrawingMLHandler;
			// The drawing handler gets the package reader and style tree directly so it can
			// resolve image parts and drawing styles without going through this class.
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

		// Pushed before dispatch so the element's own name is on the stack while its action starts
		// and while its text arrives.
		tagContext.push(strLocalName);

		// The flag is raised before dispatch, so the automatic-styles start tag itself and every
		// element up to its matching end go to the style handler.
		if (strLocalName.equalsIgnoreCase("automatic-styles")) {
			bypassToStyleHandler = true;
		}

		if (bypassToStyleHandler) {
			styleHandler.startElement(strUri, strLocalName, strQName, attributes);
		} else {
			// A registered namespace handler takes precedence: such elements never reach tagMap,
			// even when a tag action with the same local name exists.
			com.tf.common.openxml.NsHandler handler = getHandler(strUri);
			if (handler != null) {
				handler.start(strUri, strLocalName, attributes);
			} else {
				// getTagAction may create and cache the action; elements with no action are
				// ignored apart from their place on tagContext.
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

		// Mirrors startElement so each end tag goes to the component that received its start tag.
		if (bypassToStyleHandler) {
			styleHandler.endElement(strUri, strLocalName, strQName);
		} else {
			com.tf.common.openxml.NsHandler handler = getHandler(strUri);
			if (handler != null) {
				try {
					// After a successful end the stack is popped and the method returns at once;
					// if end throws, the exception is printed and control falls through to the pop
					// below, so the stack stays balanced either way.
					handler.end(strUri, strLocalName);
					tagContext.pop();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// No creation is needed here in practice, because startElement already cached the
				// action for this name.
				OdfTagAction ta = getTagAction(strLocalName);
				if (ta != null) {
					ta.end(strLocalName);
				}
			}
		}

		// Cleared only after the style handler has seen the closing automatic-styles tag, so that
		// tag is routed to it like its start.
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

		// Inside automatic-styles, text goes to the style handler just like the element events.
		if (bypassToStyleHandler) {
			styleHandler.characters(ch, start, length);
		} else {
			// Text belongs to the innermost open element; tagMap is read directly, so text of an
			// element without an action is dropped.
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

		// Lazily builds an action the first time a local name is seen; the table-structure names
		// are already present from initTagAction.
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

		// Returns null for names it does not know, which tells startElement and endElement to
		// ignore the element.
		OdfTagAction ta = null;

		// Each action receives this handler twice, as outer and as handler; the actions store both
		// and work on the shared fields through them.
		if (strTagName.equals("p")) {
			ta = new P(this, this);
		} else if (strTagName.equals("s")) {
			ta = new S(this, this);
		} else if (strTagName.equals("a")) {
			ta = new Hyperlink(this, this);
		} else if (strTagName.equals("span")) {
			ta = new Span(this, this);
		} else if (strTagName.equals("desc")) {
			ta = new Desc(this, this);
		} else if (strTagName.equals("detective")) {
			ta = new Detective(this, this);
		} else if (strTagName.equals("named-expressions")) {
			ta = new NamedExpressions(this, this);
		} else if (strTagName.equals("named-expression")) {
			ta = new NamedExpression(this, this);
		} else if (strTagName.equals("named-range")) {
			ta = new NamedRange(this, this);
		} else if (strTagName.equals("scenario")) {
			ta = new Scenario(this, this);
		} else if (strTagName.equals("table-source")) {
			ta = new TableSource(this, this);
		} else if (strTagName.equals("cell-range-source")) {
			ta = new CellRangeSource(this, this);
        } else if (strTagName.equals("shapes")) {
            ta = new Shapes(this, this);
		} else if (strTagName.equals("cell-range-source")) {
			ta = new CellRangeSource(this, this);
		} else if (strTagName.equals("table-header-columns")) {
			ta = new TableHeaderColumns(this, this);
		} else if (strTagName.equals("table-header-rows")) {
			ta = new TableHeaderRows(this, this);
		} else if (strTagName.equals("covered-table-cell")) {
			ta = new CoveredTableCell(this, this);
		} else if (strTagName.equals("table-column-group")) {
			ta = new TableColumnGroup(this, this);
		} else if (strTagName.equals("table-row-group")) {
			ta = new TableRowGroup(this, this);
		} else if (strTagName.equals("database-ranges")) {
			ta = new DatabaseRanges(this, this);
		} else if (strTagName.equals("database-range")) {
			ta = new DatabaseRange(this, this);
		} else if (strTagName.equals(FILTER)) {
			ta = new Filter(this, this);
		} else if (strTagName.equals("filter-condition")) {
			ta = new FilterCondition(this, this);
		} else if (strTagName.equals("filter-or")) {
			ta = new FilterOr(this, this);
		} else if (strTagName.equals("filter-and")) {
			ta = new FilterAnd(this, this);
		} else if (strTagName.equals("filter-set-item")) {
			ta = new FilterSetItem(this, this);
		} else if (strTagName.equals("annotation")) {
			ta = new Annotation(this, this);
		} else if (strTagName.equals("creator")) {
			ta = new Creator(this, this);
		}

		return ta;
	}

	/**
	 * Initial settings for tag actions.
	 */
	private void initTagAction() {
		// Unlike the lazily built actions, these eight exist from construction. The SpreadSheet
		// constructor initialises workbook settings and prepares loading, and the Table
		// constructor creates sheetInfo, so both happen before any element is read.
		tagMap = new HashMap();

		tagMap.put("body", new Body(this, this));
		tagMap.put("spreadsheet", new SpreadSheet(this, this));
		tagMap.put("table", new Table(this, this));
		tagMap.put("table-columns", new TableColumns(this, this));
		tagMap.put("table-column", new TableColumn(this, this));
		tagMap.put("table-cell", new TableCell(this, this));
		tagMap.put("table-rows", new TableRows(this, this));
		tagMap.put("table-row", new TableRow(this, this));
	}

	/**
	 * recalc names.
	 */
	protected void nameRecalc() {
		// Run from SpreadSheet.end, after every sheet and name has been read, so formulas and
		// names are marked for recalculation against the finished workbook.
		book.calcEngine.markAllDirty();
	}

	/**
	 * This post process sets the cell size.
	 *
	 * @param currSheet the sheet which is being read.
	 */
	final void postProcessOdsDrawing(SheetModel currSheet) {
		// Zoom 1 and origin 0 make CellBounds2 map absolute sheet pixels to cells, which matches
		// the pixel rectangles built by postProcessOdsDrawingBounds.
		final float zoomRatio   = 1.0f;		// Zoom ratio.
		final int SX = 0;					// The zero origin-X.
		final int SY = 0;					// The zero origin-Y.

		// Every shape reaches this list through setShape or Annotation.createComment, and both
		// register a DrawingProperty under the shape id, which the lookup below depends on.
		ShapeList sl = currSheet.getShapes();

		if(sl != null && sl.getShapeCount() > 0) {
			CellBounds2 bounds;
			DrawingProperty drawingProperty;
			Rectangle imageRect;
			ActiveCellEdit activeCellEditDoc;
			long id;
			String imageHref;

			for ( int i = 0; i < sl.getShapeCount(); i++ ) {
				// Assigns the shared shape field, so after the loop it refers to the last shape
				// processed; the chart branch below reads this.shape as the current shape.
				shape = sl.getShape( i );
				id = shape.getShapeID();

				// Keys were stored as the long shape id, so the lookup uses the same boxed long.
				drawingProperty = (DrawingProperty) drawingPropertyList.get(id);
				imageRect = postProcessOdsDrawingBounds(drawingProperty);

                /**
                 * 작성된 좌표값을 row, col index 값으로 변환해주어야 한다.
                 */

                Rectangle targetRect = imageRect;	// Target rectangle.

                // For a negative X & Y.
                if ( targetRect.x < 0 ) {
                    targetRect.x = 0;
                }
                if ( targetRect.y < 0 ) {
                    targetRect.y = 0;
                }

                // Negative coordinates were clamped to 0 just above, so anchors never start left
                // of the first column or above the first row.
                int x = targetRect.x;
                int y = targetRect.y;
                // A zero or negative size becomes one pixel so the end cell is never before the
                // start cell; a line drawn right to left (x2 < x1) has a negative width and ends
                // up here.
                int width = (targetRect.width > 0) ? targetRect.width : 1;
                int height = (targetRect.height > 0) ? targetRect.height : 1;

                // Reused by each getRowAt and getColumnAt call: slot 0 receives the cell index and
                // slot 1 the offset within that cell.
                int cellArray[] = new int[2];

                // row start
                CellBounds2.getRowAt(currSheet, zoomRatio, SX, y, cellArray);
                // Row containing the top edge and the offset of that edge inside the row.
                int rowStart = cellArray[0];
                int rowStartOff = cellArray[1];

                // row end
                CellBounds2.getRowAt(currSheet, zoomRatio, SX, y + height, cellArray);
                // Row containing y + height, the bottom edge.
                int rowEnd = cellArray[0];
                int rowEndOff = cellArray[1];

                // A bottom edge past row 65535 is pinned to row 65535 at offset 255, and the start
                // row is recomputed as that point minus the shape height. For a 40-pixel shape the
                // top then lies 40 pixels above the pinned bottom, so the shape keeps its height
                // instead of being squashed.
                if(rowEnd > 65535) {
                    // row end
                    rowEnd = 65535;
                    rowEndOff = 255;

                    // Converts the pinned end cell and offset back to a pixel y so the height can
                    // be subtracted from it.
                    int _y = CellBounds2.getY(SY, rowEnd, rowEndOff, currSheet, zoomRatio);
                    _y -= height;
                    CellBounds2.getRowAt(currSheet, zoomRatio, SX, _y, cellArray);
                    rowStart = cellArray[0];
                    rowStartOff = cellArray[1];
                }

                // column start
                CellBounds2.getColumnAt(currSheet, zoomRatio, SX, x, cellArray);
                // Column containing the left edge and the offset of that edge inside the column.
                int colStart = cellArray[0];
                int colStartOff = cellArray[1];


                // column end
                CellBounds2.getColumnAt(currSheet, zoomRatio, SX, x + width, cellArray);
                int colEnd = cellArray[0];
                int colEndOff = cellArray[1];


                // Same pinning for columns: the end becomes the grid's last column at offset 1023
                // and the start is moved left by the shape width.
                if(colEnd > currSheet.getBook().getGridLimits().getMaxCol()) {
                    // column end
                    colEnd = currSheet.getBook().getGridLimits().getMaxCol();
                    colEndOff = 1023;

                    int _x = CellBounds2.getX(SX, colEnd, colEndOff, currSheet, zoomRatio);
                    _x -= width;
                    CellBounds2.getColumnAt(currSheet, zoomRatio, SX, _x, cellArray);
                    colStart = cellArray[0];
                    colStartOff = cellArray[1];

                }

                // AnchorBounds takes the start row, start row offset, start column, start column
                // offset, then the same four values for the end.
                AnchorBounds anchor = new AnchorBounds(rowStart, rowStartOff, colStart, colStartOff, rowEnd, rowEndOff, colEnd, colEndOff);
                bounds = new CellBounds2(anchor);

                // The shape is now anchored by cells; the pixel rectangle is kept only to size the
                // chart below.
                shape.setBounds(bounds);

				// isChart is set by setShape for the same drawing types that createShape makes as
				// type 201, so the cast to CVHostControlShape below relies on those two methods
				// agreeing.
				if(drawingProperty.isChart){
					OdfPackageReader reader = odfDrawingMLHandler.odfReader;
					imageHref = drawingProperty.herf;
					// A fresh ChartDocument is created and filled by OdcHandler from the part
					// named by herf, sized to the unclamped pixel rectangle.
					activeCellEditDoc = createChartDoc(currSheet);
					OdcHandler odcHandler = new OdcHandler(book, currSheet, reader, imageHref, session);
					odcHandler.setChartDoc(activeCellEditDoc.chart);
					odcHandler.setChartHeight(imageRect.height);
					odcHandler.setChartWidth(imageRect.width);
					((CVHostControlShape)shape).setHostControl(activeCellEditDoc);
					// The chart document records the id of the shape that hosts it before the
					// import runs.
					activeCellEditDoc.shapeId = this.shape.getShapeID();
                    odcHandler.doImport();
				}
			}
		}
	}
	/**
	 * Calculate chart extent and position here!!
	 */
	private Rectangle postProcessOdsDrawingBounds(DrawingProperty property){
		// Builds the pixel rectangle of a shape from its DrawingProperty using the field sheet,
		// which Table.end has just reset to the table's sheet. Any objectPos other than 1 or 2
		// leaves the result null.
		Rectangle imageRect=null;
		switch(property.objectPos){
			// Case 1: the shape's bottom-right corner is given as an end cell plus an offset
			// inside it.
			case 1:
				// Lines, connectors and measures have no width or height attributes; their size is
				// the distance between the two end points.
				if(property.isLineConnectorMeasure){
					int width = property.x2 - property.x1;
					int height = property.y2 - property.y1;

					// A pixel offset from the left side of the cell.
					CellRange range = new CellRange();
					// Only the cell part of the end address is parsed; setShapeBounds has already
					// removed the sheet name.
					CellRangeUtil.parseRange(sheet, range, 0, 0, property.endCellAddress, false);
					short col = range.firstCol;
					int row = range.firstRow;

					// Top edge of the end cell in pixels: the sum of the heights of every row
					// above it, each converted by UnitConverter.toPixels.
					int rowOffSet = 0;
					for (int i=0; i<row; i++) {
						com.tf.cvcalc.doc.RowInfo r = sheet.getRow(i);
						rowOffSet += UnitConverter.toPixels(sheet.getRowHeight(i));
					}

					// Left edge of the end cell: the sum of the widths of every column before it,
					// added as getColumnWidth returns them.
					int colOffSet = 0;
					for(int i=0; i<col; i++){
						colOffSet += sheet.getColumnWidth(i);
					}

					// Works back from the bottom-right corner. With the end cell in column C, two
					// earlier columns of width 64, end-x 20 and a width of 100, x = 128 + 20 - 100
					// = 48.
					int x = colOffSet + property.endX - width;
					int y = rowOffSet + property.endY - height;

					// The width or height can be negative when the second point lies before the
					// first; postProcessOdsDrawing then replaces it with one pixel.
					imageRect = new Rectangle(x, y, width, height);

				} else{

					// Same anchoring as above, but the size comes from the parsed width and height
					// attributes.
					CellRange range = new CellRange();
					CellRangeUtil.parseRange(sheet, range, 0, 0, property.endCellAddress, false);
					short col = range.firstCol;
					int row = range.firstRow;

					int rowOffSet = 0;
					for (int i=0; i<row; i++) {
						com.tf.cvcalc.doc.RowInfo r = sheet.getRow(i);
						rowOffSet += UnitConverter.toPixels(sheet.getRowHeight(i));
					}

					int colOffSet = 0;
					for(int i=0; i<col; i++){
						colOffSet += sheet.getColumnWidth(i);
					}

					// Example: column offset 128, end-x 30 and width 50 give x = 108; y is found
					// the same way from rows, end-y and height.
					int x = colOffSet + property.endX - property.width;
					int y = rowOffSet  + property.endY - property.height;

					imageRect = new Rectangle(x, y, property.width, property.height);
				}
				break;
			// Case 2: no end cell, so the position is taken from absolute x/y (or x1/y1 for lines)
			// relative to the sheet.
			case 2:
				if(property.isLineConnectorMeasure){
					int width = property.x2 - property.x1;
					int height = property.y2 - property.y1;
					imageRect = new Rectangle(property.x1, property.y1, width, height);
				} else {
					// Width and height are the parsed svg sizes; any attribute that was missing
					// stays 0 from DrawingProperty.initialize.
					imageRect = new Rectangle(property.x, property.y, property.width, property.height);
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
    final void configSheetView(SheetModel sheet) {
        // First, configure the current sheet.
        sheet.setShowGridLines(settingHandler.getShowGrid());
        // Gridline and header settings apply to every sheet alike; the rest of the method uses the
        // entry whose sheet name matches this sheet.
        sheet.setShowRowColHeaders(settingHandler.getHasColumnRowHeaders());

        // The loop checks every entry and keeps the last one whose name equals the sheet name, so
        // with duplicate names the later entry wins; with no match, info stays null and zoom,
        // selection and panes are left untouched.
        ArrayList infos = settingHandler.getSettingsInfoList();
        SettingsInfo info = null;

        for(int i = 0; i < infos.size(); i++) {
            String tableName = ((SettingsInfo)infos.get(i)).sheetName;
            info = (sheet.name.equals(tableName)) ? (SettingsInfo) infos.get(i) : info;
        }

        if(info != null) {
            // Zoom value
            sheet.setZoom(info.zoomValue);

            // Cursor position
            CellRange range = new CellRange(info.cursorPositionY,
                                            info.cursorPositionX,
                                            info.cursorPositionY,
                                            info.cursorPositionX);
            // The cursor's Y value is the row and its X value the column, so the selection is a
            // single cell, also made the active cell.
            SelectionRange selectionRange = new SelectionRange();
            selectionRange.setRanges(new CellRange[] { range });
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
        // Reads the field sheet, which Table.start has just pointed at the sheet passed to
        // configSheetView. Only the top-left of the built range is used: its first column becomes
        // the vertical split and its first row the horizontal split.
        int positionLeft;
        int positionTop;
        int positionRight = settingsInfo.positionRight;
        int positionBottom = settingsInfo.positionBottom;
        // Freeze pane: the split sits at the right/bottom position. With positionRight 2 and
        // positionBottom 3 the range is row 3, column 2, so the vertical split is 2 and the
        // horizontal split 3.
        if(settingsInfo.isFreezePane) {
            sheet.setFreezePanes(settingsInfo.isFreezePane);
            positionLeft = positionRight;
            positionTop = positionBottom;
        } else if(settingsInfo.isVerticalSplitMode && settingsInfo.isHorizontalSplitMode) {
            // With both split directions on, the left and top positions give the split cell
            // instead.
            positionLeft = settingsInfo.positionLeft;
            positionTop = settingsInfo.positionTop;
        } else {
            // Without split mode the pane starts at the right-bottom position.
            positionLeft = positionRight;
            // Any other mode places the split the same way as a freeze, but without turning
            // freezing on.
            positionTop = positionBottom;
        }
        // CellRange takes first row, first column, last row, last column.
        CellRange range = new CellRange(positionTop, positionLeft,
                positionBottom, positionRight);
        sheet.setVerticalSplit(range.firstCol);
        sheet.setHorizontalSplit(range.firstRow);
        // The split sizes and the active pane are copied as stored in the settings.
        sheet.setXSplit(settingsInfo.xSplit);
        sheet.setYSplit(settingsInfo.ySplit);
        sheet.activePane = settingsInfo.activePane;
    }

	/**
	 * clear variables.
	 */
	final void clear() {
		// Per-table style state is dropped at each table end; the next table that has a name gets
		// a new column style map in Table.start.
		colDefaultStyleMap = null;
		rowDefaultCellStyleName = null;
	}

	/**
	 * Add the drawing shape listener.
	 */
	final void addListenerToShapes() {
		// Registers each shape as a listener of its sheet after all shapes of the table exist and
		// have been anchored.
		ShapeList sl = sheet.getShapes();
		int count = sl.getShapeCount();

		for ( int i = 0; i < count; i++ ) {
			IShape shape = sl.getShape( i );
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
		// The last boolean is passed through to DefinedName as its function flag.
		DefinedName name = new DefinedName(book, strName, rgb, sheetNum, (short)0, isFunction);
		name.setHidden(hidden);
		// When the formula bytes are at least five long and byte 3 equals 28, byte 4 is stored as
		// the name's sheet type; shorter or null bytes leave it unset.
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
		// Grows the sheet's merge list by one slot per collected range; the loop below fills the
		// slots in iteration order.
		sheet.mergedCells.expand(ref.size());

		// colIndex counts ranges, not columns: it is the slot in mergedCells.items that receives
		// each range.
		Iterator selectionRangeIts = ref.iterator();
		int colIndex = 0;
		while(selectionRangeIts.hasNext()) {
			CellRange selRange = (CellRange) selectionRangeIts.next();
			int rowIndex = selRange.firstRow;
			int lastRow = selRange.lastRow;
			short colStartIndex = selRange.firstCol;
			short colEndIndex = selRange.lastCol;
			// A range over rows 0 to 65535 is treated as whole columns, and one over columns 0 to
			// 255 as whole rows; each gets its own marking path.
			boolean isRowMerging = rowIndex == 0 && lastRow == 65535;
			boolean isColMerging = colStartIndex == 0 && colEndIndex == 255;
			// Whole columns: the column format is marked merged, then each cell from the sheet's
			// first to last used row in those columns, skipping ones already merged.
			if(isRowMerging) {
				int rowStartIndex = sheet.getFirstRow();
				int rowEndIndex = sheet.getLastRow();
				for (int i = colEndIndex; i >= colStartIndex; i--) {
					setMergedCol(sheet.getColumnModel().getOrCreate(i, i));
					for (int j = rowStartIndex; j <= rowEndIndex; j++) {
						if(!sheet.isMergedCell(j, i)) {
							setMergedCell(j, i);
						}
					}
				}
			} else if(isColMerging) {
				// Whole rows: each row is created if needed, its style is marked merged, then each
				// cell between the row's first and last column.
				for (int i = lastRow; i >= rowIndex; i--) {
					com.tf.cvcalc.doc.RowInfo row = sheet.getOrCreateRow(i);
					setMergedRow(row);
					for (int j = row.getFirstCol(), end = row.getLastCol(); j <= end; j++) {
						if(!sheet.isMergedCell(i, j)) {
							setMergedCell(i, j);
						}
					}
				}
			} else {
				// Any other range: every cell of the rectangle is marked, so B2:C3 marks four
				// cells.
				for (int i = lastRow; i >= rowIndex; i--) {
				    for (int j = colEndIndex; j >= colStartIndex; j--) {
				        setMergedCell(i, j);
				    }
				}
			}
			// The stored range is a new CellRange holding the same corners as the collected one.
			CellRange selectionRange = new CellRange(rowIndex, colStartIndex, lastRow, colEndIndex);
			sheet.mergedCells.items[colIndex] = selectionRange;
			colIndex++;
		}
	}

	/**
	 * set a merged cell.
	 * @param rowIndex the row index.
	 * @param colIndex the column index where cell is located on.
	 */
	private void setMergedCell(int rowIndex, int colIndex) {
		// The cell's format is copied, flagged as merged and registered, and the cell is set to
		// the returned index, so other cells using the old format are unaffected. An
		// ArrayIndexOutOfBoundsException is swallowed, so such a cell is left as it was.
		try {
			CellFormat format = sheet.getCellFormat(rowIndex, colIndex).copy();
			format.setMerged(true);
			short imgCellFormat = (short)sheet.getBook().cellFormats.registerCellFormat(format);
			sheet.setCell(rowIndex, colIndex, imgCellFormat);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	/**
	 * set a merged row.
	 * @param row the row.
	 */
	private void setMergedRow(com.tf.cvcalc.doc.RowInfo row) {
		// Same copy-and-register step for a row's style index.
		CellFormat format = sheet.getBook().cellFormats.get(row.getStyleIndex()).copy();
		format.setMerged(true);
		row.setStyleIndex((short)sheet.getBook().cellFormats.registerCellFormat(format));
	}

	/**
	 * set a merged column.
	 * @param col the column.
	 */
	private void setMergedCol(ColumnInfo col) {
		// Same copy-and-register step for a column's format index.
		CellFormat format = sheet.getBook().cellFormats.get(col.getFormatIndex()).copy();
		format.setMerged(true);
		col.setFormatIndex((short)sheet.getBook().cellFormats.registerCellFormat(format));
	}

	/**
	 * Fill the cell list into the each row.
	 *
	 * @param rowList the row list.
	 * @param rowCount the row count to bogus fill of cell.
	 */
	final void fillCellListToRow(List rowList, int rowCount) {
		// Cells queued by TableCell and CoveredTableCell for the current row element; they are
		// written into each row created for that element.
		List cellList = sheetInfo.rowInfo.cellList;
		for (Iterator iter = cellList.iterator(); iter.hasNext();) {
			Cell cell = (Cell) iter.next();

			// Handles bogus fill.
			for (int k = 0; k < rowCount; k++) {
				// With number-rows-repeated 3 and one queued cell at column 1, the cell is written
				// at column 1 of each of the three rows.
				handleCellInfo((com.tf.cvcalc.doc.RowInfo) rowList.get(k), cell);
			}
			// Each queued cell goes back to the Cell pool once written, and the list is cleared
			// below so the next row element starts empty.
			cell.release(); //clean up cell obj.
		}

		cellList.clear();
	}

	/**
	 * Creates row from RowInformation.
	 *
	 * @return the new row
	 */
	final com.tf.cvcalc.doc.RowInfo createRow() {
		// Reads the attributes TableRow collected in sheetInfo.rowInfo; the index was set by
		// TableRow.end before each call.
		RowInfo rowInfo = sheetInfo.rowInfo;
		com.tf.cvcalc.doc.RowInfo row;
		if (rowInfo.colLast > rowInfo.colFirst) {
			// In case that has multiple column of row, only first cell of it is created in here...
			row = sheet.getOrCreateRow(rowInfo.index);
		} else {
			row = sheet.getOrCreateRow(rowInfo.index);
		}
		// A row with its own height from the row style is marked custom height.
		row.setCustomHeight(rowInfo.unsync);
		row.setHidden(rowInfo.hidden);
		row.setCollapsed(rowInfo.collapsed);
		row.setFormatted(rowInfo.formatted);

		// rowHeight, outlineLevel and cellFormatIndex start at -1 from RowInfo.init, so only
		// values the row actually had are applied.
		if (rowInfo.rowHeight >= 0){
			row.setHeight(rowInfo.rowHeight);
		}
		if (rowInfo.outlineLevel >= 0){
			row.setOutlineLevel(rowInfo.outlineLevel);
		}
		if (rowInfo.cellFormatIndex >= 0){
			row.setStyleIndex(rowInfo.cellFormatIndex);
		}
		// Hidden rows are counted so the checks below can work with visible row positions. These
		// counters are not reset per table.
		if(rowInfo.hidden) {
			hiddenRowCount++;

			if(rowInfo.index >= sheet.getTopRow())
				hiddenRowCountFromTopRow++;
		}

		// If the row index is over indexMax, start to use the row setting for recycle.
		int rowIndexMax = 30;
		SheetModel currSheet = sheet;
		// Row index minus hidden rows counted so far; e.g. row 35 with 5 hidden rows gives 30.
		int realRowIndex = rowInfo.index - hiddenRowCount;

		// Once the visible index reaches 30 and calledRowLoaded is false, the workbook is notified
		// that this row has loaded.
		if(realRowIndex >= rowIndexMax && !calledRowLoaded) {
			book.notifyRowLoaded(currSheet.getSheetIndex(), rowInfo.index);
		}

 		// If the row index is compare to the previous editing area.
 		if(currSheet.getSheetIndex() == currSheet.getBook().getActiveSheetIndex()) {
 			// For the active sheet, the index is measured without the hidden rows at or below the
 			// top row, and compared with the top row plus 30.
 			int realRowIndexFromTopRow = rowInfo.index - hiddenRowCountFromTopRow;

 			// If the current row index is out of previous editing area, set the memory setting.
	 		if(realRowIndexFromTopRow >= currSheet.getTopRow() + rowIndexMax && !loadedPrevEditingArea) {

	 			// Fires once per handler: loadedPrevEditingArea is then set and never cleared
	 			// here.
	 			book.notifyRowLoaded(currSheet.getSheetIndex(), rowInfo.index);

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
	protected void handleCellInfo(com.tf.cvcalc.doc.RowInfo row, Cell cell) {
		// A cell with no value still gets its style, so formatted empty cells are kept.
		if (cell.cellValue == null){
			sheet.setCell(row.getRow(), cell.col, cell.xfIndex);
		} else if (cell.dataType.equals("boolean")) {
			// TableCell stored booleans as "1" or "0" when the text matched the boolean words, and
			// XlsxReadUtil.isTrue reads that text.
			boolean value = XlsxReadUtil.isTrue(cell.cellValue);
			sheet.setCell(row.getRow(), cell.col, Boolean.valueOf(value), cell.xfIndex);
		} else if (cell.dataType.equals("float") || cell.dataType.equals("percentage") ||
				cell.dataType.equals("currency") || cell.dataType.equals("date") ||
				cell.dataType.equals("time")) {
			// Date and time values were already converted to numbers in TableCell.start, so every
			// numeric type is parsed the same way.
			double value = NumberParser.parseDouble(cell.cellValue);
			sheet.setCell(row.getRow(), cell.col, Double.valueOf(value), cell.xfIndex);
		} else if (cell.dataType.equals("string")) {
			if (cell.cellValue != null) {
				// Requires sstIndex from setCellStringInfo; the cell is set first with the string
				// index and format, then with the record's runs.
				defaultStringChange(cell);
				sheet.setCell(row.getRow(), cell.col, cell.sstIndex, cell.xfIndex);
				sheet.setCell(row.getRow(), cell.col, sheet.getBook().sharedStrings.getRecord(cell.sstIndex).runs);
			}
		} else if (cell.dataType.equals("error")) {
			String strError = cell.cellValue;
			if (strError != null) {
				// Error text such as "#N/A" is parsed into an error code and converted to the cell
				// error byte.
				byte errorCode = ErrorCodes.toCellError(ErrorCodes.parseErrorCode(strError));
				sheet.setCell(row.getRow(), cell.col, errorCode, cell.xfIndex);
			}
		}
	}

	/**
	 * Set default fonts into the cell string.
	 * @param cell the Cell.
	 */
	protected void defaultStringChange(Cell cell) {
		// The record at the cell's string index is read and its run array is changed in place.
		NameRecord nameRecord = (NameRecord)(sheet.getBook().sharedStrings.get(cell.sstIndex));
		ShortPair[] fmtRun = nameRecord.runs;

		// Runs without a format get the font of the cell format.
		if (fmtRun == null){
			// Plain strings from setCellStringInfo are created with no runs, so they leave here
			// unchanged.
			return;
		}
		// Runs with format 0 take the font index of the cell's format, or keep 0 when that format
		// is missing.
		for (int i = 0; i < fmtRun.length; i++) {
			if (fmtRun[i].format == 0) {
				CellFormat cellFormat = sheet.getBook().cellFormats.get(cell.xfIndex);
				if (cellFormat != null) {
					fmtRun[i].format = cellFormat.fontIndex;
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

		// Parses a target-range-address and attaches an autofilter to its sheet. Both
		// "Sheet1.A1:Sheet1.D10" and "'My Sheet'.A1:'My Sheet'.D10" are handled. An address
		// without ":" is ignored.
		CellRange range = new CellRange();

		if(filterRange.contains(":")) {
			// Both halves carry a sheet name; the name from the second half overwrites the one
			// from the first.
			String[] sheetNameCells = filterRange.split(":");

			String strSheetName = null; 
			String strCellStart = null;
			// A half without a dot leaves its sheet name and cell as null.
			if(sheetNameCells[0] != null && sheetNameCells[0].contains(".")) {
			    // 시트명에 오류가 있을때 예외처리
			    // 시트명에 .이나 ' 가 포함되어 있을 때 예외처리
			    if(sheetNameCells[0].contains("'")) {
			        // Quotes are counted because a quoted sheet name may itself contain dots; only
			        // exactly two quotes are split, anything else leaves the name and cell null.
			        int iCount = 0;
			        for (int i = 0; i < sheetNameCells[0].length(); i++) {
			            char ch = sheetNameCells[0].toCharArray()[i];
			            if( ch == '\'') {
			                iCount++;
			            }
			        }
			        
			        // ' 가 2개일 때 시트명과 범위를 구분한다. 그 외에는 무시한다.
			        if(iCount == 2) {
                        // For "'My.Sheet'.A1" the quotes sit at 0 and 9, so the name is "My.Sheet"
                        // and the cell starts two characters after the closing quote, giving "A1".
                        int beginIndex = sheetNameCells[0].indexOf("'") + 1;
                        int endIndex = sheetNameCells[0].lastIndexOf("'");
                        strSheetName = sheetNameCells[0].substring(beginIndex, endIndex);
                        strCellStart = sheetNameCells[0].substring(endIndex + 2);
			        }
			    } else {
                    // Unquoted names end at the first dot: "Sheet1.A1" gives "Sheet1" and "A1".
                    int i = sheetNameCells[0].indexOf(".");
                    strSheetName = sheetNameCells[0].substring(0, i);
                    strCellStart = sheetNameCells[0].substring(i + 1);
			    }
			}

			String strCellEnd = null;

			// Same parsing for the end of the range, producing the end cell.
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
                    strSheetName = sheetNameCells[1].substring(beginIndex, endIndex);
                    strCellEnd = sheetNameCells[1].substring(endIndex + 2);
                }
            } else {
                int i = sheetNameCells[1].indexOf(".");
                strSheetName = sheetNameCells[1].substring(0, i);
                strCellEnd = sheetNameCells[1].substring(i + 1);
            }
			}

			// Any failure here (an unknown sheet name, a null part, a bad reference) is swallowed,
			// leaving no autofilter and the current sheet unchanged.
			try {
				int currSheetIndex = book.getSheetIndex(strSheetName);
				SheetModel currSheet = book.getSheet(currSheetIndex);
				// The two cell parts are rejoined as "A1:D10" and parsed against the found sheet.
				CellRangeUtil.parseRange(currSheet, range, 0, 0, strCellStart + ":" + strCellEnd, false);
				currSheet.autoFilter = new ActiveArea(currSheet, range);
				// The filter conditions that follow apply to this range's sheet.
				sheet = currSheet;
			} catch (Exception e) {
			}

            // Filter buttons are hidden unless the database range says
            // display-filter-buttons="true".
            final String namespaceURI = "urn:oasis:names:tc:opendocument:xmlns:table:1.0";
            String displayFilterButtons = attributes.getValue(namespaceURI, "display-filter-buttons");
            // Only acts when autoFilter already holds an item; FilterCondition sets that field and
            // clears it again at its end.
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
		// Holds the comment data of the latest table with a name; Table.start replaces the list
		// and Annotation.end adds to it.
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

		// Called at each cell paragraph end. A cell without a value type is left alone.
		if(cellInfo.dataType != null) {
			// Error texts win over the declared type, so a cell typed as float whose text reads
			// "#DIV/0!" becomes an error cell.
			if(isErrorCode) {
			    cellInfo.dataType = "error";
				cellInfo.cellValue = cellValue;
			}

			else if (cellInfo.dataType.equals("string")) {
				// Only string cells take their value from the text; numeric, date and boolean
				// cells keep the office value read in TableCell.start.
				NameRecord tempName = new NameRecord(cellValue, null, 0);

				SharedStringTable sst = sheet.getBook().sharedStrings;

				// The new record has no runs; the cell's value is then read back from the table at
				// the returned index.
				cellInfo.sstIndex = sst.addRecord(tempName);
				cellInfo.cellValue = sst.getString(cellInfo.sstIndex);

				// For cells holding a link, the format index is replaced by one prepared by the
				// post-processor for hyperlinks.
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
			hyperlink = new CVHyperlink(range);

			final CVCell cell = sheet.getCell(range.firstRow, range.firstCol);
			hyperlink.setText(0, sheet.getCellText(range.firstRow, range.firstCol));

			// Mail links are stored as URLs with the trimmed address.
			hyperlink.setUrl(true);
			hyperlink.setAddress(href.trim());

		} else if (href.startsWith("http")) {
			// Web Link
			hyperlink = new CVHyperlink(range);

			final CVCell cell = sheet.getCell(range.firstRow, range.firstCol);
			hyperlink.setText(0, sheet.getCellText(range.firstRow, range.firstCol));

			// Any target starting with "http", including "https", is stored as a web URL.
			hyperlink.setUrl(true);
			hyperlink.setAddress(href.trim());

		} else if (href.startsWith("#")) {
			// Internal Link ( The link to the another cell of ODS spread sheet. )
			hyperlink = new CVHyperlink(range);
			// For LegacyXML Location format.
			String strLocaton = href.trim();
			// [Location mode]
			if (strLocaton.contains("#")) {
				// "#Sheet1.A1" becomes "'Sheet1'!A1": the "#" becomes an opening quote and the
				// first dot becomes "'!". "#A1" just loses the "#".
				if (strLocaton.contains(".")) {
					strLocaton = strLocaton.replaceFirst("#", "'").replaceFirst("\\.", "'!");
				} else {
					// A target without a dot refers to a cell or name on the same sheet.
					strLocaton = strLocaton.replaceFirst("#", "");
				}
			}
            hyperlink.setLocation(strLocaton);

			final CVCell cell = sheet.getCell(range.firstRow, range.firstCol);
			hyperlink.setText(0, sheet.getCellText(range.firstRow, range.firstCol));

		} else {
			// FileLink
			hyperlink = new CVHyperlink(range);
			// Any other target is treated as a file path.
			final CVCell cell = sheet.getCell(range.firstRow, range.firstCol);
			hyperlink.setText(0, sheet.getCellText(range.firstRow, range.firstCol));

			hyperlink.setUrl(false);
			// Encoded spaces are restored before the path checks.
			href = href.trim().replaceAll("%20", " ");
			if(href.startsWith("file://")) hyperlink.setAbsolute(true);
			if(href.startsWith("file:///")) href = href.substring(8);
			hyperlink.setFilePath(href);

            hyperlink.setFilePath(href);

		}
		// Every branch assigns hyperlink, so each call adds exactly one link to the current sheet.
		sheet.hyperlinkStore.addHyperlink(hyperlink);

    }


	/////// DrawingTagHandler Dependency //////////

    public final com.tf.common.openxml.NsHandler getHandler(String name) {
        // Maps the namespace URI to its index; an unknown namespace gives a negative index and so
        // a null handler.
        return getHandler(NamespaceIndex.indexOf(name));
    }

    public final com.tf.common.openxml.NsHandler getHandler(int t) {
        // A null result sends the element to the tag actions instead.
        return (t < 0) ? null : handlers[t];
    }

    public DrawingGroupContainer getDrawingGroupContainer() {
        // DrawingImportListener hook; this reader supplies no group container.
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
        // Always returns null, so no listener-side default style names reach the drawing handler.
        return defStyleName;
    }

    /**
     * @return {@link ShapeProperties}
     */
    public ShapeProperties getCurrentGraphicPr(String defStyleName) {
    	// Always returns null; the drawing handler gets no graphic properties from this listener.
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
    	// A fresh DrawingProperty per shape; setShapeBounds fills it and setShape stores it under
    	// the shape id.
    	property = new DrawingProperty(this);
		int shapeType = 0;
		// The drawing handler's current element type decides the shape type.
		int currentShapeType = odfDrawingMLHandler.getCurrentShapeType();
		// types 9 and 10 are object frames, which are read as charts.
		if (currentShapeType == 9 || currentShapeType == 10) {
			shapeType = 201;
		} else if (pl.get("frame") != null && pl.get("image") != null) {
			// An element with both a frame and an image entry in the property list becomes type
			// 75; anything else is created as type 0.
			shapeType = 75;
		}
		return initShape(shapeType);
	}

	/**
	 * Creates a shape of the given type on the current sheet.
	 */
	private IShape initShape(int shapeType) {
		// Per-shape formatting contexts are cleared so nothing carries over from the previous
		// shape.
		styleMap = null;
		fillContext = null;
		lineContext = null;
		shape = sheet.createShape(shapeType, false, true);

		// set global shape id
		long shapeId = sheet.nextShapeId();
		// Each shape gets the sheet's next id, which later keys drawingPropertyList and the
		// chart's shapeId.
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
		// Fills the current DrawingProperty from the style list: which anchoring is used, then the
		// coordinates that anchoring needs.
		boolean requireEndCellAddressMsg = false;

		String len = null;

		// The end cell address, if any, arrives in the style list under "end-cell-address".
		String strSheetIndex = (String)sl.get("end-cell-address");
		if(strSheetIndex==null){
			requireEndCellAddressMsg = true;
		}

		// Without an end cell the shape is positioned absolutely (objectPos 2); with one it is
		// anchored to that cell (objectPos 1).
		if(requireEndCellAddressMsg){
			property.objectPos = 2;
		} else {
			property.objectPos = 1;
			// An address without a dot leaves endCellAddress unset.
			if(strSheetIndex.contains(".")){
				// Quoted sheet names may contain dots, so the cell is taken from after the last
				// quote.
				if(strSheetIndex.contains("'")) {
					int iCount = 0;
		            for (int i = 0; i < strSheetIndex.length(); i++) {
		                char ch = strSheetIndex.toCharArray()[i];
		                if( ch == '\'') {
		                    iCount++;
		                }
		            }

		            // For "'My Sheet'.C5" the last quote is at 9, beginIndex is 10, and
		            // substring(11) skips the dot, giving "C5".
		            if(iCount == 2) {
		                int beginIndex = strSheetIndex.lastIndexOf("'") + 1;
		                strSheetIndex = strSheetIndex.substring(beginIndex + 1);
		            }
		        } else {
		        	// Unquoted: everything after the first dot, so "Sheet1.C5" gives "C5".
		        	strSheetIndex = strSheetIndex.substring(strSheetIndex.indexOf(".") + 1);
		        }

				property.endCellAddress = strSheetIndex;
			}
		}

		// Connection Shape
		boolean lineConnectorMeasure = (pl.get("line") != null ||
										pl.get("connector") != null ||
										pl.get("measure") != null) ? true : false;
		// Lines, connectors and measures are sized from their end points rather than from width
		// and height.
		if(lineConnectorMeasure){
			property.isLineConnectorMeasure = lineConnectorMeasure;

			len = null;
			String strX1 = (String)sl.get("x1");
			if(strX1 != null){
				len = strX1;
				// Every shape length here is parsed with the same second argument, 5, so all
				// stored coordinates share one unit and can be combined in
				// postProcessOdsDrawingBounds.
				int x1 = OdfLengthParser.parseLength(len, 5);
				property.x1 = x1;
			}

			String strX2 = (String)sl.get("x2");
			if(strX2 != null){
				len = strX2;
				int x2 = OdfLengthParser.parseLength(len, 5);
				property.x2 = x2;
			}

			String strY1 = (String)sl.get("y1");
			if(strY1 != null){
				len = strY1;
				int y1 = OdfLengthParser.parseLength(len, 5);
				property.y1 = y1;
			}

			String strY2 = (String)sl.get("y2");
			if(strY2 != null){
				len = strY2;
				int y2 = OdfLengthParser.parseLength(len, 5);
				property.y2 = y2;
			}

			// Anchored lines also need end-x and end-y, the offset of the corner inside the end
			// cell.
			if (!requireEndCellAddressMsg) {
				len = null;
				String strEndX = (String)sl.get("end-x");
				if(strEndX != null){
					len = strEndX;
					int endX = OdfLengthParser.parseLength(len, 5);
					property.endX = endX;
				}

				len = null;
				String strEndY = (String)sl.get("end-y");
				if(strEndY != null){
					len = strEndY;
					int endY = OdfLengthParser.parseLength(len, 5);
					property.endY = endY;
				}
			}

		} else {
			// Other shapes take their size from width and height.
			len = null;
			String strWidth = (String)sl.get("width");
			if(strWidth != null){
				len = strWidth;
				int width = OdfLengthParser.parseLength(len, 5);
				property.width = width;
			}

			len = null;
			String strHeight = (String)sl.get("height");
			if(strHeight != null){
				len = strHeight;
				int height = OdfLengthParser.parseLength(len, 5);
				property.height = height;
			}

			// Absolutely placed shapes need x and y; anchored ones need the offset inside the end
			// cell instead.
			if (requireEndCellAddressMsg) {
				len = null;
				String strX = (String)sl.get("x");
				if(strX != null){
					len = strX;
					int x = OdfLengthParser.parseLength(len, 5);

					property.x = x;
				}
				len = null;
				String strY = (String)sl.get("y");
				if(strY != null){
					len = strY;
					int y = OdfLengthParser.parseLength(len, 5);
					property.y = y;
				}

			} else {
				len = null;
				String strEndX = (String)sl.get("end-x");
				if(strEndX != null){
					len = strEndX;
					int endX = OdfLengthParser.parseLength(len, 5);
					property.endX = endX;
				}

				len = null;
				String strEndY = (String)sl.get("end-y");
				if(strEndY != null){
					len = strEndY;
					int endY = OdfLengthParser.parseLength(len, 5);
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

		// For the same types 9 and 10 that createShape made as charts, the chart part reference is
		// read and the property is flagged as a chart.
		int currentShapeType = odfDrawingMLHandler.getCurrentShapeType();
        if (currentShapeType == 9 || currentShapeType == 10) {
			DrawingProperty property = this.property;
			// The drawing style on top of the drawing handler's shape stack supplies the reference
			// in its altText; if that style is null, herf stays null.
			OdfDrawingStyle draw_style = (OdfDrawingStyle) odfDrawingMLHandler.shapeStack.peek();
			property.herf = draw_style !=null ? draw_style.altText : null;
			this.property.isChart = true;
		}

		long shapeID = shape.getShapeID();
		// Registered under the shape id so postProcessOdsDrawing can find the property again at
		// the table end.
		drawingPropertyList.put(shapeID, this.property);
		// Shapes join the sheet here, at the end of their element, which is what
		// postProcessOdsDrawing later iterates.
		sheet.getShapes().addShape(shape);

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
	protected ActiveCellEdit createChartDoc(SheetModel sheet) {
		// The chart document starts empty; OdcHandler.doImport fills it afterwards.
		ActiveCellEdit chartDoc = new ActiveCellEdit(sheet);
		chartDoc.chart = new com.tf.cvchart.doc.ChartDocument();
		return chartDoc;
	}

	/**
	 * TextBox Text 입력 시작을 위한 준비
	 * @param shape 부모 shape
	 * @param pl property list
	 */
	@Override
	public void setTextBoxStart(IShape shape, HashMap pl) {
		// Lines and connectors get no text box text; for every other shape the text collectors are
		// reset.
		boolean lineConnectorMeasure = (pl.get("line") != null ||
										pl.get("connector") != null) ? true : false;
		if(!lineConnectorMeasure) {
			isTextBoxText = true;
			finalSbForShapeText = new StringBuilder();
			pCountForShapeText = 0;
			totalTextBoxTextLength = 0;
			struns = new ArrayList(4);
			// A missing or constant text format is replaced by a new TextFormat(false) before
			// wrapping is set, so the shape always ends up with its own format object.
			TextFormat textFormat = shape.getTextFormat();
			if(shape.getTextFormat() == null || shape.getTextFormat().isConstant())
				textFormat = new TextFormat(false);
			// Wrap is set to 0 for every imported text box.
			textFormat.setWrap(0);
			shape.setTextFormat(textFormat);
		}
	}

	/**
	 * 부모 shape내의 text box text 입력에 대한 처리 (slide, cell, table, grpshape ...)
	 */
	@Override
	public void setTextBoxEnd(IShape shape) {
		// Only acts when setTextBoxStart opened a text box; otherwise the shape gets no client
		// text box.
		if (isTextBoxText) {
			// Built from text gathered by P and Span while isTextBoxText was set.
			clientTextBox = new ClientTextBox();
			shape.setClientTextbox(clientTextBox);
			clientTextBox.flags = 1048576 << 3; // 8388608
			clientTextBox.orientation = 0;
			clientTextBox.text = finalSbForShapeText.toString();

			// Runs come from applyTextBoxFontStyle, one per span or paragraph.
			if (struns.size() > 0) {
				ShortPair[] runs;
				// When the new box already carries runs, the collected runs are appended after
				// them.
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
			// Cleared so following paragraphs are read as cell text again.
			isTextBoxText = false;
		}
	}

	/**
	 * String Builder로 간주한 text box text를 배열로 체계적으로 정리한다
	 */
	final String postProcessTextBox() {
		// Called at each paragraph end inside a text box to record font runs and advance the text
		// offset.
		String str = "";
		if (isTextBoxText) {
			StringBuilder sb = new StringBuilder();
			// With spans, each span gets its own run. Spans "ab" then "cde" give runs 0 to 2 and 3
			// to 6, and the offset ends at 7 because each span adds its length plus one.
			if(textSpanList.size() > 0){
				str = "";
				for(int i = 0; i < textSpanList.size(); i++){
					// TextSpanProperty objects come from Span.end, which fills text and style
					// name.
					TextSpanProperty span = (TextSpanProperty)textSpanList.get(i);
					str += span.text;
					applyTextBoxFontStyle(sb, span.textStyleName, span.text);
					int len = span.text.length();
					len++;
					short endIndex = (short) (totalTextBoxTextLength + len);
					totalTextBoxTextLength = endIndex;
				}
			} else{
				// Without spans the whole paragraph is one run styled by the paragraph's text
				// style name.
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
		// The text style is converted with the same method used for comments, then added to the
		// workbook font table.
		CellFont cellFont = odsStylePostProcessor.convertTextPropertiesForComments(strTextStyleName);
		int fontIndex = book.fonts.addFont(cellFont);
		// The run covers totalTextBoxTextLength up to that plus the text length, with the font
		// index as its third value.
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
		// Returns the workbook blip id of the picture, or 0 when the image could not be loaded.
		com.tf.common.imageutil.TFPicture blip = getPictureBoard(href);
		int bid = 0;
		if (blip != null) {
			bid = sheet.getBook().blipStore.addPicture(blip);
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
		// Returns null when the part cannot be loaded; the exception is printed and treated as a
		// missing image.
		TFPicture pic = null;

		RoBinary rob;
		try {
			rob = packageReader.storage.loadBinary(href, session);
		} catch (Exception e) {
			e.printStackTrace();
			rob = null;
		}

		if (rob != null) {
			// The picture type is detected from the loaded bytes, not from the href.
			int picType = ImageFormatDetector.detectType(rob);
			pic = new TFPicture(rob, picType);
		}
		return pic;
	}

/**
 * <p>Annotation</p> <p>Reads a cell comment.</p>
 */
static class Annotation extends OdfTagAction {

  /**
   * Comment shape created at start and given its text and visibility at end.
   */
  private IShape shape;

  /** style name */
  private String styleName;

  /**
   * Set from office:display; reset to false after each annotation.
   */
  private boolean display;
  private final CVOdsContentHandler outer;
  private final CVOdsContentHandler handler;

  public Annotation(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.outer = outer;
    this.handler = handler;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    // Starts a new comment: the text buffer is emptied, the run array gets 100 slots and the run
    // count goes back to 0.
    outer.commentData = new CommentData();
    if (outer.m_strText == null) {
      outer.m_strText = new StringBuilder();
    } else {
      outer.m_strText.delete(0, outer.m_strText.length());
    }
    outer.m_ayRuns = new ShortPair[100];
    outer.strunCount = 0;
    // Annotations sit inside a table cell, so the comment takes the row and column of the cell
    // being read.
    outer.commentData.row = outer.cellInfo.row;
    outer.commentData.col = outer.cellInfo.col;

    // The shape is created and registered before any text arrives, so P and Span can fill the
    // comment text under it.
    shape = createComment(attributes);

    styleName = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:drawing:1.0", "style-name");

    // Only the exact value "true" makes the comment shown.
    String dispaly = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "display");
    if (dispaly != null && dispaly.equals("true")) {
      this.display = true;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) {
    // Trims the run array to the runs actually recorded before they are stored.
    changeayRunsSpace(outer.strunCount);
    outer.commentData.comment = outer.m_strText.toString();
    outer.commentData.struns = outer.m_ayRuns;
    // commentDataList is the list of the current table, created in Table.start.
    outer.commentDataList.add(outer.commentData);

    // The comment's drawing style (styleName) is not applied: the drawing handler has no step
    // that writes a named style onto a shape made outside it (writeShape), so the comment keeps
    // the default look.
    // office:display="true": the comment must be shown
    CalcCell cell =
        new CalcCell((int) shape.getShapeID(),
            outer.commentData.row, outer.commentData.col, UserManager.getInstance().getUserName(), shape);
    // The comment record uses the shape id as an int, the cell position, and the current user's
    // name as author.
    cell.visible = display;
    outer.sheet.getComments().add(cell);
    // The shape is hidden unless the comment is displayed.
    cell.shape.setHidden(!display);
    // The text box gets the comment text with its trimmed runs.
    ClientTextBox textbox = new ClientTextBox(outer.commentData.comment, outer.commentData.struns);
    shape.setClientTextbox(textbox);
    // Shared state is released so the next annotation starts clean.
    outer.commentData = null;
    outer.m_ayRuns = null;
    display = false;
  }

  /**
   * Creates the comment shape and registers its drawing properties.
   * 
   * @param attributes a list of attributes
   * @return the created shape
   */
  private IShape createComment(Attributes attributes) {
    // The shape text buffer is replaced so comment paragraphs do not append to earlier shape text.
    outer.finalSbForShapeText = new StringBuilder();
    outer.property = new DrawingProperty(outer);
    // Type 202 is used for every comment shape.
    IShape shape = outer.sheet.createShape(202, true, false);

    // position & size
    setCommentBounds(attributes);
    long shapeID = shape.getShapeID();
    // Registered under its id like any other shape, so postProcessOdsDrawing anchors comments the
    // same way at the table end.
    outer.drawingPropertyList.put(shapeID, outer.property);

    outer.sheet.getShapes().addShape(shape);
    if (shape instanceof CVAutoShape) {
      ((CVAutoShape) shape).setObjectPosition(outer.property.objectPos);
    }

    return shape;
  }

  /**
   * Set Comment's bounds
   * 
   * @param attributes
   */
  private void setCommentBounds(Attributes attributes) {
    // Same anchoring rules as setShapeBounds, but values come from the element's table and svg
    // attributes, and the end address is cut at its first dot without quote handling.
    boolean twoCellAnchoredObj = false;
    String endCellAddress = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "end-cell-address");
    // 若没有endCellAddress项，则为TwoCellAnchoredObj
    if (endCellAddress == null) {
      twoCellAnchoredObj = true;
    }
    // 表示只需要用x y width height设置bounds
    if (twoCellAnchoredObj) {
      // 需要设置objectPos
      outer.property.objectPos = 2;

    } else {
      // 需要设置objectPos
      outer.property.objectPos = 1;

      // 只需要截取掉EndCellAddress中的“.”以前的部分
      if (endCellAddress.contains(".")) {
        int endCellPos = endCellAddress.indexOf(".");
        endCellAddress = endCellAddress.substring(endCellPos + 1);
        outer.property.endCellAddress = endCellAddress;
      }
    }

    // Comment sizes use the same length parsing as other shapes so the anchoring arithmetic
    // applies unchanged.
    String width = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "width");
    if (width != null) {
      int odfWidth = OdfLengthParser.parseLength(width, 5);
      outer.property.width = odfWidth;
    }

    String height = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "height");
    if (height != null) {
      int odfHeight = OdfLengthParser.parseLength(height, 5);
      outer.property.height = odfHeight;
    }

    // two cell anchored
    if (twoCellAnchoredObj) {
      // Absolute position, used when there is no end cell.
      String x = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "x");
      if (x != null) {
        int odfX = OdfLengthParser.parseLength(x, 5);
        outer.property.x = odfX;
      }

      String y = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "y");
      if (y != null) {
        int odfY = OdfLengthParser.parseLength(y, 5);
        outer.property.y = odfY;
      }

    } else {

      // Offset of the bottom-right corner inside the end cell.
      String endX = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "end-x");
      if (endX != null) {
        int odfEndX = OdfLengthParser.parseLength(endX, 5);
        outer.property.endX = odfEndX;
      }

      String endY = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "end-y");
      if (endY != null) {
        int odfEndY = OdfLengthParser.parseLength(endY, 5);
        outer.property.endY = odfEndY;
      }
    }
  }

  /**
   * Copies the first ayRunsLength runs into an exact-size array; three runs recorded in the
   * 100-slot array become a three-element array.
   */
  private void changeayRunsSpace(int ayRunsLength) {
    ShortPair[] temp = new ShortPair[ayRunsLength];
    System.arraycopy(outer.m_ayRuns, 0, temp, 0, ayRunsLength);
    outer.m_ayRuns = temp;
  }
}

/**
 * Holds the data of an autofilter.
 */
public static class AutoFilterData {

  /** Custom`OPERATOR_1 */
  public boolean isCustom1;

  /** Custom`CUSTOM_FILTER */
  public boolean isCustomFilter;

  /** Custom`JOIN_1 */
  public boolean isAndJoin;

  /** Custom`OPERATOR_1 */
  public byte customOperator1;

  /** Custom`CUSTOM_FILTER_VALUE_1 */
  public String customValue1;

  /** Custom`OPERATOR_2 */
  public byte customOperator2;

  /** Custom`CUSTOM_FILTER_VALUE_2 */
  public String customValue2;

  /**
   * Creates a new instance of com.tf.cvcalc.filter.ods.reader.AutoFilterData.
   */
  public AutoFilterData(CVOdsContentHandler handler) {
    // isCustom1 true means the next custom condition fills the first slot; operators of -1 mean no
    // operator was read, which Filter.end checks.
    isCustom1 = true;
    isCustomFilter = false;
    isAndJoin = false;

    customOperator1 = -1;
    customValue1 = null;
    customOperator2 = -1;
    customValue2 = null;
  }
}

/**
 * Forwards both callbacks to the base class; the body element only needs an action so it is known
 * by name.
 */
static class Body extends OdfTagAction {

  private final CVOdsContentHandler handler;

  public Body(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.handler = handler;
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    super.start(name, attributes);
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
  }
}

/**
 * Holds basic cell data.
 */
public static class Cell implements Cloneable {

  /** Style index. */
  public short xfIndex;

  /** Data type */
  public String dataType;

  /** Cell value. */
  public String cellValue;

  /** formula */
  public String formula;

  /** Is formula  */
  public boolean isFormula;

  /** SST index. */
  public int sstIndex;

  /** Types of reference range */
  public String refRangeType;

  /** Is reference range */
  public boolean isRefRange;

  /** Row. */
  public int row;

  /** Col. */
  public int col;

  /** Formula option. */
  public byte formulaOption;

  /**
   * Array and merge extents go here; clone copies this reference, so a cell and its clones share
   * one CellRange.
   */
  CellRange refRange = new CellRange();

  public Cell() {
    init();
  }
  
  /**
   * Resets value fields to their empty markers (-1 for the style and string indexes); row, col and
   * refRange are left as they were, and callers set row and col after obtain.
   */
  public void init(){
    this.xfIndex = -1;
    this.dataType = null;
    this.cellValue = null;
    this.formula = null;
    this.isFormula = false;
    this.sstIndex = -1;
    this.refRangeType = null;
    this.isRefRange = false;
    this.formulaOption = 0;
  }
  
  public CellRange getRefRange() {
    return refRange;
  }

  /**
   * Returns this cell to the shared pool.
   */
  public void release() {
    release(this);
  }
  
  /**
   * Clones the given {@link Cell}.
   */
  public static Cell clone(Cell cellInfo) {
    // Takes a pooled cell and copies the fields of the given one into it, so repeated columns each
    // get their own Cell while sharing refRange.
    Cell empty = obtain();
    empty.cellValue = cellInfo.cellValue;
    empty.xfIndex = cellInfo.xfIndex;
    empty.dataType = cellInfo.dataType;
    empty.cellValue = cellInfo.cellValue;
    empty.formula = cellInfo.formula;
    empty.isFormula = cellInfo.isFormula;
    empty.sstIndex = cellInfo.sstIndex;
    empty.refRangeType = cellInfo.refRangeType;
    empty.isRefRange = cellInfo.isRefRange;
    empty.row = cellInfo.row;
    empty.col = cellInfo.col;
    empty.refRange = cellInfo.refRange;

    return empty;
  }
  
  /**
   * Pool capacity; cells released beyond it are simply dropped.
   */
  static private final int MAX_POOL_SIZE = 50;
  /**
   * Static, so one pool serves every handler instance.
   */
  static private ArrayList pool = new ArrayList();
  
  /**
   * Reuses the most recently released cell, or creates one when the pool is empty.
   */
  public static Cell obtain() {
    if (pool.isEmpty()) {
      return new Cell();
    }
    else {
      return (Cell)pool.remove(pool.size()-1);
    }
  }
  
  /**
   * The cell is reset by init before it goes into the pool, so obtained cells start without old
   * values.
   */
  public static void release(Cell c) {
    if (pool.size() < MAX_POOL_SIZE) {
      c.init();
      pool.add(c);
    }
  }
  
  /**
   * Table.end empties the pool after each table.
   */
  public static void clearCache() {
    pool.clear();
  }
}

/**
 * Forwards both callbacks to the base class; the element needs an action only so it is recognised.
 */
static class CellRangeSource extends OdfTagAction {

  private final CVOdsContentHandler handler;

  public CellRangeSource(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.handler = handler;
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    super.start(name, attributes);
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
  }
}

/**
 * <p>CoveredTableCell</p> <p>Reads a covered (merged away) table cell.</p>
 */
static class CoveredTableCell extends OdfTagAction {

  /**
   * Cell built at start and copied into the row's queue at end.
   */
  private Cell curCellInfo;
  /**
   * Columns this element covers; parseRepeat keeps it at least 1.
   */
  private int colRepeat = 0;
  private final CVOdsContentHandler outer;
  private final CVOdsContentHandler handler;

  public CoveredTableCell(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.outer = outer;
    this.handler = handler;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    super.start(name, attributes);

    // Covered cells are queued like normal cells so they receive their formats when the row is
    // written.
    curCellInfo = Cell.obtain();
    curCellInfo.row = outer.sheetInfo.rowInfo.index;

    String colRepeatStr = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-columns-repeated");
    if (colRepeatStr != null) {
      colRepeat = parseRepeat(colRepeatStr);
      // The column counter is increased in long arithmetic and capped at Integer.MAX_VALUE, so a
      // huge repeat count cannot wrap it negative.
      outer.colCountInTableCell = (int) Math.min((long) outer.colCountInTableCell + colRepeat, Integer.MAX_VALUE);
    } else {
      colRepeat = 1;
      outer.colCountInTableCell++;
    }
    // The cell records the last column it covers: a counter of 2 plus a repeat of 3 gives 5, so
    // col is 4.
    curCellInfo.col = outer.colCountInTableCell - 1;

    String grialCellStyleName = null;
    String cellStyleName = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");

    // Column default styles were recorded by TableColumn per column index.
    String cellDefStyleName = (String) outer.colDefaultStyleMap.get(curCellInfo.col);

    // The test looks at outer.cellStyleName, the value left by the most recent TableCell.start,
    // together with the row and column defaults; if none apply, or the one that applies is
    // "Default", format index 0 is used.
    if ((outer.cellStyleName == null && outer.rowDefaultCellStyleName == null
        && cellDefStyleName == null) || // no cell style name
        (outer.cellStyleName == null && outer.rowDefaultCellStyleName != null && outer.rowDefaultCellStyleName.equals("Default"))
        || (outer.cellStyleName == null && cellDefStyleName != null && cellDefStyleName.equals("Default"))) {

      curCellInfo.xfIndex = 0;

    } else {
      // Otherwise the style is chosen in order: this element's style-name, the last table-cell's
      // style, the row default, the column default.
      if (cellStyleName != null) {
        grialCellStyleName = cellStyleName;

      } else if (outer.cellStyleName != null) {
        grialCellStyleName = outer.cellStyleName;

      } else if (outer.rowDefaultCellStyleName != null) {
        grialCellStyleName = outer.rowDefaultCellStyleName;

      } else if (cellDefStyleName != null) {
        grialCellStyleName = cellDefStyleName;
      }

      outer.odsStylePostProcessor.setCellXfs(grialCellStyleName);
      // The index taken is the last entry of the format table, that is, the one setCellXfs has
      // just added.
      curCellInfo.xfIndex = (short) (outer.book.cellFormats.count() - 1);
    }

    // The row's column range is widened; the last column only grows while the column is inside the
    // grid.
    outer.sheetInfo.rowInfo.colFirst = Math.min(outer.sheetInfo.rowInfo.colFirst, curCellInfo.col);
    if (outer.sheet.getWorkbook().getGridLimits().getMaxCol() >= curCellInfo.col) {
      outer.sheetInfo.rowInfo.colLast = Math.max(outer.sheetInfo.rowInfo.colLast, curCellInfo.col);
    }
    outer.cellInfo = curCellInfo;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
    // Cells past the grid's last column are not stored at all.
    if (outer.cellInfo.col > outer.sheet.getWorkbook().getGridLimits().getMaxCol()) { // skip cells beyond the last column
      return;
    }
    // Copies go back from col one column each and stop at column 0: col 2 with repeat 5 gives
    // copies at 2, 1 and 0.
    int count = Math.min(colRepeat, outer.cellInfo.col + 1);
    for (int i = 0; i < count; i++) {
      if (outer.cellInfo.col <= outer.sheet.getWorkbook().getGridLimits().getMaxCol()) { // skip cells beyond the last column
        Cell clonedCell = Cell.clone(outer.cellInfo);
        clonedCell.col -= i;
        outer.sheetInfo.rowInfo.cellList.add(clonedCell);
      }
    }
  }

  /**
   * " 3 " gives 3, "0" gives 1 and non-numeric text gives 1, so a repeat is never below one.
   */
  private static int parseRepeat(String value) {
    try {
      return Math.max(1, Integer.parseInt(value.trim()));
    } catch (NumberFormatException e) {
      return 1;
    }
  }
}

/**
 * Both callbacks are empty, so an annotation's author element sets nothing; Annotation.end takes
 * the author from UserManager.
 */
static class Creator extends OdfTagAction {
  private final CVOdsContentHandler handler;

  public Creator(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.handler = handler;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) {
    
  }
}

/**
 * <p>DatabaseRange</p>
 * <p>Configures the autofilter of the range given by table:target-range-address.</p>
 */
static class DatabaseRange extends OdfTagAction {

  private final CVOdsContentHandler outer;
  private final CVOdsContentHandler handler;

  public DatabaseRange(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.outer = outer;
    this.handler = handler;
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    // Only a database range with a target address configures an autofilter; the base start is not
    // called.
    String address = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "target-range-address");
    if (address != null) {
      // configAutofilter may switch the shared sheet field to the range's sheet, which
      // FilterCondition then uses.
      outer.configAutofilter(attributes, address);
    }
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
  }
}

/**
 * Start does nothing; end forwards to the base class.
 */
static class DatabaseRanges extends OdfTagAction {

  private final CVOdsContentHandler handler;

  public DatabaseRanges(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.handler = handler;
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
  }
}

/**
 * Forwards both callbacks to the base class.
 */
static class Desc extends OdfTagAction {

  private final CVOdsContentHandler handler;

  public Desc(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.handler = handler;
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    super.start(name, attributes);
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
  }
}

/**
 * Start does nothing; end forwards to the base class.
 */
static class Detective extends OdfTagAction {

  private final CVOdsContentHandler handler;

  public Detective(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.handler = handler;
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    
  }

  /* (non-Javadoc)
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) throws SAXException {
    super.end(name);
  }
}

/**
 * <p>DrawingProperty</p>
 * <p>Stores the properties of a shape.</p>
 */
static class DrawingProperty {

  /** width */
  int width;

  /** height */
  int height;

  /** x */
  int x;

  /** y */
  int y;

  /** X offset to right bottom of rect. */
  int endX;

  /** Y offset to right bottom of rect. */
  int endY;

  /** address of the cell where anchored to the bottom right of the rect. */
  String endCellAddress;

  /** If it is a line connector measure */
  boolean isLineConnectorMeasure;

  /** Begin X */
  int x1;

  /** End X */
  int x2;

  /** Begin Y */
  int y1;

  /** End Y */
  int y2;

  /** Object Position */
  int objectPos;
  
  /**
   * Set by setShape for chart frames; postProcessOdsDrawing then imports the chart part named by
   * herf.
   */
  boolean isChart;
  
  /** hyperlink */
  String herf;
  
  /**
   * Every coordinate starts at 0 and objectPos at 0; setShapeBounds or setCommentBounds set
   * objectPos to 1 (end-cell anchored) or 2 (absolute).
   */
  public DrawingProperty(CVOdsContentHandler handler) {
    initialize();
  }

  /**
   * Resets every field, so a reused property carries nothing from the previous shape.
   */
  public void initialize() {
    width = 0;
    height = 0;
    x = 0;
    y = 0;
    endX = 0;
    endY = 0;
    endCellAddress = null;
    isLineConnectorMeasure = false;
    x1 = 0;
    x2 = 0;
    y1 = 0;
    y2 = 0;
    objectPos = 0;
    isChart = false;
    herf = null;
  }
}

/**
 * Collects the conditions of one filter element into an AutoFilterData and applies them when the
 * element ends.
 */
static class Filter extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public Filter(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
	  // Each filter element starts with fresh data; the base start is not called.
	  this.outer.autoFilterData = new AutoFilterData(this.outer);
  }

  public void end(String s) throws SAXException {
    super.end(s);
    // With custom filtering still on, one operator gives a single criterion and two give a range
    // criterion joined by AND or OR according to isAndJoin.
    if(this.outer.autoFilterData.isCustomFilter)
    {    	              


    	// Only the first slot is set (operator 2 is still -1), so value 1 is used as both parts of
    	// the FilterValue.
    	if( this.outer.autoFilterData.customOperator2 == -1 &&    		
    			this.outer.autoFilterData.customOperator1 != -1){
    		this.outer.autoFilter.addCriterion(new FilterValue(
    				this.outer.autoFilterData.customValue1, this.outer.autoFilterData.customValue1), this.outer.autoFilterData.customOperator1);    		
    	}else if(this.outer.autoFilterData.customOperator2 != -1){
    		// Both slots are set, so the two conditions are combined into one criterion.
    		this.outer.autoFilter.addRangeCriterion(new FilterValue(
    				this.outer.autoFilterData.customValue1, this.outer.autoFilterData.customValue1), this.outer.autoFilterData.customOperator1, 
    				this.outer.autoFilterData.isAndJoin, new FilterValue(this.outer.autoFilterData.customValue2, this.outer.autoFilterData.customValue2), 
    				this.outer.autoFilterData.customOperator2);
    	}
    	
    }	
    // Dropped so a later filter element cannot reuse these values.
    this.outer.autoFilterData = null;    
    
    // After the criteria, the autofilter items of the current sheet are linked, if that sheet has
    // an autofilter.
    ActiveArea afl = this.outer.sheet.autoFilter;
    if(null != afl){
		AutoFilterItem startFilter = null;
		// Within each run of items that are not ends, the first one is remembered; the next end
		// item's content is linked to it. Items A, B (not ends) then C (end) link C to A.
		for(int i = 0; i < afl.size(); i++){
			AutoFilterItem af = afl.getItem(i);
			if(!af.isEnd()){
		        if(null == startFilter){
			        startFilter = af;
		        }				
			}else{
		        if(null != startFilter){
		            // The remembered start item is cast to ShapeContent for the link, then
		            // forgotten so the next run starts fresh.
		            af.getContent().link((ShapeContent)startFilter);
		            startFilter = null;
			    }
			}
		}
    }    
  }
}

/**
 * Marks the conditions inside it as one custom filter joined by AND.
 */
static class FilterAnd extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public FilterAnd(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
	  // Both flags are raised at start and lowered at end, so only conditions nested inside this
	  // element see them.
	  this.outer.autoFilterData.isCustomFilter = true;
	  this.outer.autoFilterData.isAndJoin = true;
  }

  public void end(String s) {
	  // Clearing isAndJoin at end makes a following filter-or default to OR.
	  this.outer.autoFilterData.isCustomFilter = false;
	  this.outer.autoFilterData.isAndJoin = false;
  }
}

static class FilterCondition extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public FilterCondition(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
    super.start(s, attributes);
    // Conditions are ignored when the current sheet has no autofilter, for example when
    // configAutofilter failed to parse the range.
    if(this.outer.sheet.autoFilter != null){
        // field-number selects the autofilter item for that column of the range; it is parsed with
        // Integer.parseInt.
        String fieldNum = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "field-number");    	
    	if(null != fieldNum){
    		int fn = Integer.parseInt(fieldNum);
    		// The selected item stays in the shared autoFilter field until this element ends.
    		this.outer.autoFilter = this.outer.sheet.autoFilter.getItem(fn);    	    
    	}
        String operator = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "operator");    	
    	
        // A "top values" condition adds a top-N criterion; N is 10 unless the value attribute
        // gives another number.
        if(null != operator && operator.equals("top values")){
            int v = 10;
            String value = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "value");    	
            if(null != value){
            	v = Integer.parseInt(value);
            }
        	// Requires an item to have been selected by field-number; the two flags are passed as
        	// true and false.
        	this.outer.autoFilter.addTopValues(true, false, v);        	
        }else if(this.outer.autoFilterData.isCustomFilter){
        	
            // Inside filter-and or filter-or, the first condition fills slot 1 and clears
            // isCustom1; every later one writes slot 2, so a third condition overwrites the
            // second.
            if(this.outer.autoFilterData.isCustom1){
            	String operatorValue1 = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
            			"operator");
				
            	if(null != operatorValue1){
            		this.outer.autoFilterData.customOperator1 = OdsReadUtil.convertOperator(operatorValue1);
            	}
				
				String fvalue = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
						"value");
				
            	if(null != fvalue){
            		this.outer.autoFilterData.customValue1 = fvalue;
            	}
            	this.outer.autoFilterData.isCustom1 = false;
            }else{
            	// Second and later conditions: operator and value go to slot 2 for Filter.end to
            	// combine.
            	String operatorValue2 = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
            			"operator");
				
            	if(null != operatorValue2){
            		this.outer.autoFilterData.customOperator2 = OdsReadUtil.convertOperator(operatorValue2);
            	}
				
				String Value = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
						"value");
				
            	if(null != Value){
            		this.outer.autoFilterData.customValue2 = Value;
            	}		
            }        	
        }else{
            // A single condition is applied at once; a missing operator is passed as -1.
            byte operatorValue = -1;

			String operatorPv = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", 
					"operator");
			
        	if(null != operatorPv){
        		operatorValue = OdsReadUtil.convertOperator(operatorPv);
        	}
			
			String pv = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "value");
        	if(null != pv){
        		// Nothing is added when the condition has no value.
        		this.outer.autoFilter.addCriterion(new FilterValue(pv, pv), operatorValue);
        	}    		
        }
    }
  }

  public void end(String s) throws SAXException {
    super.end(s);    
    // Cleared so later elements do not write to this column's item.
    this.outer.autoFilter = null;
  }
}

/**
 * Marks conditions inside it as one custom filter; isAndJoin stays false, so Filter.end joins them
 * with OR.
 */
static class FilterOr extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public FilterOr(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
	  // Only the custom flag is set, so the two conditions are combined with OR.
	  this.outer.autoFilterData.isCustomFilter = true;	  
  }

  public void end(String s) {
	  this.outer.autoFilterData.isCustomFilter = false;
  }
}

/**
 * Start does nothing; end forwards to the base class.
 */
static class FilterSetItem extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public FilterSetItem(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {		
	  
  }

  public void end(String s) throws SAXException {
    super.end(s);
  }
}

/**
 * <p>Hyperlink</p> <p>Reads the xlink:href target of a link inside a cell.</p>
 */
static class Hyperlink extends OdfTagAction {

  /** link */
  private String target;
  private final CVOdsContentHandler outer;
  private final CVOdsContentHandler handler;

  public Hyperlink(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.outer = outer;
    this.handler = handler;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    // The link covers only the cell currently being read, taken from cellInfo.
    outer.range = new CellRange(outer.cellInfo.row, outer.cellInfo.col, outer.cellInfo.row, outer.cellInfo.col);
    // The target comes from the xlink:href attribute; without it no link is created.
    target = attributes.getValue("http://www.w3.org/1999/xlink", "href");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#characters(char[], int, int)
   */
  @Override
  public void characters(char ch[], int start, int length) {
    // The link text goes into the cell paragraph buffer, so it becomes part of the cell's
    // displayed text.
    outer.sbForCellData.append(ch, start, length);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) {
    if (target != null) {
      // The flag tells P.end that this paragraph holds a link, so setCellStringInfo applies the
      // hyperlink cell format; P.end clears it afterwards.
      outer.isHyperlink = true;
      outer.createHyperlink(target, null, outer.range);
    }
  }
}

/**
 * Forwards both callbacks to the base class.
 */
static class NamedExpression extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public NamedExpression(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
    super.start(s, attributes);
  }

  public void end(String s) throws SAXException {
    super.end(s);
  }
}

/**
 * Forwards both callbacks to the base class.
 */
static class NamedExpressions extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public NamedExpressions(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
    super.start(s, attributes);
  }

  public void end(String s) throws SAXException {
    super.end(s);
  }
}

/**
 * Builds a defined name from a named-range element: start gathers the name and reference, end
 * compiles it and adds or updates the workbook name.
 */
static class NamedRange extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;
  public NamedRange(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    // Defaults match the reset at the end of end: sheet index 0, global, not hidden, no formula.
    nameStr = null;
    sheetIndex = 0;
    isGlobal = true;
    isHidden = false;
    formula = null;
    // Each NamedRange gets its own table of the eight reserved names.
    builtIn = new NamedRange.BuiltInName(this);
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
	  // The name attribute is translated when it is one of the reserved prefixed forms.
	  this.nameStr = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "name");			
	  
	  // "_xlnm.Print_Area" becomes "Print_Area"; other names pass through unchanged.
	  this.nameStr = this.getBuiltInName(this.nameStr);	

	  // The builder is kept between elements and emptied back to "=" so each name starts its
	  // formula text fresh.
	  if (this.strFormula == null) {
		  this.strFormula = new StringBuilder("=");
		} else {
		    this.strFormula.delete(1, this.strFormula.length());
		}
	
	  String addr = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "cell-range-address");

      // The ODS address is rewritten into sheet!cell form before it is appended after "=".
      String refersTo = this.convertCellRangeAddress(addr);
      this.strFormula.append(refersTo);	  
  }

  public void end(String s) {
    if(strFormula.length() > 0)
    {
      try
      {
        // Passes the "=" reference through the OpenFormula parser first, then the formula
        // generator compiles it for sheet index 0.
        String temp = strFormula.toString();
        String converted = outer.openFormulaParser.parseName(temp);
        // The third argument is true for every name compiled here.
        formula = outer.getFormulaGenerator().generate(converted, sheetIndex, true);
      }
      catch(FormulaException e1)
      {
        // A failed compile is logged; the name is still looked up and stored below.
        TFLog.error(TFLog.Category.CALC, e1.getMessage(), e1);
      }
    }
    // An existing name with the same text is updated in place rather than duplicated.
    DefinedName var_name = outer.book.getDefinedNames().lookup(nameStr);
    if(var_name == null)
    {
      // New names get the compiled bytes, sheet index and the isGlobal and isHidden flags.
      var_name = outer.createName(nameStr, formula, sheetIndex, isGlobal, isHidden);
      outer.book.getDefinedNames().add(var_name);
    } else
    {
      // Updates the existing name's formula, sheet index, global flag and hidden flag.
      var_name.setRawData(formula);
      var_name.setExternIndex(sheetIndex);
      var_name.global = isGlobal;
      var_name.setHidden(isHidden);
    }
    // Fields go back to their defaults so the next named range starts clean.
    nameStr = null;
    sheetIndex = 0;
    isGlobal = true;
    isHidden = false;
  }
  
  

  /**
   * "$Sheet1.$A$1:.$B$2" loses its leading "$", the first dot becomes "!" and the second dot is
   * dropped, giving "Sheet1!$A$1:$B$2".
   */
  private String convertCellRangeAddress(String s) {
		// Only a "$" at the very start is removed; later ones mark absolute cells and stay.
		if (s.contains("$")) {
			int index = s.indexOf("$");
			if (index == 0) {
				s = s.replaceFirst("\\$", "");
			}
		}
    
    // The first dot separates the sheet name from the first cell.
    if(s.contains("."))
    {
      s = s.replaceFirst("\\.", "!");
    }
    // A second dot, before the end cell, is removed.
    if(s.contains("."))
    {
      s = s.replaceFirst("\\.", "");
    }
    return s;
  }

  private String getBuiltInName(String s) {
    return builtIn.getValue(s);
  }

  /**
   * Name from the element, after reserved-name translation.
   */
  String nameStr;
  int sheetIndex;
  boolean isGlobal;
  boolean isHidden;
  byte formula[];
  /**
   * Lookup table of reserved names, built once per NamedRange.
   */
  NamedRange.BuiltInName builtIn;
  /**
   * Holds "=" followed by the converted reference of the current element.
   */
  StringBuilder strFormula;

/**
 * Pairs a reserved prefixed name (key) with the plain form stored in the workbook (value).
 */
static class BuiltInName {

  private String key;
  private String value;
  private Collection builtIns;
  
  final NamedRange outer;
  
  public BuiltInName(NamedRange range)
  {
    super();
    outer = range;
    // Insertion-ordered set of the eight reserved pairs; lookups scan it in this order.
    builtIns = new LinkedHashSet();
    builtIns.add(new BuiltInName(range, "_xlnm.Print_Area", "Print_Area"));
    builtIns.add(new BuiltInName(range, "_xlnm.Print_Titles", "Print_Titles"));
    builtIns.add(new BuiltInName(range, "_xlnm.Criteria", "Criteria"));
    builtIns.add(new BuiltInName(range, "_xlnm._FilterDatabase", "_FilterDatabase"));
    builtIns.add(new BuiltInName(range, "_xlnm.Extract", "Extract"));
    builtIns.add(new BuiltInName(range, "_xlnm.Consolidate_Area", "Consolidate_Area"));
    builtIns.add(new BuiltInName(range, "_xlnm.Database", "Database"));
    builtIns.add(new BuiltInName(range, "_xlnm.Sheet_Title", "Sheet_Title"));
  }

  /**
   * Builds one pair; only the public constructor creates the set.
   */
  private BuiltInName(NamedRange range, String s, String s1) {
    super();
    outer = range;
    key = s;
    value = s1;
  }

  /**
   * Returns the plain form when the argument matches a key, otherwise the argument unchanged;
   * "Sales" stays "Sales" and a null argument gives null.
   */
  public String getValue(String value) {
    for(Iterator iterator = builtIns.iterator(); iterator.hasNext();) {
      NamedRange.BuiltInName builtIn = (NamedRange.BuiltInName)iterator.next();
      // Keys are compared exactly, case included.
      if(builtIn.getKey().equals(value)) {
        value = builtIn.getValue();
        break;
      }
    }

    return value;
  }

  public String getValue() {
    return value;
  }

  public String getKey() {
    return key;
  }
}
}

/**
 * Reads a text paragraph, sending its text to the cell value, a comment or a text box depending on
 * where it sits.
 */
static class P extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public P(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) 
  {
	  // A paragraph whose nearest parent is an annotation is comment text.
	  String parentTag = this.getNearestParent(this.outer.tagContext);
	    
	  this.outer.isCommentText = (parentTag != null && parentTag.equals("annotation"));
		
      // Comment and text box paragraphs each get a new text buffer and span list.
      if (outer.isCommentText || outer.isTextBoxText)
      {
          this.outer.pCountForShapeText++;
    	  this.outer.sbForShapeText = new StringBuilder();
    	  this.outer.textSpanList = new ArrayList<TextSpanProperty>();
      }
      else
      {
    	  // Cell paragraphs are counted so P.end knows when to insert a line break.
    	  this.outer.pCount++;
    	  if (this.outer.sbForCellData == null)
    	  {
    		  this.outer.sbForCellData = new StringBuilder();
    	  }
		  else
		  {
			  // The buffer is emptied rather than replaced; clearTempTextData sets it to null at
			  // each paragraph end, so normally a new one is created.
			  this.outer.sbForCellData.delete(0, this.outer.sbForCellData.length());
		  	
		  }    	  
      }
	  // Saved as the paragraph style for comment or text box runs when the paragraph has no spans.
	  this.outer.textStyleName = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "style-name");	 
  }

  public void characters(char ac[], int i, int j) 
  {	  
	  // Routing follows the flags set at start: comment or text box text goes to the shape buffer,
	  // everything else to the cell buffer.
	  if(outer.isCommentText || outer.isTextBoxText)
	  {
		  outer.sbForShapeText.append(ac, i, j);
	  }
	  else
	  {
		  this.outer.sbForCellData.append(ac, i, j);
	  }
  }

  public void end(String s) {
	    
	  // Only paragraphs directly inside a table cell update the cell's value.
	  String parentTag = this.getNearestParent(this.outer.tagContext);	  
	  boolean isCell = parentTag != null && parentTag.equals("table-cell");
	  if(isCell)
	  {    	
	    	// From the second paragraph on, a line break is inserted before the paragraph.
	    	if(this.outer.pCount > 1)
	    		this.outer.finalSbForCellData.append("\n");	    		
  		this.outer.finalSbForCellData.append(this.outer.sbForCellData.toString());
		// The whole text so far is sent at each paragraph end: paragraphs "a" then "b" first store
		// "a", then "a\nb", and the cell keeps the last string index.
		this.outer.cellStringData = this.outer.finalSbForCellData.toString();
		if(this.outer.cellStringData != null)
		{
			// A HYPERLINK formula on the cell counts as a link for the hyperlink cell format, like
			// a text:a element.
			if(this.outer.cellInfo.formula != null && this.outer.cellInfo.formula.contains("HYPERLINK"))
			{
				this.outer.isHyperlink = true;
			}			
			this.outer.setCellStringInfo(this.outer.isHyperlink, this.outer.cellStringData);
		}					
	  }
	  // Reset at every paragraph end so the link state does not reach the next paragraph.
	  this.outer.isHyperlink = false;				
	  if(this.outer.isCommentText)
	  {
		  // An empty paragraph buffer means the text came through spans, so each span becomes a
		  // run with its own style.
		  if(this.outer.sbForShapeText.length() == 0)
		  {
			  TextSpanProperty tsp;
			  for(int i=0;i<this.outer.textSpanList.size();i++)
			  {
				  tsp = (TextSpanProperty) this.outer.textSpanList.get(i);
				  this.postProcessComment(tsp.textStyleName, tsp.text);
			  }	
			  this.outer.m_strText.append("\n");
		  }
		  else
		  {
			  // Otherwise the paragraph text is one run with the paragraph's style; a line break
			  // follows each paragraph either way.
			  this.postProcessComment(this.outer.textStyleName, this.outer.sbForShapeText.toString());		  
			  this.outer.m_strText.append("\n");
		  }
	  }
	  if(this.outer.isTextBoxText)
      {
    	  // Records the font runs of the paragraph before its text is appended to the whole text
    	  // box text.
    	  this.outer.postProcessTextBox();
		  if(this.outer.sbForShapeText != null && this.outer.finalSbForShapeText != null)
		  {
			  // pCountForShapeText was already increased at start, so a line break goes before
			  // each paragraph's text.
			  if(this.outer.pCountForShapeText > 0)
				  this.outer.finalSbForShapeText.append("\n");			  
		      this.outer.finalSbForShapeText.append(this.outer.sbForShapeText.toString());
		  }
      }	  
	  // Both buffers become null so S and the next paragraph can tell no paragraph is open.
	  clearTempTextData();
  }    
  
  private void clearTempTextData()
  {
	   // S checks sbForShapeText for null to decide between the shape buffer and the cell buffer.
	   this.outer.sbForCellData = null;
	   this.outer.sbForShapeText = null;	 	  
  }
  
  private void postProcessComment(String textStyleName, String textString)
  {
		    // The text style is converted to a font; with no font the text is added with an empty
		    // run.
		    CellFont cf = outer.odsStylePostProcessor.convertTextPropertiesForComments(textStyleName);
		    FontTable ft = this.outer.sheet.getBook().fonts;
		    if(cf == null)
		    {
                outer.m_strText.append(textString);
                // The null-font run is a two-value pair of zeros.
                outer.m_ayRuns[outer.strunCount] = new ShortPair((short)0, (short)0);
                outer.strunCount++;		    	
		    }
		    else
		    {		    	
		    	// An equal font already in the table is reused; otherwise a clone is added and its
		    	// index used.
		    	int idx = ft.indexOf(cf);
		    	if(idx == -1)
		    	{
			    	idx = ft.addFont((CellFont)cf.clone());	
		    	}
		    	// The run starts at the current comment length: "Hello\n" is 6 characters, so text
		    	// added next gets a run at 6.
		    	short s = (short)this.outer.m_strText.length();
				
	            this.outer.m_strText.append(textString);
				
	            // grow the run array when it is full
	            if(this.outer.m_ayRuns.length <= this.outer.strunCount)
	            {
	              // When the run array is full it grows by ten slots, keeping the runs already
	              // stored.
	              ShortPair as1[] = new ShortPair[this.outer.m_ayRuns.length + 10];
	              System.arraycopy(this.outer.m_ayRuns, 0, as1, 0, this.outer.m_ayRuns.length);
	              this.outer.m_ayRuns = as1;
	            }	            	            
	            
	            // The run stores the start offset and the font index.
	            this.outer.m_ayRuns[this.outer.strunCount] = new ShortPair(s, (short)idx);
	            this.outer.strunCount++;				
		    }				
  }    
}

/**
 * Attributes of the current table-row element, reused for every row via init; TableRow sets the
 * index and createRow reads the rest.
 */
public static class RowInfo {

	
  protected RowInfo() {
  }
  
  public int index;
  public boolean unsync;
  public short rowHeight;
  public boolean hidden;
  public byte outlineLevel;
  public boolean collapsed;
  public boolean formatted;
  public short cellFormatIndex;
  public int colFirst;
  public int colLast;
  
  
  /**
   * Cells queued for this row element; fillCellListToRow writes and clears them.
   */
  List cellList;
  
  /**
   * Resets the attributes at each row start; index is not reset because TableRow.start sets it
   * right after.
   */
  public void init() {
	  this.unsync = false;
	  // -1 means not set, so createRow leaves the height, outline level and style of the real row
	  // alone.
	  this.rowHeight = -1;
	  this.hidden = false;
	  this.outlineLevel = -1;
	  this.collapsed = false;
	  this.formatted = false;
	  this.cellFormatIndex = -1;
	  // colFirst starts at 0 and colLast at -1, so a row with no cells has an empty column range.
	  this.colFirst = 0;
	  this.colLast = -1;	
	  // A new list per row.
	  this.cellList = new LinkedList();

  }
}

/**
 * Expands a text:s element into spaces in the open text buffer.
 */
static class S extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public S(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
    // The c attribute gives the number of spaces, default 1; it is parsed with Integer.parseInt.
    int c = 1;
    String temp = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "c");
    if(temp != null)
    {
      c = Integer.parseInt(temp);
    }
    for(int i = 0; i < c; i++)
    {
    	// An open shape buffer takes the spaces; otherwise they go to the cell buffer, which
    	// P.start must have created.
    	if(this.outer.sbForShapeText != null)
    		this.outer.sbForShapeText.append(' ');
    	else
    		this.outer.sbForCellData.append(' ');
    }

  }

}

/**
 * Forwards both callbacks to the base class.
 */
static class Scenario extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public Scenario(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
    super.start(s, attributes);
  }

  public void end(String s) throws SAXException {
    super.end(s);
  }
}

/**
 * Forwards both callbacks to the base class; the shapes inside are read by the drawing handler.
 */
static class Shapes extends OdfTagAction {
	
	  final CVOdsContentHandler outer;
private final CVOdsContentHandler handler;

  public Shapes(CVOdsContentHandler odscontenthandler, CVOdsContentHandler odscontenthandler1) {
    super();
    outer = odscontenthandler;
    handler = odscontenthandler1;
  }

  public void start(String s, Attributes attributes) {
	    super.start(s, attributes);
  }

  public void end(String s) throws SAXException {
    super.end(s);
  }
}

/**
 * Per-table context: the sheet being filled and the row collector, shared by the row and cell
 * actions.
 */
public static class SheetInfo {
  
  protected SheetModel sheet;
  protected Cell cellInfo;
  protected RowInfo rowInfo;
  private List commentDataList;

  SheetInfo() {
	// One RowInfo is made here and re-initialised for each row.
	this.rowInfo = new RowInfo();
  }
	
  /**
   * Table.start records the new sheet here; Table.end restores the outer sheet field from it.
   */
  final void setSheet(SheetModel spread) {
	    sheet = spread;
	  }
}

/**
 * 
 * A class to parse the ODS span.
 *
 */
static class Span extends OdfTagAction {
    
    /**
     * Collects the text of a span and hands it to the enclosing paragraph's buffer or to the shape
     * span list.
     */
    public Span(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

    private final CVOdsContentHandler handler;
    /**
     * A tmp Stringbuilder for text data
     */
    private StringBuilder tmpSb;
    /**
     * A tmp Stringbuilder for text in shape
     */
    private StringBuilder tmpSbForShapeText;
    
    /**
     * Saves the attributes for text style.
     */
    private TextSpanProperty textSpanProperty;
    /**
     * Saves the style name of current span.
     */
    private String textStyleName;

    final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                     
    @Override
    public void start(String runName, Attributes atts) {
        // Cell text reuses one buffer per action; comment and text box spans get a new buffer and
        // a new TextSpanProperty each time.
        if (!(outer.isCommentText || outer.isTextBoxText)) {
            if (tmpSb == null) {
                tmpSb = new StringBuilder();
            } else {
                tmpSb.delete(0, tmpSb.length());
            }
        }
        else {
        	// A new property per span so each span kept in textSpanList holds its own text and
        	// style.
        	tmpSbForShapeText = new StringBuilder();
        	textSpanProperty = new TextSpanProperty(outer);
        }
        // The span's style name is used for the font run of comment or text box text.
        textStyleName =  atts.getValue("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "style-name");
    }

    /**
     * {@inheritDoc}
     */                                      
    @Override
    public void characters(char[] cbuf, int start, int length) {
        // The same flags as at start decide which buffer receives the text.
        if (!(outer.isCommentText || outer.isTextBoxText)) {
            tmpSb.append(cbuf, start, length);
        }
        else {
        	tmpSbForShapeText.append(cbuf, start, length);
        }
    }

    /**
     * {@inheritDoc}
     */                                       
    @Override
    public void end(String runName) {        
        // Only a span directly inside a paragraph is copied anywhere; a span nested in another
        // span keeps its text to itself.
        final String preTag = getNearestParent(outer.tagContext);
        final boolean isCillCell = preTag != null && preTag.equals("p");

        if (isCillCell) {
            if (!(outer.isCommentText || outer.isTextBoxText)) {
                // Cell text: the span's text is added to the paragraph's cell buffer.
                final String tmpText = tmpSb.toString();
                outer.sbForCellData.append(tmpText);
            }
            else {
            	// Shape text: the span text is added to the whole text and recorded with its style
            	// for font runs.
            	outer.finalSbForShapeText.append(tmpSbForShapeText.toString());
            	textSpanProperty.text = tmpSbForShapeText.toString();
            	textSpanProperty.textStyleName = textStyleName;
            	outer.textSpanList.add(textSpanProperty);
            }
        }
    }

}

/**
 * 
 * A class to parse the ODS spreadsheet.
 *
 */
static class SpreadSheet extends OdfTagAction {

    /**
     * Built once by initTagAction, before any element is read.
     */
    public SpreadSheet(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
        // Workbook settings are initialised and the workbook prepared for loading when this
        // handler is constructed, not when the spreadsheet element starts.
        outer.book.getWorkbookSettings().init();
        outer.book.prepareForLoading();
    }

    private final CVOdsContentHandler handler;
    final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                 
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
    }
    
    /** 
     * Applies the print settings of every sheet that has them, then recalculates the names.
     */
    @Override
    public void end(String qname) throws SAXException {
        // Visits every sheet of the workbook, leaving the shared sheet field at the last sheet.
        for(int i=0; i<outer.book.getSheetCount(); ++i) {
            outer.sheet = outer.book.getSheet(i);
            // Only sheets with print information have their print settings applied.
            if (outer.sheet.getPrintInfo() != null) { 
                outer.odsStylePostProcessor.setPrintInfo(outer.sheet);
            }
        }
        super.end(qname);

        // Names are recalculated after all sheets and print settings exist.
        outer.nameRecalc();
    }
}

/**
 * 
 * A class to parse the ODS table.
 *
 */
static class Table extends OdfTagAction {
    
    /**
     * Reads one table element as one sheet, collecting merge ranges and finishing the sheet at its
     * end.
     */
    public Table(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
        // Created once, when the action is built in initTagAction; later tables reuse it.
        outer.sheetInfo = new SheetInfo();
    }


    private final CVOdsContentHandler handler;
    final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                      
    @Override
    public void start(String qname, Attributes atts) {
        // Column and row counters restart for every table.
        super.start(qname, atts);
        
        outer.colCount = 0;
        outer.rowCount = 0;

        // If there is a table name, add a worksheet.
        String tableName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "name");
        // A table without a name gets no new sheet; the previous sheet, comment list and column
        // style map stay in use.
        if (tableName != null) {
            // addSheet's result is turned into an index and back into the sheet.
            int wsIndex = outer.book.getSheetIndex(outer.book.addSheet(tableName)); 
            outer.sheet = outer.book.getSheet(wsIndex);
            outer.sheetInfo.setSheet(outer.sheet);
            if (outer.settingHandler != null) {
                // View settings are applied only when a settings handler was supplied.
                outer.configSheetView(outer.sheet);
            }
            // Each named table starts its own comment list.
            outer.commentDataList = new ArrayList<>();
            
            
            // Make a sheet hidden if the table:display attribute is marked 'false'
            String odsSheetStyleName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");
            // Sheet visibility and tab colour come from the table style.
            if (odsSheetStyleName != null) {
                String worksheetDisplay = outer.styleHandler.getStyleProperty(odsSheetStyleName, 
                    "table-properties", "display");
                // A display value that XlsxReadUtil.isTrue rejects hides the sheet.
                if (!XlsxReadUtil.isTrue(worksheetDisplay)) {
                    outer.sheet.setHidden(true);
                }
                
                // set tab color if exists
                String tabColor = outer.styleHandler.getStyleProperty(odsSheetStyleName, "table-properties", "tab-color");                
                // The tab colour is converted to a palette index; the result 0xFF is treated as no
                // colour and not applied.
                if(tabColor != null) {
                	byte idx = outer.odsStylePostProcessor.convertColor(tabColor);
                	// Only a converted index other than 0xFF becomes the sheet's tab colour.
                	if(idx != (byte) 0xFF) {
                		outer.sheet.tabColor = idx;
                	}
                }
            }

            // Initialize the map.
            outer.colDefaultStyleMap = new HashMap<>();
        }

        // Collects the merge ranges of this table.
        outer.ref = new RangeGroup();
    }

    /**
     * End of the table: merge, restore the sheet, anchor shapes, then finish the sheet. The sheet
     * must be restored before drawing because the drawing steps read the shared sheet field.
     */
    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);                
        
        // Merge ranges collected by TableCell are applied once all cells are in place.
        outer.mergeCells(outer.ref);
        outer.ref = null;
        
        // Undoes any switch of the shared sheet field, for example by configAutofilter.
        outer.sheet = outer.sheetInfo.sheet;
        
        // do post processing for ods drawing
        outer.postProcessOdsDrawing(outer.sheet);
        
        // The workbook is told the sheet is imported after its shapes and charts are positioned.
        outer.book.onSheetImported(outer.sheet.getSheetIndex());
        
        // Pooled cells are released between tables.
        Cell.clearCache();
        
        // post-processing
        outer.addListenerToShapes();
        
        // clear
        outer.clear(); 
        // Counts finished tables.
        ++outer.sheetIndex;
    }

}

/**
 * 
 * A class to parse the ODS table cell.
 *
 */
static class TableCell extends OdfTagAction {
    
    /**
     * Reads one table-cell: position, merge and array extents, formula, typed value and style,
     * then queues copies for each repeated column.
     */
    public TableCell(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }
    
    /**
     * The number of repeated columns.
     */
	private int colRepeat;
	/**
	 * Cell built at start and copied into the row queue at end.
	 */
	private Cell curCellInfo;
	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
	
    /** 
     * {@inheritDoc}
     */                                   
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
        
        // Paragraph count and joined text restart for every cell.
        outer.pCount = 0;

        outer.finalSbForCellData = new StringBuilder();

        
        // Taken from the pool; row and col are set right below because init does not reset them.
        curCellInfo = Cell.obtain();
        
        // Set row attribute of current cell.
        curCellInfo.row = outer.sheetInfo.rowInfo.index;
        // Set col attribute of current cell.
        String colRepeatCount = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-columns-repeated");
        // The repeat count is parsed with Integer.parseInt and added to the column counter.
        if(colRepeatCount != null) {
            colRepeat = Integer.parseInt(colRepeatCount);
            // With a counter of 2 and a repeat of 3 the counter becomes 5 and the cell's col is 4.
            outer.colCountInTableCell += colRepeat;
        } else {
            colRepeat = 1;
            outer.colCountInTableCell++;
        }
        
        curCellInfo.col = outer.colCountInTableCell - 1;  // Index of the last column covered by this cell.
        
        // Set a ref attribute if this cell type is array.
        String arrayRefRows = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-matrix-rows-spanned");
        String arrayRefCols = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-matrix-columns-spanned");
        // An array formula range starts at this cell; its last column is ci - 1 columns after col
        // and its last row is ri rows after row.
        if(arrayRefCols != null || arrayRefRows != null) {
            curCellInfo.isRefRange = true;
            curCellInfo.refRangeType = "array";
            int ri = arrayRefRows != null ? Integer.parseInt(arrayRefRows) : 1;
            int ci = arrayRefCols != null ? Integer.parseInt(arrayRefCols) : 1;
            curCellInfo.refRange = new CellRange(curCellInfo.row, curCellInfo.col, ri + curCellInfo.row, ci + curCellInfo.col - 1);
        }
        
        // Register a merge range.
        String colSpanValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-columns-spanned"); 
        String rowSpanValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-rows-spanned");
        // A cell at row 4, column 2 spanning 3 columns and 2 rows gives the merge range rows 4 to
        // 5, columns 2 to 4, merged at the table end.
        if(colSpanValue != null || rowSpanValue != null) {
            int ri = rowSpanValue != null ? Integer.parseInt(rowSpanValue) : 1;
            int ci = colSpanValue != null ? Integer.parseInt(colSpanValue) : 1;
            CellRange ref = new CellRange(curCellInfo.row, curCellInfo.col, (curCellInfo.row + ri) - 1, (curCellInfo.col + ci) - 1);
            outer.ref.addRange(ref);
        }

        curCellInfo.formula = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "formula");
        // A formula marks the cell as a formula and may create a hyperlink at once.
        if(curCellInfo.formula != null) {
            curCellInfo.isFormula = true;
            checkHyperlink();
        }

        // Set value type to the value. We set a tentative value based on this type.
        curCellInfo.dataType = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value-type");

        // The value is taken from the attribute for the declared type; string cells get their
        // value later, from their paragraphs.
        if(curCellInfo.dataType != null) {
            if(curCellInfo.dataType.equals("boolean")) {
                String value = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "boolean-value");
                // Boolean words matching BooleanText become "1" or "0"; other text is kept as it
                // is.
                if(value.equalsIgnoreCase(BooleanText.getTrueText())) {
                    value = "1";
                } else if(value.equalsIgnoreCase(BooleanText.getFalseText())) {
                    value = "0";
                }
                
                curCellInfo.cellValue = value;
            } else if(curCellInfo.dataType.equals("currency")) {
                // Currency, float and percentage all store the plain number from office:value.
                curCellInfo.cellValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value");
            } else if(curCellInfo.dataType.equals("float")) {
                curCellInfo.cellValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value");
            } else if(curCellInfo.dataType.equals("percentage")) {
                curCellInfo.cellValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value");
            } else if(curCellInfo.dataType.equals("date")) {
                String dateValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "date-value"); 
                // Dates and times become numeric text through OdsReadUtil, so handleCellInfo can
                // parse every numeric type alike.
                if(dateValue != null)
                    curCellInfo.cellValue = "" + OdsReadUtil.convertDateItemToDouble(outer.book, dateValue);
            } else if(curCellInfo.dataType.equals("time")) {
                String timeValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "time-value");
                if(timeValue != null)
                    curCellInfo.cellValue = "" + OdsReadUtil.convertTimeItemToDouble(outer.book, timeValue);
            }
        } else {
            // A cell without a value type is marked "void", which handleCellInfo stores as format
            // only.
            curCellInfo.dataType = "void";
        }

        // Set style attribute of current cell.
        outer.cellStyleName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");
        // Column default styles were recorded by TableColumn per column index.
        String colDefaultStyle = (String)outer.colDefaultStyleMap.get(curCellInfo.col);
        // No style anywhere, or a "Default" row or column style without a cell style, gives the
        // "Default" cell format.
        if((outer.cellStyleName == null && outer.rowDefaultCellStyleName == null && colDefaultStyle == null)
                || (outer.cellStyleName == null && outer.rowDefaultCellStyleName != null && outer.rowDefaultCellStyleName.equals("Default"))
                || (outer.cellStyleName == null && colDefaultStyle != null && colDefaultStyle.equals("Default"))) {
            // Use the default cell style.
            curCellInfo.xfIndex = outer.odsStylePostProcessor.setCellXfs("Default");
        } else {
            // Otherwise the cell's own style wins, then the row default, then the column default.
            String examinedStyleName = null;
            if(outer.cellStyleName != null) {
                examinedStyleName = outer.cellStyleName;
            } else if(outer.rowDefaultCellStyleName != null) {
                examinedStyleName = outer.rowDefaultCellStyleName;
            } else if(colDefaultStyle != null) {
                examinedStyleName = colDefaultStyle;
            }

            // setCellXfs returns the format index to use for this style name.
            curCellInfo.xfIndex = outer.odsStylePostProcessor.setCellXfs(examinedStyleName);
        }
        
        // Update the column index of row.
        outer.sheetInfo.rowInfo.colFirst = Math.min(outer.sheetInfo.rowInfo.colFirst, curCellInfo.col);
        // The row's column range grows only while the column is within the sheet's maximum column.
        if(outer.sheet.getMaxColumn() >= curCellInfo.col)
            outer.sheetInfo.rowInfo.colLast = Math.max(outer.sheetInfo.rowInfo.colLast, curCellInfo.col);
        
        // The shared field lets P, Hyperlink and Annotation reach this cell.
        outer.cellInfo = curCellInfo;
    }
    
    /**
     * Create a hyper link if the formula is a HYPERLINK call.
     */
    private void checkHyperlink() {
    	// HYPERLINK("url";"text") is split at the first ";" between the first "(" and the first
    	// ")", after quotes are handled by OdsReadUtil.removeQuot.
    	if (curCellInfo.formula.contains("HYPERLINK")) {
    		String formula = curCellInfo.formula;
			if (formula.contains("(") && formula.contains(")")) {
				String value = formula.substring(formula.indexOf("(") + 1, formula.indexOf(")"));
				value = OdsReadUtil.removeQuot(value);
				// Without a ";" no link is created.
				if (value.contains(";")) {
					String[] split = value.split(";");
					String url = split[0];
					String text = split[1];
					CellRange cellRange = new CellRange(curCellInfo.row, curCellInfo.col, curCellInfo.row, curCellInfo.col);
					// The link covers only this cell.
					outer.createHyperlink(url, text, cellRange);
				}
			}
		}
	}

	/**
	 * Copies are queued only for cells with a style name or a value; the loop stops at column 0,
	 * so col 1 with repeat 5 gives copies at 1 and 0.
	 */
	@Override
	public void end(String qname) throws SAXException {
        super.end(qname); 
        
        // Add a copy of the cell for each repeated column, counting back from the last one.
        if(outer.cellStyleName != null || (outer.cellInfo.cellValue != null)) {
            // Cells past the sheet's maximum column are not queued.
            if(outer.cellInfo.col <= outer.sheet.getMaxColumn()) {
                for(int i = 0; i < colRepeat && i <= outer.cellInfo.col; ++i) {
                    Cell newCell = Cell.clone(outer.cellInfo);
                    newCell.col -= i;
                    outer.sheetInfo.rowInfo.cellList.add(newCell);
                }
            }
        }
    }

}

/**
 * 
 * A class to parse the ODS table column.
 *
 */
static class TableColumn extends OdfTagAction {
	
	/**
	 * Reads one table-column: its range, default cell style, visibility and width, added to the
	 * sheet's column model.
	 */
	public TableColumn(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

	/**
	 * Kept between start and end and reset at end, so a column without a repeat sees 0.
	 */
	private int colRepeatCount = 0;
	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
        
        int colTo, colFrom;
        boolean userSet = true;

        String repeatStr = atts.getValue(
            "urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-columns-repeated");        
        
        // With colCount 3 and a repeat of 4 the element covers columns 3 to 6 and colCount becomes
        // 7.
        if(repeatStr != null) {
            colFrom = outer.colCount;
            colRepeatCount = Integer.parseInt(repeatStr);
            outer.colCount += colRepeatCount;
            colTo = outer.colCount - 1;
        } else {
            // A single column covers just the current counter.
            colTo = colFrom = outer.colCount;
            outer.colCount++;
        }
        
        String defaultCellStyleName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "default-cell-style-name");
        // Default cell styles are recorded per column index for TableCell and CoveredTableCell.
        if(defaultCellStyleName != null) {
            // Repeated columns record the style for each index up to the sheet's maximum column.
            if(colRepeatCount > 1) {
                for(int i=colFrom; i < colTo+1 && i <= outer.sheet.getMaxColumn(); ++i) {
                    outer.colDefaultStyleMap.put(i, defaultCellStyleName);
                }                
            } else {
                outer.colDefaultStyleMap.put(colFrom, defaultCellStyleName);
            }
        }

        // Columns hidden as "collapse" or "filter" are both stored as hidden.
        String visibility = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "visibility");
        boolean hidden = visibility != null && visibility.equals("collapse") || visibility != null && visibility.equals("filter");

        short cellstieListId = 0;
        // a column the file gives no width keeps the sheet's default
        short colWidth = (short) outer.sheet.getColumnModel().defaultWidth;
        String columnWidth = null;
        String columnStyle = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");
        // The width comes from the column style's column-width property.
        if(columnStyle != null) {
            columnWidth = outer.styleHandler.getStyleProperty(columnStyle,
                    "table-column-properties",
                    "column-width");

            if(columnWidth != null) {
            		// A width of exactly "2.267cm" keeps the default width and is stored as not
            		// user-set; any other width is parsed with the same second argument, 5, used
            		// for shape lengths.
            		if(columnWidth.equals("2.267cm")) {
        				userSet = false;
                    colWidth = (short) outer.sheet.getColumnModel().defaultWidth;
            		} else
                    colWidth = (short) OdfLengthParser.parseLength(
                        columnWidth, 5);
            } else {                
                userSet = false;
            }
                
        } else {
            userSet = false;
        }
        
        // One ColumnInfo covers the whole repeated range.
        ColumnInfo colInfo = new ColumnInfo(colFrom, colTo, colWidth, cellstieListId);
        colInfo.setHidden(hidden);
        // userSet is false for columns without a style, without a width, or with the width checked
        // above.
        colInfo.setCustomWidth(colWidth, userSet);
        colInfo.setCollapsed(false);
        colInfo.setOutlineLevel((byte) 0);
        colInfo.setBestFit(false);
        outer.sheet.getColumnModel().addColumn(colInfo);
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);
        // Cleared so the next column element does not inherit the repeat.
        colRepeatCount = 0;
    }

}

/**
 * 
 * A class to parse the ODS table column group.
 *
 */
static class TableColumnGroup extends OdfTagAction {
	
	/**
	 * Forwards both callbacks to the base class; the columns inside are read by their own
	 * TableColumn action.
	 */
	public TableColumnGroup(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
	@Override
	public void start(String qname, Attributes atts) {
        super.start(qname, atts);
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);
    }

}

/**
 * 
 * A class to parse the ODS table columns.
 *
 */
static class TableColumns extends OdfTagAction {
	
	/**
	 * Forwards both callbacks to the base class; the columns inside are read by TableColumn.
	 */
	public TableColumns(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }


	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
	@Override
	public void start(String qname, Attributes atts) {
        super.start(qname, atts);
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);
    }

}

/**
 * 
 * A class to parse the ODS header columns.
 *
 */
static class TableHeaderColumns extends OdfTagAction {
	
	/**
	 * Forwards both callbacks to the base class; header columns are read by TableColumn like any
	 * other column.
	 */
	public TableHeaderColumns(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
	@Override
	public void start(String qname, Attributes atts) {
        super.start(qname, atts);
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);
    }

}

/**
 * 
 * A class to parse the ODS table header rows.
 *
 */
static class TableHeaderRows extends OdfTagAction {
	
	/**
	 * Forwards both callbacks to the base class; header rows are read by TableRow like any other
	 * row.
	 */
	public TableHeaderRows(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
	@Override
	public void start(String qname, Attributes atts) {
        super.start(qname, atts);
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);
    }

}

/**
 * 
 * A class to parse the ODS table row.
 *
 */
static class TableRow extends OdfTagAction {
    
    /**
     * Reads one table-row: collects its attributes in sheetInfo.rowInfo at start and creates the
     * rows and cells at end.
     */
    public TableRow(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

    /**
     * The number of repeated rows.
     */
	private int rowRepeatCount = 0;
	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
        // Column counting restarts at each row.
        outer.colCountInTableCell = 0;
        
        // The shared row collector is cleared, including the list of queued cells.
        outer.sheetInfo.rowInfo.init();
        
        // Set row index of current row.
        String rowRepeatValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-rows-repeated");
        // The repeat count is parsed with Integer.parseInt and added to the row counter.
        if(rowRepeatValue != null) {
            rowRepeatCount = Integer.parseInt(rowRepeatValue);
            outer.rowCount += rowRepeatCount;
        } else {
            rowRepeatCount = 1;
            outer.rowCount += 1;
        }
        
        // Index of the last row covered by this element.
        outer.sheetInfo.rowInfo.index = outer.rowCount - 1;

        // "collapse" and "filter" both mark the rows hidden.
        String visibility = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "visibility");
        boolean hidden    = visibility != null && visibility.equals("collapse")
                         || visibility != null && visibility.equals("filter");
        outer.sheetInfo.rowInfo.hidden = hidden;
        
        // Set row default cell style of current row.
        outer.rowDefaultCellStyleName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "default-cell-style-name");
        
        // Set the row height from the row style.
        String rowStyle = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");
        // Row height comes from the row style's row-height property.
        if(rowStyle != null) {
            String rowHeight = outer.styleHandler.getStyleProperty(rowStyle,
                    "table-row-properties", "row-height");
            
            if(rowHeight != null) {
            		// A row with its own height is marked unsync, which createRow stores as a
            		// custom height; the height is parsed with second argument 0.
            		outer.sheetInfo.rowInfo.unsync = true;
        				// Set the actual height.
                outer.sheetInfo.rowInfo.rowHeight = (short)
                    OdfLengthParser.parseLength(rowHeight, 0);
            }
        }
    }

    /**
     * When the row ends
     */
    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);

        // Zero repeats means nothing to build.
        if(rowRepeatCount > 0) {
            // Holds the rows created for this element, in the order they are created.
            List tempRows = new ArrayList<>();
            // There are cell data, or the rows are hidden or of their own height and end before
            // the grid's last row.
            if(!outer.sheetInfo.rowInfo.cellList.isEmpty()
                    || (outer.sheetInfo.rowInfo.hidden || outer.sheetInfo.rowInfo.unsync)
                    && outer.rowCount <= outer.sheet.getWorkbook().getGridLimits().getMaxRow()) {
                // Create new row info if repeated. 
                for(int i = 0; i < rowRepeatCount; ++i) {
                    // Rows are created from the last covered index backward: with rowCount 10 and
                    // a repeat of 3 the indexes are 9, 8 and 7. Rows with cells are created
                    // whatever their count; empty hidden or custom-height rows only while rowCount
                    // is within the grid.
                    outer.sheetInfo.rowInfo.index = outer.rowCount - 1 - i;
                    tempRows.add(outer.createRow());
                }
            
                // Replicate the cell data to the array of RowInfo object.
                outer.fillCellListToRow(tempRows, rowRepeatCount);
            // The rest of the sheet: apply the row height, if set, as the sheet's default.
            } else if(outer.sheetInfo.rowInfo.rowHeight >= 0) {
                // Empty rows are not created; their height, when set, becomes the sheet's default
                // row height.
                outer.sheet.setDefaultRowHeight(outer.sheetInfo.rowInfo.rowHeight);
            }
        }
        // Cleared so the next row element starts from its own attribute.
        rowRepeatCount = 0;
    }

}

/**
 * 
 * A class to parse the ODS table row group.
 *
 */
static class TableRowGroup extends OdfTagAction {
	
	/**
	 * Forwards both callbacks to the base class; the rows inside are read by their own TableRow
	 * action.
	 */
	public TableRowGroup(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }
    
	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
	@Override
	public void start(String qname, Attributes atts) {
        super.start(qname, atts);
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);
    }

}

/**
 * 
 * A class to parse the ODS table rows.
 *
 */
static class TableRows extends OdfTagAction {
	
	/**
	 * Forwards both callbacks to the base class; the rows inside are read by TableRow.
	 */
	public TableRows(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);
    }

}
}
