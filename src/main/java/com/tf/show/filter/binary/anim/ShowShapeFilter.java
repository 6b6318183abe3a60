/*
 * Converts binary drawing record containers, told apart by numeric record type codes, into shapes
 * on a slide. convertChildren walks a container's records. Shape containers go through
 * convertShape. A group container is rebuilt as a table by convertTable when its option record
 * carries a row array whose size matches the distinct anchor edges of its children; otherwise
 * convertGroup converts it, recursing into nested groups. convertTable builds a grid from those
 * edges, sizes it to the table bounds, then turns each child into cell content (type 1) or a cell
 * border (type 20). It can also parse a zipped document embedded in property 937. convertAutoShape
 * turns a container into the slide background.
 */
package com.tf.show.filter.binary.anim;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import com.tf.base.TFLog;
import com.tf.drawing.Cluster;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.AbstractShapeFilter;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoIntegerArray;
import com.tf.drawing.filter.RecordConverter;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.io.ZipDocumentReader;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.context.TableBorder;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.filter.ShowHandlerFactory;
import com.tf.show.util.UnitConverter;
import com.thinkfree.io.ByteArrayRoBinary;
import com.thinkfree.io.RoBinary;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShowShapeFilter extends AbstractShapeFilter {

	public ShowShapeFilter(RecordConverter converter) {
		super(converter);
	}

	@Override
	public final RecordConverter getConverter() {
		return converter;
	}

	/**
	 * Rejects any converter that is not a ShowShapeConverter, because convertChildren and
	 * convertTable cast the converter to that type.
	 */
	@Override
	public final void setConverter(RecordConverter converter) {
		if (!(converter instanceof ShowShapeConverter))
			throw new IllegalArgumentException("Cannot use default RecordConverter.");

		this.converter = converter;
	}

	/**
	 * After the base conversion, adjusts shapes whose Sp record marks them as children of a group.
	 * The container must hold a record of type 61450, since the result of findChild is used
	 * without a check.
	 */
	@Override
	protected final void convertShape(MContainer container, IShape shape) {
		super.convertShape(container, shape);
		MsofbtSp sp = (MsofbtSp) container.findChild(61450);
		if (sp.isChild()) {
			// 회전한 도형의 bounds 보정
			if (shape.isAdditionalPropertyDefined(IShape.ORIGINAL_RECT)) {
				Rectangle b = ((RectangularBounds)shape.getBounds()).getRect();
				double rotation = shape.getRotation();
				// When ShapeTransformUtil treats the rotation as diagonal, the rectangle is
				// rotated 90 degrees in place and stored as new float bounds. Shapes without
				// ORIGINAL_RECT keep their bounds untouched.
				if (ShapeTransformUtil.isDiagonalAngle(rotation)) {
					ShapeTransformUtil.rotateGraphicsBy90(b);
					FloatRectangularBounds newBounds = new FloatRectangularBounds(b);
					shape.setBounds(newBounds);
				}
			} 
			
			if (shape.isAdditionalPropertyDefined(IShape.ADJUST_POSITION)) {				
				shape.removeAdditionalProperty(IShape.ADJUST_POSITION);
			}		
		} 

	}

	/**
	 * Converts a group container: records[0] is the group's own shape container and records 1..n
	 * are its members. Returns either the GroupShape, or an auto shape that stands in for the
	 * whole group, taking the text of its first member that has a document.
	 */
	private IShape convertGroup(MContainer container, Cluster parent) {
		MRecord[] records = container.getChildren();
		MContainer spContainer = ((MContainer) records[0]);
		MRecord[] spContainerRecords = spContainer.getChildren(); // group shape container
		GroupShape shape = converter.createGroupShapeInstance(container);

		shape.setContainer(parent);
		ShowAutoShape autoShapSub = null; 
		ShapeBounds bounds = null; // rect
		MsofbtExOPT exOpt = null;
		// The Spgr record's bounds are kept in a local rather than set on the group, because they
		// only describe the coordinate space later used to place the members.
		for (int i = 0, size = spContainer.getChildCount(); i < size; i++) {
			switch (spContainerRecords[i].getType()) {
			case 61450: // MsofbtSp
				converter.convertSp((MsofbtSp) spContainerRecords[i], shape);
				break;
			case 61451: // MsofbtOPT
				converter.convertOpt((MsofbtOPT) spContainerRecords[i], shape);
				break;
			case 61449: // MsofbtSpgr
				bounds = converter.createBounds((MsofbtSpgr) spContainerRecords[i], shape);
				break;
			case 61455:
			case 61456: // MsofbtAnchor
				converter.convertAnchor((MsofbtAnchor) spContainerRecords[i], shape);
				break;
			case 61457: // client data
				converter.convertData(spContainerRecords[i], shape);
				break;
			case 61730: // MsofbtExOPT
				if (spContainerRecords[i] instanceof MsofbtExOPT)
					exOpt = ((MsofbtExOPT) spContainerRecords[i]);
				break;
			default:
				break;
			}
		}

		// The extended options are read into a throwaway auto shape. It replaces the group only
		// when GROUP_AS_SHAPE is set and there is an effect format or a shadow without other
		// effects. Otherwise only the user-drawn flag is carried over to the group.
		if (exOpt != null) {
			autoShapSub = new ShowAutoShape();
			autoShapSub.setContainer(parent);
			converter.convertExOpt(exOpt, autoShapSub);
			// True when the outer shadow is enabled while ShapeUtil reports no effects on the
			// shape.
			boolean hasEffect2003 = autoShapSub.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ENABLED) && !ShapeUtil.hasEffects(autoShapSub);
			if (!autoShapSub.isAdditionalPropertyDefined(IShape.GROUP_AS_SHAPE)
					|| (!autoShapSub.isDefined(IShape.EFFECT_FORMAT) && !hasEffect2003)) {
				if (autoShapSub.isDefined(IShape.USER_DRAWN)) {
					shape.setUserDrawn(autoShapSub.isUserDrawn());
				}
				autoShapSub = null;
			} else {
				autoShapSub.setShapeID(shape.getShapeID());
				if (shape.isDefined(IShape.CLIENT_DATA)) {
					ShowClientData shapeCd = (ShowClientData) shape.getClientData();
					ShowClientData autoShapeCd = (ShowClientData) autoShapSub.getClientData();
					if (autoShapeCd != null) {
						if (autoShapeCd.hlinkClickID != null && autoShapeCd.hlinkClickID != -1)
							shapeCd.setHlinkClickID(autoShapeCd.hlinkClickID);
						if (autoShapeCd.hlinkHoverID != null && autoShapeCd.hlinkHoverID != -1)
							shapeCd.setHlinkHoverID(autoShapeCd.hlinkHoverID);
						// OLE
						if (autoShapeCd.oleRef != null)
							shapeCd.oleRef = autoShapeCd.oleRef;
						if (autoShapeCd.phProp != null)
							shapeCd.phProp = autoShapeCd.phProp;
						shapeCd.bInteractiveInfo = autoShapeCd.bInteractiveInfo;
					}
					autoShapSub.setClientData(shapeCd);
				}
				autoShapSub.removeAdditionalProperty(IShape.GROUP_AS_SHAPE);
			}
		}

		IShape todo;
		if (autoShapSub != null) {
			ShapeBounds groupBounds = shape.getBounds();
			autoShapSub.setBounds(groupBounds);
			if (groupBounds instanceof RectConvertible) {
				autoShapSub.putAdditionalProperty(IShape.ORIGINAL_RECT, ((RectConvertible) groupBounds).getBoundsInContainer(shape));
			}
			todo = autoShapSub;
		} else {
			todo = shape;
		}

		// Same diagonal-rotation correction as in convertShape, applied only when the group itself
		// is returned.
		if (todo instanceof GroupShape) {
			// 회전한 GroupShape도 회전값 보정
			if (todo.isAdditionalPropertyDefined(IShape.ORIGINAL_RECT)) {
				Rectangle b = ((RectangularBounds)todo.getBounds()).getRect();
				double rotation = todo.getRotation();
				if (ShapeTransformUtil.isDiagonalAngle(rotation)) {
					ShapeTransformUtil.rotateGraphicsBy90(b);
					FloatRectangularBounds newBounds = new FloatRectangularBounds(b);
					todo.setBounds(newBounds);
				}
			} 
		}

		ShapeRange shapelist = new ShapeRange();
		// Members start at index 1. Shape containers (61444) are converted directly and nested
		// groups (61443) recursively, with the group as their container.
		for (int i = 1, size = container.getChildCount(); i < size; i++) {
			IShape child = null;
			if (records[i].getType() == 61444) { // shape container
				child = converter.createShapeInstance((MContainer) records[i]);
				child.setContainer(shape);
				convertShape((MContainer) records[i], child);
				shapelist.addShape(child);
			} else if (records[i].getType() == 61443) { // group container
				child = convertGroup((MContainer) records[i], shape); // recursive!!
				shapelist.addShape(child);
			}

			FloatRectangularBounds  orgChildBounds = null;
			// A member with ORIGINAL_RECT is mapped with the Spgr bounds as they are. For others
			// the Spgr values pass through UnitConverter.toEmu into int fields and are rebuilt as
			// EMU CSS values. bounds must be a FloatRectangularBounds from the Spgr record for
			// these casts to hold.
			if (child != null && child.isAdditionalPropertyDefined(IShape.ORIGINAL_RECT)) {
				orgChildBounds = (FloatRectangularBounds)bounds;
			} else {
				FloatRectangularBounds bBounds = (FloatRectangularBounds)bounds;
				Rectangle b = new Rectangle();
				b.x = UnitConverter.toEmu(bBounds.getX()); 
				b.y = UnitConverter.toEmu(bBounds.getY());
				b.width = UnitConverter.toEmu(bBounds.getWidth());
				b.height = UnitConverter.toEmu(bBounds.getHeight());
				orgChildBounds = new FloatRectangularBounds();
				orgChildBounds.setX(CSS2UnitValue.convert(Double.toString(b.x), CSS2UnitValue.Unit.emu));
				orgChildBounds.setY(CSS2UnitValue.convert(Double.toString(b.y), CSS2UnitValue.Unit.emu));
				orgChildBounds.setWidth(CSS2UnitValue.convert(Double.toString(b.width), CSS2UnitValue.Unit.emu));
				orgChildBounds.setHeight(CSS2UnitValue.convert(Double.toString(b.height), CSS2UnitValue.Unit.emu));
			}
			// Maps the member from the group's coordinate space, orgChildBounds, into the group's
			// actual bounds.
			converter.convertChildBounds(child, orgChildBounds, shape.getBounds());
		}

		if (todo instanceof ShowAutoShape) {
			for (int i = 0, size = shapelist.getShapeCount(); i < size; i++) {
				IShape group = shapelist.getShape(i);
				DefaultStyledDocument doc = DocumentTextUtils.getDocument(group);
				if (doc != null) {
					// the first child that has a text document supplies the text
					doc.setShapeObject(autoShapSub);
					autoShapSub.setClientTextbox(new ShowClientTextbox(doc));
					autoShapSub.setTextFormat(group.getTextFormat());
					return todo;
				}
			}
		} else {
			((GroupShape) todo).setChildren(shapelist);
		}

		return todo;
	}
	
	@Override
	public final void convertChildren(MContainer container, Cluster cluster, boolean i_bFilterFirst) {
		// Dispatches each top-level record: shape containers, table-like groups and ordinary
		// groups. Each converted shape is appended to the cluster's shape list in record order.
		MRecord[] records = container.getChildren();

		for (int i = 0, size = container.getChildCount(); i < size; i++) {
			IShape shape = null;
			if (records[i].getType() == 61444) { // shape container
				MContainer rec = (MContainer) records[i];
				shape = converter.createShapeInstance(rec);
				if (shape != null) {
					shape.setContainer(cluster);
				}
				convertShape(rec, shape);
			} else if (records[i].getType() == 61443) { // group container
				ShowShapeConverter showShapeConverter = (ShowShapeConverter) converter;
				MContainer rec = (MContainer) records[i];
				// The group's first record is its own shape container; its Sp record (61450) and
				// the option record of type 61730 decide whether it is a table.
				MsofbtSp sp = (MsofbtSp) ((MContainer) rec.getChildren()[0]).findChild(61450);
				MsofbtOPT opt = (MsofbtOPT) ((MContainer) rec.getChildren()[0]).findChild(61730);
				boolean isTableGr = true;
				// A table needs the group flag, an option record, and properties 927 and 928 that
				// do not report -1.
				if (!sp.isGroup() || opt == null || opt.getPropertyValue(927L) == -1L
						|| opt.getPropertyValue(928L) == -1L) {
					isTableGr = false;
				}

				if (isTableGr) {
					MsoIntegerArray rWidths = (MsoIntegerArray) opt.getProperty(928);
					HashSet<Integer> hSet = new HashSet<Integer>();
					// Counts the distinct edges that collectAnchorBounds puts into the first set,
					// which convertTable turns into row boundaries. For example, a three-entry
					// array 928 matches four distinct edges, that is three rows; any other count
					// falls back to convertGroup.
					showShapeConverter.collectAnchorBounds(rec, hSet, null);
					isTableGr = rWidths.size() == hSet.size() - 1;
				}

				if (isTableGr) {
					rec = (MContainer) records[i];
					shape = convertTable(rec, cluster);
					// Property 937 is parsed as an embedded zipped document only when it holds a
					// byte array; this happens after convertTable has built the grid it fills.
					Object data = ((MsofbtOPT) ((MContainer) rec.getChildren()[0]).findChild(61730))
							.getProperty(937);
					boolean hasData = data != null && data instanceof byte[] ;
					if (hasData) {
						opt = (MsofbtOPT) ((MContainer) rec.getChildren()[0]).findChild(61730);
						data = opt.getProperty(937);
						readEmbeddedDocument((ShowTableShape) shape, (byte[]) data);
					}
				} else {
					shape = convertGroup((MContainer) records[i], cluster);
				}
			}
			if (shape != null) {
				// The cluster is assumed to be a Slide. USER_DRAWN is kept only on shapes of
				// master or title-master slides whose user-drawn flag is not set; every other
				// shape loses it.
				Slide slide = (Slide) cluster;
				if (shape.isUserDrawn() || (!slide.isMaster() && !slide.isTitleMaster())) {
					shape.remove(IShape.USER_DRAWN);
				}
				// Shape Index 설정
				cluster.getShapeList().addShape(shape);
			}
		}
	}
	
	@Override
	protected final void convertAutoShape(MContainer container, Cluster cluster) {
		// Needs both an option record (61451) and an Sp record; if either is missing, nothing
		// changes. The built shape becomes the slide's background, with shade-to-title set when
		// its gradient has path 0.
		MsofbtOPT opt = (MsofbtOPT) container.findChild(61451);
		MsofbtSp sp = (MsofbtSp) container.findChild(61450);
		if (opt != null && sp != null) {
			ShowAutoShape shape = new ShowAutoShape();
			shape.setContainer(cluster);

			converter.convertSp(sp, shape);
			converter.convertOpt(opt, shape);
			FillFormat fillFormat = shape.getFillFormat();
			if (fillFormat.getGradient() != null && fillFormat.getGradient().path == 0) {
				shape.setShadeToTitle(true);
			}
			((Slide) cluster).setBackground(shape);
		}
	}

	/**
	 * Unzips the byte array and hands the entry named drs/e2oDoc.xml to a table tag handler
	 * reading through the shared ZipDocumentReader. Any exception is logged at debug level and
	 * swallowed, so the table keeps what convertTable built. The wrapper is disposed in the
	 * finally block whenever it was created.
	 */
	private static void readEmbeddedDocument(ShowTableShape tableShape, byte[] data) {
		ByteArrayRoBinary roBin = null;
		try {
			roBin = RoBinary.wrap(data);
			InputStream is = roBin.getInputStream();
			ZipInputStream zis = new ZipInputStream(is);
			ZipDocumentReader docHandler = new ZipDocumentReader(zis);

			for (ZipEntry entry; (entry = zis.getNextEntry()) != null;) {
				if ("drs/e2oDoc.xml".equals(entry.getName())) {
					ShowHandlerFactory.createTableTagHandler(tableShape, docHandler).parse();
				}
			}
			docHandler.close();
		} catch (Exception e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
		} finally {
			if (roBin != null) {
				roBin.dispose();
			}
		}
	}

	/**
	 * Rebuilds a table-like group as a ShowTableShape. It reads the group's own records, derives
	 * the row and column grid from the distinct anchor edges of its members, allocates empty cells
	 * and fits the grid to the bounds. Each member then becomes cell content or borders, and
	 * finally span borders are copied to merged cells.
	 */
	private IShape convertTable(MContainer container, Cluster parent) {
		ShowTableShape tableShape = new ShowTableShape();
		tableShape.setContainer(parent);
		MRecord[] records = container.getChildren();
		MContainer spContainer = ((MContainer) records[0]);
		MRecord[] spContainerRecords = spContainer.getChildren(); // group shape container

		Integer[] rWidths = null;
		// Same record dispatch as convertGroup, except that the Spgr bounds become the table's
		// bounds. The 928 array of the extended options is converted entry by entry through
		// UnitConverter.convert into rWidths.
		for (int i = 0, size = spContainer.getChildCount(); i < size; i++) {
			switch (spContainerRecords[i].getType()) {
			case 61450: // MsofbtSp
				converter.convertSp((MsofbtSp) spContainerRecords[i], tableShape);
				break;
			case 61451: // MsofbtOPT
				converter.convertOpt((MsofbtOPT) spContainerRecords[i], tableShape);
				break;
			case 61449: // MsofbtSpgr
				tableShape.setBounds(converter.createBounds((MsofbtSpgr) spContainerRecords[i], tableShape));
				break;
			case 61455:
			case 61456: // MsofbtAnchor
				converter.convertAnchor((MsofbtAnchor) spContainerRecords[i], tableShape);
				break;
			case 61457: // client data
				converter.convertData(spContainerRecords[i], tableShape);
				break;
			case 61730: // MsofbtExOPT
				if (spContainerRecords[i] instanceof MsofbtExOPT) {
					MsofbtExOPT msofbtExOpt = (MsofbtExOPT) spContainerRecords[i];
					converter.convertExOpt((MsofbtExOPT) spContainerRecords[i], tableShape);
					MsoIntegerArray rowPropertiesArr = (MsoIntegerArray) msofbtExOpt
							.getProperty(928);
					if (rowPropertiesArr != null) {
						rWidths = new Integer[rowPropertiesArr.size()];
						for (int j = 0; j < rowPropertiesArr.size(); j++) {
							rWidths[j] = UnitConverter.convert(rowPropertiesArr.get(j).longValue());
						}
					}
				}

				break;
			default:
				break;
			}
		}

		// table-properties
		TableProperties tblPr = new TableProperties("tblPr");
		// Every rebuilt table gets the Theme_1 style.
		tblPr.setTableStyleId(TableStyleIDList.Theme_1);
		tableShape.setTableProperties(tblPr);

		HashSet<Integer> vWidthSet = new HashSet<Integer>();
		HashSet<Integer> hHeightSet = new HashSet<Integer>();

		((ShowShapeConverter) converter).collectAnchorBounds(container, vWidthSet, hHeightSet);
		int rows = vWidthSet.size() - 1;
		int cols = hHeightSet.size() - 1;

		// 1. table-grid 
		Integer[] hHeights = new Integer[vWidthSet.size()];
		vWidthSet.toArray(hHeights);
		// Edges are sorted before conversion, so consecutive entries bound one row or column.
		Arrays.sort(hHeights);
		Integer[] vWidths = new Integer[hHeightSet.size()];
		hHeightSet.toArray(vWidths);
		Arrays.sort(vWidths);

		// The converted edges are also the values that findCellPosition and computeSpan compare
		// with member anchors.
		for (int i = 0; i < hHeights.length; i++) {
			hHeights[i] = UnitConverter.convert(hHeights[i].longValue());
		}
		for (int i = 0; i < vWidths.length; i++) {
			vWidths[i] = UnitConverter.convert(vWidths[i].longValue());
		}

		TableGrid tblGrid = new TableGrid("tblGrid");
		// Each column width is the gap between consecutive edges. For example, edges {0, 300, 700}
		// give two columns, 300 and 400 wide.
		for (int i = 0; i < cols; i++) {
			int width = vWidths[i + 1] - vWidths[i];
			TableGridColumn gridColumn = new TableGridColumn("gridCol");
			gridColumn.setWidth(STCoordinate.valueOf(Integer.valueOf(width)));
			tblGrid.addGridColumn(gridColumn);
		}
		tableShape.tableGrid = tblGrid;

		// 2. alloc cells
		TableElementList rowList = new TableElementList();
		for (int i = 0; i < rows; i++) {
			int height = hHeights[i + 1] - hHeights[i]; 
			TableRow row = new TableRow("tr");
			row.setRowHeight(STCoordinate.valueOf(Integer.valueOf(height)));
			for (int j = 0; j < cols; j++) {
				TableCell cell = new TableCell("tc");
				TableCellProperties tcPr = new TableCellProperties("tcPr");
				tcPr.setAnchor(0); // default anchor
				cell.setTableCellProperties(tcPr);
				TextBody textBody = new TextBody("txBody");
				DefaultStyledDocument txDoc = new DefaultStyledDocument();
				txDoc.setShapeObject(tableShape);
				textBody.doc = txDoc;
				cell.setTextBody(textBody);
				row.addTableCell(cell);
			}
			rowList.add(row);
		}
		tableShape.setTableRowList(rowList);

		// 3. 너비와 높이 맞추기.
		fitTableToBounds(tableShape, rWidths);

		// 4. 셀 채워넣기..
		for (int i = 1, size = container.getChildCount(); i < size; i++) {
			if (records[i].getType() == 61444) { // shape container
				IShape child = converter.createShapeInstance((MContainer) records[i]);
				convertShape((MContainer) records[i], child);
				RectangularBounds aBound = (RectangularBounds) child.getBounds();// anchor
				Point cellCoord = findCellPosition(aBound, hHeights, vWidths);
				Dimension cespan = computeSpan(aBound, hHeights, vWidths);
				switch (child.getShapeType()) {
				case 1:
					// cellCoord holds the row index in x and the column index in y.
					TableCell cell = (TableCell) ((TableRow) tableShape.getTableRowList().get(cellCoord.x))
							.getTableCellList().get(cellCoord.y);
					TableCellProperties tcPr = cell.getTableCellProperties();
					// 셀 머지
					mergeCells(tableShape, cellCoord, cespan);

					// 1. text-format 스타일 설정..
					FillFormat fillFormat;
					TextFormat textFormat = child.getTextFormat();
					if (textFormat != null) {
						// Anchor values are folded into three anchors. Values 3–5, 8 and 9 also
						// set centering, and any other value falls back to anchor 0.
						switch (textFormat.getIntProperty(TextFormat.ANCHOR)) {
						case 0:
						case 6:
							tcPr.setAnchor(0);
							break;
						case 1:
							tcPr.setAnchor(1);
							break;
						case 2:
						case 7:
							tcPr.setAnchor(2);
							break;
						case 3:
						case 8:
							tcPr.setAnchor(0);
							tcPr.setAnchorCenter(true);
							break;
						case 4:
							tcPr.setAnchor(1);
							tcPr.setAnchorCenter(true);
							break;
						case 5:
						case 9:
							tcPr.setAnchor(2);
							tcPr.setAnchorCenter(true);
							break;
						default:
							tcPr.setAnchor(0);
							break;
						}

						// Any nonzero text flow switches the cell to text direction 1.
						switch (textFormat.getIntProperty(TextFormat.TEXT_FLOW)) {
						case 0:
							break;
						default:
							tcPr.setTextDirection(1);
							break;
						}
						
						// Only defined insets are copied, so cells keep their default margins
						// otherwise.
						if (textFormat.isDefined(TextFormat.LEFT_INSET)) tcPr.setLeftMargin(STCoordinate.valueOf(textFormat.getIntProperty(TextFormat.LEFT_INSET)));
						if (textFormat.isDefined(TextFormat.RIGHT_INSET)) tcPr.setRightMargin(STCoordinate.valueOf(textFormat.getIntProperty(TextFormat.RIGHT_INSET)));
						if (textFormat.isDefined(TextFormat.TOP_INSET)) tcPr.setTopMargin(STCoordinate.valueOf(textFormat.getIntProperty(TextFormat.TOP_INSET)));
						if (textFormat.isDefined(TextFormat.BOTTOM_INSET)) tcPr.setBottomMargin(STCoordinate.valueOf(textFormat.getIntProperty(TextFormat.BOTTOM_INSET)));
					}

					// 2. Text-Body 설정..
					if (child.getClientTextbox() != null) {
						// The placeholder document is detached and disposed before being replaced.
						// The member's text is cloned, so the cell does not share the document
						// with the member shape, and the clone is owned by the table.
						DefaultStyledDocument doc = cell.getTextBody().doc;
						doc.setShapeObject(null);
						doc.dispose();

						ShowClientTextbox clientTextbox = (ShowClientTextbox) child.getClientTextbox();
						DefaultStyledDocument textDoc = clientTextbox.textDoc;
						DefaultStyledDocument textDocClone = textDoc.cloneDocument();
						textDocClone.setShapeObject(tableShape);
						cell.getTextBody().doc = textDocClone;
					}
					
					// 3. fill 
					fillFormat = child.getFillFormat();
					if (fillFormat != null) {
						TableFillContext tableFillContext = TableFillContext.fillFormatToFillContext(fillFormat);
						tcPr.setFillContext(tableFillContext);		
					}

					break;
				case 20:
					applyCellBorders(tableShape, cellCoord, cespan, child);
					break;
				default:
					TFLog.warn(TFLog.Category.SHOW, "Unknown type..");
					break;
				}
			}
		}
		
		// Runs after all members, because borders set by type 20 members must already be in place.
		copySpanBorders(tableShape);
		return tableShape;
	}

	/**
	 * Spreads the difference between the bound size and the grid sum evenly over the columns, then
	 * the rows, using integer division. The bounds are then set to the new sum, so any remainder
	 * shrinks them. For example, bound width 1000 and three columns summing 900 gives 33 each, and
	 * the width becomes 999.
	 */
	private static void fitTableToBounds(ShowTableShape table, Integer[] rWidths) {
		Rectangle tableBound = ((RectangularBounds) table.getBounds()).getRect();

		TableGrid tGrid = table.tableGrid;
		TableElementList cols = tGrid.getGridColumnList();
		int checkWidth = 0;
		for (TableGridColumn cChild : (Iterable<TableGridColumn>) cols) {
			checkWidth += cChild.getWidth().getValue();
		}

		if (tableBound.width > checkWidth || tableBound.width < checkWidth) {
			int insVal = 0; // table의 bound너비에 대한 element너비 반영값(x+)

			if (tableBound.width > checkWidth) {
				insVal = (tableBound.width - checkWidth) / table.getColumnSize();
			} else {
				// Shrinking: a sum of 1100 against a bound of 1000 over two columns gives -50 per
				// column.
				insVal = (checkWidth - tableBound.width) / table.getColumnSize() * -1;
			}
			checkWidth = 0;
			for (TableGridColumn cChild : (Iterable<TableGridColumn>) cols) {
				Long val = cChild.getWidth().getValue() + insVal;
				checkWidth += val;
				cChild.setWidth(STCoordinate.valueOf(val));
			}
			tableBound.width = checkWidth;
		}

		TableElementList rows = table.getTableRowList();
		int checkHeight = 0;
		for (TableRow row : (Iterable<TableRow>) rows) {
			checkHeight += row.getRowHeight().getValue();
		}

		if (tableBound.height > checkHeight || tableBound.height < checkHeight) {
			int insVal = 0; // table의 bound높이에 대한 element높이 반영값(y+)

			if (tableBound.height > checkHeight) {
				insVal = (tableBound.height - checkHeight) / table.getRowSize();
			} else {
				insVal = (checkHeight - tableBound.height) / table.getRowSize() * -1;
			}
			checkHeight = 0;
			for (TableRow row : (Iterable<TableRow>) rows) {
				Long val = row.getRowHeight().getValue() + insVal;
				checkHeight += val;
				row.setRowHeight(STCoordinate.valueOf(val));
			}
			tableBound.height = checkHeight;
		}

		// The table gets plain RectangularBounds built from the adjusted rectangle.
		table.setBounds(new RectangularBounds(tableBound));
	}

	/**
	 * For each cell that starts a span, copies the right border of the last spanned column, or the
	 * bottom border of the last spanned row, onto the start cell as new line properties with a
	 * copied context. For example, gridSpan 3 at column 1 reads the right border of column 3.
	 */
	private static void copySpanBorders(ShowTableShape table) {
		TableElementList rows = table.getTableRowList();
		int rowSize = table.getRowSize();
		int colSize = table.getColumnSize();

		for (int i = 0; i < rowSize; i++) {
			TableRow row = (TableRow) rows.get(i);
			TableElementList cells = row.getTableCellList();
			for (int j = 0; j < colSize; j++) {
				TableCell cell = (TableCell) cells.get(j);
				Integer hMerge = cell.getGridSpan();
				if (hMerge > 1) {
					TableCell right = (TableCell) cells.get(j + hMerge - 1);
					TableLineProperties prop = right.getTableCellProperties().getRightBorderLineProperties();
					if (prop != null) {
						TableLineProperties newProp = new TableLineProperties("lnR");
						if (prop.lineContext != null) {
							newProp.lineContext = prop.lineContext.copy();
						}
						cell.getTableCellProperties().setRightBorderLineProperties(newProp);
					}
				}

				Integer vMerge = cell.getRowSpan();
				if (vMerge > 1) {
					TableRow bottomRow = (TableRow) rows.get(i + vMerge - 1);
					TableCell bottom = (TableCell) bottomRow.getTableCellList().get(j);
					TableLineProperties prop = bottom.getTableCellProperties().getBottomBorderLineProperties();
					if (prop != null) {
						TableLineProperties newProp = new TableLineProperties("lnB");
						if (prop.lineContext != null) {
							newProp.lineContext = prop.lineContext.copy();
						}
						cell.getTableCellProperties().setBottomBorderLineProperties(newProp);
					}
				}
			}
		}
	}

	/**
	 * Classifies a line member by its bounds in container coordinates: both sides at least 3 means
	 * diagonal, height at most 3 means horizontal, anything else vertical. Diagonal direction
	 * follows whether the horizontal and vertical flips agree.
	 */
	private static void applyCellBorders(ShowTableShape table, Point cellCoord, Dimension cespan, IShape child) {
		// 1. check type.
		RectConvertible rc = (RectConvertible) child.getBounds();
		Rectangle rect = rc.getBoundsInContainer(child);

		boolean isDigo = rect.width >= 3 && rect.height >= 3;
		boolean isHori = rect.height <= 3;

		LineFormat format = child.getLineFormat();

		if (format != null) {
			TableLineContext context = TableLineContext.lineFormatToLineContext(format);
			int row = cellCoord.x, col = cellCoord.y;
			TableBorder.TableBorderType type;
			if (isDigo) {
				if (child.isFlipH() == child.isFlipV()) {
					type = TableBorder.TableBorderType.TopLeftToBottomRight;
				} else {
					type = TableBorder.TableBorderType.BottomLeftToTopRight;
				}
			} else {
				if (isHori) {
					// A row index equal to the row count means the line lies on the table's last
					// edge. For example, in a two-row table, edge 2 becomes the Bottom border of
					// row 1.
					if (row < table.getRowSize()) {
						type = TableBorder.TableBorderType.Top;
					} else {
						row = table.getRowSize() - 1;
						type = TableBorder.TableBorderType.Bottom;
					}
				} else { // vertical case.
					if (col < table.getColumnSize()) {
						type = TableBorder.TableBorderType.Left;
					} else {
						col = table.getColumnSize() - 1;
						type = TableBorder.TableBorderType.Right;
					}
				}
			}

			// Diagonals mark one cell. Straight lines cover the larger of the span's width and
			// height in cells.
			int size = 1;
			if (type != TableBorder.TableBorderType.BottomLeftToTopRight
					&& type != TableBorder.TableBorderType.TopLeftToBottomRight) {
				size = (cespan.width > cespan.height) ? cespan.width : cespan.height;
			}

			// Steps along columns for a horizontal line and along rows for a vertical one,
			// stopping at the table edge.
			for (int i = 0; i < size && col != table.getColumnSize() && row != table.getRowSize(); i++) {
				TableBorder.setBorder(table, row, col, context, type);

				if (isHori) {
					col++;
				} else {
					row++;
				}
			}
		}
	}

	/**
	 * Marks merged cells. For a horizontal span, each row's first cell gets gridSpan and the rest
	 * horizontal merge. For a vertical span, each first-row cell gets rowSpan and the cells below
	 * vertical merge. For example, a 2x2 span at (0,0) sets gridSpan on (0,0) and (1,0), and
	 * rowSpan on (0,0) and (0,1).
	 */
	private static void mergeCells(ShowTableShape table, Point cellCoord, Dimension cespan) {
		if (cespan.width > 1 || cespan.height > 1) {
			TableElementList rows = table.getTableRowList();
			if (cespan.width > 1) {
				for (int k = cellCoord.x; k < cellCoord.x + cespan.height; k++) {
					TableRow tRow = (TableRow) rows.get(k);
					TableElementList cols = tRow.getTableCellList();
					TableCell cell = (TableCell) cols.get(cellCoord.y);
					cell.setGridSpan(cespan.width);
				}

				for (int k = cellCoord.x; k < cellCoord.x + cespan.height; k++) {
					TableRow tRow = (TableRow) rows.get(k);
					TableElementList cols = tRow.getTableCellList();
					for (int j = cellCoord.y + 1; j < cellCoord.y + cespan.width; j++) {
						TableCell mCell = (TableCell) cols.get(j);
						mCell.setHorizontalMerge(true);
					}
				}
			}
			if (cespan.height > 1) {
				for (int k = cellCoord.y; k < cellCoord.y + cespan.width; k++) {
					TableRow tRow = (TableRow) rows.get(cellCoord.x);
					TableElementList cols = tRow.getTableCellList();
					TableCell cell = (TableCell) cols.get(k);
					cell.setRowSpan(cespan.height);
				}

				for (int k = cellCoord.y; k < cellCoord.y + cespan.width; k++) {
					for (int j = cellCoord.x + 1; j < cellCoord.x + cespan.height; j++) {
						TableRow tRow = (TableRow) rows.get(j);
						TableElementList cols = tRow.getTableCellList();
						TableCell mCell = (TableCell) cols.get(k);
						mCell.setVerticalMerge(true);
					}
				}
			}
		}
	}

	/**
	 * Adds row heights from the start row until the sum is within 3 of the anchor height; the
	 * number of rows added is the span. Columns are handled the same way, and with no match a span
	 * stays 1. For example, rows 100 and 150 against height 251 give a span of 2.
	 */
	private Dimension computeSpan(RectangularBounds target, Integer[] rWidths, Integer[] vWidths) {
		Dimension cespan = new Dimension(1, 1);

		// check cells having same type of space to take..
		Rectangle rect = target.getRect();
		Point cellCoord = findCellPosition(target, rWidths, vWidths);

		// check vertically.
		int bHeight = 0, bWidth = 0;

		for (int i = cellCoord.x; i < rWidths.length - 1; i++) {
			bHeight += rWidths[i + 1] - rWidths[i];
			if (Math.abs(rect.height - bHeight) < 3) {
				cespan.height = i - cellCoord.x + 1;
				break;
			}
		}

		// check horizontally.
		for (int i = cellCoord.y; i < vWidths.length - 1; i++) {
			bWidth += vWidths[i + 1] - vWidths[i];
			if (Math.abs(rect.width - bWidth) < 3) {
				cespan.width = i - cellCoord.y + 1;
				break;
			}
		}

		return cespan;
	}

	/**
	 * Needs exact equality between the anchor's top and a row edge and between its left and a
	 * column edge. An unmatched coordinate stays 0. Matching the last edge yields an index equal
	 * to the count, which applyCellBorders treats as the bottom or right border.
	 */
	private static Point findCellPosition(RectangularBounds anchorRec, Integer[] rWidths, Integer[] vWidths) {
		Point retVal = new Point();
		Rectangle rect = anchorRec.getRect();

		for (int i = 0; i < rWidths.length; i++) {
			if (rect.y == rWidths[i]) { // Top
				retVal.x = i;
				break;
			}
		}
		for (int i = 0; i < vWidths.length; i++) {
			if (rect.x == vWidths[i]) { // Left
				retVal.y = i;
				break;
			}
		}

		return retVal;
	}
	
}
