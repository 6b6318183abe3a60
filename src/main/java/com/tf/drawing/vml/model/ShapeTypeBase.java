/*
 * Writes a VML shapetype element for a shape's type. The constructor reads the type number, the
 * adjust values the shape defines and, for types 1 and 202, the rectangle path. The subclass turns
 * these into attributes through getAttribute, and exportXML wraps them with a fixed stroke
 * sub-element and a path sub-element.
 */
package com.tf.drawing.vml.model;

import java.awt.geom.Area;
import com.tf.drawing.IShape;

/**
 * The base of a VML shapetype element: the shape type a shape refers to by its type number, with
 * the type's adjust values and path, and its stroke and path sub-elements.
 */
public abstract class ShapeTypeBase extends GroupElement {

	/**
	 * Index i of this array fills _adj[i], so the first key maps to the first adjust value, and so
	 * on up to eight.
	 */
	private static final IShape.Key[] ADJUST_KEYS = { IShape.ADJUST_VALUE_1, IShape.ADJUST_VALUE_2, IShape.ADJUST_VALUE_3,
			IShape.ADJUST_VALUE_4, IShape.ADJUST_VALUE_5, IShape.ADJUST_VALUE_6, IShape.ADJUST_VALUE_7, IShape.ADJUST_VALUE_8 };

	/** the rectangle's path, which the rectangle and the text box types (1, 202) share */
	private static final String RECT_PATH = "m,l,21600r21600,l21600,xe";

	/** the type number (o:spt) */
	protected int _spt;

	/** the type's adjust values, 0 where the shape leaves one at its default */
	protected int[] _adj = new int[ADJUST_KEYS.length];

	/** the type's path, null when it is known by its number only */
	protected String _path;

	public ShapeTypeBase(IShape shape) {
		super(shape);
		_spt = shape.getShapeType();
		for (int i = 0; i < ADJUST_KEYS.length; i++) {
			// Only defined keys are read; the others keep the array's initial 0.
			if (shape.isDefined(ADJUST_KEYS[i])) {
				_adj[i] = shape.getIntProperty(ADJUST_KEYS[i]);
			}
		}
		if (_spt == 1 || _spt == 202) {
			_path = RECT_PATH;
		}
	}

	/** The element's attributes (id, o:spt, adj, coordsize, path), without a leading space. */
	protected abstract String getAttribute();

	/**
	 * The shapetype element; with isShapeCreated, also the core attributes the shape element
	 * carries otherwise.
	 */
	public String exportXML(boolean isShapeCreated) {
		StringBuilder buff = new StringBuilder();
		// The space after the tag name is written here because getAttribute gives none.
		buff.append("<v:shapetype ");
		buff.append(getAttribute());
		if (isShapeCreated) {
			buff.append(getCoreAttrs().toAttributeString());
		}
		buff.append('>');
		buff.append("<v:stroke joinstyle=\"miter\"/>");
		buff.append("<v:path");
		// gradientshapeok is written only when a path is known, which the constructor sets for
		// types 1 and 202.
		if (_path != null) {
			buff.append(" gradientshapeok=\"t\"");
		}
		buff.append(" o:connecttype=\"rect\"/>");
		buff.append("</v:shapetype>");
		return buff.toString();
	}

	@Override
	public String exportXML() {
		return exportXML(false);
	}

	/** A shapetype only describes a type: it covers no area of its own. */
	@Override
	public Area getArea() {
		// A new Area is empty.
		return new Area();
	}
}
