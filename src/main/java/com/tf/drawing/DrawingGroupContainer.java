package com.tf.drawing;

import java.io.Serializable;

/**
 * What the drawings of one document share: the shape id map and the picture store.
 */
public class DrawingGroupContainer implements Serializable {
	private final DrawingIDMap idMap = new DrawingIDMap();
	private final BlipStore blipStore = new BlipStore();

	public DrawingIDMap getIDMap() {
		return idMap;
	}

	public BlipStore getBlipStore() {
		return blipStore;
	}
}
