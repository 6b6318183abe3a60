/*
 * A picture reference: the relation ids of an embedded or linked image, its compression state, its
 * effects and its extensions.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DrawingML element Blip: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTBlip {
	/**
	 * Raw list of effects in file order, each expected to be a DrawingMLCTBlipSequenceChoice; it
	 * is public and final, so callers fill it directly.
	 */
	public final ArrayList blipEffects = new ArrayList();
	public DrawingMLCTOfficeArtExtensionList extensionList;
	public String compressionState;
	public String embed;
	public String linkRelationId;

	public Iterator getBlipEffects() {
		return blipEffects.iterator();
	}

	public DrawingMLCTOfficeArtExtensionList getExtensionList() {
		return extensionList;
	}

	public String getCompressionState() {
		return compressionState;
	}

	public String getEmbed() {
		return embed;
	}

	/**
	 * Same value as getEmbed, under a second name.
	 */
	public String getEmbedRelationId() {
		return embed;
	}

	public String getLinkRelationId() {
		return linkRelationId;
	}

}
