/*
 * Builds its defaults on a few abstract accessors. Ids come from the drawing group's id map. A
 * cluster that is itself an IShape (a group) passes document and text-box requests up to the
 * cluster holding it, one level per call.
 */
package com.tf.drawing;

import java.awt.Color;
import java.awt.Rectangle;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;

/**
 * What holds shapes: a sheet's or slide's drawing, or a group. It gives its shapes, their ids,
 * connector rules, scheme colors and text boxes.
 */
public interface Cluster {
	LangFontResolver getLangFontResolver();

	DrawingGroupContainer getDrawingGroupContainer();

	ShapeList getShapeList();

	SolverContainer getSolverContainer();

	long getMaxShapeId();

	int getShapeCount();

	Color getSchemeColor(int index);

	IShape getShapeById(long shapeId);

	IShape getShape(int index, boolean recursive, boolean visibleOnly);

	ShapeBounds getShapeBounds(Rectangle bounds);

	ClientTextbox getClientTextbox(IShape shape);

	IShape getRootShape();

	void addShape(IShape shape);

	/** Takes the next shape id of this cluster from the drawing group's id map and gives it. */
	default int allocateShapeId() {
		return getDrawingGroupContainer().getIDMap().addShape(this);
	}

	/** The shape id this cluster gave last. */
	default int getLastShapeId() {
		return getDrawingGroupContainer().getIDMap().getLastShapeId(this);
	}

	/**
	 * A new shape of the type standing in this cluster, with a fresh id when newId. The shape is
	 * not added to the cluster's list; noArrange is for hosts that place new shapes themselves.
	 */
	default IShape createShape(int shapeType, boolean newId, boolean noArrange) {
		// The shape is always an AutoShape, whatever the type.
		AutoShape shape = new AutoShape(shapeType);
		if (newId) {
			shape.setShapeID(allocateShapeId());
		}
		// The container is set even though the shape is not listed, so the shape can reach this
		// cluster through getContainer.
		shape.setContainer(this);
		return shape;
	}

	/**
	 * The document this cluster belongs to: a slide gives its own; a group, that of the cluster
	 * holding it; null where nothing says.
	 */
	default Object getDocument() {
		IShape owner = getOwnerShape();
		// A group in a group on a slide asks its holding group, which asks the slide; a cluster
		// that is not a shape and does not override this gives null.
		return owner != null && owner.getContainer() != null ? owner.getContainer().getDocument() : null;
	}

	/**
	 * A new, empty text for the shape, of the kind the host keeps (a sheet its text box, a slide
	 * its text document). A group asks the cluster holding it; a cluster that keeps no text gives
	 * none (null).
	 */
	default ClientTextbox createClientTextbox(IShape shape) {
		IShape owner = getOwnerShape();
		Cluster host = owner != null ? owner.getContainer() : null;
		// A group with no container yet gives null, and so does any cluster that is not a shape.
		return host != null ? host.createClientTextbox(shape) : null;
	}

	/** The shape this cluster stands for: the group itself, or null for a drawing or a slide. */
	default IShape getOwnerShape() {
		return this instanceof IShape ? (IShape) this : null;
	}

	/**
	 * The group shape drawn as one 3D scene (a group with a 3D scene of its own), or null when
	 * its members are drawn one by one.
	 */
	default IShape getGroup3DShape() {
		IShape owner = getOwnerShape();
		// A drawing or slide has no owner shape, so it never gives a 3D group here.
		return owner != null && owner.isDefined(IShape.SCENE_3D) ? owner : null;
	}
}
