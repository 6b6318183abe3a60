/*
 * Receives what the render thread sends; RenderThread sends 2 after every tile it renders.
 */
package com.tf.thinkdroid.write.ni.view;

import android.os.Handler;
import android.os.Message;

/**
 * The renderer's messages on the UI thread: 1 invalidates the cached tiles, 2 shows a tile that
 * was rendered, 3 sets the tiles up again, 4 drops the tiles outside the viewport.
 */
class HandlerCallback implements Handler.Callback {

	private final TileRenderer mRenderer;

	HandlerCallback(TileRenderer renderer) {
		mRenderer = renderer;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			mRenderer.invalidate();
			return true;
		case 2:
			TileSource source = mRenderer.getSource();
			// With no source set, the update is dropped.
			if (source != null) {
				source.onTileUpdated();
			}
			return true;
		case 3:
		// 3 and 4 both run rearrange.
		case 4:
			mRenderer.rearrange();
			return true;
		default:
			// Other codes return false, so the Handler's own handleMessage receives them.
			return false;
		}
	}
}
