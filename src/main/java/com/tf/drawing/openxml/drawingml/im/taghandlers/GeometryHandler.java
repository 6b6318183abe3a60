/*
 * Sets the shape type from a preset geometry and collects the adjust guides that hold a plain
 * value into context.adjustGuides, keyed by guide name.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeTypeMapper;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * prstGeom and the guides (gd) of its adjust list: the shape type of the preset and the
 * adjust guides that are plain values.
 */
public class GeometryHandler extends DrawingMLTagHandler {

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		if ("prstGeom".equals(name)) {
			int type = ShapeTypeMapper.toShapeType(attributes.getValue("prst"));
			// -1 means the preset has no mapped type; shapeType then keeps its earlier value.
			if (type != -1) {
				context.shapeContext.shapeType = Integer.valueOf(type);
			}
		} else if ("gd".equals(name) && "avLst".equals(context.getAncestor(1))) {
			// An fmla of "val 50000" splits into "val" and "50000" and stores 50000 under the
			// guide's name; formulas with other operators or more parts are skipped, and a later
			// gd with the same name replaces the value.
			String[] formula = attributes.getValue("fmla").trim().split("\\s+");
			if (formula.length == 2 && "val".equals(formula[0])) {
				context.adjustGuides.put(attributes.getValue("name"), (Integer) parseValue(formula[1]));
			}
		}
	}

	/** A guide's value. */
	@Override
	public Object parseValue(String value) {
		return Integer.valueOf(value);
	}
}
