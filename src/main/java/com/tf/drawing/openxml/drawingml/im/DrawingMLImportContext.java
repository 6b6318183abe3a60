/*
 * Mutable state that the tag handlers share while one picture or shape is parsed. The importer
 * pushes each element's local name before the handler's start and pops it after the handler's end,
 * so the last entry is always the element being handled. Handlers fill bounds, flags, names,
 * colors and the shape context as elements arrive. applyTo is called once reading is done, to move
 * it all onto an AutoShape.
 */
package com.tf.drawing.openxml.drawingml.im;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.AdjustValueCalculator;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorBase;

/**
 * What the DrawingML tag handlers read for one picture or shape: the shape's properties
 * (PictureShapeContext), its bounds in twips, flips, name and description, the adjust guides of
 * its preset, and the elements open around the one being read.
 */
public class DrawingMLImportContext {

	/** What is being read. */
	public enum Type {
		PICTURE, SHAPE
	}

	public final Type type;

	/** the document's pictures, by the relationship ids the blips name */
	public final DrawingMLContext imageManager;

	/**
	 * Each context owns its own properties object; handlers write into it and applyTo passes it to
	 * the shape last.
	 */
	public final PictureShapeContext shapeContext = new PictureShapeContext();

	/** twips */
	public RectangularBounds bounds = null;

	public boolean flipH = false;

	public boolean flipV = false;

	public String name = null;

	public String description = null;

	/** the preset's adjust guides (avLst) by name */
	public final Map<String, Integer> adjustGuides = new HashMap<String, Integer>();

	/** the position (0 to 1) of the gradient stop being read */
	public double gradientStopPosition = 0;

	/** the color being read, until its element ends */
	public DrawingMLCTColorBase color = null;

	/**
	 * Stack of the open elements' local names; the last entry is the current element.
	 */
	private final ArrayList<String> openElements = new ArrayList<String>();

	public DrawingMLImportContext(Type type, DrawingMLContext imageManager) {
		this.type = type;
		this.imageManager = imageManager;
	}

	/**
	 * Must be paired with popElement; popping an empty stack throws IndexOutOfBoundsException.
	 */
	public final void pushElement(String localName) {
		openElements.add(localName);
	}

	public final void popElement() {
		openElements.remove(openElements.size() - 1);
	}

	/** The element open around the current one, depth 1 its parent; null above the first. */
	public final String getAncestor(int depth) {
		// Depth 0 is the current element itself. With pic, blipFill, blip, lum open, depth 1 gives
		// index 2, which is "blip"; depth 4 gives a negative index and null.
		int index = openElements.size() - 1 - depth;
		return index >= 0 ? openElements.get(index) : null;
	}

	/** Whether an element of the name is open around the current one. */
	public final boolean isInside(String localName) {
		// The current element is left out of the search. With pic, blip, lum open,
		// isInside("blip") is true and isInside("lum") is false; an empty stack searches an empty
		// list.
		return openElements.subList(0, Math.max(0, openElements.size() - 1)).contains(localName);
	}

	/** Puts what was read on the shape: bounds, flips, name, description, the properties and adjust values. */
	public final void applyTo(AutoShape shape) {
		// Only what was read is applied: flips are set when true and never cleared, and null
		// fields leave the shape as it is.
		if (bounds != null) {
			shape.setBounds(bounds);
		}
		if (flipH) {
			shape.setBooleanProperty(IShape.FLIP_H, true);
		}
		if (flipV) {
			shape.setBooleanProperty(IShape.FLIP_V, true);
		}
		if (name != null) {
			shape.setObjectProperty(IShape.SHAPE_NAME, name);
		}
		if (description != null) {
			shape.setObjectProperty(IShape.DESCRIPTION, description);
		}
		// Adjust values need both a preset shape type and at least one guide. The guides are
		// computed against the bounds' width and height, or 0 and 0 when no bounds were read.
		if (shapeContext.shapeType != null && !adjustGuides.isEmpty()) {
			Integer[] values = AdjustValueCalculator.calculate(adjustGuides, shapeContext.shapeType.intValue(),
					bounds != null ? bounds.getWidth() : 0, bounds != null ? bounds.getHeight() : 0);
			// A null result leaves any adjust values already in the shape context in place.
			if (values != null) {
				int[] adjustValues = new int[values.length];
				for (int i = 0; i < values.length; i++) {
					adjustValues[i] = values[i].intValue();
				}
				shapeContext.adjustValues = adjustValues;
			}
		}
		// Runs last, so the adjust values computed above are part of what the properties object
		// puts on the shape.
		shapeContext.applyToShape(shape);
	}
}
