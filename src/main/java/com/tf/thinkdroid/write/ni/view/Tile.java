/*
 * Each tile belongs to a TileRenderer and uses its colours, its render thread and its toPos key.
 * draw runs on the UI thread and render runs on the render thread; they share the bitmap and the
 * volatile flags. A generation counter makes an invalidation that lands during a render leave the
 * tile dirty, so the tile is drawn again.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One tile of the renderer's grid: a bitmap of tileWidth by tileHeight view pixels at column col
 * and row row, drawn by the render thread from the source when it is dirty.
 */
class Tile {

	private final TileRenderer mRenderer;

	private final int mWidth;

	private final int mHeight;

	private int mCol;

	private int mRow;

	private Bitmap mBitmap;

	private TileSource mSource;

	/** The bitmap holds this tile's current content. */
	volatile boolean mValid;

	/** Queued on the render thread. */
	volatile boolean mQueued;

	/** Bumped on every invalidation so that a render in progress can see it. */
	private volatile int mGeneration;

	private final Paint mPaint = new Paint();

	Tile(TileRenderer renderer, int width, int height) {
		mRenderer = renderer;
		mWidth = width;
		mHeight = height;
	}

	void setPos(int col, int row) {
		mCol = col;
		mRow = row;
	}

	void setPos(int col, int row, boolean invalidate) {
		setPos(col, row);
		if (invalidate) {
			invalidate();
		}
	}

	Long getPos() {
		// The renderer's key for this column and row, boxed as a Long.
		return Long.valueOf(mRenderer.toPos(mCol, mRow));
	}

	int getLeft() {
		// Column times width: column 3 of 256-pixel tiles starts at x = 768.
		return mCol * mWidth;
	}

	int getTop() {
		return mRow * mHeight;
	}

	void setSource(TileSource source) {
		mSource = source;
		// A new source always makes the tile dirty.
		invalidate();
	}

	void invalidate() {
		mGeneration++;
		mValid = false;
	}

	void recycle() {
		mValid = false;
		if (mBitmap != null) {
			// The bitmap is freed; render makes a new one if the tile is used again.
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/** Draws the tile at the canvas' origin; a dirty tile shows the dirty colour and is queued. */
	void draw(Canvas canvas) {
		Bitmap bitmap = mBitmap;
		if (mValid && bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
			return;
		}
		mPaint.setColor(mRenderer.mDirtyColor);
		canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
		// A dirty tile asks for a render on every draw, and request ignores it while it is still
		// queued.
		if (mRenderer.mRenderThread != null) {
			mRenderer.mRenderThread.request(this);
		}
	}

	/** Renders the tile's content from the source (on the render thread). */
	boolean render() {
		// Read before drawing. If invalidate runs during drawTile, the counter moves on (say from
		// 5 to 6), and the check below keeps the tile dirty.
		int generation = mGeneration;
		TileSource source = mSource;
		if (source == null || !source.isValid()) {
			return false;
		}
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		}
		// Cleared to the background colour first, so areas the source leaves untouched do not show
		// old content.
		mBitmap.eraseColor(mRenderer.mBackgroundColor);
		source.drawTile(new Canvas(mBitmap), getLeft(), getTop(), mWidth, mHeight);
		mValid = true;
		if (generation != mGeneration) {
			mValid = false;
		}
		// True even when the content is stale, so the view refreshes, and that draw queues the
		// dirty tile again.
		return true;
	}
}
