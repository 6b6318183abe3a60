/*
 * Keeps a group's children in a ShapeRange and acts as the Cluster those children see as their
 * container. addChild both stores a shape and points its container at this group, which is what
 * isChild and getRootShape follow upward. Drawing-wide questions climb to the top-most group and
 * are passed to that group's own container, with local fallbacks when there is none. Lookups by
 * index can flatten nested groups through a counter shared across the recursion.
 */
package com.tf.drawing;

import java.awt.Color;
import java.awt.Rectangle;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;

/**
 * A group of shapes: its children stand in the group's coordinate space, and the group answers
 * for them as their cluster, handing the drawing-wide questions on to its own container.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class GroupShape extends DefaultShape implements Cluster {

	private ShapeRange children = new ShapeRange();

	public GroupShape() {
		super();
	}

	/** Marks the group as a diagram (organization chart and the like). */
	public void setDiagram(boolean diagram) {
		setBooleanProperty(DIAGRAM, diagram);
	}

	public ShapeRange getChildren() {
		return children;
	}

	/** Takes the shapes of the list as the group's children. */
	public void setChildren(ShapeList list) {
		// A new range replaces the old one, so the old children leave the group's range; the
		// containers of the new children are set through addChild.
		children = new ShapeRange();
		addChildren(list);
	}

	public void addChildren(ShapeList list) {
		int count = list.getShapeCount();
		for (int i = 0; i < count; i++) {
			addChild(list.getShape(i));
		}
	}

	public void addChild(IShape shape) {
		children.addShape(shape);
		// Pointing the shape's container at this group is what lets getRootShape and the
		// drawing-wide lookups climb from the child.
		shape.setContainer(this);
	}

	public boolean removeChild(IShape shape) {
		boolean removed = children.removeShape(shape);
		// The container is cleared only if it still points at this group, so a shape that was
		// already moved to another group keeps its new container.
		if (removed && shape.getContainer() == this) {
			shape.setContainer(null);
		}
		return removed;
	}

	public int getChildCount() {
		return children.getShapeCount();
	}

	public IShape getChild(int index) {
		return children.getShape(index);
	}

	/**
	 * The field is transient, so after deserialization it reads true until prepareStroke runs
	 * again.
	 */
	private transient boolean strokeOK = true;

	/** Works out whether the group can be stroked: when any of its children can. */
	public void prepareStroke() {
		// prepareStroke must run before isStrokeOK to reflect the children. An empty group ends
		// with false, and the loop stops at the first child that can be stroked.
		strokeOK = false;
		for (int i = 0; i < getChildCount() && !strokeOK; i++) {
			strokeOK = getChild(i).isStrokeOK();
		}
	}

	@Override
	public boolean isStrokeOK() {
		return strokeOK && super.isStrokeOK();
	}

	/* ---- as the children's cluster ---- */

	public ShapeList getShapeList() {
		return children;
	}

	public int getShapeCount() {
		return children.getShapeCount();
	}

	public void addShape(IShape shape) {
		addChild(shape);
	}

	/** The child (or a child's child) with the id, or null. */
	public IShape getShapeById(long shapeId) {
		return children.findShapeById(shapeId);
	}

	/**
	 * The index-th shape, counting the children of groups in place of the groups when recursive
	 * and skipping hidden shapes when visibleOnly; null past the end.
	 */
	public IShape getShape(int index, boolean recursive, boolean visibleOnly) {
		// A one-element array lets every recursive call count down the same number. For example,
		// with children A, a group G holding B and C, then D, a recursive search for index 2
		// passes A and B and returns C, while a non-recursive search returns D.
		int[] counter = { index };
		return findShape(children, counter, recursive, visibleOnly);
	}

	private static IShape findShape(ShapeRange range, int[] counter, boolean recursive, boolean visibleOnly) {
		int count = range.getShapeCount();
		for (int i = 0; i < count; i++) {
			IShape shape = range.getShape(i);
			// A hidden group is skipped together with all of its children.
			if (visibleOnly && shape.isHidden()) {
				continue;
			}
			if (recursive && shape instanceof GroupShape) {
				IShape found = findShape(((GroupShape) shape).getChildren(), counter, true, visibleOnly);
				if (found != null) {
					return found;
				}
			} else if (counter[0]-- == 0) {
				return shape;
			}
		}
		return null;
	}

	/** The top-most group holding this one (this group when it stands in no group). */
	public IShape getRootShape() {
		IShape root = this;
		while (root.isChild()) {
			// Each step casts the container to IShape, so a shape that reports isChild must have a
			// shape as its container.
			root = (IShape) root.getContainer();
		}
		return root;
	}

	private Cluster drawing() {
		IShape root = getRootShape();
		// The result is null when the top-most group has no container; each method below then uses
		// its own fallback.
		return root.getContainer();
	}

	public LangFontResolver getLangFontResolver() {
		Cluster drawing = drawing();
		return drawing != null ? drawing.getLangFontResolver() : null;
	}

	public DrawingGroupContainer getDrawingGroupContainer() {
		Cluster drawing = drawing();
		return drawing != null ? drawing.getDrawingGroupContainer() : null;
	}

	public SolverContainer getSolverContainer() {
		Cluster drawing = drawing();
		return drawing != null ? drawing.getSolverContainer() : null;
	}

	public long getMaxShapeId() {
		Cluster drawing = drawing();
		// Without a drawing, the group's own shape id stands in as the largest id.
		return drawing != null ? drawing.getMaxShapeId() : getShapeID();
	}

	public Color getSchemeColor(int index) {
		Cluster drawing = drawing();
		return drawing != null ? drawing.getSchemeColor(index) : null;
	}

	public ShapeBounds getShapeBounds(Rectangle bounds) {
		Cluster drawing = drawing();
		return drawing != null ? drawing.getShapeBounds(bounds) : new RectangularBounds(bounds);
	}

	public ClientTextbox getClientTextbox(IShape shape) {
		Cluster drawing = drawing();
		return drawing != null ? drawing.getClientTextbox(shape) : shape.getClientTextbox();
	}

	/** A copy of the group with copies of its children. */
	@Override
	public IShape copy() {
		// The copy gets a fresh range, and each child is copied recursively; addChild points every
		// copied child at the copy, not at this group.
		GroupShape copy = (GroupShape) super.copy();
		copy.children = new ShapeRange();
		int count = children.getShapeCount();
		for (int i = 0; i < count; i++) {
			copy.addChild(children.getShape(i).copy());
		}
		return copy;
	}
}
