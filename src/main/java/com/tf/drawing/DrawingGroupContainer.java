/*
 * Groups the state that every drawing of one document shares: the shape id map, the picture store
 * and the owning document. The map and store are made once per container and never replaced, so
 * every drawing holding the same container sees the same ids and pictures.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * What the drawings of one document share: the shape id map and the picture store. It knows the
 * document it belongs to, which a format's exporter reads back (a presentation's BlipBuilder).
 */
public class DrawingGroupContainer implements Serializable {
	private final DrawingIDMap idMap = new DrawingIDMap();
	private final BlipStore blipStore = new BlipStore();
	private final Object document;

	public DrawingGroupContainer() {
		// With no document given, getDocument returns null.
		this(null);
	}

	public DrawingGroupContainer(Object document) {
		this.document = document;
	}

	/** The document that holds this drawing group, or null when none was given. */
	public Object getDocument() {
		return document;
	}

	public DrawingIDMap getIDMap() {
		return idMap;
	}

	public BlipStore getBlipStore() {
		return blipStore;
	}
}
