/*
 * Keeps an ordered list of shapes that can be handled as one shape. Each property setter and
 * remover is forwarded to every member, while the getters report a value only when the members
 * agree. insertShape, addShape, removeShapeAt, removeShape and replaceShape notify registered
 * ShapeListChangeListener objects. appendShape, setShape, detachShapeAt, detachShape, sortShapes
 * and the Collection constructor change the list silently. Copies and sub-ranges hold the same
 * shape objects rather than duplicates, and findShapeById also looks inside Cluster members
 * through getShapeById.
 */
package com.tf.drawing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShapeRange extends DefaultShape implements ShapeList {
	/**
	 * Public and raw; every element must be an IShape, because all reads cast to it.
	 */
	public ArrayList shapes = new ArrayList();
	/**
	 * Transient, so it is null after deserialization; fireChange and removeChangeListener check
	 * for that, and addChangeListener recreates the Vector.
	 */
	private transient Vector listeners = new Vector();

	public ShapeRange() {
	}

	/**
	 * Goes through addShape, so each copied shape fires an insert event, although a range under
	 * construction has no listeners yet.
	 */
	public ShapeRange(final ShapeList list) {
		int count = list.getShapeCount();
		for (int i = 0; i < count; i++) {
			addShape(list.getShape(i));
		}
	}

	/**
	 * Adds the whole collection directly, with no events and no check that the elements are
	 * shapes.
	 */
	public ShapeRange(final Collection col) {
		shapes.addAll(col);
	}

	@Override
	public final ShapeRange subRange(int start, int end) {
		// start is inclusive and end exclusive, as with List indexes; e.g. subRange(1, 3) holds
		// shapes 1 and 2 of this range.
		ShapeRange copy = new ShapeRange();
		for (int i = start; i < end; i++) {
			copy.addShape(getShape(i));
		}
		return copy;
	}

	@Override
	public final ShapeRange getSelectedShapes() {
		ShapeRange selShapes = new ShapeRange();
		int shapesCount = shapes.size();
		for (int i = 0; i < shapesCount; i++) {
			IShape shape = getShape(i);
			if (shape.getBooleanProperty(IShape.SELECTED)) {
				selShapes.addShape(shape);
			}
		}
		return selShapes;
	}

	@Override
	public void put(IShape.Key key, Object value) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.put(key, value);
		}
	}

	@Override
	public void setBooleanProperty(IShape.Key key, boolean value) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.setBooleanProperty(key, value);
		}
	}

	@Override
	public void setIntProperty(IShape.Key key, int value) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.setIntProperty(key, value);
		}
	}

	@Override
	public void setLongProperty(IShape.Key key, long value) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.setLongProperty(key, value);
		}
	}

	@Override
	public void setDoubleProperty(IShape.Key key, double value) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.setDoubleProperty(key, value);
		}
	}

	@Override
	public void setObjectProperty(IShape.Key key, Object value) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.setObjectProperty(key, value);
		}
	}

	@Override
	public void putAllFrom(Format props) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.putAllFrom(props);
		}
	}

	@Override
	public Object get(IShape.Key key) {
		// Returns the value shared by all members, or null as soon as one differs; e.g. values A,
		// A, B give null at the third shape, null followed by A gives null, and an empty range
		// gives null.
		Object value = null;
		if (shapes.size() != 0) {
			value = getShape(0).get(key);
			for (int i = 1; i < shapes.size(); i++) {
				Object tmpValue = getShape(i).get(key);
				if (value == null && tmpValue != null) {
					return null;
				}
				if (value != null && !value.equals(tmpValue)) {
					return null;
				}
			}
		}
		return value;
	}

	@Override
	public boolean getBooleanProperty(IShape.Key key) {
		// The result is the first shape's value; the loop only checks that every other shape has
		// the key defined exactly when the first does, returning false on a mismatch, and an empty
		// range gives false.
		boolean value = false;
		if (shapes.size() != 0) {
			value = getShape(0).getBooleanProperty(key);
			for (int i = 1; i < shapes.size(); i++) {
				if (getShape(0).isDefined(key) == false
						&& getShape(i).isDefined(key) == true) {
					return false;
				}
				if (getShape(0).isDefined(key) == true
						&& getShape(i).isDefined(key) == false) {
					return false;
				}
			}
		}
		return value;
	}

	@Override
	public int getIntProperty(IShape.Key key) {
		// Same rule as getBooleanProperty, with -1 for an empty range or a definedness mismatch;
		// the long, double and object getters below follow it with -1 or null.
		int value = -1;
		if (shapes.size() != 0) {
			value = getShape(0).getIntProperty(key);
			for (int i = 1; i < shapes.size(); i++) {
				if (getShape(0).isDefined(key) == false
						&& getShape(i).isDefined(key) == true) {
					return -1;
				}
				if (getShape(0).isDefined(key) == true
						&& getShape(i).isDefined(key) == false) {
					return -1;
				}
			}
		}
		return value;
	}

	@Override
	public long getLongProperty(IShape.Key key) {
		long value = -1;
		if (shapes.size() != 0) {
			value = getShape(0).getLongProperty(key);
			for (int i = 1; i < shapes.size(); i++) {
				if (getShape(0).isDefined(key) == false
						&& getShape(i).isDefined(key) == true) {
					return -1;
				}
				if (getShape(0).isDefined(key) == true
						&& getShape(i).isDefined(key) == false) {
					return -1;
				}
			}
		}
		return value;
	}

	@Override
	public double getDoubleProperty(IShape.Key key) {
		double value = -1;
		if (shapes.size() != 0) {
			value = getShape(0).getDoubleProperty(key);
			for (int i = 1; i < shapes.size(); i++) {
				if (getShape(0).isDefined(key) == false
						&& getShape(i).isDefined(key) == true) {
					return -1;
				}
				if (getShape(0).isDefined(key) == true
						&& getShape(i).isDefined(key) == false) {
					return -1;
				}
			}
		}
		return value;
	}

	@Override
	public Object getObjectProperty(IShape.Key key) {
		Object value = null;
		if (shapes.size() != 0) {
			value = getShape(0).getObjectProperty(key);
			for (int i = 1; i < shapes.size(); i++) {
				if (getShape(0).isDefined(key) == false
						&& getShape(i).isDefined(key) == true) {
					return null;
				}
				if (getShape(0).isDefined(key) == true
						&& getShape(i).isDefined(key) == false) {
					return null;
				}
			}
		}
		return value;
	}

	@Override
	public void remove(IShape.Key key) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.remove(key);
		}
	}

	@Override
	public void removeBooleanProperty(IShape.Key key) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.removeBooleanProperty(key);
		}
	}

	@Override
	public void removeIntProperty(IShape.Key key) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.removeIntProperty(key);
		}
	}

	@Override
	public void removeLongProperty(IShape.Key key) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.removeLongProperty(key);
		}
	}

	@Override
	public void removeDoubleProperty(IShape.Key key) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.removeDoubleProperty(key);
		}
	}

	@Override
	public void removeObjectProperty(IShape.Key key) {
		Iterator it = shapes.iterator();
		while (it.hasNext()) {
			IShape shape = (IShape) it.next();
			shape.removeObjectProperty(key);
		}
	}

	@Override
	public final void addShape(IShape shape) {
		// Appends through insertShape so that an insert event is fired, unlike appendShape.
		insertShape(shapes.size(), shape);
	}

	@Override
	public final void insertShape(int index, IShape shape) {
		shapes.add(index, shape);
		fireChange(new ShapeListChangeEvent(this, shape, index, 0));
	}

	@Override
	public final void appendShape(IShape shape) {
		// Adds at the end without notifying listeners.
		shapes.add(shapes.size(), shape);
	}

	@Override
	public final boolean removeShape(IShape shape) {
		// Lookup uses equals through List.indexOf, so the first equal shape is the one removed,
		// and it is reported through removeShapeAt's event.
		int idx = indexOfShape(shape);
		if (idx != -1) {
			IShape removedShape = removeShapeAt(idx);
			return (removedShape != null);
		}
		return false;
	}

	@Override
	public final IShape removeShapeAt(int index) {
		// An index out of range throws IndexOutOfBoundsException; the event is fired only for a
		// non-null element and carries its old index.
		IShape shape = (IShape) shapes.remove(index);
		if (shape != null) {
			fireChange(new ShapeListChangeEvent(this, shape, index, 1));
		}
		return shape;
	}

	@Override
	public final boolean detachShape(IShape shape) {
		int idx = indexOfShape(shape);
		if (idx != -1) {
			IShape removedShape = detachShapeAt(idx);
			return (removedShape != null);
		}
		return false;
	}

	@Override
	public final IShape detachShapeAt(int index) {
		// Same removal as removeShapeAt, but no listener is told.
		IShape shape = (IShape) shapes.remove(index);
		return shape;
	}

	@Override
	public final void setShape(int index, IShape shape) {
		shapes.set(index, shape);
	}

	@Override
	public final void replaceShape(int index, IShape shape) {
		// The event carries the replaced shape, not the new one; setShape makes the same swap with
		// no event.
		IShape oldShape = getShape(index);
		shapes.set(index, shape);
		fireChange(new ShapeListChangeEvent(this, oldShape, index, 2));
	}

	@Override
	public final IShape getShape(int index) {
		return (IShape) shapes.get(index);
	}

	@Override
	public final int indexOfShape(IShape shape) {
		// A null shape gets -1 before the list is searched.
		return (shape == null) ? -1 : shapes.indexOf(shape);
	}

	public final boolean containsShape(IShape shape) {
		return indexOfShape(shape) != -1;
	}

	@Override
	public final int getShapeCount() {
		return shapes.size();
	}

	public final ShapeList cloneRange() {
		return subRange(0, shapes.size());
	}

	@Override
	public IShape copy() {
		// The members are shared with the copy, not duplicated.
		return (IShape) cloneRange();
	}

	@Override
	public final int countSelected() {
		int count = 0;
		int shapesCount = shapes.size();
		for (int i = 0; i < shapesCount; i++) {
			count += ((IShape) shapes.get(i)).getBooleanProperty(IShape.SELECTED) ? 1
					: 0;
		}
		return count;
	}

	@Override
	public String toString() {
		return shapes.toString();
	}

	public final IShape findShapeById(long id) {
		int shapesCount = shapes.size();
		for (int i = 0; i < shapesCount; i++) {
			IShape shape = getShape(i);
			// A direct id match is taken before the search looks inside a Cluster; the first hit
			// in list order is returned, and null if no shape matches.
			if (shape.getShapeID() == id) {
				return shape;
			} else if (shape instanceof Cluster) {
				shape = ((Cluster) shape).getShapeById(id);
				if (shape != null) {
					return shape;
				}
			}
		}
		return null;
	}

	private void fireChange(ShapeListChangeEvent evt) {
		if (listeners == null) {
			return;
		}
		// Listeners are called in registration order on the calling thread; a listener that adds
		// or removes listeners during the call makes the Vector's fail-fast iterator throw
		// ConcurrentModificationException.
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ShapeListChangeListener listener = (ShapeListChangeListener) it
					.next();
			listener.shapeListChanged(evt);
		}
	}

	@Override
	public final void addChangeListener(ShapeListChangeListener listener) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.add(listener);
	}

	@Override
	public final void removeChangeListener(ShapeListChangeListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ShapeRange) {
			ShapeRange range = (ShapeRange) obj;
			// Two ranges are equal when they hold equal shapes in the same order.
			return shapes.equals(range.shapes);
		}
		return false;
	}

	public final void sortShapes(Comparator comp) {
		// Reorders the list in place and fires no change event.
		Collections.sort(shapes, comp);
	}
}
