/*
 * Builds a v:shape element from a drawing shape, leaving CalcVmlExportUtils to fill in its style
 * and content.
 */
package com.tf.calc.filter.vml;

import java.awt.geom.Area;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.ShapeBase;

/**
 * A VML shape (v:shape) for a shape VML has no element of its own for: placed from its sheet
 * anchor, it shows the shape drawn as a picture, whose src the client gives.
 */
public class CalcVmlShape extends ShapeBase {

	public CalcVmlShape(IShape shape, boolean forHtmlRangeExport, CalcVmlExportClient client) {
		super(shape);
		this.tag = "v:shape";
		// forHtmlRangeExport is passed to the style only.
		CalcVmlExportUtils.setStyle(shape, this.getStyleAttr(), forHtmlRangeExport);
		CalcVmlExportUtils.initElement(shape, this, client);
	}

	/**
	 * Every override returns null: the shape has no area, attributes, client attribute or client
	 * element of its own.
	 */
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
}
