/*
 * Holds the slide count and slide size read from a document's saved snapshots as final values, set
 * once in the constructor.
 */
package com.tf.thinkdroid.show;

/**
 * What the saved snapshots say of their document: its number of slides and its slide size in
 * document units (1440 per inch).
 */
public final class SnapshotSlideInfo {
	public final int slideCount;
	public final int width;
	public final int height;

	public SnapshotSlideInfo(int slideCount, int width, int height) {
		this.slideCount = slideCount;
		this.width = width;
		this.height = height;
	}
}
