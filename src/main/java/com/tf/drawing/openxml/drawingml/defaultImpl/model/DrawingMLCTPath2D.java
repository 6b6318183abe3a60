/*
 * One path of a custom geometry: its drawing commands in order, its own width and height, its fill
 * mode and its stroke flag. getW and getWidth return the same field, as do getH and getHeight.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DrawingML element Path2D: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPath2D {
	/**
	 * Raw list of DrawingMLCTPath2DChoice in file order; the order matters, since each command
	 * continues from the end of the one before.
	 */
	public final ArrayList choices = new ArrayList();
	public DrawingMLSTPositiveCoordinate w;
	public DrawingMLSTPositiveCoordinate h;
	public String fill;
	/**
	 * Boxed, so an absent stroke attribute reads as null.
	 */
	public Boolean stroke;

	public void addChoice(DrawingMLCTPath2DChoice choice) {
		choices.add(choice);
	}

	public Iterator getChoices() {
		return choices.iterator();
	}

	public DrawingMLSTPositiveCoordinate getW() {
		return w;
	}

	public DrawingMLSTPositiveCoordinate getH() {
		return h;
	}

	public DrawingMLSTPositiveCoordinate getWidth() {
		return w;
	}

	public DrawingMLSTPositiveCoordinate getHeight() {
		return h;
	}

	public String getFill() {
		return fill;
	}

	public Boolean getStroke() {
		return stroke;
	}

}
