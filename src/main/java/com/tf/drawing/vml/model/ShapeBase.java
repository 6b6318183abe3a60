/*
 * Builds the XML of a VML shape element from the shape it is made of. The constructor fills the
 * sub-element list with fill, stroke and shadow, and adds image data when the shape has a picture.
 * Subclasses set tag and supply their attributes through the abstract getters. exportXML writes,
 * in this order, the start tag, the core attributes when asked, the own and host attributes, every
 * sub-element in list order, the host's elements and the end tag.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;

/**
 * The base of the VML shape elements (shape, rect, oval, line, arc, image ...): the element's tag
 * with its core attributes, its own attributes and the host's, then its sub-elements (fill,
 * stroke, shadow, image data of a picture, and those added) and the host's elements.
 */
public abstract class ShapeBase extends GroupElement {

	/** the element's tag, as VmlTags names it */
	protected String tag;

	/** the sub-elements, in the order they are written */
	protected VmlElement[] _shapeElems = new VmlElement[0];

	public ShapeBase(IShape shape) {
		super(shape);
		addShapeElement(new Fill(shape));
		addShapeElement(new Stroke(shape));
		addShapeElement(new Shadow(shape));
		// An index of -1 adds no image data element, so getImageData then returns null.
		if (VmlUtils.getBlipIndex(shape) != -1) {
			addShapeElement(new ImageData(shape));
		}
	}

	/** The element's own attributes, each with a leading space, or null. */
	protected abstract String getAttribute();

	/** The host's attributes, or null. */
	protected abstract String getClientAttribute();

	/** The host's sub-elements, or null. */
	protected abstract String getClientElement();

	/**
	 * Copies the array into one a slot longer and puts the element last. Elements are therefore
	 * written in the order added, after those the constructor adds.
	 */
	public void addShapeElement(VmlElement element) {
		VmlElement[] grown = new VmlElement[_shapeElems.length + 1];
		System.arraycopy(_shapeElems, 0, grown, 0, _shapeElems.length);
		grown[_shapeElems.length] = element;
		_shapeElems = grown;
	}

	public Fill getFill() {
		return (Fill) find(Fill.class);
	}

	public Stroke getStroke() {
		return (Stroke) find(Stroke.class);
	}

	public ImageData getImageData() {
		return (ImageData) find(ImageData.class);
	}

	/**
	 * Returns the first element that is an instance of the type, subclasses included, or null when
	 * there is none.
	 */
	private VmlElement find(Class<? extends VmlElement> type) {
		for (VmlElement element : _shapeElems) {
			if (type.isInstance(element)) {
				return element;
			}
		}
		return null;
	}

	/** the shape's own rendering attributes (fillcolor, strokecolor ...), written where they differ from the defaults */
	private final ShapeAttrs shapeAttrs = new ShapeAttrs();

	public ShapeAttrs getShapeAttrs() {
		return shapeAttrs;
	}

	@Override
	public String exportXML() {
		return exportXML(true);
	}

	/**
	 * The element; the core attributes (id, style ...) only with isShapeCreated.
	 */
	public String exportXML(boolean isShapeCreated) {
		StringBuilder buff = new StringBuilder();
		buff.append('<').append(tag);
		// With false the core attributes, such as id and style, are left out, and only the
		// element's own and host attributes follow the tag.
		if (isShapeCreated) {
			buff.append(getCoreAttrs().toAttributeString());
		}
		append(buff, getAttribute());
		String client = getClientAttribute();
		// The host's attributes come without a leading space, so one is added here; null or empty
		// adds nothing. getAttribute, by contrast, must bring its own space.
		if (client != null && client.length() > 0) {
			buff.append(' ').append(client);
		}
		buff.append('>');
		for (VmlElement element : _shapeElems) {
			append(buff, element.toVml());
		}
		append(buff, getClientElement());
		buff.append("</").append(tag).append('>');
		return buff.toString();
	}

	private static void append(StringBuilder buff, String text) {
		if (text != null) {
			buff.append(text);
		}
	}
}
