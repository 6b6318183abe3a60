package com.tf.drawing;

import com.tf.common.imageutil.TFPicture;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pictures of a drawing group. A picture's index (as blip formats and fills keep it) counts
 * from 1.
 */
public class BlipStore implements Serializable {
	private final ArrayList pictures = new ArrayList();

	/** Adds the picture (once) and gives its index. */
	public int addPicture(TFPicture picture) {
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

	/** Takes the picture at the index out of the store; the other pictures keep their indexes. */
	public void removePicture(int index) {
		if (index >= 1 && index <= pictures.size()) {
			pictures.set(index - 1, null);
		}
	}

	public int getCount() {
		return pictures.size();
	}
}
