/*
 * Keeps a fixed pool of tiles and reuses them as the viewport moves; the pool is sized from the
 * display metrics to cover the screen with spare rows and columns. The constructor fills the tile
 * map and starts a render thread. setSource then gives each tile the source, and rearrange,
 * invalidate and draw do nothing until a source is set. rearrange moves the tile furthest from the
 * visible area into each empty visible slot, and draw paints each tile overlapping the requested
 * area at its offset.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.tf.ni.Bounds;

import java.util.Iterator;
import java.util.TreeMap;

public class TileRenderer {

	private static final boolean DEBUG = false;

	private static final String TAG = "TileView";

	private static final int MESSAGE_INVALIDATE_CACHE = 1;

	private static final int MESSAGE_UPDATE_TILE = 2;

	private static final int MESSAGE_SETUP_BITMAP = 3;

	private static final int MESSAGE_REMOVE_INVALID_TILE = 4;

	private TileSource mSource;

	private int mTileWidth;

	private int mTileHeight;

	private int mTileCount;

	/**
	 * Maps the packed Long key from toPos to its Tile; rearrange removes a tile before putting it
	 * back under its new key, so the number of tiles stays fixed.
	 */
	TreeMap mTiles;

	Handler mHandler = new Handler(new HandlerCallback(this));

	RenderThread mRenderThread = null;

	int mDirtyColor;

	int mBackgroundColor;

	public TileRenderer(Context context, int tileWidth, int tileHeight, int backgroundColor) {
		mTileWidth = tileWidth;
		mTileHeight = tileHeight;
		mBackgroundColor = backgroundColor;
		mDirtyColor = Color.rgb(242, 242, 242);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Column count with spare columns: a width of 1080 and tile width of 256 give 4 + 1 = 5,
		// and the nonzero remainder adds 2 for a total of 7.
		int tileCountX = dm.widthPixels / mTileWidth + 1;
		
		if (dm.widthPixels % mTileWidth == 0)
		{
			tileCountX++;
		}
		else
			tileCountX += 2;

		int tileCountY = dm.heightPixels / mTileHeight + 1;
		if(dm.heightPixels % mTileHeight == 0)
			tileCountY++;
		else
			tileCountY += 2;

		// With 7 columns and 10 rows this is 70 + 10 + 7 = 87; the loops below could create 8 * 11
		// = 88 tiles but stop once 87 exist.
		mTileCount = tileCountX * tileCountY + tileCountY + tileCountX;
		mTiles = new TreeMap();

		boolean break_outer = false;
		for (int i = 0; i < tileCountX + 1; i++) {
			for (int j = 0; j < tileCountY + 1; j++) {
				Tile tile = new Tile(this, mTileWidth, mTileHeight);				
				tile.setPos(j, i);
				mTiles.put(tile.getPos(), tile);
				if (mTiles.size() >= mTileCount) {
					break_outer = true;
					break;
				}
			}
			if (break_outer) {
				break;
			}
		}

		mRenderThread = new RenderThread(this);
		mRenderThread.start();
	}

	/**
	 * Of the tiles keyed outside the inclusive visible range, removes and returns the one with the
	 * greatest squared distance from (col, row); returns null if no tile lies outside.
	 */
	private Tile getFurthestTileFrom(int col, int row, int left, int top, int right, int bottom) {
		boolean found = false;
		int newCol = 0;
		int newRow = 0;
		int max = 0;
		Iterator it = mTiles.keySet().iterator();
		while (it.hasNext()) {
			long pos = (Long) it.next();
			int irow = posToRow(pos);
			int icol = posToCol(pos);
			if ((icol < left) || (icol > right) || (irow < top) || (irow > bottom)) {
				int d = distanceSquare(icol, irow, col, row);
				if (d > max) {
					max = d;
					newCol = icol;
					newRow = irow;
					found = true;
				}

			}
		}
		if (found) {
			Long pos = toPos(newCol, newRow);
			Tile tile = (Tile) mTiles.remove(pos);
			return tile;
		} else {
			assert (false);
			return null;
		}
	}

	public void setBackgroundColor(int backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	TileSource getSource() {
		return mSource;
	}

	public void setSource(TileSource source) {
		mSource = source;
		Iterator it = mTiles.keySet().iterator();
		while (it.hasNext()) {
			Tile tile = (Tile) mTiles.get(it.next());
			tile.setSource(mSource);
		}
	}

	/**
	 * Turns the viewport's pixel bounds into an inclusive tile range and fills each empty slot in
	 * it with a reused tile. For example, left 300 and right 800 with width 256 give columns 1 to
	 * 3, since the right edge uses (800 - 1) / 256.
	 */
	public void rearrange() {
		if (mSource != null && mSource.isValid()) {
			Bounds bounds = mSource.getViewport();
			int visibleWidth = bounds.getRight();
			int visibleHeight = bounds.getBottom();

			int left = bounds.getLeft() / mTileWidth;
			int top = bounds.getTop() / mTileHeight;
			int right = (visibleWidth-1) / mTileWidth;
			int bottom = (visibleHeight-1) / mTileHeight;
			for (int i = top; i <= bottom; i++) {
				for (int j = left; j <= right; j++) {
					int actualLeft = j * mTileWidth;
					int actualTop = i * mTileHeight;
					if (actualLeft < (visibleWidth) || actualTop < (visibleHeight)) {
						Long pos = toPos(j, i);
						Tile tile = (Tile) mTiles.get(pos);
						if (tile == null) {
							tile = getFurthestTileFrom(j, i, left, top, right, bottom);
							tile.setPos(j, i, true);
							mTiles.put(tile.getPos(), tile);
						}
					}
				}
			}
		}
	}

	public void invalidate() {
		if (mSource != null) {
			Iterator it = mTiles.keySet().iterator();
			while (it.hasNext()) {
				Tile tile = (Tile) mTiles.get(it.next());
				tile.invalidate();
			}
			rearrange();
		}
	}

	public void invalidate(int left, int top, int right, int bottom) {
		//NOOP
	}

	public void recycle() {
		Iterator it = mTiles.keySet().iterator();
		while (it.hasNext()) {
			Tile tile = (Tile) mTiles.get(it.next());
			tile.recycle();
		}
	}

	/**
	 * Recycles the tiles before cancelling the render thread; the map is null afterwards, so this
	 * must be the last call on the renderer.
	 */
	public void destory() {
		recycle();
		if (mRenderThread != null) {
			mRenderThread.cancel();
			mRenderThread = null;
		}
		mTiles.clear();
		mTiles = null;
		mSource = null;
	}

	public void draw(Canvas canvas) {
		if (mSource != null) {
			Bounds bounds = mSource.getViewport();
			draw(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	public void draw(Canvas canvas, int drawnLeft, int drawnTop, int drawnRight, int drawnBottom) {
		if (mSource != null) {
			int left = drawnLeft / mTileWidth;
			int top = drawnTop / mTileHeight;
			int right = (drawnRight-1) / mTileWidth;
			int bottom = (drawnBottom-1) / mTileHeight;

			for (int i = top; i <= bottom; i++) {
				for (int j = left; j <= right; j++) {
					int actualLeft = j * mTileWidth;
					int actualTop = i * mTileHeight;

					if (actualLeft < drawnRight || actualTop < drawnBottom) {
						Long pos = toPos(j, i);
						Tile tile = (Tile) mTiles.get(pos);
						if (tile != null) {
							int dx = tile.getLeft() - drawnLeft;
							int dy = tile.getTop() - drawnTop;
							// Moves the origin to the tile's offset from the drawn area's top-left
							// corner and moves it back afterwards, so the tile draws at its own
							// origin and the canvas is left unchanged.
							canvas.translate(dx, dy);
							tile.draw(canvas);
							canvas.translate(-dx, -dy);
						} else {
							assert (false);
						}
					}
				}
			}
		}
	}

	final int posToCol(long pos) {
		long colHigh = (pos >> 32) & 0xFFFFFFFFL;
		return (int) colHigh;
	}

	final int posToRow(long pos) {
		return (int) (0xFFFFFFFFL & pos);
	}

	/**
	 * Puts the column in the high 32 bits and the row in the low 32: column 2, row 5 gives
	 * 0x0000000200000005.
	 */
	final long toPos(int col, int row) {
		long colHigh = (long) col << 32;
		return colHigh | row;
	}

	private int distanceSquare(int x1, int y1, int x2, int y2) {
		return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
	}
}
