/*
 * The tile renderer calls isValid and drawTile from the render thread and onTileUpdated from its
 * handler. When isValid is false, a tile skips rendering and stays dirty.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;

import com.tf.ni.Bounds;

/**
 * What the tile renderer draws: the document view's viewport (view pixels of the unscrolled
 * pages, right and bottom exclusive) and the document's content in a region of it.
 */
public interface TileSource {

	boolean isValid();

	Bounds getViewport();

	/** Draws the region whose top-left is (left, top), width by height pixels, at canvas' origin. */
	void drawTile(Canvas canvas, int left, int top, int width, int height);

	/** A tile got new content: the view shows it. */
	void onTileUpdated();
}
