/*
 * Reads a chart content stream from an ODF package with SAX and builds a ChartDocument for a
 * spreadsheet. startElement, characters and endElement keep a stack of qualified element names.
 * Each element goes to a cached OdfTagAction chosen by namespace index and local name, except
 * inside automatic-styles, where every event is forwarded to the OdfStyleHandler. The tag actions
 * share this object's package-private fields as working state and call its helpers for chart
 * types, chart groups, styles, graphic and font conversion, and local-table ranges. setChartDoc
 * must run before any helper that touches chartDoc.
 */
package com.tf.cvcalc.filter.odc.reader;

import java.awt.Color;
import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.odfxml.drawing.DrawingImportListener;
import com.tf.common.odfxml.drawing.DrawingTagHandler;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvcalc.filter.ods.util.OpenFormulaParser;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.ChartPictureRecord;
import com.tf.cvchart.doc.rec.ChartTextRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.charttype.AreaChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.BarRec;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.CircleChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.FilledRadarChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.LineChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.RadarChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.ScatterChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.SurfaceChartTypeRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.ChartFontRecord;
import com.tf.drawing.AutoShape;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.formula.DefaultXtiParser;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OdcContentHandler extends DefaultHandler
		implements DrawingImportListener{
    /**
     * One shared DummyAction is cached under every qualified name that has no dedicated action, so
     * ignored tags create no new objects.
     */
    private static final OdcContentHandler.DummyAction DUMMY_ACTION = new OdcContentHandler.DummyAction();
	
	
	// data
	private Workbook2 book;
	/**
	 * Target sheet: its index is the context for formulas built in makeLocalTableRange, and
	 * addBlip stores pictures in its workbook.
	 */
	SpreadsheetSheet sheet;
	/**
	 * Supplies the package reader handed to the drawing handler and the pictures looked up by
	 * addBlip; it must be non-null because the constructor calls it.
	 */
	private IOdcHandler odcHandler;
	
	// document
	int chartWidth;
	/**
	 * Like chartWidth, this is kept non-negative by its setter through Math.abs.
	 */
	int chartHeight;
	
	/**
	 * Null until setChartDoc is called; addNewChartGroup, initPlotAreaFrame, makeGraphic and
	 * setFonts all dereference it.
	 */
	ChartDocument chartDoc = null;

	// tags
	Stack trace;
	/**
	 * True from the start tag of an element with local name automatic-styles up to its end tag;
	 * while it is set, all SAX events go to styleHandler and no tag action runs.
	 */
	private boolean bypassToStyleHandler = false;
	/**
	 * Maps a qualified element name to its OdfTagAction; startElement fills it lazily, and
	 * characters and endElement read from it.
	 */
	private HashMap actions;
	/**
	 * Receives the automatic-styles events and later answers style lookups by name for
	 * getAutomaticStyleElement and for the drawing handler.
	 */
	private OdfStyleHandler styleHandler;
	
	// temporary data
    String mainType = null;
    ChartTitle axisTitle = null;
    boolean isDeep = false;
    com.tf.cvchart.doc.rec.ChartCategories categories = null;
    byte trendType = 0;
    boolean isJapanese_candle_stick = false;
    String stockGainStyleName = null;
    String stockLossStyleName = null;
    String localTableValue;
    ChartSheet currentTrendLine = null;
    com.tf.cvchart.doc.ChartRecordGroup currentAxis = null;
    ChartSheet currentSeries = null;
    int domainIndex = -1;
    short seriesIndex = -1;
    String seriesType;
    
    int tableRowIndex = -1;
    int tableColIndex = -1;
    ArrayList crossList;
    ErrorBarInformation errorBar;
    
    /**
     * These three lists and xLabelsRange hold per-chart ranges; initLocalTableValues empties them
     * so one chart's ranges do not carry into the next.
     */
    ArrayList seriesTextRangeList;
    ArrayList seriesDataRangeList;
    ArrayList bubbleSizeRangeList;    
    CellRange xLabelsRange;    
    
    /**
     * Compiles range text into formula tokens for makeLocalTableRange, using a fixed en-US locale
     * rather than the JVM default.
     */
    FormulaGenerator fGenerator;
    OpenFormulaParser formulaParser;
    
    // odf drawingml handler
    private DrawingTagHandler odfDrawingMLHandler;

    /**
     * styleHandler is shared with the drawing handler, and odcHandler must be non-null because its
     * package reader is read here.
     */
    public OdcContentHandler(Workbook2 book, SpreadsheetSheet sheet,
    		OdfStyleHandler styleHandler, IOdcHandler odcHandler) {
        super();
        this.book = book;
        this.sheet = sheet;
        this.odcHandler = odcHandler;
               
        trace = new Stack();
        actions = new HashMap();
        this.styleHandler = styleHandler;
        
        crossList = new ArrayList();
        errorBar = new ErrorBarInformation();
        
        fGenerator = new FormulaGenerator(book, new DefaultXtiParser(book), false, new Locale("en", "US"));
        formulaParser = new OpenFormulaParser();
        
        // The drawing handler gets this object as its DrawingImportListener, plus the same style
        // tree and package reader, so makeGraphic can resolve graphic styles through it.
        odfDrawingMLHandler = new DrawingTagHandler(this);
        odfDrawingMLHandler.odfReader = odcHandler.getpackageReader();
        odfDrawingMLHandler.styleTree = this.styleHandler;
        
        seriesTextRangeList = new ArrayList();
        seriesDataRangeList = new ArrayList();
        bubbleSizeRangeList = new ArrayList();
        xLabelsRange = null;
    }
    
    /**
     * Chooses the action from the NamespaceIndex value and the local name. Handled text, table,
     * chart and office tags get their own action, and every other tag gets DUMMY_ACTION. The
     * result is null only when the local name is null or empty. Each specific action is a new
     * instance bound to this handler.
     */
    private OdfTagAction createTagAction(int namespaceUri, String localName) {
        OdfTagAction tag = null;
        // startElement treats a cached null as absent, so a null result here is recomputed on
        // every occurrence and no action runs.
        if (localName == null || localName.length() == 0) return tag;
        
        switch(namespaceUri) {
		    case 26: // text
		    	if (localName.equals("p"))
		    		tag = new TagTextPAction(this);
		    	else
		    		tag = DUMMY_ACTION;
		        break;
		    case 25: // table
		    	if (localName.equals("table"))
		    		tag = new TagTableTableAction(this);
		    	else if (localName.equals("table-row"))
		    		tag = new TagTableTableRowAction(this);
		    	else if (localName.equals("table-cell"))
		    		tag = new TagTableTableCellAction(this);
		        else
		        	tag = DUMMY_ACTION;
		        break;
		    case 14: // chart
		    	if (localName.equals("chart"))
		    		tag = new TagChartChartAction(this);
		    	else if (localName.equals("title"))
		    		tag = new TagChartTitleAction(this);
		    	else if (localName.equals("subtitle"))
		    		tag = DUMMY_ACTION;
		    	else if (localName.equals("footer"))
		    		tag = DUMMY_ACTION;
		    	else if (localName.equals("legend"))
		    		tag = new TagChartLegendAction(this);
		    	else if (localName.equals("plot-area"))
		    		tag = new TagChartPlotAreaAction(this);
		    	else if (localName.equals("wall"))
		    		tag = new TagChartWallAction(this);
		    	else if (localName.equals("floor"))
		    		tag = new TagChartFloorAction(this);
		    	else if (localName.equals("axis"))
		    		tag = new TagChartAxisAction(this);
		    	else if (localName.equals("categories"))
		    		tag = new TagChartCategoriesAction(this);
		    	else if (localName.equals("grid"))
		    		tag = new TagChartGridAction(this);
		    	else if (localName.equals("series"))
		    		tag = new TagChartSeriesAction(this);
		    	else if (localName.equals("domain"))
		    		tag = new TagChartDomainAction(this);
		    	else if (localName.equals("data-point"))
		    		tag = new TagChartDataPointAction(this);
		    	else if (localName.equals("data-label"))
		    		tag = DUMMY_ACTION;
		    	else if (localName.equals("mean-value"))
		    		tag = DUMMY_ACTION;
		    	else if (localName.equals("error-indicator"))
		    		tag = new TagChartErrorIndicatorAction(this);
		    	else if (localName.equals("regression-curve"))
		    		tag = new TagChartRegressionCurveAction(this);
		    	else if (localName.equals("equation"))
		    		tag = new TagChartEquationAction(this);
		    	else if (localName.equals("stock-gain-marker"))
		    		tag = new TagChartStockGainMarkerAction(this);
		    	else if (localName.equals("stock-loss-marker"))
		    		tag = new TagChartStockLossMarkerAction(this);
		    	else if (localName.equals("stock-range-line"))
		    		tag = new TagChartStockRangeLineAction(this);
		    	else if (localName.equals("label-separator"))
		    		tag = DUMMY_ACTION;
		    	else
		    		tag = DUMMY_ACTION;
		        break;
		    case 21: // office
		    	if (localName.equals("body"))
		    		tag = DUMMY_ACTION;
		    	else if (localName.equals("chart"))
		    		tag = new TagOfficeChartAction(this);
		    	else
		    		tag = DUMMY_ACTION;
		        break;
		    default:
		    	tag = DUMMY_ACTION;
		    	break;
	    }

        return tag;
    }

    @Override
    public void startElement(String uri, String localName,
            String name, Attributes attributes) throws SAXException {
        // The name is pushed before any dispatch, even while bypassing, so characters can peek at
        // the innermost element and endElement can pop symmetrically.
        trace.push(name);
        // Only the local name is checked, so an automatic-styles element in any namespace starts
        // the bypass; that start tag itself is then forwarded to styleHandler.
        if (localName.equals("automatic-styles")) 
        	bypassToStyleHandler = true;
        if (bypassToStyleHandler)
        	styleHandler.startElement(uri, localName, name, attributes);
        else {
	        // Actions are cached by qualified name, so the namespace seen on the first occurrence
	        // of a prefixed name decides the action for every later element with that name.
	        OdfTagAction action = (OdfTagAction)actions.get(name);
	        if (action == null) {
	            int namespaceUri = com.tf.common.odfxml.namespace.NamespaceIndex
	            .indexOf(uri);
	            action = createTagAction(namespaceUri, localName);
	            actions.put(name, action);
	        }
	        if (action != null) {
	        	action.start(localName, attributes);       	
	        }
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    	if (bypassToStyleHandler)
    		styleHandler.characters(ch, start, length);
        else {
	        // Text goes to the action of the innermost open element; trace.peek finds it only
	        // because startElement pushed that element's name.
	        OdfTagAction action = (OdfTagAction) actions.get(trace.peek());
	        if (action != null) {
	            action.characters(ch, start, length);
	        }
        }
    }
    
    @Override
    public void endElement(String namespaceUri, String localName,
            String name) throws SAXException {
    	if (bypassToStyleHandler) {
    		// The bypass ends at the automatic-styles end tag, but that end tag is still forwarded
    		// to styleHandler, matching the forwarded start tag.
    		if (localName.equals("automatic-styles"))
    			bypassToStyleHandler = false;
    		styleHandler.endElement(namespaceUri, localName, name);
    	} else {
	        OdfTagAction action = (OdfTagAction)actions.get(name);
	        if (action != null) {
	            action.end(localName);
	        }
    	}
        // The name is popped after dispatch in both branches, which keeps trace in step with the
        // push in startElement.
        trace.pop();
    }        
    
    public void setChartDoc(ChartDocument chartDoc) {
    	this.chartDoc = chartDoc;
    }

    /**
     * A negative width is stored as its magnitude, so -500 becomes 500.
     */
    public void setChartWidth(int width) {
    	this.chartWidth = Math.abs(width);
    }

    public void setChartHeight(int height) {
    	this.chartHeight = Math.abs(height);
    }
    
    /**
     * Adds a new chart group to the chart document.
     * @return the new group
     */
    ChartGroup addNewChartGroup() {
    	ChartGroup group = null;
        group = new ChartGroup(chartDoc);
        // groupId is the group count before the add, so groups get ids 0, 1, 2 in creation order
        // and each id matches the group's position in chartGroups.
        group.records.groupId = (short)chartDoc.chartGroups.size();
        group.records.x = 0;
        group.records.y = 0;
        group.records.dx = 0;
        group.records.dy = 0;
        chartDoc.chartGroups.add(group);
        return group;
    }

   
    /**
     * Return the docIndex of the group
     * @param axisName    the name of axis
     */
    short getGroupDocIndex(String axisName) {
        // Null and the three primary axis names map to group 0; any other name, such as a
        // secondary axis, maps to 1.
        if (axisName == null || axisName.equals("primary-x") ||
        		axisName.equals("primary-y") || axisName.equals("primary-z")) {
            return (short) 0;
        }
        return 1;
    }
    
    /**
     * @param typeName    the name of chart type
     * @return new ChartTypeRecord, or null if the type is not supported
     */
    ChartTypeRecord getChartTypeRec(String typeName) {
        // typeName must not be null, because the checks call equals on it; each name matches at
        // most one test, so the order of the tests does not change the result.
        ChartTypeRecord type = null;
        
        if (isBarChart(typeName)) {
        	type = new BarRec();
        } else if (isLineChart(typeName)) {
        	type = new LineChartTypeRecord();
        } else if (isAreaChart(typeName)) {
        	type = new AreaChartTypeRecord();
        } else if (isCircleChart(typeName)) {
        	type = new CircleChartTypeRecord();  // Pie
        } else if (isRingChart(typeName)) {
        	type = new CircleChartTypeRecord();  // Doughnut
        	// the default doughnut hole size is 50%
        	((CircleChartTypeRecord)type).holeSize = 50;
        } else if (isRadarChart(typeName)) {
        	type = new RadarChartTypeRecord();
        } else if (isFilledRadarChart(typeName)) {
        	type = new FilledRadarChartTypeRecord();
        } else if (isSurfaceChart(typeName)) {
        	type = new SurfaceChartTypeRecord();
        } else if (isScatterChart(typeName)) {
        	// Scatter and bubble share ScatterChartTypeRecord built with the same arguments 100
        	// and 1; bubble differs only in bubbleScaleMode.
        	type = new ScatterChartTypeRecord(
        			(short)100, (short)1);
        } else if (isBubbleChart(typeName)) {
        	type = new ScatterChartTypeRecord(
        			(short)100, (short)1);
        	((ScatterChartTypeRecord)type).bubbleScaleMode = true;
        } else if (isStockChart(typeName)) {
        	// default stock style
        	type = new LineChartTypeRecord();
        } else if (typeName.equals("chart:gantt")) {
        	// not supported
        } 
        return type;
    }

    boolean isBarChart(String chartTypeString) {
    	return chartTypeString.equals("chart:bar");
    }
    
    boolean isLineChart(String chartTypeString) {
    	return chartTypeString.equals("chart:line");
    }
    
    boolean isAreaChart(String chartTypeString) {
    	return chartTypeString.equals("chart:area");
    }
    
    boolean isCircleChart(String chartTypeString) {
    	return chartTypeString.equals("chart:circle");
    }
    
    boolean isRingChart(String chartTypeString) {
    	return chartTypeString.equals("chart:ring");
    }
    
    boolean isRadarChart(String chartTypeString) {
    	return chartTypeString.equals("chart:radar");
    }
    
    boolean isFilledRadarChart(String chartTypeString) {
    	return chartTypeString.equals("chart:filled-radar"); 
    }
    
    boolean isSurfaceChart(String chartTypeString) {
    	return chartTypeString.equals("chart:surface");
    }
    
    boolean isScatterChart(String chartTypeString) {
    	return chartTypeString.equals("chart:scatter");
    }
    
    boolean isBubbleChart(String chartTypeString) {
    	return chartTypeString.equals("chart:bubble");
    }
    
    boolean isStockChart(String chartTypeString) {
    	return chartTypeString.equals("chart:stock");
    }
    
    /**
     * These byte overloads test the chart type codes stored on a series (ChartSeries.chartType);
     * bar, line and area each accept two codes.
     */
    boolean isBarChart(byte type) {
    	return type == 0 || type == 1;
    }
    
    boolean isLineChart(byte type) {
    	return type == 2 || type == 3;
    }
    
    boolean isAreaChart(byte type) {
    	return type == 6 || type == 7;
    }
    
	boolean isPieChart(byte type) {
		return type == 4;
	}
    
	boolean isDoughnutChart(byte type) {
		return type == 8;
	}
    
	boolean isRadarChart(byte type) {
		return type == 9;
	}
    
	boolean isFilledRadarChart(byte type) {
		return type == 14;
	}
    
	boolean isSurfaceChart(byte type) {
		return type == 10;
	}
    
	boolean isScatterChart(byte type) {
		return type == 5;
	}
    
	boolean isBubbleChart(byte type) {
		return type == 11;
	}
    
    /**
     * True only for "chart:circle", "chart:filled-radar", "chart:radar" and "chart:ring"; any
     * other name gives false.
     */
    boolean hasAxisChart(String chartTypeString) {
    	return chartTypeString.equals("chart:circle") ||
    	chartTypeString.equals("chart:filled-radar") ||
    	chartTypeString.equals("chart:radar") ||
    	chartTypeString.equals("chart:ring");
    }
    
	/**
	 * Tells whether a series type code belongs to the family of an ODF type name. "chart:circle"
	 * with code 8 is true because circle accepts pie or doughnut codes. "chart:ring" with code 4
	 * is false because ring accepts only doughnut. Stock maps to the line codes, matching the
	 * LineChartTypeRecord that getChartTypeRec gives stock. Gantt and unknown names give false.
	 */
	boolean includedChartType(String typeName, byte type) {
		boolean result = false;
		if (isBarChart(typeName)) {
			result = isBarChart(type);
		} else if (isLineChart(typeName)) {
			result = isLineChart(type);
		} else if (isCircleChart(typeName)) {
			result = isPieChart(type) || isDoughnutChart(type);
		} else if (isScatterChart(typeName)) {
			result = isScatterChart(type);
		} else if (isAreaChart(typeName)) {
			result = isAreaChart(type);
		} else if (isRingChart(typeName)) {
			result = isDoughnutChart(type);
		} else if (isRadarChart(typeName)) {
			result = isRadarChart(type);
		} else if (isFilledRadarChart(typeName)) {
			result = isFilledRadarChart(type);
		} else if (isSurfaceChart(typeName)) {
			result = isSurfaceChart(type);
		} else if (isBubbleChart(typeName)) {
			result = isBubbleChart(type);
		} else if (isStockChart(typeName)) {
			result = isLineChart(type);
		} else if (typeName.equals("chart:gantt")) {
			// not supported
		}
		return result;
	}
	
	
	/**
	 * True for a three-dimensional series that is either a stacked line or a scatter; a 3D
	 * unstacked line or any 2D series gives false.
	 */
	boolean isNotOur3DChart (ChartSeries series) {
		return series.threeDimensional &&
			((isLineChart(series.chartType) && series.isStacked()) ||
				(isScatterChart(series.chartType))); 
	}
	
	
	/**
     * Initialize the PlotAreaFrame for the chart.
     * 
     */
    void initPlotAreaFrame(ChartGroup currentGroup) {
        // A fresh frame replaces any plot area already on the group; the null checks create the
        // formats if the constructor left them unset.
        PlotAreaFrame bibebe = new PlotAreaFrame(chartDoc);
        
        if (bibebe.lineFormat == null) {
        	bibebe.lineFormat = new PlotAreaRecord();
        }
        // reset runs before auto is set, so the false value survives whatever reset restores.
        bibebe.lineFormat.reset();
        bibebe.lineFormat.auto = false;
        
        if (bibebe.areaFormat == null) {
        	bibebe.areaFormat = new PlotAreaFormat();
        }
        bibebe.areaFormat.auto = false;
        bibebe.areaFormat.pattern = (byte) 0;    // none
        bibebe.layout = null;
        
        currentGroup.plotArea = bibebe;
    }
    

	/*
     * graphic style handling
     */
    com.tf.common.odfxml.OdfElement getAutomaticStyleElement(String parentStyleName) {
    	// Looks up the style by name in styleHandler, passing the constant 1 with it, and returns
    	// whatever styleHandler gives, including null for an unknown name.
    	return styleHandler.getStyle(
    			1,
    			parentStyleName);
    }
    
    /**
     * These three getters return a style's children of one property kind, or null when there are
     * none, so callers need only a null check; parentElement must be non-null.
     */
    List getGraphicStyles(com.tf.common.odfxml.OdfElement parentElement) {
    	return orNull(parentElement.getChildren("graphic-properties"));
    }
    
    List getChartStyles(com.tf.common.odfxml.OdfElement parentElement) {
    	return orNull(parentElement.getChildren("chart-properties"));
    }
    
    List getTextStyles(com.tf.common.odfxml.OdfElement parentElement) {
    	return orNull(parentElement.getChildren("text-properties"));
    }
    
    /**
     * The elements of a list (a style's properties of a kind, an element's children), or null when it
     * has none: what the reader's callers test for.
     */
    static List orNull(List properties) {
    	return properties == null || properties.isEmpty() ? null : properties;
    }
    
    /**
     * Reads chart:style-name by namespace URI and local name, so the prefix used in the file does
     * not matter; the result is null when the attribute is absent.
     */
    String getStyleName(Attributes attributes) {
    	return attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0",
    			"style-name");
    }
    
    /**
     * Applies a style's graphic properties to chart records in two passes. The first pass resolves
     * lineColorName into ShapeProperties and writes them into a local AutoShape. The second pass
     * walks the attributes of each graphic-properties element and updates plotArea, boundsRecord,
     * areaFormat and the shape's fill. The returned record may be new when null was passed and a
     * fill is set, so callers must keep the return value. Null graphicStyles returns
     * chartShapeRecord unchanged.
     */
    ChartShapeRecord makeGraphic(List graphicStyles, String lineColorName,
    		com.tf.cvchart.doc.rec.PlotAreaRecord plotArea,
    		com.tf.cvchart.doc.rec.PlotAreaFormat areaFormat,
    		ChartBoundsRecord boundsRecord,
    		ChartShapeRecord chartShapeRecord,
    		boolean isLine) {
    	
    	if (graphicStyles != null) {
        	AutoShape autoShape = new AutoShape();
        	com.tf.common.odfxml.drawing.graphic.ShapeProperties spPr;
        	
        	// The AutoShapeModel writes only into the local autoShape. Bitmap, gradient and hatch
        	// fills in the second pass are read from that shape, so they carry data only when the
        	// first pass found properties.
        	DrawingTagHandler graphicHandler = odfDrawingMLHandler;
        	com.tf.common.odfxml.drawing.model.AutoShapeModel ashapeModel =
        		new com.tf.common.odfxml.drawing.model.AutoShapeModel(
        				graphicHandler,
        				graphicHandler.drawingMlContext);
        	ashapeModel.title = "rect";
        	ashapeModel.description = "text";
			ashapeModel.setLineWidthText("rectangle");

			if (lineColorName != null) {
				// With a style tree, the properties come from the drawing handler; otherwise the
				// handler's listener is asked.
				if (graphicHandler.styleTree != null) {
					spPr = graphicHandler.getGraphicProperties(
							lineColorName);
				} else {
					spPr = graphicHandler.listener.getCurrentGraphicPr(
							lineColorName);
				}
			
	        	if (spPr != null) {

	            	com.tf.common.odfxml.drawing.model.AutoShapeModel model = ashapeModel;
        			if (spPr != null) {
        				// Each isSet test copies a property only when the style set it, so unset
        				// properties keep the model's defaults.
        				if (spPr.isSet(5))
        					model.borderWidth = spPr.getHeight();
        				if (spPr.isSet(6))
        					model.wrapType = spPr.getRotation();
        				if (spPr.isSet(8))
        					model.relativeHeight = spPr.getOpacity();
        				if (spPr.isSet(9))
        					model.lineCap = spPr.getBrightness();
        				if (spPr.isSet(10))
        					model.horizontalAlign = spPr.getContrast();
        				if (spPr.isSet(11))
        					model.spacing = spPr.getSaturation();
        				if (spPr.getFill() != null) {
        					// The fill type picks the source. Type 0 hides the shape, 1 reads an
        					// image style by imageName, 2 a gradient style by gradientName and 3 a
        					// hatch style by hatchName. Every type is still stored in anchorDepth,
        					// and a fill color, when present, in name.
        					int styleType = spPr.getFill().type;
        		            if (styleType == 0) {
        		                model.hidden = true;
        		            } else if (styleType == 1) {
        		            	String styleName = spPr.getFill().imageName;
        		                if (styleName != null) {
        		                	// Named fill styles are resolved through getGraphicStyle; a
        		                	// null result leaves the model's fields for that fill unset.
        		                	com.tf.common.odfxml.drawing.graphic.ConnectorProperties cpr = graphicHandler.getGraphicStyle(
        		                    		styleName);
        		                    if (cpr != null) {
        		                    	model.altText = 
        		                    		cpr.getFillImage().href;
        		                    	model.horizontalFrom =
        		                    		cpr.getFillImage().type;
        		                    	model.verticalFrom =
        		                    		cpr.getFillImage().show;
        		                    	model.layoutFlag =
        		                    		cpr.getFillImage().actuate;
        		                    }
        		                }
        		            } else if (styleType == 2) {
        		            	String dsName = spPr.getFill().gradientName;
        		                if (dsName != null) {
        		                	com.tf.common.odfxml.drawing.graphic.ConnectorProperties cpr = graphicHandler.getGraphicStyle(
        		                    		dsName);
        		                    if (cpr != null) {
        		                        model.blur = 
        		                        	cpr.getGradient().style;
        		    	                model.shadowColor =
        		    	                	cpr.getGradient().startColor;
        		    	                model.pattern =
        		    	                	cpr.getGradient().endColor;
        		    	                model.rotationBase =
        		    	                	cpr.getGradient().angle;
        		                    }
        		                }
        		            } else if (styleType == 3) {
        		                String shapeName =
        		                	spPr.getFill().hatchName;
        		                if (spPr.getFill().hatchName != null) {
        		                	com.tf.common.odfxml.drawing.graphic.ConnectorProperties cpr = graphicHandler.getGraphicStyle(
        		                    		shapeName);
        		                    if (cpr != null) {
        		                    	model.setPattern(
        		                    			cpr.getHatch().name, 
        		                    			cpr.getHatch().style,
        		                    			cpr.getHatch().color,
        		                    			cpr.getHatch().distance,
        		                    			cpr.getHatch().rotation);
        		                    }
        		                }
        		            }
        		            model.anchorDepth = styleType;

        		            String name = spPr.getFill().color;
        		            if (name != null) {
        		            	model.name = name;
        		            }
        		        }

        				if (spPr.getCrop() != null) {
        					model.alphaPercent = spPr.getCrop().opacity;
        					String imageName = spPr.getCrop().source;
        		            if (imageName != null) {
        		            	graphicHandler.getGraphicStyle(imageName);
        		            }
        				}
        				
        				// A dash style name is resolved to a style whose unit name becomes the
        				// model's dash style; width, color and opacity are copied directly.
        				if (spPr.getStroke() != null) {
        					model.joinType = spPr.getStroke().type;
        					String shapeName = spPr.getStroke().dashStyle;
        		            if (shapeName != null) {
        		            	com.tf.common.odfxml.drawing.graphic.ConnectorProperties cpr = graphicHandler.getGraphicStyle(
        		                    		shapeName);
        		                if (cpr != null) {
        		                	model.setDashStyle(
        		                			cpr.getUnit().name);
        		                }
        		            }
        		            model.blurRadius =
        		            	spPr.getStroke().width;
        		            
        		            String dashRef = spPr.getStroke().color;
        		            if (dashRef != null) {
        		            	model.dashName = dashRef;
        		            }
        		            model.brightnessPercent =
        		            	spPr.getStroke().opacity;
        		        }
        						
        				if (spPr.getFillFormat() != null) {
        					model.borderWidthValue =
        						spPr.getFillFormat().type;
        					model.setBounds(
        							spPr.getFillFormat().offsetX,
        							spPr.getFillFormat().offsetY);
        					String captionRef = spPr.getFillFormat().color;
        		    		if (captionRef != null) {
        		    			model.caption = captionRef;
        		    		}
        					model.angleCount = spPr.getFillFormat().opacity;
        					
        				}
        			}
	            	// Written only when spPr was found; otherwise autoShape keeps its default
	            	// formats.
	            	model.writeShape(autoShape);
	        	}
			}

        	for (Iterator it = graphicStyles.iterator(); it.hasNext(); ) {
                com.tf.common.odfxml.OdfElement element = (com.tf.common.odfxml.OdfElement) it.next();
                
                // Each attribute is handled on its own. Keys that touch the same FillFormat, such
                // as fill and fill-color, therefore take effect in the iteration order of
                // element.attributes.
                for (Iterator it2 = element.attributes.keySet().iterator();
                	it2.hasNext(); ) {
                	String key = (String)it2.next();
                	String value = element.attributes.get(key);
                	if (value != null) {
                		// For line elements the fill color is treated as the line color, and the
                		// element's own stroke and stroke-color are skipped. For example,
                		// fill-color #FF0000 on a line recolours the plot-area line.
                		if (isLine) {
                			if (key.equals("fill-color")) {
                				key = "stroke-color";
                			} else if (key.equals("stroke-color") || 
                					key.equals("stroke")) {
                				// ignore
                				continue;
                			}
                		}
                		if (key.equals("stroke")) {
                			// Stroke kinds map to plotArea.style: none gives 5, solid gives 0, and
                			// dash gives 1 to 4 depending on the line format value read from
                			// autoShape. A dash value outside the listed cases leaves style as it
                			// was, while auto is still cleared.
                			if (plotArea != null) {
                    			if (value.equals("none")) {
                    				plotArea.auto = false;
                    				plotArea.style = (byte) 0x05;
                    			} else if (value.equals("dash")) {
                    				plotArea.auto = false;

                    				int dash = (autoShape.getLineFormat()).getIntProperty(LineFormat.capStyleKey);
                    				switch (dash) {
                    					case 1:
                    					case 6:
                    					case 7:
                    						plotArea.style = (byte) 0x01;
                    						break;
                    					case 2:
                    					case 5:
                    						plotArea.style = (byte) 0x02;
                    						break;
                    					case 3:
                    					case 9:
                    					case 8:
                    						plotArea.style = (byte) 0x03;
                    						break;
                    					case 4:
                    					case 10:
                    						plotArea.style = (byte) 0x04;
                    						break;
                    				}
                    				
                    			} else if (value.equals("solid")) {
                    				plotArea.auto = false;
                    				plotArea.style = (byte) 0x00;
                    			}
                    		}
                		} else if (key.equals("stroke-color")) {
                			// Hex color text is reordered so red sits in the low byte and blue in
                			// the high byte. For example, #FF8000 gives sum 0xFF8000, red 0xFF,
                			// green 0x8000 and blue 0, so color is 0x0080FF.
                			value = value.replaceAll("#", "");
        					int sum = DrawingMLSTHexBinary3.valueOf(value).
        								getValue();
							int blue = (sum&0xFF) << 16;
							int green = sum&0xFF00;
							int red = (sum&0xFF0000) >> 16;
							
							int color = blue | red | green;
        					if (plotArea != null) {
        						plotArea.auto = false;
               					com.tf.cvchart.doc.util.ChartLabelUtil.applyLineColor (plotArea,
                				new MSOColor(color), book.getPalette(),
                				chartDoc.drawingContainer);
        					}
        					// The bounds color is applied once with each value of the final flag,
        					// true and then false.
        					if (boundsRecord != null) {
        						com.tf.cvchart.doc.util.ChartLabelUtil.applyBoundsColor(boundsRecord,
        								new MSOColor(color),
        								book.getPalette(),
        								chartDoc.drawingContainer, true);

        						com.tf.cvchart.doc.util.ChartLabelUtil.applyBoundsColor(boundsRecord,
        								new MSOColor(color),
        								book.getPalette(),
        								chartDoc.drawingContainer, false);
        					}
                		} else if (key.equals("fill-color")) {
                			value = value.replaceAll("#", "");
        					int sum = DrawingMLSTHexBinary3.valueOf(value).
        								getValue();
							int blue = (sum&0xFF) << 16;
							int green = sum&0xFF00;
							int red = (sum&0xFF0000) >> 16;
							
							int color = blue | red | green;
        					// Applied only when areaFormat is given. A missing record or shape is
        					// then created on demand, and a constant or missing fill format is
        					// replaced by a new non-constant one before the color is set.
        					if (areaFormat != null) {
        						areaFormat.auto = false;
        						if (chartShapeRecord == null) {
        							chartShapeRecord = new ChartShapeRecord();
        						}
        						if (chartShapeRecord.shape == null) {
        							chartShapeRecord.shape = new DefaultShape();
        							chartShapeRecord.shape.setContainer(
        									chartDoc.drawingContainer);
        						}
        						if (chartShapeRecord.shape.getFillFormat() == null ||
        								chartShapeRecord.shape.getFillFormat().isConstant())
        							chartShapeRecord.shape.setFillFormat(new FillFormat(false));
        						chartShapeRecord.shape.getFillFormat().setColor(new MSOColor(color));
					
        					}
                		} else if (key.equals("fill")) {

        					if (areaFormat != null) {
        						areaFormat.auto = false;
        						if (chartShapeRecord == null) {
        							chartShapeRecord = new ChartShapeRecord();
        						}
        						if (chartShapeRecord.shape == null) {
        							chartShapeRecord.shape = new DefaultShape();
        							chartShapeRecord.shape.setContainer(
        									chartDoc.drawingContainer);
        						}
        						if (chartShapeRecord.shape.getFillFormat() == null || 
        								chartShapeRecord.shape.getFillFormat().isConstant())
        							chartShapeRecord.shape.setFillFormat(new FillFormat(false));
        	        			// none and solid only set the pattern, and bitmap takes
        	        			// autoShape's fill format as is. gradient and hatch also move any
        	        			// picture into the fill and may adjust the fill type.
        	        			if (value.equals("none")) {
        	        				areaFormat.pattern = (byte) 0x00;
        	        			} else if (value.equals("solid")) {
        	        		
        	        				areaFormat.pattern = (byte) 0x01;
        	        			} else if (value.equals("bitmap")) {

        	        				areaFormat.pattern = (byte) 0x01;
        	        				chartShapeRecord.shape.setFillFormat(autoShape.getFillFormat());
        	        			} else if (value.equals("gradient") || value.equals("hatch")) {
        	        			
        	        				areaFormat.pattern = (byte) 0x01;
        	        				if (chartShapeRecord.shape == null) {
        	        					chartShapeRecord.shape = new DefaultShape();
        	        					chartShapeRecord.shape.setContainer(chartDoc.drawingContainer);
        	        				}
        	        				FillFormat ff = autoShape.getFillFormat();
        	        				// move the picture out of the workbook into the fill itself
        	        				if (ff.getIntProperty(FillFormat.BLIP_INDEX) > 0) {
        	        					int pictureIdx = ff.getIntProperty(FillFormat.BLIP_INDEX);
        	        					TFPicture pic = book.blipStore.getPicture(pictureIdx);
        	        					book.blipStore.removePicture(pictureIdx);
        	        					ff.setBlipIndex(-1);
        	        					if (pic != null) {
        	        						ff.putAdditionalProperty(FillFormat.BLIP_INDEX, pic);
        	        					}
        	        				}
        	        				chartShapeRecord.shape.setFillFormat(ff);
        	        				// A type-5 fill whose fillToRect is 0.5 on all four sides is
        	        				// switched to type 6; any other rectangle keeps type 5.
        	        				if (ff.getIntProperty(FillFormat.FILL_TYPE) == 5) {
            	        				RatioBounds bs = ff.getGradient().fillToRect;
            	        				if (bs != null && bs.bottom == 0.5 && bs.top == 0.5
            	        						&& bs.left == 0.5 && bs.right == 0.5) {
            	        					chartShapeRecord.shape.getFillFormat().setFillType(6);
            	        				}
        	        				}
        	        				// Runs last so it sees the fill format chosen above.
        	        				XlsxReadUtil.convertSchemeColorToRGB(chartShapeRecord.shape);
        	        			}
        					}
                		}
                	}
                }
            }
		}

		// This may be a newly created record; the caller's own reference is not updated.
		return chartShapeRecord;
	}
    
    /**
     * Returns a picture record with fixed defaults: not tiled, not flipped, not locked, visible,
     * mode 1 and a NaN scale.
     */
    ChartPictureRecord createPic() {
		ChartPictureRecord pictureRecord = new ChartPictureRecord();
		pictureRecord.tiled = false;
		pictureRecord.scale = Double.NaN;
		pictureRecord.flipped = false;
		pictureRecord.locked = false;
		pictureRecord.hidden = false;
		pictureRecord.mode = (byte) 1;
		return pictureRecord;
    }
    
    /**
     * Builds a CellFont from text properties, registers it with the workbook and returns a
     * ChartFontRecord for it, or null for null fontStyles. The font is rebuilt from scratch for
     * each element, so only the last element ends up in the record. textRec, when given, gets each
     * element's color in turn. Lists from getTextStyles are never empty, so cellFont is set before
     * addFont.
     */
    ChartFontRecord setFonts(List fontStyles, ChartTextRecord textRec) {
        ChartFontRecord fontRecord = null;
        CellFont cellFont = null;

        if (fontStyles != null) {
            for (Iterator it = fontStyles.iterator(); it.hasNext(); ) {
                com.tf.common.odfxml.OdfElement element = (com.tf.common.odfxml.OdfElement) it.next();
                // Each font starts from the name of the chart's default text font, size 11 and the
                // other fixed constructor values; only the attributes present change it.
                CellFont defaultFont = book.fonts.getFont(chartDoc.
                        defaults.text.font.fontIndex);
                cellFont = new CellFont(defaultFont.name, (float) 11.0,
                        (byte) 56, false, false, (byte) 0, false,
                        (byte) 0, (byte) 2);

                // font-family takes priority; font-family-asian is used only when font-family is
                // absent.
                String fontName = element.getString("font-family");
                if (fontName != null) {
                    cellFont.setName(fontName);
                } else {
                    fontName = element.getString("font-family-asian");
                    if (fontName != null) {
                        cellFont.setName(fontName);
                    }
                }

                String fontSize = element.getString("font-size");
                if (fontSize != null) {
                    // font-size is parsed by OdfLengthParser with the second argument 1, and the
                    // result is set as the font size.
                    float pointSize = com.tf.common.odfxml.OdfLengthParser.
                            parseLength(fontSize, 1);
                    cellFont.setSize(pointSize);
                }

                String fontWeight = element.getString("font-weight");
                // bold, or any numeric weight from 100 to 900, sets bold; normal and other values
                // leave the constructor's setting.
                if (fontWeight != null && (
                        fontWeight.equals("bold") || fontWeight.equals("100") ||
                        fontWeight.equals("200") || fontWeight.equals("300") ||
                        fontWeight.equals("400") || fontWeight.equals("500") ||
                        fontWeight.equals("600") || fontWeight.equals("700") ||
                        fontWeight.equals("800") || fontWeight.equals("900"))) {
                    cellFont.setBold(true);
                }

                String fontSlant = element.getString("font-style");
                if ((fontSlant != null)
                        && (fontSlant.equals("italic"))) {
                    cellFont.setItalic(true);
                }

                // Underline needs both a type and a visible style. A null or single type gives 1
                // and double gives 2, but a null or none style gives 0 in either case. Type none
                // gives 0, and other types leave the value untouched.
                String underline = element.getString("text-underline-type");
                String hasValue = element.getString("text-underline-style");
                if (underline == null || underline.equals("single")) {
                    if (hasValue == null || hasValue.equals("none")) {
                        cellFont.setUnderline((byte) 0);
                    } else {
                        cellFont.setUnderline((byte) 1);
                    }
                } else if (underline.equals("none")) {
                    cellFont.setUnderline((byte) 0);
                } else if (underline.equals("double")) {
                    if (hasValue == null || hasValue.equals("none")) {
                        cellFont.setUnderline((byte) 0);
                    } else {
                        cellFont.setUnderline((byte) 2);
                    }
                }

                // A single, double or missing line-through type sets strikeout only when a style
                // other than none is given; type none clears it, and other types leave it
                // unchanged.
                hasValue = element.getString("text-line-through-type");
                String lineThroughStyle = element.getString("text-line-through-style");
                if (hasValue == null || hasValue.equals("single") ||
                        hasValue.equals("double")) {
                    if (lineThroughStyle == null || lineThroughStyle.equals("none")) {
                        cellFont.setStrikeout(false);
                    } else {
                        cellFont.setStrikeout(true);
                    }
                } else if (hasValue.equals("none")) {
                    cellFont.setStrikeout(false);
                }

                // The palette index is stored on the font and copied to textRec as a short.
                cellFont.color = setFontColor(element);
                if (textRec != null) {
                    textRec.color = (short) cellFont.color;
                }
            }

            // addFont receives the last element's font, and its returned index becomes the chart
            // font reference.
            int fontIdx = book.fonts.addFont(cellFont);
            fontRecord = new ChartFontRecord((short) fontIdx);
        }
        return fontRecord;
    }
    
    /**
    * Returns the palette index of the color of a text style element.
    * @param element    a TextStyle element
    */
   private byte setFontColor(com.tf.common.odfxml.OdfElement element) {
       // A null element and a missing color attribute both give 56, the same value setFonts passes
       // to the CellFont constructor.
       if (element == null) {
           return 56;
       }
       
       String color = element.getString("color");
       if (color == null) {
           return 56;
       }
       
       // A 7-character value such as #336699 loses its first character, and other lengths pass
       // unchanged. The palette then returns its nearest index, so colors not in the palette are
       // approximated.
       color = (color.length() == 7 ? color.substring(1) : color);
       Color awtColor = XlsxReadUtil.getColor(color);
       return book.getPalette().findNearestIndex(awtColor);
   }
   
   
   /*
    *  references local table
    */
   void initLocalTableValues() {
	   // Call this before reading a chart's series so that ranges from a previous chart are not
	   // reused.
	   seriesTextRangeList.clear();
	   seriesDataRangeList.clear();
	   bubbleSizeRangeList.clear();
	   xLabelsRange = null;
   }
   
   boolean isLocalTable(String localValue) {
	   // A null value is not a local-table reference; otherwise only the prefix is checked.
	   return (localValue == null)? false : localValue.startsWith("local-table.");
   }
   
   CellRange makeLocalTableRange(String localValue) {
	   CellRange cellRange = null;
	   // Everything from the first dot on is kept, all dots are removed and = is prepended, so
	   // local-table.$A$2:.$A$5 gives =$A$2:$A$5. The value must contain a dot.
	   String formulaString = "=" + localValue.substring(localValue.indexOf(".")).replace(".", "");
	   try {
		   // Tokens are generated and evaluated against the current sheet's index, so unqualified
		   // references resolve on that sheet.
		   byte[] tokenByteArray = fGenerator.generate(formulaString, sheet.getSheetIndex(),true);
		   Object formula = new com.tf.spreadsheet.doc.formula.FormulaEvaluator(book).evaluate(tokenByteArray, sheet.getSheetIndex());
		   // Only a RangeGroup result counts, and only its first range is returned; any other
		   // result, or a logged exception, gives null.
		   if (formula != null && formula instanceof RangeGroup) {
			   return ((RangeGroup)formula).getRange(0);
		   }
	   } catch (Exception e) {
		   TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
	   }
	   
	   return cellRange;
   }
   
   static boolean isTrue(String value) {
	   // The comparison ignores case; value must not be null.
	   return value.equalsIgnoreCase("true");
   }
   
	/**
	 * These listener callbacks return null or do nothing; only addBlip does any work.
	 */
	@Override
	public IShape createShape(HashMap attributes, HashMap styles) {
		return null;
	}

	@Override
	public DrawingGroupContainer getDrawingGroupContainer() {
		return null;
	}

	@Override
	public com.tf.common.odfxml.drawing.graphic.ShapeProperties getCurrentGraphicPr(String currentAutoStyleName) {
		return null;
	}

	@Override
	public Stack getTagContext() {
		return null;
	}

	/**
	 * Copies the picture stored under key in odcHandler into the sheet's workbook blip store and
	 * returns its index, or 0 when odcHandler has no picture for that key.
	 */
	@Override
	public int addBlip(String key) {
		int pictIdx = 0;
		TFPicture tpic = odcHandler.getPictureBoard(key);
		if (tpic != null) {
			pictIdx = sheet.getWorkbook().blipStore.addPicture(tpic);
		}
		return pictIdx;
	}
	
	@Override
	public void createPict() {
		
	}

	@Override
	public void setShapeBounds(IShape shape, HashMap boundsMap, HashMap styleHashMap) {
		
	}
	
	@Override
	public void setShape(IShape shape, HashMap boundsMap, HashMap styleHashMap) {
		
	}
	
	@Override
	public void setTextBoxStart(IShape shape, HashMap boundsMap) {
		
	}
	
	@Override
	public void setTextBoxEnd(IShape shape) {
		
	}
	@Override
	public void startShape(IShape shape, int attrs) {}
	
	public void endShape(IShape shape) {}
	
	public String getDefaultStyleNames() {
		return null;
	}
	
    /**
     * Does nothing; used for tags that are ignored.
     */
    private static class DummyAction extends OdfTagAction {
    }

}
