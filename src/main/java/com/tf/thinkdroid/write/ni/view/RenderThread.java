/*
 * A daemon thread fed through request. The FIFO queue is guarded by its own monitor. Each tile's
 * mQueued flag is set and cleared under that monitor, so a tile is in the queue at most once.
 * cancel ends the loop.
 */
package com.tf.thinkdroid.write.ni.view;

import java.util.LinkedList;

/**
 * The renderer's worker: renders the tiles that are asked for, one at a time, and tells the
 * renderer's handler when one is done.
 */
class RenderThread extends Thread {

	private final TileRenderer mRenderer;

	private final LinkedList<Tile> mQueue = new LinkedList<Tile>();

	private volatile boolean mCancelled;

	RenderThread(TileRenderer renderer) {
		super("WriteTileRender");
		mRenderer = renderer;
		setDaemon(true);
	}

	void request(Tile tile) {
		synchronized (mQueue) {
			if (!tile.mQueued) {
				tile.mQueued = true;
				mQueue.add(tile);
				mQueue.notify();
			}
		}
	}

	void cancel() {
		// The flag is set before the interrupt, so a thread woken from wait, or one between tiles,
		// sees it and returns.
		mCancelled = true;
		interrupt();
	}

	@Override
	public void run() {
		while (!mCancelled) {
			Tile tile;
			synchronized (mQueue) {
				while (mQueue.isEmpty() && !mCancelled) {
					try {
						mQueue.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (mCancelled) {
					return;
				}
				tile = mQueue.removeFirst();
				// Cleared on removal, so a tile that is drawn dirty again during its render can be
				// queued anew.
				tile.mQueued = false;
			}
			// The render runs outside the lock, so request never waits on it. Only a render that
			// actually happened posts message 2.
			if (tile.render()) {
				mRenderer.mHandler.sendEmptyMessage(2);
			}
		}
	}
}
