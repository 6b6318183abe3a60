/*
 * Adds geometry to the property store of DefaultShape. Each accessor reads or writes one keyed
 * property, so the setters other than setOwnAdjustValue fire model events when listeners are
 * registered. getPath falls back from the shape's own path to a built-in path, then to a DrawingML
 * preset.
 */
package com.tf.drawing;

import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeTypeMapper;
import com.tf.drawing.vml.ArgumentPoint;

/**
 * A shape drawn from a geometry: a preset (its shape type) or a path with its formulas, adjust
 * values and handles.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class AutoShape extends DefaultShape {

	public AutoShape() {
		super();
	}

	public AutoShape(int shapeType) {
		// A new shape has no listeners yet, so setting the type here fires no event.
		this();
		setShapeType(shapeType);
	}

	/**
	 * The shape's path: its own, else the preset's for the shape types with a built-in path
	 * (rounded rectangle, ellipse, arc, line), else the DrawingML preset of the type's name; a
	 * shape of a type no preset draws is outlined by its rectangle.
	 */
	public ShapePath getPath() {
		ShapePath path = (ShapePath) getObjectProperty(SHAPE_PATH);
		if (path != null) {
			return path;
		}
		switch (getShapeType()) {
		case 2:
			return ShapePath.roundRectangle;
		case 3:
			return ShapePath.ellipse;
		case 19:
			return ShapePath.arcPath;
		case 20:
			return ShapePath.line;
		case 1:
			return ShapePath.rectangle;
		default:
			// Other types go through ShapeTypeMapper to a preset name; a name PresetPath does not
			// know gives null and so the plain rectangle.
			PresetPath preset = PresetPath.forName(ShapeTypeMapper.toPresetName(getShapeType()));
			return preset != null ? preset : ShapePath.rectangle;
		}
	}

	public void setPath(ShapePath path) {
		setObjectProperty(SHAPE_PATH, path);
	}

	public Formula[] getFormulas() {
		// getObjectDefaultValue has no default for FORMULAS, so this gives null when no formulas
		// are set or resolved.
		return (Formula[]) getObjectProperty(FORMULAS);
	}

	public void setFormulas(Formula[] formulas) {
		setObjectProperty(FORMULAS, formulas);
	}

	public AdjustHandle[] getAdjustHandles() {
		return (AdjustHandle[]) getObjectProperty(ADJUST_HANDLES);
	}

	public void setAdjustHandles(AdjustHandle[] handles) {
		setObjectProperty(ADJUST_HANDLES, handles);
	}

	public boolean isDefined_AdjustValue(int index) {
		// The index selects a key of ADJUST_VALUE_KEYS; an index past its end throws
		// ArrayIndexOutOfBoundsException, as in the other adjust value methods.
		return isDefined_IntProperty(ADJUST_VALUE_KEYS[index]);
	}

	public int getOwnAdjustValue(int index) {
		// Reads through getOwnIntProperty, whereas getAdjustValue reads through getIntProperty.
		return getOwnIntProperty(ADJUST_VALUE_KEYS[index]);
	}

	/** Sets the adjust value without telling the listeners, as importers do. */
	public void setOwnAdjustValue(int index, int value) {
		setOwnIntProperty(ADJUST_VALUE_KEYS[index], value);
	}

	/** How connectors attach: 0 rectangular sites, else the sites of getConnectLocation. */
	public int getConnectType() {
		return getIntProperty(CONNECT_TYPE);
	}

	public ArgumentPoint[] getConnectLocation() {
		return (ArgumentPoint[]) getObjectProperty(CONNECT_LOCATION);
	}

	public void setConnectLocation(ArgumentPoint[] points) {
		setObjectProperty(CONNECT_LOCATION, points);
	}

	public int[] getConnectAngles() {
		return (int[]) getObjectProperty(CONNECT_ANGLES);
	}

	public void setConnectAngles(int[] angles) {
		setObjectProperty(CONNECT_ANGLES, angles);
	}
}
