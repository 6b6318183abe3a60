/*
 * Converts a show document's shapes, pictures and tables into binary drawing records, on top of
 * ShapeExporter's generic writing. createBlipContainer must run before the shape records are
 * written. It walks masters, notes masters and slides three times: it registers recolored picture
 * entries, counts shared fill usages, and renders effect shapes, charts and image-filled groups
 * into extra BSE records, each given the next picture index. createOPT, createEffecedShape and
 * createGroupShape later read those indices back, from the two sets or from a blip format's
 * intKeyFlag1 additional property. Each blip's bytes are also appended to a session temp file, and
 * each BSE's foDelay records the file length seen before that blip was written.
 */
package com.tf.show.filter.binary.export;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import com.tf.common.imageutil.PictureSettings;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.xls.chart.ChartImageUtil;
import com.tf.drawing.AdjustHandle;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ClientData;
import com.tf.drawing.Cluster;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeOptWriter;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoArray;
import com.tf.drawing.filter.MsoArrayProperty;
import com.tf.drawing.filter.MsoIntegerArray;
import com.tf.drawing.filter.export.PictureExporter;
import com.tf.drawing.filter.export.ShapeExporter;
import com.tf.drawing.filter.export.ShapeImageExporter;
import com.tf.drawing.filter.export.StreamWriter;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.AbstractDocument.BranchElement;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.binary.record.BaseTextPropAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.util.BinaryRecordFactory;
import com.tf.show.util.FillUtil;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.UnitConverter;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class BlipBuilder extends ShapeExporter {

	/**
	 * Builds the text header, character and container records that createClientTextbox places into
	 * client text boxes.
	 */
	private TextAtomBuilder textExporter;
	/**
	 * Opened on the first createBlip and reused for every later blip; each blip is written as a
	 * header (verInstance, type, length) followed by its bytes.
	 */
	private OutputStream blipOutput = null;
	/**
	 * The temp file's length read just before the latest blip was appended; createBSE copies it
	 * into foDelay.
	 */
	private long blipFileOffset = 0;
	/**
	 * ShapePathFactory entries, one per distinct picture id and resolved duotone colour pair.
	 * registerSlideBlips fills the set, createBlipContainer numbers the entries, and createOPT
	 * finds them again by matching those fields. A HashSet has no defined order, so lookups must
	 * match fields and can't rely on position.
	 */
	private HashSet blipEntries = new HashSet();
	/**
	 * ShapeFillPaint usages, keyed by picture id plus either the fill id or the shape's additional
	 * key. collectBlipUsages counts them and writeSlideBlips gives each one a blip index.
	 */
	private HashSet blipUsages = new HashSet();
	/**
	 * Created eagerly in the constructor with the prefix "blipdata". It is only opened for writing
	 * when the first blip arrives.
	 */
	File tempFile;

	public BlipBuilder(TextAtomBuilder textExporter, DocumentSession session) {
		super(session);
		this.textExporter = textExporter;
		this.tempFile = session.createTempFile("blipdata", null);
	}

	/**
	 * Rewrites the adjust-handle values of the shape, and of every child when it is a group, into
	 * anchor-unit terms before the base class writes the records. This mutates the shape's handles
	 * in place, so exporting the same shape twice converts them twice.
	 */
	@Override
	public MContainer createShape(final IShape shape) {
		convertAdjustHandles(shape);
		return super.createShape(shape);
	}

	/**
	 * Replaces a shape whose look was rendered to a picture in writeSlideBlips. The shape's blip
	 * format must carry ADDITIONAL_BOUNDS and an Integer under intKeyFlag1, because the cast and
	 * intValue below need a non-null value. Both branches remove those two properties once they
	 * are read, so a later export of the same blip format finds neither.
	 */
	@Override
	public MContainer createEffecedShape(final IShape shape, final Cluster container) {
		MContainer result;
		// A constant reflection on a non-picture shape keeps its text live: the shape becomes a
		// group holding the rendered picture plus a transparent text shape. Otherwise the whole
		// shape is written as one picture.
		if (shape.getReflectionFormat().isConstant() && shape.getShapeType() != 75) {
			GroupShape groupShape = new GroupShape();
			BlipFormat blipFormat = shape.getBlipFormat();
			RectangularBounds groupBounds = (RectangularBounds)blipFormat.
					getAdditionalProperty(IShape.ADDITIONAL_BOUNDS);
			Rectangle groupRect = groupBounds.getRect();
			
			IShape autoShape;
			
			// 1. text
			autoShape = new ShowAutoShape();
			// The text shape takes the next id above the container's maximum; the group takes the
			// one after (175), and the picture keeps the original id.
			autoShape.setShapeID(container.getMaxShapeId() + 1);
			autoShape.setShapeType(202);
			autoShape.setContainer(groupShape);
			autoShape.setClientTextbox(shape.getClientTextbox());
			RectangularBounds bounds = (RectangularBounds)shape.getBounds();
			// Child bounds are expressed relative to the group rectangle. The group rectangle
			// comes from ADDITIONAL_BOUNDS, the area the rendered picture covers.
			autoShape.setBounds(new ChildBounds(ShapeUtils.computeRatioBounds(groupRect, bounds.getRect())));
			autoShape.setTextFormat(shape.getTextFormat());
			// Fill is turned off and the line hidden, so only the text of this shape is visible on
			// top of the picture.
			FillFormat ff = new FillFormat();
			ff.setFilled(false);
			autoShape.setFillFormat(ff);
			
			LineFormat lineFormat = new LineFormat();
			lineFormat.setBooleanProperty(LineFormat.visibleKey, false);
			autoShape.setLineFormat(lineFormat);
			IShape textShape = autoShape;
			
			// 2. picture
			autoShape = new ShowAutoShape();
			autoShape.setShapeID(shape.getShapeID());
			autoShape.setShapeType(75);
			autoShape.setContainer(groupShape);
			// The picture spans the whole group rectangle, because its ratio bounds are computed
			// against the group rectangle itself.
			autoShape.setBounds(new ChildBounds(ShapeUtils.computeRatioBounds(groupRect, groupRect)));
			
			// The bounds have already been read into groupBounds, so the property can be dropped
			// before the blip format is handed to the picture shape.
			blipFormat.removeAdditionalProperty(IShape.ADDITIONAL_BOUNDS);
			// The picture index assigned in writeSlideBlips becomes the real image index of the
			// blip format.
			blipFormat.setImageIndex(((Integer)blipFormat.getAdditionalProperty(BlipFormat.intKeyFlag1)).intValue());
			blipFormat.removeAdditionalProperty(BlipFormat.intKeyFlag1);
			autoShape.setBlipFormat(blipFormat);
			
			groupShape.setShapeID(container.getMaxShapeId() + 2);
			groupShape.setShapeType(0);
			groupShape.setContainer(shape.getContainer());
			groupShape.setBounds(groupBounds);
			
			// CAUTION: the order is important.
			groupShape.addChild(autoShape);
			groupShape.addChild(textShape);
			// The group is written as a new container. createGroupShape also checks whether any
			// child has fill type 12, and if so it writes the group as a picture instead.
			result = createGroupShape(groupShape, container, true);
			
		} else {
			// Single-picture path: the picture keeps the original shape id and container, and
			// takes its bounds straight from ADDITIONAL_BOUNDS.
			IShape autoShape = new ShowAutoShape();
			autoShape.setShapeID(shape.getShapeID());
			autoShape.setShapeType(75);
			autoShape.setContainer(shape.getContainer());
			BlipFormat blipFormat = shape.getBlipFormat();
			ShapeBounds groupBounds = (ShapeBounds) blipFormat.
					getAdditionalProperty(IShape.ADDITIONAL_BOUNDS);
			blipFormat.removeAdditionalProperty(IShape.ADDITIONAL_BOUNDS);
			autoShape.setBounds(groupBounds);
			
			blipFormat.setImageIndex(((Integer)blipFormat.getAdditionalProperty(BlipFormat.intKeyFlag1)).intValue());
			blipFormat.removeAdditionalProperty(BlipFormat.intKeyFlag1);
			autoShape.setBlipFormat(blipFormat);
			// Goes through this class's createShape, so adjust handles are converted first (a
			// fresh ShowAutoShape has none defined).
			result = createShape(autoShape);
		}
		return result;
	}
	
	/**
	 * Child shapes get a child anchor, and top-level shapes get a client anchor, both in anchor
	 * units. For a diagonal rotation the rectangle is turned by 90 degrees first, so the stored
	 * box matches the swapped extents.
	 */
	@Override
	public MRecord createBounds(IShape autoShape) {
		MRecord result;
		if (autoShape.isChild()) {
			MsofbtChildAnchor childAnchor = (MsofbtChildAnchor)BinaryRecordFactory.create(61455);
			result = childAnchor;
			Rectangle shapeRect = PaperSizeTable.getShapeRect(autoShape);
			// The rectangle is copied before rotating, so the Rectangle returned by getShapeRect
			// is not changed in place.
			if (ShapeTransformUtil.isDiagonalAngle(autoShape.getRotation())) {
				shapeRect = new Rectangle(shapeRect);
				ShapeTransformUtil.rotateGraphicsBy90(shapeRect);
			}
			childAnchor.x1 = UnitConverter.toAnchorUnit(shapeRect.x);
			childAnchor.y1 = UnitConverter.toAnchorUnit(shapeRect.y);
			// The width is converted on its own and then added to the converted x1. As a result,
			// rounding is applied to the position and to the size separately, not to the right
			// edge.
			childAnchor.x2 = UnitConverter.toAnchorUnit(shapeRect.width) + childAnchor.x1;
			childAnchor.y2 = UnitConverter.toAnchorUnit(shapeRect.height) + childAnchor.y1;
		} else {
			IShape shape = autoShape;
			MsofbtClientAnchor anchor = (MsofbtClientAnchor)BinaryRecordFactory.create(61456);
			result = anchor;
			// Top-level shapes are expected to hold RectangularBounds; the cast fails for any
			// other bounds type.
			RectangularBounds bounds = (RectangularBounds)shape.getBounds();
			Rectangle anchorRect = bounds.getRect();
			int anchorUnitX1 = UnitConverter.toAnchorUnit(anchorRect.x);
			int anchorUnitY1 = UnitConverter.toAnchorUnit(anchorRect.y);
			int anchorUnitX2 = UnitConverter.toAnchorUnit(anchorRect.width);
			int anchorUnitY2 = UnitConverter.toAnchorUnit(anchorRect.height);
			// Unlike the child path, the client anchor is converted to anchor units first and
			// rotated afterwards.
			anchorRect = new Rectangle(anchorUnitX1, anchorUnitY1, anchorUnitX2, anchorUnitY2);
			if (ShapeTransformUtil.isDiagonalAngle(shape.getRotation())) {
				ShapeTransformUtil.rotateGraphicsBy90(anchorRect);
			}
			
			anchor.x1 = anchorRect.x;
			anchor.y1 = anchorRect.y;
			anchor.x2 = anchorRect.x + anchorRect.width;
			anchor.y2 = anchorRect.y + anchorRect.height;
			
			// coordinates beyond 16 bits need the long anchor form
			if (anchor.x1 > 0xffff || anchor.x2 > 0xffff || anchor.y1 > 0xffff || anchor.y2 > 0xffff) {
				// setLength(1 << 4) sets a length of 16. Example: x2 = 70000 is above 0xffff
				// (65535), so the record takes the 16-byte form; if all four values are at most
				// 65535 the factory's length is kept.
				anchor.setLength(1 << 4);
			}
		}
		return result;
	}

	/**
	 * Recomputes each adjust handle from its current on-shape position, measured in anchor units,
	 * and stores the result back through applyHandleValues. Handles of type 3 are polar: x is the
	 * radius, and y is the angle in 16.16 fixed-point degrees. All other handles are Cartesian,
	 * with x and y swapped when the handle reports flipped. Groups are handled by recursion into
	 * every child.
	 */
	private void convertAdjustHandles(final IShape shape) {
		if (shape instanceof AutoShape) {
			if (shape.isDefined(IShape.ADJUST_HANDLES)) {
				// Builds anchorRect, the shape rectangle converted to anchor units field by field
				// (x, y, width, height); every converted handle position is measured against it.
				Rectangle shapeRect = PaperSizeTable.getShapeRect(shape);
				int x1 = UnitConverter.toAnchorUnit(shapeRect.x);
				int y1 = UnitConverter.toAnchorUnit(shapeRect.y);
				int x2 = UnitConverter.toAnchorUnit(shapeRect.width);
				int y2 = UnitConverter.toAnchorUnit(shapeRect.height);
				Rectangle anchorRect = new Rectangle(x1, y1, x2, y2);
				
				AutoShape autoShape = (AutoShape)shape;
				AdjustHandle[] adjustHandles = autoShape.getAdjustHandles();
				for (int i = 0; i < adjustHandles.length; i++) {
					AdjustHandle handle = adjustHandles[i];
					double handleX;
					double handleY;
					if (handle.handleType == 3) {
						final double handleXf
								= handle.x.evaluate(autoShape, true, shapeRect);
						final double handleYf
								= Math.toRadians(handle.y.evaluate(autoShape, false, shapeRect) / (double)(1 << 16));
						final double handleXp
								= handle.cx.evaluate(autoShape, true, shapeRect);
						final double handleYp
								= handle.cy.evaluate(autoShape, false, shapeRect);
						
						// Polar to Cartesian around the centre (handleXp, handleYp). Example:
						// radius 100 at 90 degrees gives (cx + 0, cy + 100).
						handleX = handleXp + Math.cos(handleYf) * handleXf;
						handleY = handleYp + handleXf * Math.sin(handleYf);
					} else {
						// A flipped handle stores its horizontal position in y and its vertical
						// one in x, so the formulas are read swapped.
						if (handle.isFlipped(shapeRect)) {
							handleX = handle.y.evaluate(autoShape, true, shapeRect);
							handleY = handle.x.evaluate(autoShape, false, shapeRect);
						} else {
							handleX = handle.x.evaluate(autoShape, true, shapeRect);
							handleY = handle.y.evaluate(autoShape, false, shapeRect);
						}
					}
					// The position is rounded to whole units, because transformPoint takes int
					// coordinates.
					Point2D ptOld = new Point(
							(int)Math.round(handleX), (int)Math.round(handleY));
					
					// Maps the rounded point out of the shape's coordinate space using shapeRect.
					// The result is then converted to anchor units, so it lives in the same units
					// as anchorRect.
					Point2D ptAnchor = autoShape.getCoordinateSpace().transformPoint(
							(int)ptOld.getX(), (int)ptOld.getY(), shapeRect);
					int newX = UnitConverter.toAnchorUnit((int)ptAnchor.getX());
					int newY = UnitConverter.toAnchorUnit((int)ptAnchor.getY());
					ptAnchor.setLocation(newX, newY);
					
					// This is the same handle object read above; the new values overwrite its
					// current ones.
					AdjustHandle newHandle = adjustHandles[i];
					final Rectangle2D rectD = autoShape.getCoordinateSpace().space;
					if (newHandle.handleType == 3) {
						// The position is mapped back into the coordinate space as a fraction of
						// the anchor rectangle. Example: anchorRect.x 1000, width 2000, point x
						// 2000 gives 0.5; with a space x of 0 and width 21600 that is 10800.
						double temp1x = (ptAnchor.getX() - anchorRect.x) / anchorRect.width;
						double rectDx = rectD.getX() + rectD.getWidth() * temp1x;
						double temp1y = (ptAnchor.getY() - anchorRect.y) / anchorRect.height;
						double rectDy = rectD.getY() + rectD.getHeight() * temp1y;
						final double cx = newHandle.cx.evaluate(autoShape, true, anchorRect);
						final double cy = newHandle.cy.evaluate(autoShape, false, anchorRect);
						
						// This holds the squared distance to the centre, evaluated against
						// anchorRect; it is then square-rooted and capped at 10800.
						double radius = Math.pow(rectDx - cx, 2) + Math.pow(rectDy - cy, 2);
						radius = Math.min(Math.max(Math.sqrt(radius), 0), 10800);

						Point2D ptC = new Point2D.Double(cx, cy);
						Point2D ptP = new Point2D.Double(rectDx, rectDy);
						// ptD lies one unit to the right of the centre, so angle0 is atan2(0, 1) =
						// 0 and angle1 is measured from the positive x axis.
						Point2D ptD = new Point2D.Double(ptC.getX() + 1, ptC.getY());
						Point2D ptDC = new Point2D.Double(
								ptD.getX() - ptC.getX(), ptD.getY() - ptC.getY());
						Point2D ptPC = new Point2D.Double(
								ptP.getX() - ptC.getX(), ptP.getY() - ptC.getY());
						
						double angle0 = Math.atan2(ptDC.getY(), ptDC.getX());
						double angle1 = Math.atan2(ptPC.getY(), ptPC.getX());
						
						angle1 -= angle0;
						// atan2 returns values in (-pi, pi], so one full turn brings negative
						// angles into [0, 2pi). Example: a point straight above the centre in
						// y-down space gives -pi/2, which becomes 3pi/2, or 270 degrees.
						if (angle1 < 0) {
							angle1 += 2 * Math.PI;
						}
						angle1 = Math.toDegrees(angle1);
						// The loop turns any degree value still outside [0, 360) back by whole
						// turns; increm is chosen once, from the side the value lies on.
						double increm = 0;
						if (angle1 < 0) {
							increm = 360;
						} else if (angle1 >= 360) {
							increm = -360;
						}
						while (angle1 < 0 || angle1 >= 360) {
							angle1  += increm;
						}
						// The radius is passed in coordinate-space units and the angle in radians.
						newHandle.applyHandleValues(autoShape, radius, Math.toRadians(angle1));
	
					} else {
						int shapeType = autoShape.getShapeType();
						// Switching handles and shape types 97 and 98 scale both axes by the
						// shorter side. Example: a 4000 by 2000 anchor divides both offsets by
						// 2000; otherwise x divides by 4000 and y by 2000.
						boolean minmax = (newHandle.switching || 
								shapeType == 98
							|| shapeType == 97);
						double width = minmax? Math.min(anchorRect.width, anchorRect.height) : anchorRect.width;
						double temp1x = rectD.getX();
						double temp2x = rectD.getWidth();
						double temp3x = (ptAnchor.getX() - anchorRect.x) / width;
						double rectDx = temp1x + temp2x * temp3x;

						double height = minmax? Math.min(anchorRect.width, anchorRect.height) : anchorRect.height;
						double temp1y = rectD.getY();
						double temp2y = rectD.getHeight();
						double temp3y = (ptAnchor.getY() - anchorRect.y) / height;
						double rectDy = temp1y + temp2y * temp3y;
						// When flipped, the vertical position is clamped against xRange and the
						// horizontal one against yRange, which mirrors the swapped read above. The
						// first value given to applyHandleValues is always the one clamped by
						// xRange.
						if (newHandle.isFlipped(anchorRect)) {
							handleY = AdjustHandle.clampToRange(
									autoShape, newHandle.xRange, rectDy, anchorRect);
							handleX = AdjustHandle.clampToRange(
									autoShape, newHandle.yRange, rectDx, anchorRect);
							newHandle.applyHandleValues(autoShape, handleY, handleX);
						} else {
							handleY = AdjustHandle.clampToRange(
									autoShape, newHandle.xRange, rectDx, anchorRect);
							handleX = AdjustHandle.clampToRange(
									autoShape, newHandle.yRange, rectDy, anchorRect);
							newHandle.applyHandleValues(autoShape, handleY, handleX);
						}
					}
				}
			}
		}
		// Recurses into every child, so auto shapes nested at any depth inside groups are
		// converted as well.
		if (shape instanceof GroupShape) {
			GroupShape groupShape = (GroupShape)shape;
			for (int i = 0; i < groupShape.getChildCount(); i++) {
				convertAdjustHandles(groupShape.getChild(i));
			}
		}
	}

	/**
	 * Writes a group's coordinate range in anchor units. Unlike createBounds, the right and bottom
	 * edges are converted from x + width and y + height, and no rotation swap is applied.
	 */
	@Override
	protected MsofbtSpgr createGroupBounds(final GroupShape autoShape) {
		MsofbtSpgr groupBounds 
				= (MsofbtSpgr)BinaryRecordFactory.create(61449);
		Rectangle shapeRect = PaperSizeTable.getShapeRect(autoShape);		
		groupBounds.x1 = UnitConverter.toAnchorUnit(shapeRect.x);
		groupBounds.y1 = UnitConverter.toAnchorUnit(shapeRect.y);
		groupBounds.x2 = UnitConverter.toAnchorUnit(shapeRect.x + shapeRect.width);
		groupBounds.y2 = UnitConverter.toAnchorUnit(shapeRect.y + shapeRect.height);
		return groupBounds;
	}

	/**
	 * Returns null unless the shape has a placeholder reference. Top-level text placeholders that
	 * are title-like or body-like and of a non-default type get text built here: a header, the
	 * characters and, except for placeholder types 3 to 6, a paragraph atom. Other non-simple
	 * placeholders with text get a header-only box. Every remaining case is delegated to the text
	 * exporter.
	 */
	@Override
	public MRecord createClientTextbox(final IShape shape) {
		MContainer clientTextbox = null;
		TextAtomBuilder exporter = this.textExporter;
		if (PlaceholderUtil.getPlaceholderRef(shape) != null) {
			if (PlaceholderUtil.isTextPlaceholder(shape) && !shape.isChild()) {
				int phType = PlaceholderUtil.getPlaceholderType(shape);
				if (PlaceholderUtil.isTitleLike(shape) || PlaceholderUtil.isBodyLike(shape)) {
					// Title-like or body-like placeholders of a default type skip this block and
					// fall through to createTextContainer below.
					if (!PlaceholderUtil.isDefaultType(phType)) {
						ShowClientTextbox ct = (ShowClientTextbox)shape.getClientTextbox();
						DefaultStyledDocument doc = ct.textDoc;						
						clientTextbox = (MContainer)BinaryRecordFactory.create(61453);
						TextHeaderAtom text = TextAtomBuilder.createTextHeaderAtom(ct.getTextType()); 
						clientTextbox.addChild(text);
						TextCharsAtom textChars = exporter.createTextCharsAtom(doc);
						// The characters atom is only added when the exporter returns one, so a
						// box may hold only the header and the paragraph atom.
						if (textChars != null) {
							clientTextbox.addChild(textChars);
						}
						switch (PlaceholderUtil.getPlaceholderType(shape)) {
						case 3:
						case 4:
						case 5:
						case 6:
							break;
						default:
							BaseTextPropAtom textPropAtom
									= (BaseTextPropAtom)BinaryRecordFactory.create(4002);
							CharArrayWriter atomWriter = new CharArrayWriter();
							// Each entry is an int paragraph length (end minus start) followed by
							// a short indent level. idCount begins at 0 and then jumps to each
							// paragraph's end offset, so every pass fetches the next paragraph.
							// Example: paragraphs spanning 0 to 3 and 3 to 7 write (3, level) and
							// then (4, level).
							int length = doc.getDefaultRoot().getElementCount();
							int idCount = 0;
							for (int i = 0; i < length; i++) {
								BranchElement ta = doc.getParagraphElement(idCount);
								int startOffset = ta.getStartOffset();
								int endOffset = ta.getEndOffset();
								int indentLevel = ta.getLevel();
								// Levels are capped at 4; for example, a paragraph at level 6 is
								// written as level 4.
								if (indentLevel > 4) {
									indentLevel = 4;
								}
								BinaryWriter.writeInt(atomWriter, endOffset - startOffset);
								BinaryWriter.writeShort(atomWriter, indentLevel);
								idCount = ta.getEndOffset();
							}
							// Each char the writer produced becomes one int element of data, and
							// the atom length is the char count.
							textPropAtom.data = new int[atomWriter.size()];
							char[] chars = atomWriter.toCharArray();
							for (int i = 0; i < atomWriter.size(); i++) {
								textPropAtom.data[i] = chars[i];
							}
							textPropAtom.setLength(atomWriter.size());
							if (textPropAtom != null) {
								clientTextbox.addChild(textPropAtom);
							}
							break;
						}
						return clientTextbox;
					} 
				} else if (!PlaceholderUtil.isSimpleType(phType) && PlaceholderUtil.hasTextContent(shape)) {
					TextHeaderAtom text = TextAtomBuilder.createTextHeaderAtom(
							PlaceholderUtil.toHeaderTextType(PlaceholderUtil.getTextType(shape)));
					clientTextbox = (MContainer)BinaryRecordFactory.create(61453);
					clientTextbox.addChild(text);
					return clientTextbox;
				}
				clientTextbox = exporter.createTextContainer(shape);
			} else {
				clientTextbox = exporter.createTextContainer(shape);
			}
		}
		return clientTextbox;
	}

	/**
	 * Builds the client data container: placeholder atoms, ink flag, OLE reference, click and
	 * hover actions, and an extended-style tag. Returns null when none of these applies. The
	 * placeholder property comes from the shape's own client data or, for a non-placeholder with a
	 * resolve parent, from the parent's client data, whose phProp must then be present. It is
	 * cloned so that the index remapping below does not touch the document's copy.
	 */
	@Override
	public MRecord createClientData(final IShape shape) {
		MAtom udf3;
		MAtom insertChars;
		OEPlaceholderAtom placeholder;
		PlaceholderProperty placeholderProperty = null;
		ShowAutoShape autoShape = (ShowAutoShape)shape;
		final MContainer clientData = (MContainer)BinaryRecordFactory.create(61457);
		
		if (autoShape.isDefined(IShape.CLIENT_DATA)) {
			ShowClientData data = (ShowClientData)autoShape.getClientData();
			if (data.phProp != null) {
				placeholderProperty = (PlaceholderProperty)data.phProp.clone();
			}
		} else if (!PlaceholderUtil.isPlaceholder(autoShape) && 
				autoShape.isDefined_ObjectProperty(Format.RESOLVE_PARENT)) {
			IShape parent = autoShape.getResolveParent();
			ShowClientData data = (ShowClientData)parent.getClientData();
			placeholderProperty = (PlaceholderProperty)data.phProp.clone();
		}
		if (placeholderProperty != null) {
			Slide slide = PaperSizeTable.getSlide(shape);
			short phType = placeholderProperty.type;
			// Shapes on a master or title master write their placeholder atom with a real
			// placement index; shapes on ordinary slides refer to their parent instead.
			boolean isManualPlaceholder = (slide.isMaster() || slide.isTitleMaster());
			boolean isDefaultType = PlaceholderUtil.isDefaultType(phType);
			if (isManualPlaceholder && isDefaultType) {
				// On masters the default types are renumbered: type 3 gets idx 2, type 4 gets idx
				// 4, and type 5 gets idx 3.
				switch (phType) {
				case 3:
					placeholderProperty.idx = 2;
					break;
				case 4:
					placeholderProperty.idx = 4;
					break;
				case 5:
					placeholderProperty.idx = 3;
					break;
				}
			}
			
			if (isManualPlaceholder || !isDefaultType) {
				placeholder = (OEPlaceholderAtom)BinaryRecordFactory.create(3011);
				if (placeholderProperty != null) {
					int placeholderType;
					// The written id depends on whether the shape is on a master. Example: type 1
					// becomes 1 on a master and 13 on a slide. Types 9 and 16 both become 19, and
					// any unlisted type becomes 0.
					switch (placeholderProperty.type) {
					case 1:
						placeholderType = isManualPlaceholder? 1 : 13;
						break;
					case 2:
						placeholderType = isManualPlaceholder? 2 : 14;
						break;
					case 3:
						placeholderType = 7;
						break;
					case 4:
						placeholderType = 8;
						break;
					case 5:
						placeholderType = 9;
						break;
					case 6:
						placeholderType = 10;
						break;
					case 7:
						placeholderType = isManualPlaceholder? 3 : 15;
						break;
					case 8:
						placeholderType = isManualPlaceholder? 4 : 16;
						break;
					case 9:
					case 16:
						placeholderType = 19;
						break;
					case 10:
						placeholderType = 20;
						break;
					case 11:
						placeholderType = 21;
						break;
					case 12:
						placeholderType = 22;
						break;
					case 13:
						placeholderType = 23;
						break;
					case 14:
						placeholderType = 24;
						break;
					case 15:
						placeholderType = 11;
						break;
					default:
						placeholderType = 0;
					}

					placeholder.placeholderID = placeholderType;
					// Slides use -1 as the placement, because there the link to the parent is
					// written through the 1055 atom instead.
					placeholder.placementID = isManualPlaceholder?
							placeholderProperty.idx: -1L;
					placeholder.size = placeholderProperty.size; 
				}
			} else {
				placeholder = null;
			}
			
			if (!isManualPlaceholder) {
				CharArrayWriter writer = new CharArrayWriter();
				
				// A default-type placeholder on a slide writes a single char: types 3, 4 and 5
				// become 7, 8 and 9, and any other type becomes 0. Example: type 4 yields data {8}
				// with length 1.
				if (isDefaultType) {
					insertChars = (MAtom)BinaryRecordFactory.create(1056);
					int placeholderType;
					switch (phType) {
					case 3:
						placeholderType = 7;
						break;
					case 4:
						placeholderType = 8;
						break;
					case 5:
						placeholderType = 9;
						break;
					default:
						placeholderType = 0;
						break;
					}
					writer.write(placeholderType);
					udf3 = null;
				} else {
					IShape parent = autoShape.getResolveParent();
					// The parent's shape id is written as an int, unless the parent's placeholder
					// index is -3; in that case no such atom is written.
					if (parent != null && 
							PlaceholderUtil.getPlaceholderIndex(parent) != -3) {
						insertChars = (MAtom)BinaryRecordFactory.create(1055);
						BinaryWriter.writeInt(writer, (int)parent.getShapeID());
					} else {
						insertChars = null;
					}
					
					if (PlaceholderUtil.getPlaceholderType(parent) == 16) {
						udf3 = (MAtom)BinaryRecordFactory.create(3037);
						// A one-element atom holding 26, added only when the parent's placeholder
						// type is 16.
						udf3.data = new int[] {26};
						udf3.setLength(1);
					} else {
						udf3 = null;
					}
				}
				
				if (insertChars != null) {
					// The writer's chars are copied one per int element into the atom data, and
					// the length is the char count.
					final int[] data = new int[writer.size()];
					final char[] chars = writer.toCharArray();
					for (int i = 0; i < writer.size(); i++) {
						data[i] = chars[i];
					}
					insertChars.data = data;
					insertChars.setLength(writer.size());
				}
			} else {
				insertChars = null;
				udf3 = null;
			}
		} else {
			insertChars = null;
			udf3 = null;
			placeholder = null;
		}
		
		// Ink shapes that are not type 75 get a 3035 atom holding 1.
		if (autoShape.isInkType() && autoShape.getShapeType() != 75) {
			MAtom udf1 = (MAtom)BinaryRecordFactory.create(3035);
			udf1.data = new int[1];
			udf1.data[0] = 1;
			clientData.addChild(udf1);
		}
		
		// The children are added in a fixed order: ink atom, placeholder, parent link, 3037 atom,
		// OLE reference, click action, hover action, then the style tag.
		if (placeholder != null) {
			clientData.addChild(placeholder);
		}
		if (insertChars != null) {
			clientData.addChild(insertChars);
		}
		if (udf3 != null) {
			clientData.addChild(udf3);
		}
		if (autoShape.hasOleReference()) {
			clientData.addChild((ExObjRefAtom)((ShowClientData)autoShape.
					getClientData()).oleRef.clone());
		}
		if (autoShape.isDefined(IShape.CLIENT_DATA)) {
			ShowDoc doc = (ShowDoc)autoShape.getContainer().getDocument();
			ClientData data = autoShape.getClientData();
			if (data != null && data instanceof ShowClientData) {
				ShowClientData cd = (ShowClientData)data;
				if (cd.bInteractiveInfo) {
					Integer hlinkClickID = cd.hlinkClickID;
					// A null id counts as -1, so only an explicit -2 selects the media action; any
					// other value is looked up as a hyperlink in the document.
					InteractiveInfoAtom hlinkClick = ((hlinkClickID != null? hlinkClickID: -1) == -2)?
						InteractiveInfoFilter.createMediaInteractiveInfo(autoShape) :
							InteractiveInfoFilter.createHyperlinkInteractiveInfo(doc,
									((ShowClientData) data).hlinkClickID);
					if (hlinkClick != null) {
						MContainer actionInfo
								= (MContainer)BinaryRecordFactory.create(4082);
						actionInfo.addChild(hlinkClick);
						clientData.addChild(actionInfo);
					}
					Integer hlinkHoverID = cd.hlinkHoverID;
					InteractiveInfoAtom hlinkHover = ((hlinkHoverID != null? hlinkHoverID: -1) == -2)?
						InteractiveInfoFilter.createMediaInteractiveInfo(autoShape) :
							InteractiveInfoFilter.createHyperlinkInteractiveInfo(doc,
									((ShowClientData) data).hlinkHoverID);
					if (hlinkHover != null) {
						MContainer actionInfo
								= (MContainer)BinaryRecordFactory.create(4082);
						// The hover action container is marked with verInstance 31; the click
						// container keeps the factory default.
						actionInfo.getHeader().setVerInstance(31);
						actionInfo.addChild(hlinkHover);
						clientData.addChild(actionInfo);
					}
				}
			}
		}
		if (autoShape.isDefined(IShape.CLIENT_TEXTBOX) &&
				!PlaceholderUtil.hasNoTextBox(autoShape)) {
			ShowClientTextbox ct = (ShowClientTextbox)autoShape.getClientTextbox();
			DefaultStyledDocument doc = ct.textDoc;
			// The extended style atom exists only when some paragraph has a picture bullet or
			// automatic numbering. It is wrapped as 5000, then 5002, then the name string plus
			// 5003 holding the atom.
			MAtom styleTextPropAtom = createExStyleAtom(doc);
			if (styleTextPropAtom != null) {
				MContainer header = (MContainer)BinaryRecordFactory.create(5000);
				MContainer data = (MContainer)BinaryRecordFactory.create(5002);
				CString id = (CString)BinaryRecordFactory.create(4026);
				id.text = "___PPT9"; //$NON-NLS-1$
				// 3 * 4 + 2 is 14, twice the seven characters of the tag name set above.
				id.setLength(3 * 4 + 2);
				BinaryTagData tagData = (BinaryTagData)BinaryRecordFactory.create(5003);
				tagData.addChild(styleTextPropAtom);
				data.addChild(id);
				data.addChild(tagData);
				header.addChild(data);
				clientData.addChild(header);
			}
		}
		// Returning null lets the caller leave out an empty client data container altogether.
		return clientData.getChildCount() == 0? null : clientData;
	}

	/**
	 * Adjusts the base shape flags: 0x20 for shapes that resolve to a parent but do not own the
	 * placeholder, and 0x10 for shapes with an OLE reference. The 0x800 handling follows the
	 * comment below, and media shapes subtract 0x10 at the end.
	 */
	@Override
	protected MsofbtSp createSp(IShape autoShape) {
		MsofbtSp result = super.createSp(autoShape);
		if (autoShape.getResolveParent() != null && !PlaceholderUtil.isPlaceholderOwner(autoShape)) {
			result.grfPersistent |= 0x20;
		}
		if (((ShowAutoShape)autoShape).hasOleReference()) {
			result.grfPersistent |= 0x10;
		}
		// 0x800 is added and then subtracted again unless SHAPE_TYPE is defined, which leaves that
		// bit set only when SHAPE_TYPE is defined.
		result.grfPersistent |= 0x800;
		boolean lHasAnimation = ((DefaultShape)autoShape).
				isDefined_IntProperty(IShape.SHAPE_TYPE);
		if (!lHasAnimation) {
		    result.grfPersistent -= 0x800;
		}
		if (autoShape instanceof ShowMediaShape) {
			result.grfPersistent -= 0x10;
		}
		return result;
	}
	

	/**
	 * Builds the shape's property table. First, fixed entries are written for media shapes,
	 * placeholders, text boxes and OLE objects. The rest works on the result of autoShape.copy():
	 * inherited style properties are merged in, style references are turned into concrete formats,
	 * and picture indices are remapped to those assigned in createBlipContainer. The generic
	 * properties are then converted, and resolved colour ids are written for line, fill and
	 * shadow. If nothing was written, an explicit filled=false entry is added.
	 */
	@Override
	public MsofbtOPT createOPT(IShape autoShape) {
		MsofbtOPT properties = (MsofbtOPT)BinaryWriter.createRecord(
				61451, getDocumentSession());
		
		if (autoShape instanceof ShowMediaShape) {
			ShapeOptWriter.writeFlag(properties, 1);
			properties.setProperty(127, 16777472L);
			properties.setProperty(447, 65537L);
		} else if (autoShape instanceof ShowAutoShape) {
			ShowAutoShape shape = (ShowAutoShape)autoShape;
			// Title-like placeholders on a slide get one value of property 127; every other
			// placeholder gets the other value.
			if (PlaceholderUtil.isPlaceholder(shape)) {
				if (PlaceholderUtil.isTitleLike(shape) &&
						PlaceholderUtil.isSlidePlaceholder(shape)) {
					properties.setProperty(127, 327681L);
				} else {
					properties.setProperty(127, 262144L);
				}
				
				if (PlaceholderUtil.hasNoTextBox(shape) &&
						!PlaceholderUtil.isPlaceholderOwner(shape)) {
					IShape resolver = shape.getResolveParent();
					if (resolver != null) {
						IShape parent = resolver.getResolveParent();
						// The id written is the grandparent's when the resolver has its own
						// resolve parent, otherwise the resolver's.
						properties.setProperty(769,
								parent != null? parent.getShapeID(): resolver.getShapeID());
					}
				}
				
				// The dash and hit-test flags are skipped only for a placeholder owner that has no
				// text box.
				if (!PlaceholderUtil.hasNoTextBox(shape) || !PlaceholderUtil.isPlaceholderOwner(shape)) {
					boolean lHasDashes = shape.isNoLineDrawDash();
					ShapeOptWriter.writeNoFillHitTest(properties, lHasDashes);
					ShapeOptWriter.writeNoLineDrawDash(properties, lHasDashes);
				}
			
				// Fill and line are written only when they are off; an "on" value is left to the
				// default.
				boolean isFilled = shape.getFillFormat().getBooleanProperty(FillFormat.FILLED);
				if (!isFilled) {
					ShapeOptWriter.writeFilled(properties, isFilled);
				} 
				
				boolean LineFormated = shape.getLineFormat().getBooleanProperty(LineFormat.visibleKey);
				if (!LineFormated) {
					ShapeOptWriter.writeLine(properties, LineFormated);
				}
					
			} else {
				// textBox
				if (shape.isDefined(IShape.TEXT_BOX_RECT)) {
					if (ShapeUtil.isTextBoxType(shape.getShapeType()) ||
							ShapeUtil.isPlaceholderType(shape.getShapeType()) ||
							ShapeUtil.isNoneType(shape.getShapeType())) {
						final int ID_TEXT_RECTANGLES = 343;
						// The array has 22 entries: six fixed leading values, then the four edges
						// of the text rectangle as four bytes each, lowest byte first. Example:
						// 0x00012345 is stored as 0x45, 0x23, 0x01, 0x00.
						int[] textRect = new int[22];
						
						textRect[0] = 1;
						textRect[1] = 0;
						textRect[2] = 4;
						textRect[3] = 0;
						textRect[4] = 0x10;
						textRect[5] = 0;
						// The text rectangle is computed inside the shape's coordinate-space
						// bounds, so its edges are in coordinate-space units.
						Rectangle bounds = shape.getTextboxRect().getTextRect(
								shape, shape.getCoordinateSpace().space.getBounds(), false);
						int[] values = new int[] {
							bounds.x,
							bounds.y,
							bounds.x + bounds.width,
							bounds.y + bounds.height
						};
						int index = 6;
						for (int i = 0; i < 4; i++) {
							final int value = values[i];
							textRect[index++] = value & 0xff;
							textRect[index++] = (value >> 8) & 0xff;
							textRect[index++] = (value >> 16) & 0xff;
							textRect[index++] = (value >> 24) & 0xff;
						}
						
						MsoArrayProperty prop = 
								MsoArray.create(ID_TEXT_RECTANGLES, textRect);
	
						properties.setArrayProperty(ID_TEXT_RECTANGLES, prop);
						properties.setComplexProperty(ID_TEXT_RECTANGLES, prop.getLength(), true, true);
					}
				}
				
				int shapeType = shape.getShapeType();
				// Non-picture shapes with no own fill or line format get the two flags explicitly
				// written as false.
				if (!ShapeUtil.isPictureType(shapeType)) {
					if (!shape.isDefined(IShape.FILL_FORMAT)) {
						ShapeOptWriter.writeNoFillHitTest(properties, false);
					}
					if (!shape.isDefined(IShape.LINE_FORMAT)) {
						ShapeOptWriter.writeNoLineDrawDash(properties, false);
					}
				}
			}
			if (shape.hasOleReference()) {
				properties.setProperty(267, 1L);
				ShapeOptWriter.writeBinaryProp(properties, 319, 0, false);
				properties.setProperty(773, 6L);
				properties.setProperty(774, 6L);
			}
		}
		IShape shape = autoShape.copy();
		
		// merge style properties
		if (autoShape.getResolveParent() != null) {
			IShape resolver = autoShape.getResolveParent();
			mergeStyleProperties(shape, resolver);
			if (PlaceholderUtil.hasNoTextBox(autoShape) && 
					PlaceholderUtil.isPlaceholderOwner(autoShape)) {
				IShape parent = resolver.getResolveParent();
				if (parent != null) {
					mergeStyleProperties(shape, parent);
				}
			}
			if (resolver instanceof ShowAutoShape) {
				for (StyleType type : StyleType.values()) {
					StyleRef style = ((ShowAutoShape)resolver).getStyleRef(type);
					if (style != null) {
						((ShowAutoShape)shape).addStyleRef(type, style);
					}
				}
			}
		}
		// converts rendering style into fill and line format.
		if (shape instanceof ShowAutoShape) {
			ShowAutoShape copyShape = (ShowAutoShape)shape;
			if (copyShape.getStyleRef(StyleType.fillRef) != null) {
				if (!copyShape.isDefined(IShape.FILL_FORMAT)) {
					Format format = FillUtil.getStyleFormat(
							copyShape, StyleType.fillRef, false);
					copyShape.put(IShape.FILL_FORMAT, format);
				}
				if (!copyShape.isDefined(IShape.BLIP_FORMAT)) {
					Format format = FillUtil.getStyleFormat(
							copyShape, StyleType.fillRef, true);
					copyShape.put(IShape.BLIP_FORMAT, format);
				}
			}
			if (copyShape.getStyleRef(StyleType.bgRef) != null) {
				if (!copyShape.isDefined(IShape.FILL_FORMAT)) {
					Format format = FillUtil.getStyleFormat(
							copyShape, StyleType.bgRef, false);
					copyShape.put(IShape.FILL_FORMAT, format);
				}
				if (!copyShape.isDefined(IShape.BLIP_FORMAT)) {
					Format format = FillUtil.getStyleFormat(
							copyShape, StyleType.bgRef, true);
					copyShape.put(IShape.BLIP_FORMAT, format);
				}
			}
			if (copyShape.getStyleRef(StyleType.lnRef) != null) {
				Format format = FillUtil.getStyleFormat(
						copyShape, StyleType.lnRef, false);
				LineFormat lineFormat;
				// An existing line format keeps its own keys; only keys it lacks are taken from
				// the style format.
				if (!copyShape.isDefined(IShape.LINE_FORMAT)) {
					copyShape.put(IShape.LINE_FORMAT, format);
				} else {
					lineFormat = copyShape.getLineFormat();
					Iterator iter = format.getKeySet().iterator();
					while (iter.hasNext()) {
						IShape.Key key = (IShape.Key)iter.next();
						if (!lineFormat.isDefined(key)) {
							lineFormat.put(key, format.get(key));
						}
					}
					copyShape.setLineFormat(lineFormat);
				}
			}
			if(copyShape.getStyleRef(StyleType.effectRef) != null) {
				if (!copyShape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
					Format format = FillUtil.getStyleFormat(
							copyShape, StyleType.effectRef, false);
					// The effect style format is only stored when it is non-null, so a style
					// without an effect leaves OUTER_SHADOW_FORMAT undefined.
					if (format != null) {
						copyShape.put(IShape.OUTER_SHADOW_FORMAT, format);
					}
				}
			}
		}
		
		BlipFormat blipFormat = shape.getBlipFormat();
		// Recoloured pictures take the index given in createBlipContainer to the entry with the
		// same picture id and colours. The picture id comes from intKeyFlag1 when it is positive,
		// otherwise from the fill's BLIP_INDEX, which is the same rule findOrAddBlipEntry used to
		// create the entry.
		if (blipFormat.isDefined(BlipFormat.objectKeyFlag3)) {
			final MSOColor[] colors = blipFormat.getDuotoneColors();
			int flag1 = blipFormat.getIntProperty(BlipFormat.intKeyFlag1);
			if (flag1 > 0) {
				for (Iterator iter = blipEntries.iterator(); iter.hasNext(); ) {
					ShapePathFactory entry = (ShapePathFactory)iter.next();
					if (entry.pictureId == flag1 &&
							entry.color1.equals(colors[0].resolveAwtColor(shape)) &&
							entry.color2.equals(colors[1].resolveAwtColor(shape))) {
						blipFormat.setImageIndex(entry.blipIndex);
						shape.setBlipFormat(blipFormat);
					} 
				}
			} else {
				FillFormat fillFormat = shape.getFillFormat();
				for (Iterator iter = blipEntries.iterator(); iter.hasNext(); ) {
					ShapePathFactory entry = (ShapePathFactory)iter.next();
					if (entry.pictureId == fillFormat.getIntProperty(FillFormat.BLIP_INDEX) &&
							entry.color1.equals(colors[0].resolveAwtColor(shape)) &&
							entry.color2.equals(colors[1].resolveAwtColor(shape))) {
						fillFormat.setBlipIndex(entry.blipIndex);
						shape.setFillFormat(fillFormat);
					}
				}
			}
		}
		int flag2 = blipFormat.getIntProperty(BlipFormat.intKeyFlag2);
		// Shared fills are matched as in collectBlipUsages: by fill id when the shape has no
		// additional key, otherwise by key equality. find is reset after each match, so the loop
		// runs to the end and the last matching usage sets the index.
		if (flag2 > 0) {
			boolean find = false;
			Integer key = (Integer)autoShape.getAdditionalProperty(IShape.ADDITIONAL_KEY);
			int flag1 = blipFormat.getIntProperty(BlipFormat.intKeyFlag1);
			for (Iterator iter = blipUsages.iterator(); iter.hasNext();) {
				ShapeFillPaint paint = (ShapeFillPaint)iter.next();
				if (paint.pictureId == flag1) {
					if (key == null) {
						find = paint.fillId == flag2;
					} else {
						find = (paint.key != null && paint.key.equals(key));
					}
					if (find) {
						blipFormat.setImageIndex(paint.blipIndex);
						shape.setBlipFormat(blipFormat);
						find = false;
					}
				}
			}
		}
		// WordArt with an empty geometric text format gets one built from its text. The format is
		// set on both the original and the copy, and the copy's text box is dropped so the text is
		// not written twice.
		if (ShapeUtil.isWordArtType(autoShape.getShapeType()) ||
			autoShape.getTextFormat().getBooleanProperty(TextFormat.FROM_WORD_ART)) {
			ShowClientTextbox ct = (ShowClientTextbox)autoShape.getClientTextbox();
			if (ct != null) {
				DefaultStyledDocument doc = ct.textDoc;
				if (doc != null && autoShape.getGeoTextFormat() != null &&
						autoShape.getGeoTextFormat().isEmpty()) {
					GeoTextFormat format = createGeoTextFormat(doc);
					autoShape.setGeoTextFormat(format);
					shape.setGeoTextFormat(format);
					shape.setClientTextbox(null);
				}
			}
		}
		
		// resolves each properties
		convertOpt(shape, properties);
		LineFormat lineFormat;
		FillFormat fillFormat;
		OuterShadowFormat shadowFormat;
		if (shape.isDefined(IShape.LINE_FORMAT)) {
			lineFormat = shape.getLineFormat();
			if (lineFormat.isDefined(LineFormat.colorKey)) {
				// Only valid colours are resolved to a colour id and written; any other value
				// leaves the property as convertOpt set it.
				if (DocumentTextUtils.isValidColor(lineFormat.getColor())) {
					int colorRef = BinaryRecordFactory.resolveColorId(lineFormat.getColor(), shape);
					// lineColor
					ShapeOptWriter.writeLineColor(properties, colorRef);
				}
			}
			if (lineFormat.isDefined(LineFormat.backColorKey)) {
				if (DocumentTextUtils.isValidColor(lineFormat.getColor())) {
					int colorRef = BinaryRecordFactory.resolveColorId(lineFormat.getBackColor(), shape);
					// lineBackColor
					ShapeOptWriter.writeLineBackColor(properties, colorRef);
				}
			}
		}
		if (shape.isDefined(IShape.FILL_FORMAT)) {
			fillFormat = shape.getFillFormat();
			if (fillFormat.isDefined(FillFormat.COLOR)) {
				if (DocumentTextUtils.isValidColor(fillFormat.getColor())) {
					int colorRef = BinaryRecordFactory.resolveColorId(fillFormat.getColor(), shape);
					// fillColor
					ShapeOptWriter.writeFillColor(properties, colorRef);
				}
			}
			if (fillFormat.isDefined(FillFormat.BACK_COLOR)) {
				if (DocumentTextUtils.isValidColor(fillFormat.getColor())) {
					int colorRef = BinaryRecordFactory.resolveColorId(fillFormat.getBackColor(), shape);
					// fillBackColor
					ShapeOptWriter.writeFillBackColor(properties, colorRef);
				}
			}
		}
		if (shape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
			shadowFormat = shape.getOuterShadowFormat();
			if (shadowFormat.isDefined(OuterShadowFormat.COLOR)) {
				if (DocumentTextUtils.isValidColor(shadowFormat.getColor())) {
					int colorRef = BinaryRecordFactory.resolveColorId(shadowFormat.getColor(), shape);
					// shadowColor
					ShapeOptWriter.writeShadowColor(properties, colorRef);
				}
			}
			if (shadowFormat.isDefined(OuterShadowFormat.BACK_COLOR)) {
				if (DocumentTextUtils.isValidColor(shadowFormat.getColor())) {
					int colorRef = BinaryRecordFactory.resolveColorId(shadowFormat.getBackColor(), shape);
					ShapeOptWriter.writeShadowHighlightColor(properties, colorRef);
				}
			}
		}
		// Picture types drop property 0x80. When the picture has a visible line of its own and
		// intKeyFlag2 is 0, property 511 is set as well.
		if (ShapeUtil.isPictureType(autoShape.getShapeType())) {
			properties.removeProperty(0x80);
			if (autoShape.isDefined(IShape.LINE_FORMAT)) {
				LineFormat format = autoShape.getLineFormat();
				if (format != null &&
						format.getBooleanProperty(LineFormat.visibleKey)) {
					if (autoShape.getBlipFormat().getIntProperty(
							BlipFormat.intKeyFlag2) == 0) {
						properties.setProperty(511, 524296L);
					}
				}
			}
		}
		// For an unresolved shape whose fill format leaves FILLED undefined, the format's default
		// value is written, if it is a Boolean.
		if (autoShape.isDefined(IShape.FILL_FORMAT)
				&& autoShape.getResolveParent() == null) {
			FillFormat format = autoShape.getFillFormat();
			if(!format.isDefined(FillFormat.FILLED)) {
				Boolean value = format.getBooleanDefaultValue(FillFormat.FILLED);
				if (value != null && value instanceof Boolean) {
					ShapeOptWriter.writeFilled(properties, value.booleanValue());
				}
			}
		}
		// A table that would otherwise be empty gets filled=false, so the record always carries at
		// least one property.
		if (properties.getLength() == 0) {
			ShapeOptWriter.writeFilled(properties, false);
		}
		return properties;
	}

	/**
	 * <p>Creates a geometric text format from the first character style and the text of the document.
	 * @param doc
	 * @return
	 */
	private static GeoTextFormat createGeoTextFormat(DefaultStyledDocument doc) {
		// Takes the font, size, italic and bold settings from the character element at offset 0,
		// and the text from the whole document. Example: a document holding "Hello" in 24-point
		// bold gives text "Hello", size 24 and bold on. If reading fails, the stack trace is
		// printed and the format is returned with whatever fields were set by then.
		GeoTextFormat gtFormat = new GeoTextFormat();
		try {
			TextAttributeSet ta = doc.getCharacterElement(0);
			TextAttributeSet chAttr = ta.getAttributes();
			gtFormat.setFontName(doc.getShowFontList().getFontName(
					TextAttributes.getFontId(chAttr)));
			gtFormat.setFontSize(TextAttributes.getFontSize(chAttr));
			gtFormat.setItalic(TextAttributes.isItalic(chAttr));
			gtFormat.setBold(TextAttributes.isBold(chAttr));
			String s = doc.getText(0, doc.getLength());
			gtFormat.setText(s);
			gtFormat.setEnabled(true);
			gtFormat.setVertical(false);
			return gtFormat;
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gtFormat;
	}

	/**
	 * <p>Merges styles between two shapes.
	 * @param slideShape
	 * @param styleShape
	 */
	private static void mergeStyleProperties(IShape slideShape, IShape styleShape) {
		// For style keys, the result of copyFormat on the slide format is filled with any keys it
		// lacks from the style format; if the slide has no such format, the style's copyFormat is
		// used. Non-style keys are only added when missing and hold the same value object as the
		// style shape.
		Iterator iter = styleShape.getKeySet().iterator();
		while (iter.hasNext()) {
			final IShape.Key key = (IShape.Key)iter.next();
			if (ShapeUtil.isStyleKey(key)) {
				Format format;
				if (slideShape.isDefined(key)) {
					format = ((Format)slideShape.get(key)).copyFormat();
					
					Format styleFormat = (Format)styleShape.get(key);
					Iterator iter2 = styleFormat.getKeySet().iterator();
					while (iter2.hasNext()) {
						final IShape.Key formatKey = (IShape.Key)iter2.next();
						if (!format.isDefined(formatKey)) {
							format.put(formatKey, styleFormat.get(formatKey));
						}
					}
				} else {
					format = ((Format)styleShape.get(key)).copyFormat();
				}
				slideShape.put(key, format);
			} else {
				if (!slideShape.isDefined(key)) {
					slideShape.put(key, styleShape.get(key));
				}
			}
		}
	}

	/**
	 * Uses the base class's extended table, or creates an empty one. On a master or title master,
	 * a user-drawn shape gets property 959 set. Returns null when the table ends up with no
	 * properties, so the caller can leave the record out.
	 */
	@Override
	protected MsofbtExOPT createExOPT(IShape shape) {
	    MsofbtExOPT extendedProperties = null;
	    extendedProperties = super.createExOPT(shape);
		if (extendedProperties == null) {
	     	extendedProperties = (MsofbtExOPT)BinaryWriter.createRecord(
	     			61730, getDocumentSession());
		}
		Slide slide = PaperSizeTable.getSlide(shape);
		if (slide.isMaster() || slide.isTitleMaster()) {
			if (shape.getBooleanProperty(IShape.USER_DRAWN)) {
				ShapeOptWriter.writeBinaryProp(extendedProperties,
						959, 10, true);
			}
		}
		if (extendedProperties.getProperties() == null) {
			extendedProperties = null;
	    }
		return extendedProperties;
	}

	/**
	 * Besides building the blip, appends it to the temp file and remembers where it starts. The
	 * length is first set from getSize and then reset to the actual byte count before the header
	 * is written.
	 */
	@Override
	protected com.tf.drawing.filter.record.MsofbtBlip createBlip(
			int blipRecordType, final RoBinary binary) {
		com.tf.drawing.filter.record.MsofbtBlip blip = super.createBlip(blipRecordType, binary);
		blip.setLength(blip.getSize());
		
		if (blipOutput == null) {
			try {
				blipOutput = new FileOutputStream(tempFile);
			} catch (FileNotFoundException e) {
			}
		}
		// The offset is read before this blip's bytes are written, so it points at where the blip
		// begins.
		blipFileOffset = tempFile.length();
		byte[] data = blip.getBlipBytes();
		blip.setLength(data.length);
		StreamWriter.writeSInt2(blipOutput, blip.getHeader().getVerInstance());
		StreamWriter.writeSInt2(blipOutput, blip.getType());
		StreamWriter.writeUInt4(blipOutput, blip.getLength());
		StreamWriter.writeByteArray(blipOutput, data);
		return blip;
	}
	
	/**
	 * foDelay takes the offset recorded by the most recent createBlip call on this builder.
	 */
	@Override
	protected MsofbtBSE createBSE(final RoBinary binary, int blipRecordType, int refCount) {
		MsofbtBSE bse = super.createBSE(binary, blipRecordType, refCount);
		bse.foDelay = blipFileOffset;
		return bse;
	}

	/**
	 * Base blip creation without any temp-file write or offset update.
	 */
	public final com.tf.drawing.filter.record.MsofbtBlip createBlipDirect( 
			int blipRecordType, final RoBinary binary) {
		return super.createBlip(blipRecordType, binary);
	}
	
	/**
	 * The order matters: recoloured entries and shared-fill usages must be collected before
	 * writeSlideBlips, which reads blipUsages. Picture indices continue from the base container's
	 * child count through masters, notes masters and slides. After that, each recoloured entry is
	 * exported with its colours and given the next index, in set iteration order.
	 */
	@Override
	public MContainer createBlipContainer(final DrawingGroupContainer cluster) {
		MContainer container = super.createBlipContainer(cluster);
		
		final ShowDoc doc = (ShowDoc)cluster.getDocument();
		registerSlideBlips(doc.getMasters());
		registerSlideBlips(doc.getNotesMasters());
		registerSlideBlips(doc.getSlides());
		
		// collects blip usage.
		collectBlipUsages(doc.getMasters());
		collectBlipUsages(doc.getNotesMasters());
		collectBlipUsages(doc.getSlides());
	    
		int blipCount = container.getChildCount();
		blipCount = writeSlideBlips(container, doc.getMasters(), blipCount);
		blipCount = writeSlideBlips(container, doc.getNotesMasters(), blipCount);
		blipCount = writeSlideBlips(container, doc.getSlides(), blipCount);
		
		for (Iterator iter = blipEntries.iterator(); iter.hasNext(); ) {
			ShapePathFactory entry = (ShapePathFactory)iter.next();
			TFPicture pic = doc.getDrawingGroupContainer().getBlipStore().getPicture(entry.pictureId);
			PictureSettings setting = new PictureSettings();
			setting.setPaints(entry.color1, entry.color2);
			RoBinary binary = PictureExporter.export(pic, setting, null);
			if (binary != null) {
				MsofbtBSE bse 
						= createBSE(binary, pic.type, entry.refCount);
				container.addChild(bse);
			}
			// The index advances even when the exporter returns null and no BSE is added.
			entry.blipIndex = ++blipCount;
		}
		
		// The instance field records the child count. Example: 5 children give (5 << 4) | 0xf =
		// 0x5f.
		container.getHeader().setVerInstance(container.getChildCount() << 4 | 0xf);
		
		return container;
	}
	
	/**
	 * Base container creation without the slide passes and recoloured entries added above.
	 */
	protected final MContainer createBlipContainerDirect(final DrawingGroupContainer cluster) {
		return super.createBlipContainer(cluster);
	}

	/**
	 * Writes rendered pictures for one list of slides and returns the updated picture count.
	 * Shapes come from the flattened list, so shapes nested in groups are visited. Charts get a
	 * new blip format holding the index. Effect shapes, image-filled groups and shared fills store
	 * the index under intKeyFlag1 on their own blip format, or in the matching usage, where the
	 * shape writers read it back.
	 */
	private int writeSlideBlips(MContainer container, java.util.List slides, int blipCount) {
		for (Iterator iter = slides.iterator(); iter.hasNext();) {
			Slide slide = (Slide)iter.next();
			ShapeList list = ShapeUtils.flattenShapes(slide.getShapeList());
			for (int i = 0; i < list.getShapeCount(); i++) {
				IShape shape = list.getShape(i);

				int blipFlag2 = shape.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag2);
				// for chart picture
				if ((shape instanceof CVHostControlShape) && ((CVHostControlShape)shape).hasChart()) {
					CVHostControlShape hostControl = (CVHostControlShape) shape;
					// The chart image is built at the shape's bounds, and the shape's blip format
					// is replaced with one pointing at the new index.
					TFPicture pic = ChartImageUtil.makeChartImage(hostControl, shape.getBounds());
					RoBinary binary = pic.binary;
					BlipFormat tempBlipFormat = new BlipFormat();
					tempBlipFormat.setImageIndex(++blipCount);
					shape.setBlipFormat(tempBlipFormat);
					if (binary != null) {
						MsofbtBSE bse 
								= createBSE(binary, pic.type, 1);
						container.addChild(bse);
					}
				}
				// Shapes without effects, gradient lines, rendered fills or effect fills are only
				// rendered in two cases: a group whose direct child uses fill type 12, or a shape
				// with a shared fill.
				if (!ShapeUtil.hasEffects(shape) &&
						!shape.getLineFormat().isDefined_ObjectProperty(LineFormat.gradientKey) &&
						!shape.getFillFormat().isRenderedFill() && !shape.getFillFormat().isEffectFill()) {
					if (shape instanceof GroupShape
							&& shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE)
									!= 12) {
						GroupShape groupShape = (GroupShape)shape;
						ShapeList groupItems = groupShape.getShapeList();
						boolean isImageFill = false;
						for (int j = 0; j < groupItems.getShapeCount(); j++) {
							IShape groupItem = groupItems.getShape(j);
							if (groupItem.getFillFormat().
									getIntProperty(FillFormat.FILL_TYPE) == 12) {
								isImageFill = true;
								break;
							}
						}
						// The whole group is rendered as one image; createGroupShape later sees
						// the type-12 child and writes this picture instead of the group.
						if (isImageFill) {
							RoBinary binary = ShapeImageExporter.renderImage(shape);
							TFPicture pic = new TFPicture(binary);
							BlipFormat tempBlipFormat = (BlipFormat)((DefaultShape)shape).
									getOwnValue(IShape.BLIP_FORMAT);
							tempBlipFormat.putAdditionalProperty(
									BlipFormat.intKeyFlag1, ++blipCount);
							if (binary != null) {
								MsofbtBSE bse 
										= createBSE(binary, pic.type, 1);
								container.addChild(bse);
							}
						}
					} else if (blipFlag2 > 0) {
						// Share fill image
						Integer key = (Integer)shape.getAdditionalProperty(IShape.ADDITIONAL_KEY);
						boolean find = false;
						int flag1 = shape.getBlipFormat().getIntProperty(
								BlipFormat.intKeyFlag1);
						// Each usage matching the shape is rendered with the usage's reference
						// count, and its blip index is recorded so createOPT can point the shape
						// at it.
						for (Iterator iterator = blipUsages.iterator(); iterator.hasNext();) {
							ShapeFillPaint paint = (ShapeFillPaint)iterator.next();
							if (paint.pictureId == flag1) {
								if (key == null) {
									find = paint.fillId == blipFlag2;
								} else {
									find = (paint.key != null && paint.key.equals(key));
								}
								if (find) {
									RoBinary binary = ShapeImageExporter.renderImage(shape);
									TFPicture pic = new TFPicture(binary);
									BlipFormat tempBlipFormat = (BlipFormat)shape.
											getOwnObjectProperty(IShape.BLIP_FORMAT);
									tempBlipFormat.putAdditionalProperty(
											BlipFormat.intKeyFlag1, ++blipCount);
									if (binary != null) {
										MsofbtBSE bse 
												= createBSE(binary, pic.type, paint.refCount);
										container.addChild(bse);
									}
									paint.blipIndex = blipCount;
									find = false;
								}
							}
						}
					}
				} else {
					// Shapes with effects, gradient lines or rendered fills are rendered to a
					// picture. createEffecedShape later consumes the index stored under
					// intKeyFlag1.
					RoBinary binary = ShapeImageExporter.renderImage(shape);
					TFPicture pic = new TFPicture(binary);
					BlipFormat tempBlipFormat = (BlipFormat)shape.
							getOwnObjectProperty(IShape.BLIP_FORMAT);
					tempBlipFormat.putAdditionalProperty(
							BlipFormat.intKeyFlag1, ++blipCount);
					if (binary != null) {
						MsofbtBSE bse 
								= createBSE(binary, pic.type, 1);
						container.addChild(bse);
					}
				}
			}
			// A slide background with effects or rendered fills gets the same treatment as an
			// effect shape.
			IShape bg = slide.getBackground();
			if (bg != null &&
					(ShapeUtil.hasEffects(bg) ||
					bg.getLineFormat().isDefined_ObjectProperty(LineFormat.gradientKey) ||
					bg.getFillFormat().isRenderedFill() ||
					bg.getFillFormat().isEffectFill())) {
				RoBinary binary = ShapeImageExporter.renderImage(bg);
				TFPicture pic = new TFPicture(binary);
				BlipFormat tempBlipFormat = (BlipFormat)bg.
						getOwnObjectProperty(IShape.BLIP_FORMAT);
				tempBlipFormat.putAdditionalProperty(
						BlipFormat.intKeyFlag1, ++blipCount);
				if (binary != null) {
					MsofbtBSE bse
							= createBSE(binary, pic.type, 1);
					container.addChild(bse);
				}
			}
		}
		return blipCount;
	}
	
	/**
	 * Counts how many top-level shapes share each picture fill (intKeyFlag2 above 0), using the
	 * slide's own shape list and not the flattened one. A usage matches by picture id and then by
	 * fill id when the shape has no additional key, or by key equality when it has one. Example:
	 * two keyless shapes with picture 7 and fill 3 give one usage with refCount 2.
	 */
	private void collectBlipUsages(final java.util.List slides) {
		int flag1;
		int flag2;
		for (Iterator iter = slides.iterator(); iter.hasNext();) {
			Slide slide = (Slide)iter.next();
			ShapeList shapes = slide.getShapeList();
			int length = shapes.getShapeCount();
			for (int i = 0; i < length; i++) {
				IShape shape = shapes.getShape(i);
				BlipFormat blipFormat = shape.getBlipFormat();
				if (blipFormat.getIntProperty(BlipFormat.intKeyFlag2) > 0) {
					flag1 = blipFormat.getIntProperty(BlipFormat.intKeyFlag1);
					flag2 = blipFormat.getIntProperty(BlipFormat.intKeyFlag2);
					Integer key = (Integer)shape.getAdditionalProperty(IShape.ADDITIONAL_KEY);
					boolean find = false;
					for (Iterator iterator = blipUsages.iterator(); iterator.hasNext();) {
						ShapeFillPaint paint = (ShapeFillPaint)iterator.next();
						if (paint.pictureId == flag1) {
							if (key == null) {
								find = paint.fillId == flag2;
							} else {
								find = (paint.key != null && paint.key.equals(key));
							}
							if (find) {
								paint.refCount++;
								break;
							}
						}
					}
					// No existing usage matched, so a new one starts with refCount 1.
					if (!find) {
						ShapeFillPaint paint = new ShapeFillPaint();
						paint.pictureId = flag1;
						paint.fillId = flag2;
						paint.key = key;
						paint.refCount++;
						blipUsages.add(paint);
					}
				}
			}
		}
	}
	
	/**
	 * Registers each background, and each top-level shape whose own blip format defines
	 * objectKeyFlag3, as a recoloured-picture entry. Repeats only raise the reference count.
	 */
	private void registerSlideBlips(final java.util.List slides) {
		for (Iterator iter = slides.iterator(); iter.hasNext();) {
			Slide slide = (Slide)iter.next();
			IShape bg = slide.getBackground();
			if (bg != null &&
					bg.getBlipFormat().isDefined_ObjectProperty(BlipFormat.objectKeyFlag3)) {
				findOrAddBlipEntry(bg);
			}
			ShapeList shapes = slide.getShapeList();
			for (int i = 0; i < shapes.getShapeCount(); i++) {
				IShape shape = shapes.getShape(i);
				if (shape.isDefined(IShape.BLIP_FORMAT) &&
						shape.getBlipFormat().isDefined(
								BlipFormat.objectKeyFlag3)) {
					findOrAddBlipEntry(shape);
				}
			}
		}
	}

	/**
	 * <p>Registers a new blip entry for the shape, or counts one more use of an existing one.
	 * @param shape
	 * @return the new entry, or null when a matching entry already exists
	 */
	protected final ShapePathFactory findOrAddBlipEntry(IShape shape) {
		// Shapes are matched by picture id and the two resolved duotone colours. Example: two
		// shapes with picture 4 recoloured to the same pair share one entry with refCount 2, and
		// the second call returns null.
		ShapePathFactory entry = null;
		int flag1 = shape.getBlipFormat().getIntProperty(
				BlipFormat.intKeyFlag1);
		// A non-positive intKeyFlag1 means the picture id is taken from the fill's BLIP_INDEX
		// instead.
		if (flag1 <= 0) {
			flag1 = shape.getFillFormat().getIntProperty(
					FillFormat.BLIP_INDEX);
		} 
		final MSOColor[] colors = shape.getBlipFormat().getDuotoneColors();
		final Color color1 = colors[0].resolveAwtColor(shape);
		final Color color2 = colors[1].resolveAwtColor(shape);
		for (Iterator iter = blipEntries.iterator(); iter.hasNext();) {
			ShapePathFactory tentry = (ShapePathFactory)iter.next();
			if (tentry.pictureId == flag1 &&
					tentry.color1.equals(color1) &&
					tentry.color2.equals(color2)) {
				tentry.refCount++;
				return null;
			} 
		}
		entry = new ShapePathFactory();
		entry.pictureId = flag1;
		entry.color1 = color1;
		entry.color2 = color2;
		entry.refCount++;
		blipEntries.add(entry);
		return entry;
	}

	/**
	 * Each master and each slide counts one plus its shape count, and each slide with notes adds
	 * 3. The notes and handout drawings add the csp of the record reached through children 1036,
	 * 61442 and 61448, each of which must exist when that drawing is present.
	 */
	@Override
	public int getShapeCount(DrawingGroupContainer data) {
		int result = 0;
		final ShowDoc doc = (ShowDoc)data.getDocument();
		for (int i = 0; i < doc.getMasterCount(); i++) {
			result += 1 + doc.getMasters().get(i).getShapeCount();
		}
		
		for (int i = 0; i < doc.getSlideCount(); i++) {
			Slide slide = doc.getSlide(i);
			result += 1 + slide.getShapeCount();
			if (slide.notes != null) {
				result += 3;
			}
		}
		
		if (doc.notesDrawing != null) {
			MContainer drawingGroup = (MContainer)doc.notesDrawing.findChild(1036);
			drawingGroup = (MContainer)drawingGroup.findChild(61442);
			MsofbtDg drawing = (MsofbtDg)drawingGroup.findChild(61448);
			result += drawing.csp;
			
		}
		if (doc.handoutDrawing != null) {
			MContainer drawingGroup = (MContainer)doc.handoutDrawing.findChild(1036);
			drawingGroup = (MContainer)drawingGroup.findChild(61442);
			MsofbtDg drawing = (MsofbtDg)drawingGroup.findChild(61448);
			result += drawing.csp;
		}
		return result;
	}

	/**
	 * Writes one entry per extended style that makeExStyleListForExport reports. A present style
	 * writes an int mask, the optional picture-bullet short, the optional numbering int and short,
	 * then two zero ints. A missing style writes three zero ints. Returns null unless at least one
	 * mask bit was set, so documents without picture bullets or numbering get no atom.
	 */
	private static MAtom createExStyleAtom(final DefaultStyledDocument doc) {
		MAtom exStyleAtom = null;
		int length = doc.makeExStyleListForExport();
		CharArrayWriter writer = new CharArrayWriter();
		int textAttrMask = 0;
		TextAttributeSet attr;
		int maskBits;
		for (int i = 0; i < length; i++) {
			attr = doc.getExStyleForExport(i);
			if (attr != null) {
				maskBits = 0;
				// The picture bullet mask bit is set when a picture bullet is present, and both
				// numbering bits are set when automatic numbering is present.
				if (attr.isDefined(TextAttributes.PICTURE_BULLET) && TextAttributes.hasPictureBullet(attr)) {
					// 8388608 is 0x800000. Example: a picture bullet with index 3 and no numbering
					// writes mask 0x800000, the short 2, then two zero ints.
					maskBits = 8388608;
				} 
				
				if (attr.isDefined(TextAttributes.AUTO_NUMBER_SCHEME) &&
						TextAttributes.hasAutoNumber(attr)) {
					maskBits |= 0x1000000 | 0x2000000;
				} 
				textAttrMask |= maskBits;
				BinaryWriter.writeInt(writer, maskBits);
				// A picture bullet writes its index minus one, so picture 1 is written as 0. With
				// both, the picture index comes first.
				if (attr.isDefined(TextAttributes.PICTURE_BULLET) && TextAttributes.hasPictureBullet(attr)) {
					BinaryWriter.writeShort(writer, TextAttributes.getPictureBulletIndex(attr) - 1);
				}
				if (attr.isDefined(TextAttributes.AUTO_NUMBER_SCHEME) &&
						TextAttributes.hasAutoNumber(attr)) {
				    BinaryWriter.writeInt(writer, TextAttributes.getAutoNumberScheme(attr));
					BinaryWriter.writeShort(writer, TextAttributes.getAutoNumberStart(attr));
				}
				BinaryWriter.writeInt(writer, 0);
				BinaryWriter.writeInt(writer, 0);
			} else {
				BinaryWriter.writeInt(writer, 0);
				BinaryWriter.writeInt(writer, 0);
				BinaryWriter.writeInt(writer, 0);
			}
		}
		// The atom data is built as elsewhere in this builder: one int per char written, with the
		// length equal to the char count.
		if (writer.size() != 0 && textAttrMask != 0) {
			exStyleAtom = (MAtom)BinaryRecordFactory.create(4012);
			int[] data;
			exStyleAtom.setLength(writer.size());
			data = new int[writer.size()];
			char[] chars = writer.toCharArray();
			for (int i = 0; i < writer.size(); i++) {
				data[i] = chars[i];
			}
			exStyleAtom.data = data;
		}
		return exStyleAtom;
	}
	
	/**
	 * If any direct child has fill type 12, the group is written as a single type-75 picture. The
	 * picture uses the group's own blip format, its ADDITIONAL_BOUNDS and the intKeyFlag1 index
	 * set in writeSlideBlips. Otherwise a normal group container is written; top-level groups are
	 * first attached to the cluster, and a defined rotation adds an extra property table to the
	 * group's first child.
	 */
	@Override
	public MContainer createGroupShape(GroupShape groupShape, Cluster cluster, boolean isWritingNewContainer) {
		MContainer container;
		
		ShapeList shapes = groupShape.getShapeList();
		boolean hasChartPicture = false;
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			IShape shape = shapes.getShape(i);
			if (shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE)
					== 12) {
				hasChartPicture = true;
				break;
			}
		}
		if (hasChartPicture) {
			IShape picture = new ShowAutoShape();
			picture.setShapeID(groupShape.getShapeID());
			picture.setShapeType(75);
			picture.setContainer(cluster);
			BlipFormat tempBlipFormat = (BlipFormat)groupShape.getOwnValue(IShape.BLIP_FORMAT);
			picture.setBounds((RectangularBounds)tempBlipFormat.
					getAdditionalProperty(IShape.ADDITIONAL_BOUNDS));
			tempBlipFormat.removeAdditionalProperty(IShape.ADDITIONAL_BOUNDS);
			// Same hand-off as in createEffecedShape: the bounds and the stored index are read,
			// then removed from the blip format.
			tempBlipFormat.setImageIndex(((Integer)tempBlipFormat.getAdditionalProperty(BlipFormat.intKeyFlag1)).intValue());
			tempBlipFormat.removeAdditionalProperty(BlipFormat.intKeyFlag1);
			picture.setBlipFormat(tempBlipFormat);
			container = createShape(picture);
		} else {
			if (!groupShape.isChild()) {
	    		groupShape.setContainer(cluster);
	    	}
			container = createGroupContainer(groupShape, cluster, isWritingNewContainer);
			if (groupShape.isDefined(IShape.ROTATION)) {
				MContainer groupContainer = (MContainer)container.getChild(0);
				MsofbtOPT optProperties = (MsofbtOPT)BinaryWriter.createRecord(61451, getDocumentSession());
				// rotation angle of group
				optProperties.setProperty(4, (long)ShapeUtils.floatToFixed(groupShape.getRotation()));
				optProperties.getHeader().setVerInstance(19);
				optProperties.setLength(6L);
				groupContainer.addChild(optProperties);
			}
		}
		return container;
	}
    
    /**
     * Writes a group header followed by one container per child, in list order. Nested groups
     * recurse here directly with isOuterGroup false, so they skip the picture substitution and
     * rotation table of createGroupShape. Children that host a chart are written through
     * createPictureShape.
     */
    private MContainer createGroupContainer(
    		final GroupShape autoShape,
    		final Cluster cluster, boolean isOuterGroup) {
        MContainer container = (MContainer)BinaryWriter.createRecord(
        		61443, getDocumentSession());
        container.addChild(
        		createGroupHeader(autoShape, cluster, isOuterGroup));
        
        ShapeList shapes = autoShape.getShapeList();
        int count = shapes.getShapeCount();
        for (int i = 0; i < count; i++) {
            IShape shape = shapes.getShape(i);
            MContainer shapeContainer;
            if (shape instanceof GroupShape) {
                shapeContainer = createGroupContainer((GroupShape)shape, cluster, false);
            } else {
            	// for chart picture
    			if ((shape instanceof CVHostControlShape) &&
    					((CVHostControlShape)shape).hasChart()) {
                    shapeContainer = createPictureShape(shape); 
    			} else {
                    shapeContainer = createShape(shape); 
    			}
            }
            container.addChild(shapeContainer);
        }
        return container;
    }
	
	/**
	 * Writes a table as a group. A header shape holds the bounds, flags, a table with shadow off,
	 * an extended table with the row heights in anchor units, the anchor and, when the table
	 * resolves to a placeholder, its client data. Then each unmerged cell becomes a child shape
	 * with its text, insets, anchoring and fill. Border records come last, in the order
	 * horizontal, vertical, diagonal.
	 */
	public final MContainer createTableShape(
			final ShowTableShape tableShape) {
		TableBorderConverter converter 
				= new TableBorderConverter(this, tableShape, getDocumentSession());
		converter.outContainer = (MContainer)BinaryWriter.createRecord(61443, converter.stream);
		MContainer groupContainer = converter.outContainer;
		MContainer spContainer
				= (MContainer)BinaryWriter.createRecord(61444, converter.stream);
		 // Group Bound
		MsofbtSpgr groupBound
				= (MsofbtSpgr)BinaryRecordFactory.create(61449);
		groupBound.getHeader().setVerInstance(1);
		groupBound.x1 = UnitConverter.toAnchorUnit(converter.tableBounds.x);
		groupBound.y1 = UnitConverter.toAnchorUnit(converter.tableBounds.y);
		groupBound.x2 = UnitConverter.toAnchorUnit(converter.tableBounds.x + converter.tableBounds.width);
		groupBound.y2 = UnitConverter.toAnchorUnit(converter.tableBounds.y + converter.tableBounds.height);
		spContainer.addChild(groupBound);
		
		MsofbtSp spGroup = (MsofbtSp)BinaryWriter.createRecord(61450, converter.stream);
		spGroup.spid = converter.tableShape.getShapeID();
		spGroup.grfPersistent = 0x201;
		spContainer.addChild(spGroup);
		
		MsofbtOPT groupProperties = (MsofbtOPT)BinaryWriter.createRecord(61451, converter.stream);
		ShapeOptWriter.writeShadow(groupProperties, false);
		groupProperties.setLength(6L);
		spContainer.addChild(groupProperties);
		
		MsofbtExOPT groupExProperties = (MsofbtExOPT)BinaryWriter.createRecord(61730, converter.stream);
		groupExProperties.setProperty(927, 1L);
		TableElementList trList = converter.tableShape.getTableRowList();
		Integer[] trHeights = new Integer[trList.size()];
		for (int i = 0; i < trHeights.length; i++) {
			TableRow tr = (TableRow)trList.get(i);
			// Row heights are read as int values and converted to anchor units, one array element
			// per row.
			long trHeight = tr.getRowHeight().getValue().intValue();
			trHeights[i] = new Integer(UnitConverter.toAnchorUnit((int)trHeight));
		}
		MsoIntegerArray trHeightsProp = new MsoIntegerArray(928, trHeights);
		groupExProperties.setArrayProperty(928, trHeightsProp);
		groupExProperties.setComplexProperty(928, trHeightsProp.getLength(), true, true);
		spContainer.addChild(groupExProperties);
		
		MRecord bound = converter.shapeFactory.createBounds(converter.tableShape);
		spContainer.addChild(bound);
		
		if (converter.tableShape.isDefined_ObjectProperty(Format.RESOLVE_PARENT)) {
			MContainer clientData = (MContainer)BinaryRecordFactory.create(61457);
			IShape parent = converter.tableShape.getResolveParent();
			int type = PlaceholderUtil.getPlaceholderType(parent);
			OEPlaceholderAtom holder
					= (OEPlaceholderAtom)BinaryRecordFactory.create(3011);
			int holderType;
			// Parent placeholder type 11 maps to 21; every other type maps to 19.
			switch (type) {
			case 11:
				holderType = 21;
				break;
			default:
				holderType = 19;
				break;
			}
			holder.placeholderID = holderType;
			holder.placementID = -1L;
			holder.placementID = 0L;
			clientData.addChild(holder);
			// As in createClientData, the parent's shape id is linked unless its placeholder index
			// is -3.
			if (PlaceholderUtil.getPlaceholderIndex(parent) != -3) {
			    MAtom insertChars = (MAtom)BinaryRecordFactory.create(
			    		1055);
			    CharArrayWriter writer = new CharArrayWriter();
				BinaryWriter.writeInt(writer, (int)parent.getShapeID());
	            int[] data = new int[writer.size()];
	            char[] chars = writer.toCharArray();
				for (int i = 0; i < writer.size(); i++) {
					data[i] = chars[i];
				}
				insertChars.data = data;
		        insertChars.setLength(writer.size());
	            clientData.addChild(insertChars);
			}
			spContainer.addChild(clientData);
		}
		 
		groupContainer.addChild(spContainer);
		TableElementList rowList = converter.tableShape.getTableRowList();
		for (int i = 0; i < converter.tableShape.getRowSize().intValue(); i++) {
			TableElementList tcList = ((TableRow)rowList.get(i)).getTableCellList();
			for (int j = 0; j < converter.tableShape.getColumnSize().intValue(); j++) {
				final TableCell tc = (TableCell)tcList.get(j);
				// Cells that continue a horizontal or vertical merge are skipped; the cell that
				// starts the merge is written, with bounds from getCellBounds.
				if (!tc.isHorizontalMerge() && !tc.isVerticalMerge()) {
					// create a spContainer
					MsofbtSp sp;
					ShowAutoShape autoShape = new ShowAutoShape(1);
					autoShape.setShapeID(converter.tableShape.getContainer().allocateShapeId());
					autoShape.setContainer(converter.tableShape.getContainer());
					
					TableCellProperties tcProperties = tc.getTableCellProperties();
					TextFormat textFormat = new TextFormat();
					final int anchor = tcProperties.getAnchor();
					final Boolean isCenter = tcProperties.getAnchorCenter();
					// Anchor 1 becomes 1, or 4 when centred; anchor 2 becomes 2, or 5; any other
					// becomes 0, or 3. getAnchorCenter must return non-null here.
					switch (anchor) {
					case 1:
						textFormat.setAnchor(isCenter.booleanValue()? 4 : 1);
						break;
					case 2:
						textFormat.setAnchor(isCenter.booleanValue()? 5 : 2);
						break;
					default:
						textFormat.setAnchor(isCenter.booleanValue()? 3 : 0);
						break;
					}
					textFormat.setTextDirection(tcProperties.getTextDirection());
					STCoordinate leftTextMargin = tcProperties.getLeftMargin();
					if (leftTextMargin != null) {
						textFormat.setLeftInset(leftTextMargin.getValue().intValue());
					}
					STCoordinate rightTextMargin = tcProperties.getRightMargin();
					if (rightTextMargin != null) {
						textFormat.setRightInset(rightTextMargin.getValue().intValue());
					}
					STCoordinate topTextMargin = tcProperties.getTopMargin();
					if (topTextMargin != null) {
						textFormat.setTopInset(topTextMargin.getValue().intValue());
					}
					STCoordinate bottomTextMargin = tcProperties.getBottomMargin();
					if (bottomTextMargin != null) {
						textFormat.setBottomInset(bottomTextMargin.getValue().intValue());
					}
					autoShape.setTextFormat(textFormat);
					
					// The document from cloneDocument is bound to the new cell shape, given text
					// type 4 and normalised before it becomes the cell's text box.
					DefaultStyledDocument doc = tc.getTextBody().doc.cloneDocument();
					doc.setShapeObject(autoShape);
					doc.setTextType(4);
					DocumentTextUtils.normalize(doc);
					autoShape.setClientTextbox(new ShowClientTextbox(doc));
					
					FillFormat tcFillFormat = null; 
					TableFillContext tcFillContext = tcProperties.getFillContext();
					if (tcFillContext != null) {
						if (tcFillContext.fillType == TableFillContext.FillType.TableStyleFill) {
							TableStyleContext styleContext = converter.getCellStyleContext(converter.tableShape, i, j);
							TableProperties tableProperties = converter.tableShape.getTableProperties();
							final int row = i;
							int col = j;
							Color color;
							// With theme 1 style, or theme 2 style on a table with a first row and
							// the cell not in the first row, the colour comes from the table
							// background. A gradient background uses its second colour entry, and
							// any other background uses the first colour.
							if ((converter.hasTheme2Style() && !TableBorderConverter.isFirstRowIndex(row) && converter.tableShape.getTableProperties().isFirstRow()) || converter.hasTheme1Style()){
								TableFillContext context = converter.getBackgroundFill(TableStyleHandler.getTableStyle(converter.tableShape));
								MSOColor fillColor;
								switch (context.fillType) {
								case GradientFill:
									fillColor = ((GradientColorElement)context.gradientProperty.
											colorList.get(1)).color;
									break;
								default:
									fillColor = context.firstColor;
								}
								color = fillColor.resolveAwtColor(converter.tableShape);
							} else {
								color = styleContext.getBackgroundColor(converter.tableShape);
							}
							// if table style has no color, then the band or whole table style applies
							if (color == null) {
								DefaultTableStyle style = TableStyleHandler.getTableStyle(converter.tableShape);
								if (tableProperties.isBandedRows()) {
									if (row % 2 == (tableProperties.isFirstRow().booleanValue()? 1: 0) &&
											!(tableProperties.isLastRow() && row == converter.tableShape.getRowSize().intValue() - 1)) {
										styleContext = style.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
									} else if (row % 2 == (tableProperties.isFirstRow().booleanValue()? 0: 1) &&
											!(tableProperties.isLastRow() && row == converter.tableShape.getRowSize().intValue() - 1)) {
										styleContext = style.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
									} else {
										styleContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
									}
								} else if (tableProperties.isBandedColumns()) {
									if (col % 2 == (tableProperties.isFirstColumn().booleanValue()? 1: 0) &&
											!(tableProperties.isLastColumn() && col == converter.tableShape.getColumnSize().intValue() - 1)) {
										styleContext = style.getTableStyleContext(TableStyleElement.Band_1_Vertical);
			                        } else if (col % 2 == (tableProperties.isFirstColumn().booleanValue()? 0: 1) &&
			                        		!(tableProperties.isLastColumn() && col == converter.tableShape.getColumnSize().intValue() - 1)) {
										styleContext = style.getTableStyleContext(TableStyleElement.Band_2_Vertical);
									} else {
										styleContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
									}
								}
								if (styleContext == null) {
									styleContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
								}
								color = styleContext.getBackgroundColor(converter.tableShape);
							}
							tcFillContext = new TableFillContext();
							tcFillContext.fillType = TableFillContext.FillType.SolidFill;
							// The resolved colour becomes a solid fill. With an alpha present,
							// theme 2 darkens it, theme 1 uses alpha 200, and any other style
							// keeps the style's alpha. A missing colour gives solid black. Example
							// of darkening: (30, 15, 200) becomes (10, 0, 180).
							if (color != null) {
								tcFillContext.firstColor = new MSOColor(color);
								Integer alpha = styleContext.alpha;
								if (alpha != null) {
									if (converter.hasTheme2Style()) {
										color = tcFillContext.firstColor.resolveAwtColor(converter.tableShape);
										int MINUS_FACTOR = 20;
										// A header-styled fill is darkened by 20 in each channel.
										// A channel below 20 is clamped to 0.
										int red = Math.max(0, color.getRed() - MINUS_FACTOR);
										int green = Math.max(0, color.getGreen() - MINUS_FACTOR);
										int blue = Math.max(0, color.getBlue() - MINUS_FACTOR);
										tcFillContext.firstColor = new MSOColor(
												new Color(red, green, blue));
									} else if (converter.hasTheme1Style()) {
										tcFillContext.setAlpha(200);
									} else {
										tcFillContext.setAlpha(alpha.intValue());
									}
								}
							} else {
								tcFillContext.firstColor = MSOColor.black;
							}
							tcFillFormat = TableFillContext.fillContextToFillFormat(tcFillContext);
						} else {
							tcFillFormat = TableFillContext.fillContextToFillFormat(tcFillContext);
						}
					} 
					if (tcFillFormat != null) {
						autoShape.setFillFormat(tcFillFormat);
					}
					
					// created a child shape
					autoShape.setContainer(converter.groupShape);
					autoShape.setBounds(converter.getCellBounds(i, j));
					MContainer parent
							= converter.shapeFactory.createShape(autoShape);
					// The flags written by createSp are overwritten with the fixed value used for
					// table cells.
					final int SHAPE_FLAGS = 0xa02;
					sp = (MsofbtSp)parent.findChild(61450);
					sp.grfPersistent = SHAPE_FLAGS;
					
					final int SHAPE_BOOLEAN_PROPERTIES = 0x1ff;
					MsofbtOPT tcProperty = (MsofbtOPT)parent.findChild(61451);
					// Property 0x1ff is replaced with a single fixed value, whatever createOPT
					// computed for it.
					tcProperty.removeProperty(SHAPE_BOOLEAN_PROPERTIES);
					tcProperty.setProperty(SHAPE_BOOLEAN_PROPERTIES, 0x80000L);
					converter.outContainer.addChild(parent);
				}
			}
		}
		// Borders are drawn after every cell, so their records follow the cell shapes in the
		// output container.
		converter.drawHorizontalBorders();
		converter.drawVerticalBorders();
		converter.drawDiagonalBorders();
		return converter.outContainer;
	}
	
	/**
	 * Writes a shape as a type-75 picture. The new shape takes the id, container, bounds and blip
	 * format obtained from the source, and goes through createShape like any other shape.
	 */
	public final MContainer createPictureShape(final IShape mSharp) {
		IShape isharp = new ShowAutoShape();
		isharp.setShapeID(mSharp.getShapeID());
		isharp.setShapeType(75);
		isharp.setContainer(mSharp.getContainer());
		isharp.setBounds(mSharp.getBounds());
	    isharp.setBlipFormat(mSharp.getBlipFormat());
		// create a spContainer
	    return createShape(isharp);
	}
}
