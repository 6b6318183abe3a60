/*
 * Base model for a comment's VML shape element. The constructor fixes the children (Path,
 * CommentTextBox, ClientData and an optional Stroke) and attaches the fill relationship id.
 * exportXML writes the opening tag, asks each child for its toVml fragment in that order and then
 * closes the tag. Subclasses such as CommentVmlShape supply tag-level attributes through
 * getAttribute.
 */
package com.tf.calc.filter.xlsx.write;

import java.awt.geom.Area;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.CoreAttrs;
import com.tf.drawing.vml.model.ShapeBase;
import com.tf.drawing.vml.model.Stroke;
import com.tf.drawing.vml.model.VmlElement;

/**
 * class for the shape elements, such as shape, line, polyline etc.
 */
public class CommentVmlShapeObject extends ShapeBase {
	public CommentVmlShapeObject(IShape shape, CalcCell comment, String fillRId, String strokeRId) {
		super(shape);
		// Children are exported in the order they are added, so ClientData always follows the
		// textbox and any stroke comes last.
		super.addShapeElement(new Path());
		super.addShapeElement(new CommentTextBox(shape));
		super.addShapeElement(new ClientData(shape, comment));
		
		if(fillRId != null){
			super.getFill().relId = fillRId;
		}
		
		// A stroke element is created only when a relationship id is given, whereas the fill id is
		// set on the fill object that ShapeBase already holds.
		if(strokeRId != null){
			Stroke stroke = new Stroke(shape);
			stroke.relId = strokeRId;
			super.addShapeElement(stroke);
		}
	}

	/** A comment's box covers no drawn area of its own (as the sheet's other VML shapes). */
	@Override
	public Area getArea() {
		return null;
	}

	@Override
	protected String getAttribute() {
		return null;
	}
	@Override
	protected String getClientAttribute() {
		return null;
	}
	@Override
	protected String getClientElement() {
		return null;
	}

	@Override
	public String exportXML(boolean isShapeCreated) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n<" + super.tag);

		// Core and shape attributes are written only when the caller passes true.
		if (isShapeCreated) {
			buffer.append(getCoreAttrsExceptCoordinate(getCoreAttrs()));
			buffer.append(getShapeAttrs().toAttributes());
		}

		if (getAttribute() != null)
			buffer.append(" " + getAttribute());

		if (getClientAttribute() != null)
			buffer.append(" " + getClientAttribute());

		buffer.append(">");

		VmlElement[] vmlElem = super._shapeElems;
		for (int i = 0; i < vmlElem.length; i++) {
			String xmlFragment = vmlElem[i].toVml();
			// A child that returns null is skipped, so it adds neither text nor a newline.
			if (xmlFragment != null) {
				buffer.append("\n" + xmlFragment);
			}
		}

		if(getClientElement() != null){
			buffer.append("\n" + getClientElement());
		}
		
		buffer.append("\n</" + super.tag + ">");
		return buffer.toString();
	}


	/**
	 * Writes each non-null core attribute among id, class, title, href, target, alt, style and
	 * wrapCoords, in that order.
	 */
	public String getCoreAttrsExceptCoordinate(CoreAttrs coreAttrs) {
        StringBuffer buffer = new StringBuffer();
        if (coreAttrs.elementId != null)
            buffer.append(" id=\"" + coreAttrs.elementId + "\"");
        if (coreAttrs.getClass() != null)
            buffer.append(" class=\"" + coreAttrs.getClass() + "\"");
        if (coreAttrs.title != null)
            buffer.append(" title=\"" + coreAttrs.title + "\"");
        if (coreAttrs.href != null)
            buffer.append(" href=\"" + coreAttrs.href + "\"");
        if (coreAttrs.target != null)
            buffer.append(" target=\"" + coreAttrs.target + "\"");
        if (coreAttrs.alt != null)
            buffer.append(" alt=\"" + coreAttrs.alt + "\"");
        if (coreAttrs.style != null)
            buffer.append(" style=\"" + coreAttrs.style.toStyleString() + "\"");
        if (coreAttrs.wrapCoords != null && coreAttrs.wrapCoords.length != 0) {
            buffer.append(" wrapCoords=\"");
            for (int i = 0; i < coreAttrs.wrapCoords.length; ++i) {
                // Each wrap point is written as x, space, y, space, which leaves a trailing space
                // before the closing quote.
                buffer.append(coreAttrs.wrapCoords[i].x + " " + coreAttrs.wrapCoords[i].y + " ");
            }
            buffer.append("\"");
        }
        return buffer.toString();
    }
}
