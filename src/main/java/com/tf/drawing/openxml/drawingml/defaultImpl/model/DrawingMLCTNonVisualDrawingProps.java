/*
 * Holds a drawing element's id, name, description and hidden flag; each is null when absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

/**
 * The DrawingML element NonVisualDrawingProps: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTNonVisualDrawingProps {
	public DrawingMLSTDrawingElementId id;
	public String name;
	public String description;
	/**
	 * Boxed, so an absent hidden attribute (null) is told apart from an explicit false.
	 */
	public Boolean hidden;

	public DrawingMLSTDrawingElementId getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Boolean getHidden() {
		return hidden;
	}

}
