/*
 * Hands out 1-based picture indexes from list positions and counts each index's extra users, so
 * removePicture clears a slot only once its last user lets go.
 */
package com.tf.drawing;

import com.tf.common.imageutil.TFPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pictures of a drawing group. A picture's index (as blip formats and fills keep it) counts
 * from 1.
 */
public class BlipStore implements Serializable {
	/**
	 * A removed picture leaves a null slot, so later indexes stay valid and getCount still counts
	 * the emptied slots.
	 */
	private final ArrayList pictures = new ArrayList();
	/** the references a picture has beyond its first, by index (a pasted copy of a shape adds one) */
	private final HashMap<Integer, Integer> references = new HashMap<Integer, Integer>();

	/** Adds the picture (once) and gives its index. */
	public int addPicture(TFPicture picture) {
		// indexOf compares with equals, so storing an equal picture twice gives the same index
		// both times.
		int index = pictures.indexOf(picture);
		if (index < 0) {
			pictures.add(picture);
			index = pictures.size() - 1;
		}
		return index + 1;
	}

	/** The picture at the index, or null when there is none. */
	public TFPicture getPicture(int index) {
		return index >= 1 && index <= pictures.size() ? (TFPicture) pictures.get(index - 1) : null;
	}

	/** Counts one more shape using the picture at the index. */
	public void addReference(int index) {
		Integer count = references.get(Integer.valueOf(index));
		references.put(Integer.valueOf(index), Integer.valueOf(count == null ? 1 : count.intValue() + 1));
	}

	/**
	 * Takes the picture at the index out of the store once no other shape uses it (otherwise
	 * drops one reference); the other pictures keep their indexes.
	 */
	public void removePicture(int index) {
		Integer count = references.get(Integer.valueOf(index));
		// Extra users are dropped first: after two addReference calls on index 3, the slot is
		// cleared only by the third removePicture(3).
		if (count != null) {
			if (count.intValue() > 1) {
				references.put(Integer.valueOf(index), Integer.valueOf(count.intValue() - 1));
			} else {
				references.remove(Integer.valueOf(index));
			}
			return;
		}
		// An index out of range is ignored.
		if (index >= 1 && index <= pictures.size()) {
			pictures.set(index - 1, null);
		}
	}

	public int getCount() {
		return pictures.size();
	}
}
