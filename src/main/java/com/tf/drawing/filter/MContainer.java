/*
 * Escher record whose body is its ordered child records, and writing it concatenates each child's
 * full record. findChild checks this level before descending into sub-containers.
 */
package com.tf.drawing.filter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * An Escher record holding other records, in order.
 */
public class MContainer extends MRecord {
	private final ArrayList children = new ArrayList();

	public MContainer(MHeader header) {
		super(header);
		// Forcing the container version makes isContainer true, whatever version the given header
		// had.
		header.setVersion(MHeader.CONTAINER_VERSION);
	}

	public void addChild(MRecord record) {
		// Null records are dropped silently, so the child list never holds null.
		if (record != null) {
			children.add(record);
		}
	}

	/** Puts the record among the children at the index, those from there on moving up one. */
	public void insertChild(int index, MRecord record) {
		if (record != null) {
			children.add(index, record);
		}
	}

	public MRecord getChild(int index) {
		return (MRecord) children.get(index);
	}

	/** The records held, in order (a new array: changing it leaves the container alone). */
	public MRecord[] getChildren() {
		return (MRecord[]) children.toArray(new MRecord[children.size()]);
	}

	public int getChildCount() {
		return children.size();
	}

	/**
	 * Called once the container's children are read: a container that groups its children (a
	 * slide list by slide) does so here.
	 */
	public void organizeChildren() {
	}

	/** The first record of the type among the children and their children, or null. */
	public MRecord findChild(int type) {
		for (int i = 0; i < children.size(); i++) {
			MRecord child = (MRecord) children.get(i);
			if (child.getType() == type) {
				return child;
			}
		}
		// Direct children are checked first, then each sub-container depth-first in order, so a
		// match at this level wins over a deeper one that comes earlier.
		for (int i = 0; i < children.size(); i++) {
			MRecord child = (MRecord) children.get(i);
			if (child instanceof MContainer) {
				MRecord found = ((MContainer) child).findChild(type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A copy with copies of the children. */
	@Override
	public Object clone() {
		MContainer copy = new MContainer((MHeader) getHeader().clone());
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof MContainer) {
				copy.addChild((MRecord) ((MContainer) child).clone());
			} else if (child instanceof MAtom) {
				copy.addChild((MRecord) ((MAtom) child).clone());
			} else {
				// Records that are neither containers nor atoms are shared between the original
				// and the copy.
				copy.addChild((MRecord) child);
			}
		}
		return copy;
	}

	@Override
	protected void writeBody(OutputStream out) throws IOException {
		// Each child's write sets that child's length from its body, so the written lengths are
		// right even without computeLength.
		for (int i = 0; i < children.size(); i++) {
			((MRecord) children.get(i)).write(out);
		}
	}
}
