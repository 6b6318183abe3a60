/*
 * Serializes one spreadsheet drawing part into an in-memory XML buffer and registers the chart and
 * image parts it refers to as child parts. Shapes are queued by addShape and written only when
 * doExport runs: a chart sheet gets one absolute anchor for its chart, and any other sheet gets
 * one two-cell anchor per queued shape, in queue order. Each anchor writes from and to cell
 * markers and then dispatches on the shape kind: groups recurse, word art is written by hand,
 * pictures and plain shapes go through shared DrawingML model and exporter objects, and charts
 * spawn a child exporter. The sppr and pic models, factory.currentShapeBoundRect and rid are
 * shared between shapes, so each must be set immediately before the call that reads it. Image and
 * chart counts, the formula unparser and image lookups that miss locally are delegated to the
 * parent sheet exporter.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.CalcDrawingMLBlipStore;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.ShapeList;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.PictureExportModelFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLTextBodyExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGFillPropertiesTagExporter;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;

import java.awt.Rectangle;
import awt.PageSize;
import awt.RgbColor;
import java.awt.Color;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the drawing part and also as the chart, image and formula provider for its child chart
 * exporters. Counts and the unparser come from the parent SheetExporter, so numbering stays
 * consistent across the sheet.
 */
public class DrawingExporter extends ParentPartExporter implements
		IChartHandler, IDrawingExporter, IFormulaProvider, IImageHandler {
	public static final byte CHART_TYPE = 0;
	public static final byte PICT_TYPE = 1;
	public static final byte SHAPE_TYPE = 2;

	/**
	 * Serialized XML produced by doExport. It is null before the first export and after
	 * clearContents.
	 */
	private byte[] contents;

	/**
	 * Top-level shapes in insertion order. Only doExport reads them, and only for sheets that are
	 * not chart sheets.
	 */
	private List shapes = null;
	/**
	 * Number embedded in the part name, so id 2 yields drawing2.xml.
	 */
	private int id;

	private SheetExporter parent;
	private SheetModel sheet;

	/**
	 * Relationship id of the last chart added or image reused, read by writeGraphicFrame when it
	 * builds the r:id attribute. init sets it to 1.
	 */
	private int rid;

	/**
	 * Both shape-property exporters wrap the same sppr model and differ only in the element
	 * prefix, "xdr" or "c".
	 */
	private DrawingMLTagExporter shapeCTSPExporter;
	private DrawingMLTagExporter chartCTSPExporter;
	/**
	 * Wraps the shared pic model, so pic.shape must be set before each export.
	 */
	private CalcDrawingMLCTPictureTagExporter picExporter;

	/**
	 * Replaced by each text shape in writeShapeTextProperty, so it holds only the last body
	 * written.
	 */
	private DrawingMLCTTextBody txBody;
	private DrawingMLTextBodyExporter txBodyExporter;

	/**
	 * blipStore and factory are joined into the PictureParts context that both sppr and pic read.
	 */
	private CVDrawingMLBlipStore blipStore = null;
	/**
	 * The factory's currentShapeBoundRect carries group-relative bounds from
	 * writeGroupShapeElement down to writeXFrm and writeGraphicFrame.
	 */
	private CalcDrawingMLExportObjectFactory factory = null;

	private PictureParts context = null;

	/**
	 * One model reused for every shape; setShape rebinds it before each export.
	 */
	private DrawingMLExportCTShapeProperties sppr;

	private DrawingMLExportCTPicture pic;

	// Rotation is in units of 1/60000 of a degree
	final double UNIT_PER_DEGREE = 60000.0;

	/**
	 * init reads sheet.getBook() and builds every helper from the sheet, so sheet must be
	 * non-null.
	 */
	public DrawingExporter(SheetExporter parent, SheetModel sheet, int id, String parentPath) {
		super(parentPath);
		this.parent = parent;
		this.sheet = sheet;
		this.id = id;
		init(sheet);
	}

	/**
	 * Builds the shared DrawingML helpers once per drawing. Every shape reuses them instead of
	 * creating new ones.
	 */
	private void init(SheetModel sheet) {
		rid = 1;
		shapes = new LinkedList();

		// DrawingML class init
		blipStore = new CalcDrawingMLBlipStore(this, sheet.getBook());
		// The factory is built for this sheet and later holds the current bounds rectangle for
		// nested shapes.
		factory = new CalcDrawingMLExportObjectFactory(sheet);
		context = new PictureParts(blipStore, factory);

		sppr = new DrawingMLExportCTShapeProperties(context);

		txBody = new DrawingMLCTTextBody();

		// Both exporters are bound to the same sppr instance. Rebinding sppr for one shape
		// therefore affects whichever exporter runs next.
		shapeCTSPExporter = new CalcDrawingMLCTShapePropertiesTagExporter(sppr, "xdr");
		chartCTSPExporter = new CalcDrawingMLCTShapePropertiesTagExporter(sppr, "c");

		// picture tag exporter
		pic = new DrawingMLExportCTPicture(context);

		// The picture exporter writes a "pic" element with the "xdr" prefix from the shared pic
		// model.
		picExporter = new CalcDrawingMLCTPictureTagExporter("pic", pic, "xdr");
	}

	/**
	 * Returns true in every case. If the UTF-8 writer cannot be created, the error is logged and
	 * contents keeps its previous value, which is null on a first export.
	 */
	@Override
	public boolean doExport() {
		ByteArrayOutputStream baos;

		// Write contents
		baos = new ByteArrayOutputStream();
		try {
			OutputStreamWriter oswriter;
			PrintWriter writer;

			// Text is encoded as UTF-8 to match the XML declaration, and buffered until the writer
			// is closed.
			oswriter = new OutputStreamWriter(baos, "UTF-8");
			writer = new PrintWriter(new BufferedWriter(oswriter));
			
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			writer.print("<xdr:wsDr " +
					"xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" " +
					"xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">");
			// Sheet type 2 is a chart sheet
			if (sheet.getSheetType() == 2) {
				// A chart sheet ignores the queued shapes and writes only its chart shape, which
				// is cast to CVHostControlShape to reach its ChartDocument.
				writeChartsheetDrawing(writer, ((CVHostControlShape) sheet.getChartShape()).getChartDocument());
			} else {
				// Shapes are written in the order addShape received them, which is also their
				// stacking order in the output.
				for (int i = 0; i < shapes.size(); i++) {
					IShape shape = (IShape) shapes.get(i);
					writeSpreadsheetDrawing(writer, shape);
				}
			}
			writer.print("</xdr:wsDr>");

			// Closing flushes the BufferedWriter. Taking the bytes before this step would lose
			// buffered text.
			writer.close();

			contents = baos.toByteArray();
		} catch (UnsupportedEncodingException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so its exception is ignored.
				baos.close();
			} catch (IOException e) {
			}
		}

		return true;
	}
	
	/**
	 * A chart sheet anchors its chart absolutely at the origin. Passing a null shape tells
	 * writeChart to size the chart from the page and tells writeGraphicFrame to use id 0.
	 */
	private void writeChartsheetDrawing(PrintWriter writer, ChartDocument chartDoc) {
		// Write <xdr:absoluteAnchor> tag
		writer.print("<xdr:absoluteAnchor>");
		
		// Write the <xdr:pos> and <xdr:ext> tags
		writeChartSheetPostion(writer, chartDoc);
		
		// Write the <xdr:graphicFrame> tag
		writeChart(writer, null);
		
		writer.print("<xdr:clientData />");
		
		writer.print("</xdr:absoluteAnchor>");
	}


	/**
	 * The page size is taken in pixels, converted to EMU and rounded to int. The position is
	 * always 0,0 and the chart document does not affect the result.
	 */
	private void writeChartSheetPostion(PrintWriter writer, ChartDocument chartDoc) {
		
		// Compute the sheet edit area width and height
		PageSize pageSize = SheetModel.getPageSize();
		double dWidth = pageSize.getWidth();
		double dHeigth = pageSize.getHeight();
		
		int width = Math.round(CSS2UnitValue.toEmu(String.valueOf(dWidth), CSS2UnitValue.Unit.px));
		int heigth = Math.round(CSS2UnitValue.toEmu(String.valueOf(dHeigth), CSS2UnitValue.Unit.px));
		
		// Write the <xdr:pos> and <xdr:ext> tags
		writer.print("<xdr:pos x=\"0\" y=\"0\"/>");
		writer.print("<xdr:ext cx=\"" + width + "\" cy=\"" + heigth + "\"/>");
	}

	/**
	 * A group gets no editAs attribute. For other shapes EDIT_AS 1 maps to oneCell, 2 to absolute,
	 * and 0 or any other value leaves the attribute out. Either way the anchor children are
	 * written in the order from, to, object, clientData.
	 */
	private void writeSpreadsheetDrawing(PrintWriter writer, IShape shape) {
		String editAs = "";
		IShape shape_tmp = null;

		if (!(shape instanceof GroupShape)) {

			if (shape instanceof CVAutoShape) {
				shape_tmp = (CVAutoShape) shape;
			} else if (shape instanceof CVHostControlShape) {
				shape_tmp = (CVHostControlShape) shape;
			}

			// For example, EDIT_AS 2 produces <xdr:twoCellAnchor editAs="absolute">.
			int iEditAs = shape_tmp.getIntProperty(CVAutoShape.EDIT_AS);
			switch (iEditAs){
			case 0:
				editAs = "";
				break;
			case 1:
				editAs = " editAs=\"oneCell\"";
				break;
			case 2:
				editAs = " editAs=\"absolute\"";
				break;
			}
		}
		
		// <xdr:twoCellAnchor editAs="absolute">
		writer.print("<xdr:twoCellAnchor" + editAs +">");
		writeAnchor(writer, shape);
		writeShape(writer, shape);
		writeClientData(writer, shape);
		writer.print("</xdr:twoCellAnchor>");
	}

	/**
	 * Each flag is written only when it is false, so a shape that locks and prints with the sheet
	 * gets a bare <xdr:clientData />.
	 */
	private void writeClientData(PrintWriter writer, IShape shape) {
		String startTag = "<xdr:clientData";
		String attributes = "";

		// Object locks cell state
		if (shape.getBooleanProperty(IShape.LOCKS_WITH_SHEET) == false) {
			attributes += " fLocksWithSheet=\"0\"";
		}

		// Object printing option
		if (shape.getBooleanProperty(IShape.PRINTS_WITH_SHEET) == false) {
			attributes += " fPrintsWithSheet=\"0\"";
		}

		writer.print(startTag + attributes + " />");
	}

	/**
	 * For a rotated shape the ROTATED_BOUNDS property is used when present, otherwise the ordinary
	 * bounds. Both must be CellBounds2, and the cast throws otherwise.
	 */
	private void writeAnchor(PrintWriter writer, IShape shape) {
		AnchorBounds anchor;

		if (shape.getRotation() != 0.0) {
			CellBounds2 acBorder = (CellBounds2) shape.get(IShape.ROTATED_BOUNDS);
			if (acBorder == null) {
				acBorder = (CellBounds2) shape.getBounds();
			}
			anchor = acBorder.anchor;
		} else {
			anchor = ((CellBounds2) shape.getBounds()).anchor;
		}

		// Compute and export the anchor positions
		writeStartingAnchorPoint(writer, anchor);
		writeEndingAnchorPoint(writer, anchor);
	}

	/**
	 * Calls CellBounds2.getX and getY with the first column or row as both start and end plus its
	 * offset at scale 1. The results are treated as pixels and converted to EMU offsets inside
	 * that cell.
	 */
	private void writeStartingAnchorPoint(PrintWriter writer, AnchorBounds anchor) {
		double dColLeft, dRwTop;
		int colLeft;
		int rwTop;
		int colOff;
		int rowOff;

		dColLeft = CellBounds2.getX(anchor.firstCol, anchor.firstCol, anchor.firstColOffset, sheet, 1f);
		dRwTop = CellBounds2.getY(anchor.firstRow, anchor.firstRow, anchor.firstRowOffset, sheet, 1f);

		// Offset sizes are in EMU(English Metric Unit)s
		colOff = Math.round(CSS2UnitValue.toEmu(String.valueOf(dColLeft),
				CSS2UnitValue.Unit.px));
		rowOff = Math.round(CSS2UnitValue.toEmu(String.valueOf(dRwTop),
				CSS2UnitValue.Unit.px));

		// The cell indexes come straight from the anchor; only the offsets are converted.
		colLeft = anchor.firstCol;
		rwTop = anchor.firstRow;

		// Write the <xdr:from> elements and its children
		writer.print("<xdr:from>");
		writer.print("<xdr:col>" + Integer.toString(colLeft) + "</xdr:col>");
		writer.print("<xdr:colOff>" + Integer.toString(colOff) + "</xdr:colOff>");
		writer.print("<xdr:row>" + Integer.toString(rwTop) + "</xdr:row>");
		writer.print("<xdr:rowOff>" + Integer.toString(rowOff) + "</xdr:rowOff>");
		writer.print("</xdr:from>");
	}

	/**
	 * Mirrors writeStartingAnchorPoint using the last column and row and their offsets, producing
	 * the <xdr:to> marker.
	 */
	private void writeEndingAnchorPoint(PrintWriter writer, AnchorBounds anchor) {
		double dColRight, dRwBottom;
		int colRight;
		int rwBottom;
		int colOff;
		int rowOff;

		dColRight = CellBounds2.getX(anchor.lastCol, anchor.lastCol, anchor.lastColOffset, sheet, 1f);
		dRwBottom = CellBounds2.getY(anchor.lastRow, anchor.lastRow, anchor.lastRowOffset, sheet, 1f);

		// Offset sizes are in EMU(English Metric Unit)s
		colOff = Math.round(CSS2UnitValue.toEmu(String.valueOf(dColRight),
				CSS2UnitValue.Unit.px));
		rowOff = Math.round(CSS2UnitValue.toEmu(String.valueOf(dRwBottom),
				CSS2UnitValue.Unit.px));

		colRight = anchor.lastCol;
		rwBottom = anchor.lastRow;

		// Write the <xdr:to> element and its children
		writer.print("<xdr:to>");
		writer.print("<xdr:col>" + Integer.toString(colRight) + "</xdr:col>");
		writer.print("<xdr:colOff>" + Integer.toString(colOff) + "</xdr:colOff>");
		writer.print("<xdr:row>" + Integer.toString(rwBottom) + "</xdr:row>");
		writer.print("<xdr:rowOff>" + Integer.toString(rowOff) + "</xdr:rowOff>");
		writer.print("</xdr:to>");
	}

	/**
	 * A top-level AutoShape has no enclosing group, so the bounds rectangle is cleared and
	 * writeXFrm computes bounds from the shape alone. A group starts the recursion with a null
	 * parent rectangle. Any other shape kind writes no object element.
	 */
	private void writeShape(PrintWriter writer, IShape shape) {
		if (shape instanceof AutoShape) {
			factory.currentShapeBoundRect = null;
			writeShapeElements(writer, shape);
		} else if (shape instanceof GroupShape) {
			writeGroupShapeElement(writer, shape, null);
		}  
	}

	/**
	 * boundsRect is derived from the parent group's rectangle, or from nothing at the top level. A
	 * child AutoShape stores it in the factory so the transform written for it uses the same
	 * coordinates as its group.
	 */
	private void writeGroupShapeElement(PrintWriter writer, IShape shape, Rectangle boundRect){
		Rectangle boundsRect = XlsxWriteUtil.getCurrentBoundsRectangle(boundRect, shape, sheet);

		if (shape instanceof AutoShape) {
			factory.currentShapeBoundRect = boundsRect;
			writeShapeElements(writer,shape);
		} else if (shape instanceof GroupShape) {
			GroupShape grShape = ((GroupShape) shape);
			int shapeId = (int)shape.getShapeID(); 

			writer.print("<xdr:grpSp>");
			writer.print("<xdr:nvGrpSpPr>");
			writer.print("<xdr:cNvPr id=\"" + shapeId + "\" name=\"Group " + shapeId + "\"/>");
			writer.print("<xdr:cNvGrpSpPr/>");
			writer.print("</xdr:nvGrpSpPr>");
			writer.print("<xdr:grpSpPr>");
			// The angle is wrapped into the range 0 to below 360 and scaled to 1/60000 degree. For
			// example, -90 becomes 270 and then rot 16200000.
			double rotation = grShape.getRotation();
			if (rotation != 0){
				while(rotation < 0) rotation += 360.0;
				while(rotation >= 360.0) rotation -= 360.0;
				int rot = (int)(rotation * UNIT_PER_DEGREE);
				writer.print("<a:xfrm rot =\""+ rot +"\">");
			} else {
				writer.print("<a:xfrm>");
			}
			// The child offset and extent repeat the group's own offset and extent, so children
			// are placed without scaling.
			writer.print("<a:off x=\""+ boundsRect.x +"\" y=\"" + boundsRect.y + "\"/>");
			writer.print("<a:ext cx=\""+ boundsRect.width +"\" cy=\"" + boundsRect.height + "\"/>");
			writer.print("<a:chOff x=\""+ boundsRect.x +"\" y=\"" + boundsRect.y + "\"/>");
			writer.print("<a:chExt cx=\""+ boundsRect.width +"\" cy=\"" + boundsRect.height + "\"/>");
			writer.print("</a:xfrm>");
			//Fill property
			writeGroupFillProperties(writer, grShape);
			writer.print("</xdr:grpSpPr>");
			// Each child is written with this group's rectangle as its parent rectangle, so
			// nesting goes to any depth.
			ShapeRange shapeRange = grShape.getChildren();
			for (int i = 0 ; i < shapeRange.getShapeCount(); i++){
				IShape childShape = shapeRange.getShape(i);
				writeGroupShapeElement(writer, childShape, boundsRect);
			}
			writer.print("</xdr:grpSp>");
		}
	}
	
	/**
	 * A fill is exported only when the group defines FILL_FORMAT and a shape in its shape list has
	 * fill type 12. The group's own fill format is then written through a fresh PictureParts
	 * context that shares this drawing's blip store.
	 */
	private void writeGroupFillProperties(PrintWriter writer,GroupShape grShape) {
		boolean hasBgShape = false;
		if(grShape.isDefined(IShape.FILL_FORMAT)){
			ShapeList shapeList = grShape.getShapeList();
			for (int i = 0; i < shapeList.getShapeCount(); i++){
				IShape shp = shapeList.getShape(i);
				int fillType = shp.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);
				// 12: background fill
				if(fillType == 12){
					hasBgShape = true;
					break;
				}
			}
			if(hasBgShape){
				PictureExportModelFactory showFactory = new PictureExportModelFactory();
				PictureParts showContext = new PictureParts(blipStore, showFactory);
				DrawingMLExportEGFillProperties egFillProperties = new DrawingMLExportEGFillProperties(showContext);
				egFillProperties.shape = grShape;
				egFillProperties.fillFormat = grShape.getFillFormat();
				new DrawingMLEGFillPropertiesTagExporter(egFillProperties, "a").export(writer);
			}
		}
	}

	/**
	 * Word art is checked first, before any other kind. Host controls then split on whether they
	 * carry a chart, and any other shape splits on the picture-frame type.
	 */
	private void writeShapeElements(PrintWriter writer, IShape shape) {
		if (ShapeUtil.isWordArtType(shape.getShapeType())) {

			writeWordArtElement(writer, shape);
		} else {
			if (shape instanceof CVHostControlShape) {
				if(((CVHostControlShape)shape).getChartDocument() == null) { //not a chart shape
					writeShapeFrame(writer, shape);
				} else { //a chart shape
					writeChart(writer, shape);
				}
			} else {
				// 75: picture frame
				if (shape.getShapeType() != 75) {
					writeShapeFrame(writer, shape);
				} else {
					writePictureFrame(writer, shape);
				}
			}
		}
	}

	/**
	 * The element is <xdr:sp>, and its children are written in the order nvSpPr, spPr, txBody.
	 */
	private void writeWordArtElement(PrintWriter writer, IShape shape) {
		// Returns either an fLocksText="0" attribute or an empty string.
		String aLockStr = getLockTextOfShape(shape);
		writer.print("<xdr:sp macro=\"\" textlink=\"\"" + aLockStr + ">");
		writeShapeNonVisualProperties(writer, shape);
		writeWordArtShapeProperties(writer, shape);
		writeWrodArtTextProperties(writer, shape);
		writer.print("</xdr:sp>");
	}

	/**
	 * Only the transform depends on the shape. The geometry, area fill and outline are fixed so
	 * that the text run carries the visible styling.
	 */
	private void writeWordArtShapeProperties(PrintWriter writer, IShape shape) {
		writer.print("<xdr:spPr>");

		writeXFrm(writer, shape);

		writeWordArtPrstGeom(writer, shape);
		writeWordArtAreaFormat(writer, shape);
		writeWordArtLineFormat(writer, shape);

		writer.print("</xdr:spPr>");
	}

	/**
	 * Uses the group-relative rectangle when one is set and otherwise computes bounds from the
	 * shape. Negative angles are raised by 360 until non-negative, then scaled and truncated; for
	 * example, -30 becomes 330 and then rot 19800000.
	 */
	private void writeXFrm(PrintWriter writer, IShape shape) {
		double rotation;

		// Compute the left, top, width and height
		Rectangle boundsRect = factory.currentShapeBoundRect;

		if (boundsRect == null){
			boundsRect = XlsxWriteUtil.getCurrentBoundsRectangle(null, shape, sheet);
		}

		rotation = shape.getRotation();

		// Write the <a:xfrm> element
		// And also write the rotation
		// Rotation is in units of 1 1/60000 of a degree clockwise
		
		if (rotation != 0) {
			
			while (rotation < 0) {
				rotation = rotation + 360;
			}
			rotation *= UNIT_PER_DEGREE;
			int rot = (int) rotation;
			writer.print("<a:xfrm rot =\""+ rot +"\">");
		} else {
			writer.print("<a:xfrm>");
		}

		// Write the <a:off> and <a:ext> elements
		writer.print("<a:off x=\"" + boundsRect.x + "\" y=\"" + boundsRect.y + "\"/>");
		writer.print("<a:ext cx=\"" + boundsRect.width + "\" cy=\"" + boundsRect.height + "\"/>");

		writer.print("</a:xfrm>");
	}

	private void writeWordArtPrstGeom(PrintWriter writer, IShape shape) {
		writer.print("<a:prstGeom prst=\"rect\">");
		writer.print("<a:avLst/>");
		writer.print("</a:prstGeom>");
	}

	private void writeWordArtAreaFormat(PrintWriter writer, IShape shape) {
		writer.print("<a:noFill/>");
	}

	private void writeWordArtLineFormat(PrintWriter writer, IShape shape) {
		// Width 9525 EMU is 0.75 pt at 12700 EMU per point, and noFill keeps the shape outline
		// invisible.
		writer.print("<a:ln w=\"9525\" cap=\"flat\" cmpd=\"sng\">");
		writer.print("<a:noFill/>");
		writer.print("<a:prstDash val=\"solid\"/>");
		writer.print("<a:round/>");
		writer.print("<a:headEnd type=\"none\" w=\"med\" len=\"med\"/>");
		writer.print("<a:tailEnd type=\"none\" w=\"med\" len=\"med\"/>");
		writer.print("</a:ln> ");
	}

	/**
	 * The fill and line colors are resolved against the shape and turned into hex strings for
	 * srgbClr. The font size is the SIZE property as an int times 80, so a size of 14 gives sz
	 * 1120.
	 */
	private void writeWrodArtTextProperties(PrintWriter writer, IShape shape) {
		GeoTextFormat gtFormat = shape.getGeoTextFormat();
		LineFormat lineFormat = shape.getLineFormat();
		Color fillColor = shape.getFillFormat().getColor().resolveAwtColor(shape);
		Color lineColor = lineFormat.getColor().resolveAwtColor(shape);

		String fillRGB = XlsxWriteUtil.getStrColorForRGB(fillColor.getRGB());

		String fontName = CalcXmlUtils.normalizeData(gtFormat.getFontName());
		int fontSize = (int) gtFormat.getDoubleProperty(GeoTextFormat.SIZE) * 80;
		String lineRGB = XlsxWriteUtil.getStrColorForRGB(lineColor.getRGB());

		shape.getTextFormat();

		writer.print("<xdr:txBody>");
		// fromWordArt marks the body as word-art text. Clipping and square wrapping keep the text
		// inside the rectangle written above.
		writer.print("<a:bodyPr vertOverflow=\"clip\" wrap=\"square\" rtlCol=\"false\" anchor=\"t\" fromWordArt=\"1\"/>");
		writer.print("<a:lstStyle/>");
		writer.print("<a:p>");
		writer.print("<a:pPr algn=\"ctr\" rtl=\"false\">");
		// Default run size 1100 is 11 pt, since sz is in hundredths of a point. The editing
		// language fills both lang and altLang.
		writer.print("<a:defRPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" altLang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" sz=\"1100\"/>");
		writer.print("</a:pPr>");
		writer.print("<a:r>");
		writer.print("<a:rPr ");
		writer.print("lang=\""+ XlsxWriteUtil.getEditingLanguage() +"\" ");
		writer.print("altLang=\"" + XlsxWriteUtil.getEditingLanguage() +"\" ");
		writer.print("sz=\""+ fontSize +"\"");
		boolean isBold = gtFormat.getBooleanProperty(GeoTextFormat.BOLD);
		if(isBold){
			writer.print(" b=\"1\"");
		}

		// Bold and italic attributes are written only when set, so an unstyled run carries
		// neither.
		boolean isIilac = gtFormat.getBooleanProperty(GeoTextFormat.ITALIC);
		if(isIilac){
			writer.print(" i=\"1\"");
		}
		writer.print(">");
		// Text Line
		{
			// Outlines the glyphs with a 12700 EMU (1 pt) solid stroke in the shape's line color.
			writer.print("<a:ln w=\"12700\">");
			writer.print("<a:solidFill>");
			writer.print("<a:srgbClr val=\""+ lineRGB +"\"/>");
			writer.print("</a:solidFill>");
			writer.print("</a:ln>");
		}
		
		{
			writer.print("<a:solidFill>");
			writer.print("<a:srgbClr val=\""+ fillRGB +"\"/>");
			writer.print("</a:solidFill>");
			// Text Shadow
			if (shape.getOuterShadowFormat() != null 
					&& shape.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ENABLED)){
				writer.print("<a:effectLst>");
				writer.print("<a:outerShdw blurRad=\"50800\" dist=\"38100\" dir=\"2700000\" algn=\"tl\" rotWithShape=\"0\">");
				writer.print("<a:prstClr val=\"black\">");
				writer.print("<a:alpha val=\"40000\"/>");
				writer.print("</a:prstClr>");
				writer.print("</a:outerShdw>");
				writer.print("</a:effectLst>");
			}
		}
		
		writer.print("</a:rPr>");
		writer.print("<a:t>" + CalcXmlUtils.normalizeData(gtFormat.getText()) + "</a:t>");
		writer.print("</a:r>");
		// The end-paragraph properties repeat the word-art font for the Latin, East Asian and
		// complex-script typefaces.
		writer.print("<a:endParaRPr lang=\""+ XlsxWriteUtil.getEditingLanguage() +"\">");
		writer.print("<a:latin typeface=\""+ fontName +"\"/>");
		writer.print("<a:ea typeface=\""+ fontName +"\"/>");
		writer.print("<a:cs typeface=\""+ fontName +"\"/>");
		writer.print("</a:endParaRPr>");
		writer.print("</a:p>");
		writer.print("</xdr:txBody>");
	}

	/**
	 * Chart parts are numbered from the parent's chart count plus one. Bounds come from the page
	 * for a chart sheet (null shape), otherwise from the shape's anchor, which is tested as
	 * AnchorBounds and then as CellBounds2.
	 */
	private void writeChart(PrintWriter writer, IShape shape) {
		int chartCount = getChartCount() + 1;
		CalcDrawingChartExporter sw = new CalcDrawingChartExporter(chartCount, "xl/charts", shape, sheet, this);
		
		if (shape == null) {
			// Chartsheet case. 
			// Set the rectangle the size of the page
			PageSize pageSize = SheetModel.getPageSize();
			// For the chart exporter's bounds the page size is converted from pixels, as
			// writeChartSheetPostion converts the same size.
			int chartWidth = Math.round(CSS2UnitValue.toEmu(String.valueOf(pageSize.getWidth()), CSS2UnitValue.Unit.px));
			int chartHeight = Math.round(CSS2UnitValue.toEmu(String.valueOf(pageSize.getHeight()), CSS2UnitValue.Unit.px));
			sw.setHostControlShapeBounds(new Rectangle(0,0,chartWidth,chartHeight));
		} else if ((Object) shape.getBounds() instanceof AnchorBounds) {
			TFLog.error(TFLog.Category.CALC, "CVRCBounds");
			sw.setHostControlShapeBounds(XlsxWriteUtil.toRectangle((AnchorBounds)(Object) shape.getBounds(), sheet));
		} else if (shape.getBounds() instanceof CellBounds2) {
			TFLog.error(TFLog.Category.CALC, "CVShapeBounds");
			sw.setHostControlShapeBounds(XlsxWriteUtil.toRectangle(((CellBounds2) shape.getBounds()).anchor, sheet));
		}

		// Add chart exporter as a child of this drawing part
		int chartID = addChild(sw, getPath() + "/");

		// The chart part is exported immediately, while this drawing's XML is still being written.
		sw.doExport();

		// Must run before writeGraphicFrame, which reads rid for the r:id attribute.
		this.setRID(chartID);
		writeGraphicFrame(writer, shape);
	}

	/**
	 * With a null shape (chart sheet) the frame gets id 0, a generated name and a noGrp lock.
	 * Otherwise it uses the shape's id. The transform comes from currentShapeBoundRect, which is
	 * set only for shapes inside a group.
	 */
	private void writeGraphicFrame(PrintWriter writer, IShape shape) {
		Rectangle boundRect = factory.currentShapeBoundRect;
		// Write the <xdr:graphicFrame> element
		writer.print("<xdr:graphicFrame macro=\"\">");

		// Write the <xdr:nvGraphicFramePr> element
		writer.print("<xdr:nvGraphicFramePr>");

		if(shape ==null){
			String shapeName = "Chart " + (getChartCount() + 1);
			writer.print("<xdr:cNvPr id=\"0\" name=\"" + shapeName + "\"/>");
			writer.print("<xdr:cNvGraphicFramePr>");
			writer.print("<a:graphicFrameLocks noGrp=\"1\"/>");
		} else {
			int shapeID = (int) shape.getShapeID();
			String shapeName = "Chart " + shapeID;
			writer.print("<xdr:cNvPr id=\"" + shapeID + "\" name=\"" + shapeName + "\"/>");
			writer.print("<xdr:cNvGraphicFramePr>");
			writer.print("<a:graphicFrameLocks/>");
		}

		writer.print("</xdr:cNvGraphicFramePr>");
		writer.print("</xdr:nvGraphicFramePr>");

		// Write the <xdr:xfrm> element
		writer.print("<xdr:xfrm>");
		// Without a bounds rectangle (e.g. the chartsheet case) an empty transform is written
		if (boundRect == null) {
			writer.print("<a:off x=\"0\" y=\"0\"/>");
			writer.print("<a:ext cx=\"0\" cy=\"0\"/>");
		} else {
			writer.print("<a:off x=\"" + boundRect.x + "\" y=\"" + boundRect.y + "\"/>");
			writer.print("<a:ext cx=\"" + boundRect.width + "\" cy=\"" + boundRect.height + "\"/>");
		}
		writer.print("</xdr:xfrm>");

		// Write the <a:graphic> element
		writer.print("<a:graphic>");

		// Write the <a:graphicData> element
		writer.print("<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/chart\">");
		// The reference is built from rid, so rid 3 becomes r:id="rId3".
		writer.print("<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" "
				+  "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
				+  "r:id=\"rId" + getRID() +"\"/>");
		writer.print("</a:graphicData>");

		writer.print("</a:graphic>");
		writer.print("</xdr:graphicFrame>");
	}

	/**
	 * A shape is written as a connector only when its real type is 1 and the sheet's solver
	 * container has a rule for its id. Otherwise it is a plain <xdr:sp> carrying the fLocksText
	 * flag.
	 */
	private void writeShapeFrame(PrintWriter writer, IShape shape) {
		// The rule is cast to ConnectorRule before the null test, so any rule registered for a
		// shape id must be a ConnectorRule.
		Rule.ConnectorRule rule = (Rule.ConnectorRule) sheet.getSolverContainer().getRule(shape.getShapeID());
		int shapeType = XlsxWriteUtil.getRealShapeType(shape);
		// 1: line shape
		if (shapeType == 1
				&& rule != null) {
			writer.print("<xdr:cxnSp macro=\"\">");
			writeShapeNonVisualProperties(writer, shape);
			writeShapeProperty(writer, shape);
			writeShapeTextProperty(writer, shape);
			writer.print("</xdr:cxnSp>");
		} else {
			String aLockStr = getLockTextOfShape(shape);
			writer.print("<xdr:sp macro=\"\" textlink=\"\"" + aLockStr + ">");
			writeShapeNonVisualProperties(writer, shape);
			writeShapeProperty(writer, shape);
			writeShapeTextProperty(writer, shape);
			writer.print("</xdr:sp>");
		}
	}

	/**
	 * A text body is written only when the shape has a client textbox with non-null text. Any
	 * exception from generating or exporting it is logged, and the rest of the drawing is still
	 * written.
	 */
	private void writeShapeTextProperty(PrintWriter writer, IShape shape) {
		ClientTextBox clientTxt = (ClientTextBox)shape.getClientTextbox();

		if (clientTxt != null && clientTxt.text != null) {
			CalcDrawingShapeTextGenerator generator = new CalcDrawingShapeTextGenerator(shape, sheet);
			try {
				txBody = generator.getTxBody();
				txBodyExporter = new DrawingMLTextBodyExporter(txBody, "xdr");
				txBodyExporter.export(writer);
			} catch (Exception e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}

		}
	}

	/**
	 * The picture id is read from BlipFormat.intKeyFlag1. When the book's blip store has no
	 * picture under that id, the shape is written as an ordinary shape frame instead, so no
	 * dangling image reference is produced.
	 */
	private void writePictureFrame(PrintWriter writer, IShape shape) {
		BlipFormat blip = shape.getBlipFormat();
		int blipId = blip
				.getIntProperty(BlipFormat.intKeyFlag1);
		
		if (sheet.getBook().blipStore.getPicture(blipId) == null) {
			writeShapeFrame(writer, shape);
			return;
		}
		
		// The shared pic model is rebound to this shape just before export. The cast requires an
		// AutoShape.
		pic.shape = (AutoShape)shape;
		picExporter.export(writer);
	}

	/**
	 * Repeats writeShapeFrame's connector test so the non-visual element matches the element that
	 * was opened. The name is always empty, and hidden="1" is added only for hidden shapes.
	 */
	private void writeShapeNonVisualProperties(PrintWriter writer, IShape shape) {
		Rule.ConnectorRule rule = (Rule.ConnectorRule) sheet.getSolverContainer().getRule(shape.getShapeID());
		int shapeType = XlsxWriteUtil.getRealShapeType(shape);
		// 1: line shape
		if (shapeType == 1
				&& rule != null) {
			writer.print("<xdr:nvCxnSpPr>");
			writer.print("<xdr:cNvPr id=\"" + shape.getShapeID() + "\" name=\"\"");
			if (shape.isHidden()) {
				writer.print(" hidden=\"1\"");
			}
			writer.print("/>");
			writer.print("<xdr:cNvCxnSpPr>");
			if (rule != null) {
				// A connection is written only for an end whose site id is not -1. For example,
				// shapeIDA 5 with site 2 gives <a:stCxn id="5" idx="2"/>.
				if (rule.connectionSiteIDA != -1) {
					writer.print("<a:stCxn id=\"" + rule.shapeIDA + "\" idx=\"" + rule.connectionSiteIDA + "\"/>");
				}
				if (rule.connectionSiteIDB != -1) {
					writer.print("<a:endCxn id=\"" + rule.shapeIDB + "\" idx=\"" + rule.connectionSiteIDB + "\"/>");
				}
			}
			writer.print("</xdr:cNvCxnSpPr>");
			writer.print("</xdr:nvCxnSpPr>");
		} else {
			writer.print("<xdr:nvSpPr>");
			writer.print("<xdr:cNvPr id=\"" + shape.getShapeID() + "\" name=\"\"");
			if (shape.isHidden()) {
				writer.print(" hidden=\"1\"");
			}
			writer.print("/>");
			writer.print("<xdr:cNvSpPr>");
			// Write the <a:spLocks>
			boolean isLockAspectRatio = shape.isLockAspectRatio();
			if (isLockAspectRatio) {
				writer.print("<a:spLocks noChangeAspect=\"1\"/>");
			}
			writer.print("</xdr:cNvSpPr>");
			writer.print("</xdr:nvSpPr>");

		}
	}

	/**
	 * Rebinds the shared sppr model and exports it with the "xdr" prefix. A failure, including a
	 * shape that is not an AutoShape, is logged and the spPr element is skipped.
	 */
	protected void writeShapeProperty(PrintWriter docWriter, IShape shape) {
		try {
			sppr.setShape((AutoShape) shape);
			shapeCTSPExporter.export(docWriter);
		} catch (Exception e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * Write drawing element for picture
	 * 
	 * @param pic
	 *            picture
	 * @return the relation id of the picture's image part
	 */
	public int writePictureFrameElement(TFPicture pic) {
		// There are three cases. A picture with no exporter gets a new one, numbered from the
		// parent's image count plus one and exported at once, with its relationship id stored. An
		// exporter found elsewhere is added as a child of this drawing under a new id. An exporter
		// already among this drawing's children reuses its stored id, which is also copied into
		// rid.
		int relId = -1;
		ImageExporter imageExporter = get(pic);
		
		if (imageExporter == null) {
			ImageExporter iw = new ImageExporter("xl/media", sheet.getDocument(),
					getImageCount() + 1, pic, false);
			// Add image exporter as a child of this drawing part
			relId = addChild(iw, getPath() + "/");
			iw.doExport();
			iw.relationId = relId;
		} else {
			// If the same office art content was added before then
			// do not add again. Simply use the sheet existing relation id.
			// Even if there are many different shapes referencing it.
			if (hasImageExporter(imageExporter) == false) {
				relId = addChild(imageExporter,
						getPath() + "/");
			} else {
				relId = imageExporter.relationId;
				setRID(imageExporter.relationId);
			}
		}

		return relId;
	}

	/**
	 * Membership is checked by object identity, not by equals.
	 */
	protected boolean hasImageExporter(ImageExporter imageExporter){
		boolean hasExporter = false;
		if(this.children != null){
			Iterator varIterator = this.children.iterator();
			while(varIterator.hasNext()){
				// The double negation makes this a plain == comparison with the child.
				if (!(varIterator.next() != imageExporter)){
					hasExporter = true;
					break;
				}
			}
		}
		return hasExporter;
	}

	/**
	 * Same as writeShapeProperty but exports through the chart-prefixed exporter.
	 */
	protected void wrtieShapePropertyForChart(PrintWriter docWriter, IShape shape) {
		try {
			sppr.setShape((AutoShape) shape);
			chartCTSPExporter.export(docWriter);
		} catch (Exception e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * Must be called before doExport. Shapes added later appear only if doExport runs again.
	 */
	public void addShape(IShape shape) {
		shapes.add(shape);
	}

	@Override
	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.drawing+xml";
	}

	@Override
	public void clearContents() {
		contents = null;
	}

	@Override
	public InputStream getContents() {
		// Each call returns a new stream over the same array.
		return new ByteArrayInputStream(contents);
	}

	@Override
	public String getName() {
		// The name is also used in the relationship target built by getPathForRelsTarget.
		return "drawing" + id + ".xml";
	}

	@Override
	public URI getType() {
		URI type = null;
		try {
			type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return type;
	}

	public int getRID() {
		return rid;
	}

	private void setRID(int id) {
		this.rid = id;
	}

	@Override
	public URI getPathForRelsTarget(String relsPath) {
		String path = "../drawings/" + getName();
		URI target = null;
		try {
			target = new URI(path);
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return target;
	}

	/**
	 * Find exporter providing the given picture.
	 * 
	 * @param pic is given picture.
	 * @return exporter for the given picture.
	 */
	@Override
	public ImageExporter get(TFPicture pic) {
		ImageExporter ie = null;
		//Find pict from sheet images
		if (parent instanceof IImageHandler) {
			// At first, look in this drawing's own children and its chart exporters
			if (this.children != null) {
				Iterator itr = children.iterator();
				IOPCExportable obj = null;
				while (itr.hasNext()) {
					obj = (IOPCExportable)itr.next();

					// Image of this drawing
					if (obj instanceof ImageExporter) {
						ie = (ImageExporter)obj;
						if (ie.getPic() == pic) {
							return ie;
						}
					} else if (obj instanceof CalcDrawingChartExporter) {
						// Images of the charts in this drawing
						CalcDrawingChartExporter chartExporter = (CalcDrawingChartExporter)obj;
						List chartExporterChildren = chartExporter
								.getChildren();
						if (chartExporterChildren != null) {
							for (int i = 0; i < chartExporterChildren.size(); i++) {

								// Image of the chart
								if (chartExporterChildren.get(i) instanceof ImageExporter) {
									ie = (ImageExporter)chartExporterChildren.get(i);
									if (ie.getPic() == pic) {
										return ie;
									}

									// Images inside the chart's drawing
								} else if (chartExporterChildren.get(i) instanceof ChartDrawingExporter) {
									// A fresh list is filled for each chart drawing, so images
									// from different charts are not mixed.
									ArrayList imgExporters = new ArrayList();
									ChartDrawingExporter chartDrawingExporter = (ChartDrawingExporter)chartExporterChildren
											.get(i);
									chartDrawingExporter
									.findImageExporter(imgExporters);

									for (int j = 0; j < imgExporters.size(); j++) {

										if (((ImageExporter)imgExporters
												.get(j)).getPic() == pic) {
											return (ImageExporter)imgExporters
													.get(j);
										}

									}
								}
							}
						}
					}
				}
			}
			// Reached only when no local exporter matched; the parent's answer, which may be null,
			// is returned as is.
			ie =  ((IImageHandler) parent).get(pic);
		}
		return ie;
	}

	/*
	 * @param shape object
	 * @return fLocksText attribute
	 */
	private String getLockTextOfShape(IShape shape) {
		String aLockStr = "";
		boolean isLockText = shape.getBooleanProperty(IShape.LOCK_TEXT);
		if (isLockText == false) {
			aLockStr += " fLocksText=\"0\"";
		}
		return aLockStr;
	}

	@Override
	public int getImageCount() {
		int count = 0;
		// The count is delegated to the parent, so image numbering is shared across the sheet.
		count = parent.getImageCount();
		return count;
	}

	@Override
	public boolean isExportContent() {
		return true;
	}

	@Override
	public void findImageExporter(List imgExporters) {
		// Collects image exporters only when the parent is an image handler. Nested handlers such
		// as chart exporters are searched recursively.
		if ((parent instanceof IImageHandler) && this.children != null) {
			Iterator itr = children.iterator();
			IOPCExportable obj = null;

			while (itr.hasNext()) {
				obj = (IOPCExportable)itr.next();
				// contains uses equals, so an exporter already collected is not added again.
				if (obj instanceof ImageExporter && !imgExporters.contains(obj)) {
					imgExporters.add((ImageExporter)obj);
				} else if (obj instanceof IImageHandler){
					((IImageHandler) obj).findImageExporter(imgExporters);
				}
			}
		}
	}
	@Override
	public int getChartCount() {
		// The parent must implement IChartHandler; otherwise the cast throws ClassCastException.
		return ((IChartHandler)parent).getChartCount();
	}
	@Override
	public void findChartExporter(List charts) {
		// Only direct chart children are added, and without a duplicate check.
		if ((parent instanceof IChartHandler) && this.children != null) {
			Iterator itr = children.iterator();
			IOPCExportable obj = null;

			while (itr.hasNext()) {
				obj = (IOPCExportable)itr.next();
				if (obj instanceof CalcDrawingChartExporter) {
					charts.add((CalcDrawingChartExporter)obj);
				}
			}
		}
	}
	@Override
	public FormulaUnparser getFormulaUnparser() {
		// Charts in this drawing unparse their formulas with the sheet's unparser.
		return parent.getFormulaUnparser();
	}
	@Override
	public void findDrawingExporter(List drawingExporters) {
		if (this.children != null) {
			Iterator itr = children.iterator();
			IOPCExportable obj = null;

			while (itr.hasNext()) {
				obj = (IOPCExportable)itr.next();
				if (obj instanceof CalcDrawingChartExporter) {
					((CalcDrawingChartExporter)obj).findDrawingExporter(drawingExporters);
				}
			}
		}
	}
	
	public int getDrawingCount() {
		// Delegated to the parent, so drawing numbering stays sheet-wide.
		return parent.getDrawingCount();
	}

}
