/*
 * Turns the string attributes of one anchored drawing into numeric codes and writes them into a
 * private OdfDrawingMLImportCTAnchor. Position setters accumulate in posH or posV and push the
 * whole accumulated state into the anchor after each call, so their relative order is free.
 * setWrapType reads behindDoc, so applyAnchorAttributes must run before it. applyToShape comes
 * last: it hands the anchor's shape context to the tag handler and to the style on top of its
 * shape stack.
 */
package com.tf.common.odfxml.drawing.im.stub;

import com.tf.common.odfxml.drawing.DrawingTagHandler;
import com.tf.common.odfxml.drawing.im.context.ShapeContext;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTAnchor;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTEffectExtent;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTPosH;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTPosV;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTWrapNone;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTWrapSquare;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTWrapThrough;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTWrapTight;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTWrapTopBottom;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportEGWrapType;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLSTAlignH;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLSTPositionOffset;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLSTRelFromH;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLSTRelFromV;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLSTWrapText;
import com.tf.common.odfxml.drawing.model.OdfDrawingStyle;
import com.tf.common.util.MathUtils;
import com.tf.drawing.PositionFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.awt.Rectangle;

public final class OdfDrawingMLAnchorHandler {
	private DrawingTagHandler odtDrawingMLHandler = null;

    private DrawingMLImportContext importContext = null;

	private OdfDrawingMLImportCTAnchor anchor = null;
	private OdfDrawingMLImportCTPosH posH = null;
	private OdfDrawingMLImportCTPosV posV = null;
	private OdfDrawingMLImportEGWrapType wrapType = null;

	/**
	 * Each handler builds its own fresh anchor, position and wrap holders, so one instance serves
	 * one anchor element.
	 */
	public OdfDrawingMLAnchorHandler(DrawingMLImportContext importContext, DrawingTagHandler odfDrawingMLHandler) {
	    this.importContext = importContext;
	    this.odtDrawingMLHandler = odfDrawingMLHandler;

		this.anchor = new OdfDrawingMLImportCTAnchor();
		this.posH = new OdfDrawingMLImportCTPosH();
		this.posV = new OdfDrawingMLImportCTPosV();
		this.wrapType = new OdfDrawingMLImportEGWrapType();
	}

	/**
	 * Only relativeHeight, behindDoc, layoutInCell and allowOverlap reach the anchor.
	 * relativeHeight and behindDoc are stored raw and read later by applyToShape and setWrapType.
	 */
	public final void applyAnchorAttributes(
			String distT, String distB, String distL, String distR, String simplePos, String relativeHeight, String behindDoc,
			String locked, String layoutInCell, String zIndex, String allowOverlap) {

		// DrawingML booleans may be written as "1"
		Boolean simplePositioning = Boolean.parseBoolean(
				simplePos.compareTo("1") == 0
				? "true" : simplePos);

		// Integer.parseInt throws NumberFormatException on a non-numeric value.
		if (relativeHeight != null) {
			this.anchor.relativeHeight = Integer.parseInt(relativeHeight);
		}
		// "1" becomes "true"; any other text except a case-insensitive "true", such as "0" or
		// "on", parses to false.
		if (behindDoc != null) {
			behindDoc =  (behindDoc.compareTo("1") == 0)
					? "true" : behindDoc;
			this.anchor.behindDoc = Boolean.parseBoolean(behindDoc);
		}
		// Unlike relativeHeight and behindDoc, locked, layoutInCell and allowOverlap are not
		// null-checked, so a missing value throws NullPointerException at compareTo.
		locked = (locked.compareTo("1") == 0)
				? "true" : locked;
		Boolean lockAnchor = Boolean.parseBoolean(locked);

		layoutInCell = (layoutInCell.compareTo("1") == 0)
				? "true" : layoutInCell;
		this.anchor.positionFormat.setBooleanProperty(PositionFormat.LAYOUT_IN_CELL,
				Boolean.parseBoolean(layoutInCell));

		allowOverlap = (allowOverlap.compareTo("1") == 0)
				? "true" : allowOverlap;
		this.anchor.positionFormat.setBooleanProperty(PositionFormat.ALLOW_OVERLAP,
				Boolean.parseBoolean(allowOverlap));

	}

	public static void parsePoint(String x, String y) {
		DrawingMLCTPoint2D point2D = new DrawingMLCTPoint2D();
		point2D.x = DrawingMLSTCoordinate.parse(x);
		point2D.y = DrawingMLSTCoordinate.parse(y);
	}

	/**
	 * valueOf accepts only exact enum names and throws IllegalArgumentException otherwise. margin,
	 * page, column and character map to 0 to 3. leftMargin, rightMargin, insideMargin and
	 * outsideMargin leave the previous relative code unchanged.
	 */
	public final void setHorizontalRelFrom(String relFrom) {
		OdfDrawingMLImportCTPosH pos = this.posH;

		OdfDrawingMLSTRelFromH relFromH = OdfDrawingMLSTRelFromH.valueOf(relFrom);

		if ( relFromH == OdfDrawingMLSTRelFromH.margin ) {
			pos.getPositionFormat().setHorizontalRelative(0);
		}
		else if ( relFromH == OdfDrawingMLSTRelFromH.page ) {
			pos.getPositionFormat().setHorizontalRelative(1);
		}
		else if ( relFromH == OdfDrawingMLSTRelFromH.column ) {
			pos.getPositionFormat().setHorizontalRelative(2);
		}
		else if ( relFromH == OdfDrawingMLSTRelFromH.character) {
			pos.getPositionFormat().setHorizontalRelative(3);
		}
		
		// Pushing after every horizontal setter keeps the anchor in step with posH whatever order
		// relFrom, align and offset arrive in.
		this.anchor.applyHorizontalPosition(this.posH);
	}

	/**
	 * The codes do not follow enum order: left 1, center 2, right 3, inside 4, outside 5. For
	 * example, "center" gives 2.
	 */
	public final void setHorizontalAlign(String align) {
		OdfDrawingMLImportCTPosH pos = this.posH;
		OdfDrawingMLSTAlignH alignH = OdfDrawingMLSTAlignH.valueOf(align);
		if ( alignH == OdfDrawingMLSTAlignH.center ) {
			pos.getPositionFormat().setHorizontalAlign(2);
		} else if ( alignH == OdfDrawingMLSTAlignH.left ) {
			pos.getPositionFormat().setHorizontalAlign(1);
		} else if ( alignH == OdfDrawingMLSTAlignH.right ) {
			pos.getPositionFormat().setHorizontalAlign(3);
		} else if ( alignH == OdfDrawingMLSTAlignH.inside ) {
			pos.getPositionFormat().setHorizontalAlign(4);
		} else if ( alignH == OdfDrawingMLSTAlignH.outside ) {
			pos.getPositionFormat().setHorizontalAlign(5);
		}
		
		this.anchor.applyHorizontalPosition(this.posH);
	}

	/**
	 * Align code 0 marks an absolute offset. If setHorizontalAlign runs afterwards it overwrites
	 * the 0, but the offset stays in posH. The parsed value must be non-null, because intValue is
	 * called on it.
	 */
	public final void setHorizontalOffset(String offset) {
		OdfDrawingMLImportCTPosH pos = this.posH;
		OdfDrawingMLSTPositionOffset absoluteOffset = OdfPositionOffsetHandler.parseOffset(offset);
		pos.getPositionFormat().setHorizontalAlign(0);
		// Uses the same MathUtils.convertUnit(9, value, 0) conversion as the vertical offset and
		// the extent, then truncates to int.
		pos.offset = (int)MathUtils.convertUnit(9, absoluteOffset.value.intValue(), 0);
		
		this.anchor.applyHorizontalPosition(this.posH);
	}

	/**
	 * margin, page, paragraph and line map to 0 to 3. The four margin-specific names leave the
	 * previous code unchanged, and valueOf throws on unknown names.
	 */
	public final void setVerticalRelFrom(String relFrom) {
		OdfDrawingMLImportCTPosV pos = this.posV;
		OdfDrawingMLSTRelFromV relFromV = OdfDrawingMLSTRelFromV.valueOf(relFrom);

		if ( relFromV == OdfDrawingMLSTRelFromV.margin ) {
			pos.getPositionFormat().setVerticalRelative(0);
		} else if (  relFromV == OdfDrawingMLSTRelFromV.page ) {
			pos.getPositionFormat().setVerticalRelative(1);
		} else if ( relFromV == OdfDrawingMLSTRelFromV.paragraph ) {
			pos.getPositionFormat().setVerticalRelative(2);
		} else if ( relFromV == OdfDrawingMLSTRelFromV.line) {
			pos.getPositionFormat().setVerticalRelative(3);
		}
		this.anchor.applyVerticalPosition(this.posV);
	}

	/**
	 * Mirrors setHorizontalOffset: sets align 0 and writes the converted offset as bounds Y
	 * through applyVerticalPosition.
	 */
	public final void setVerticalOffset(String offset) {
		OdfDrawingMLImportCTPosV pos = this.posV;
		OdfDrawingMLSTPositionOffset absoluteOffset = OdfPositionOffsetHandler.parseOffset(offset);
		pos.getPositionFormat().setVerticalAlign(0);
		pos.offset = (int)MathUtils.convertUnit(9, absoluteOffset.value.intValue(), 0);
		this.anchor.applyVerticalPosition(this.posV);
	}

	/**
	 * A null cx or cy leaves that field of the size at its default before it is read below.
	 */
	public final void setExtentSize(String cx, String cy) {
		DrawingMLCTPositiveSize2D size = new DrawingMLCTPositiveSize2D();
		if (cx != null) {
			size.cx = DrawingMLSTPositiveCoordinate.parse(cx);
		}
		if (cy != null) {
			size.cy = DrawingMLSTPositiveCoordinate.parse(cy);
		}
		
		OdfDrawingMLImportCTAnchor anchor = this.anchor;
		// Follows the same read-modify-store pattern as the anchor's position methods, so size and
		// offsets are written through the shape context's bounds.
		RectangularBounds bounds = anchor.shapeContext.asRectangularBounds();
        if ( bounds == null ) {
        	bounds = new RectangularBounds();
        }
        bounds.setWidth((int)MathUtils.convertUnit(9, size.getCx().value.longValue(), 0)); // width
        bounds.setHeight((int)MathUtils.convertUnit(9, size.getCy().value.longValue(), 0)); // height
		anchor.shapeContext.shapeSettings = bounds;
		
	}

	/**
	 * The four values are truncated to int and carried in a Rectangle as x=l, y=t, width=r,
	 * height=b. Unlike setExtentSize, no convertUnit is applied.
	 */
	public final void setEffectExtent(String l, String t, String r, String b) {
		OdfDrawingMLImportCTEffectExtent effectExtent = new OdfDrawingMLImportCTEffectExtent();
		effectExtent.l = DrawingMLSTCoordinate.parse(l);
		effectExtent.t = DrawingMLSTCoordinate.parse(t);
		effectExtent.r = DrawingMLSTCoordinate.parse(r);
		effectExtent.b = DrawingMLSTCoordinate.parse(b);
		OdfDrawingMLImportCTAnchor anchor = this.anchor;

		anchor.extraFormat.setEffectExtent(
				new Rectangle(effectExtent.l.value.intValue(), effectExtent.t.value.intValue(),
				effectExtent.r.value.intValue(), effectExtent.b.value.intValue()));
	}

	/**
	 * Works in two steps: the element name picks a wrap model object, then that object's exact
	 * class picks the extra-format wrapping code. The classes are compared with ==, so subclasses
	 * never match. An unrecognised name keeps the previous object; on a first call object is still
	 * null and getClass throws NullPointerException.
	 */
	public final void setWrapType(String wrapType, String wrapText) {
		if (wrapType.equals("wrapNone")) {
			this.wrapType.object = new OdfDrawingMLImportCTWrapNone();
		}
		else if (wrapType.equals("wrapSquare")) {
			OdfDrawingMLImportCTWrapSquare square = new OdfDrawingMLImportCTWrapSquare();
			
			// wrapText is read only for wrapSquare; an unknown value leaves square.wrapText null.
			if (wrapText != null) {
				if (wrapText.equals("bothSides")) {
					square.wrapText = OdfDrawingMLSTWrapText.bothSides;
				} else if (wrapText.equals("left")) {
					square.wrapText = OdfDrawingMLSTWrapText.left;
				} else if (wrapText.equals("right")) {
					square.wrapText = OdfDrawingMLSTWrapText.right;
				} else if (wrapText.equals("largest")) {
					square.wrapText = OdfDrawingMLSTWrapText.largest;
				}
			}
			this.wrapType.object = square;
		}
		else if (wrapType.equals("wrapTight")) {
			this.wrapType.object = new OdfDrawingMLImportCTWrapTight();
		}
		else if (wrapType.equals("wrapThrough")) {
			this.wrapType.object = new OdfDrawingMLImportCTWrapNone();
		}
		else if (wrapType.equals("wrapTopAndBottom")) {
			this.wrapType.object = new OdfDrawingMLImportCTWrapTopBottom();
		}

		OdfDrawingMLImportCTAnchor anchor = this.anchor;
		OdfDrawingMLImportEGWrapType wrap = this.wrapType;
		
		if (wrap.object.getClass() == OdfDrawingMLImportCTWrapNone.class) {
			// objects behind the document are flagged on the extra format
			if(!Boolean.TRUE.equals(anchor.behindDoc)){
				anchor.extraFormat.setWrappingType(4);
			}else{
				anchor.extraFormat.setBehindDoc(true);
				anchor.extraFormat.setWrappingType(3);
			}
		}
		else if (wrap.object.getClass() == OdfDrawingMLImportCTWrapSquare.class) {
			anchor.extraFormat.setWrappingType(1);
		}
		else if (wrap.object.getClass() == OdfDrawingMLImportCTWrapTight.class) {
			anchor.extraFormat.setWrappingType(2);
			OdfDrawingMLImportCTWrapTight tight = (OdfDrawingMLImportCTWrapTight)wrap.object;
			// A polygon is applied only when the object carries one; the tight object built above
			// has none yet.
			if (tight.wrapPolygon != null) {
				anchor.applyWrapPath(anchor.shapeContext, tight.wrapPolygon);
			}
		}
		else if (wrap.object.getClass() == OdfDrawingMLImportCTWrapThrough.class) {
			anchor.extraFormat.setWrappingType(5);
			OdfDrawingMLImportCTWrapThrough through = (OdfDrawingMLImportCTWrapThrough)wrap.object;
			if (through.wrapPolygon != null) {
				anchor.applyWrapPath(anchor.shapeContext, through.wrapPolygon);
			}
		}
		else if (wrap.object.getClass() == OdfDrawingMLImportCTWrapTopBottom.class) {
			anchor.extraFormat.setWrappingType(6);
		}
	
		// Links the extra format into the context last, so the wrapping code and any effect extent
		// set earlier travel with it.
		anchor.shapeContext.extraFormat = anchor.extraFormat;
	}

	public final void setNonVisualProps(String id, String name, String description, String hidden) {
		DrawingMLCTNonVisualDrawingProps drawingProp = new DrawingMLCTNonVisualDrawingProps();
		if (id != null) {
			drawingProp.id = DrawingMLSTDrawingElementId.parse(id);
		}
		drawingProp.name = name;
		// Only the exact strings "1" and "true" count, case-sensitively; hidden must be non-null.
		drawingProp.hidden = (hidden.equals("1") || hidden.equals("true"));
	}

	/**
	 * Call this after the setters. It hands the anchor's shape context by reference, not as a
	 * copy, to the tag handler and to the style on top of its shapeStack.
	 */
	public final void applyToShape() {
		OdfDrawingMLImportCTAnchor anchor = this.anchor;
		ShapeContext shapeContext = anchor.shapeContext;

		odtDrawingMLHandler.importContext = shapeContext;
		// relativeHeight, when present, becomes the handler's shapeType; otherwise shapeType is 0.
		if (anchor.relativeHeight != null) {
			odtDrawingMLHandler.shapeType = anchor.relativeHeight.intValue();
		}
		else {
			odtDrawingMLHandler.shapeType = 0;
		}
		
		// peek leaves the style on the stack; the top element must be an OdfDrawingStyle or the
		// cast throws ClassCastException.
		OdfDrawingStyle shape = (OdfDrawingStyle)this.odtDrawingMLHandler.shapeStack.peek();
		shape.shapeContext = shapeContext;
	}
}
