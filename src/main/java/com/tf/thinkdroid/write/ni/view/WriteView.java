/*
 * Connects a document held by the engine to an Android view. setDocument registers this view as
 * the engine's listener and gives the engine the view's size. The tile renderer exists once the
 * view has a size; it asks this view, as its TileSource, for the viewport and for each tile's
 * pixels. Engine changes come back through onInvalidate, which drops the tiles and redraws.
 * Scrolling and zooming go to the engine, which keeps the position that getViewport reads. The
 * caret, the selection handles and the free-form options are only held here for other code.
 * Nothing is drawn until both the engine and the document are set (isValid).
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.R;
import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.SelectionHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.HashMap;

/**
 * The document view of the word processor: the engine lays the pages out, the tile renderer
 * draws them in tiles of the visible part, and the view scrolls and zooms through the engine.
 * Content draw modes: 0 draws the tiles; 6 (the editor's) draws the active bitmap.
 */
public class WriteView extends View implements IWriteView, TileSource, WriteInterface.EngineListener {

	protected WriteInterface mWriteInterface;

	protected WriteDocument mDocument;

	protected TileRenderer mTileRenderer;

	/**
	 * Chooses what drawContent shows. setContentDrawMode changes it and redraws at once.
	 */
	protected int mContentDrawMode;

	/** The bitmaps of the document that draw mode 6 shows; index 0 is the active one. */
	protected final WriteBitmapInfo mWriteBitmapInfo = new WriteBitmapInfo();

	protected boolean mIsViewMode = true;

	protected boolean mDrawFindArea;

	protected boolean mDrawUnderLine;

	private boolean mCaretHandlerVisible;

	private boolean mFreedrawMode;

	/**
	 * Settings stored by key for other code; this class only stores and returns them.
	 */
	private final HashMap<String, Object> mOptions = new HashMap<String, Object>();

	/**
	 * getViewport fills and returns this same object on every call, so a caller holding it sees it
	 * change on the next call.
	 */
	private final Bounds mViewport = new Bounds();

	/**
	 * Scratch object the engine fills with the scroll position in getViewport.
	 */
	private final Position mPosition = new Position();

	private Caret mCaret;

	private SelectionHandler mSelectionHandler;

	/** Draw the found words' area, the underlined words and the selection over the pages. */
	protected Renderer findRenderer;

	protected Renderer mUnderlineRenderer;

	protected Renderer selectionRenderer;

	/** Draws something over the pages. */
	public interface Renderer {
		void draw(Canvas canvas);
	}

	public WriteView(Context context) {
		super(context);
		init();
	}

	public WriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** The bitmaps that draw mode 6 shows. */
	public static class WriteBitmapInfo {

		private Bitmap[] mBitmaps;

		public Bitmap[] getBitmaps() {
			return mBitmaps;
		}

		public void setBitmaps(Bitmap[] bitmaps) {
			mBitmaps = bitmaps;
		}
	}

	public void setWriteInterface(WriteInterface writeInterface) {
		mWriteInterface = writeInterface;
	}

	public WriteInterface getWriteInterface() {
		return mWriteInterface;
	}

	/** Shows the document: the engine reports its changes to this view. */
	public void setDocument(WriteDocument document) {
		// Unregisters from the old document before switching, so that document's changes stop
		// reaching this view.
		if (mDocument != null && mWriteInterface != null) {
			mWriteInterface.removeEngineListener(mDocument.getDocId(), this);
		}
		mDocument = document;
		if (document != null && mWriteInterface != null) {
			mWriteInterface.addEngineListener(document.getDocId(), this);
			// Before the first layout the width is 0; in that case onSizeChanged sends the size
			// later instead.
			if (getWidth() > 0) {
				mWriteInterface.setViewSize(document.getDocType(), document.getDocId(), getWidth(), getHeight());
			}
			// Points the renderer at this view again so its tiles come from the new document.
			if (mTileRenderer != null) {
				mTileRenderer.setSource(this);
			}
		}
		// Runs for a null document too, so the old document's tiles are dropped.
		invalidateContent();
	}

	public WriteDocument getDocument() {
		return mDocument;
	}

	public void setContentDrawMode(int mode) {
		mContentDrawMode = mode;
		invalidate();
	}

	public int getContentDrawMode() {
		return mContentDrawMode;
	}

	public Bitmap getActiveBitmap() {
		Bitmap[] bitmaps = mWriteBitmapInfo.getBitmaps();
		// Only the first bitmap is ever shown. The result is null until setBitmaps has been
		// called.
		return bitmaps == null ? null : bitmaps[0];
	}

	public Caret getCaret() {
		// Made on first request and kept for the life of the view.
		if (mCaret == null) {
			mCaret = new Caret(this);
		}
		return mCaret;
	}

	/** The selection's handles; the view must stand in a word processor's activity. */
	public SelectionHandler getSelectionHandler() {
		if (mSelectionHandler == null) {
			// The cast throws ClassCastException when the view's context is not a word processor
			// activity.
			mSelectionHandler = new SelectionHandler((AbstractWriteActivity) getContext(), this);
		}
		return mSelectionHandler;
	}

	/** The caret's own view beside this one in the editor's layout, or null. */
	public WriteCaretView getCaretView() {
		// Searches the whole window's view tree from the root, so the caret view is found wherever
		// the layout places it. The cast expects that id to belong to a WriteCaretView.
		return (WriteCaretView) getRootView().findViewById(R.id.write_caret_view);
	}

	public void setCaretHandlerVisible(boolean visible) {
		mCaretHandlerVisible = visible;
	}

	public boolean isCaretHandlerVisible() {
		return mCaretHandlerVisible;
	}

	public void setFreedrawMode(boolean freedraw) {
		mFreedrawMode = freedraw;
	}

	public boolean isFreedrawMode() {
		return mFreedrawMode;
	}

	public void setOption(String key, Object value) {
		mOptions.put(key, value);
	}

	public Object getOption(String key) {
		return mOptions.get(key);
	}

	/** The editor's view shows the free drawing the handler holds; this view draws none. */
	public void setRecognizeHandler(IRecognizeHandler handler) {
	}

	public void setDrawFindArea(boolean draw) {
		mDrawFindArea = draw;
		invalidate();
	}

	public void setViewMode(boolean viewMode) {
		mIsViewMode = viewMode;
	}

	// ------------------------------------------------------------------ scroll and zoom

	/** Scrolls the document by (dx, dy) pixels; true when it moved. */
	public boolean scrollDocumentBy(float dx, float dy) {
		// With no engine or no document there is nothing to scroll, and that counts as no
		// movement.
		if (!isValid()) {
			return false;
		}
		return mWriteInterface.moveBy(mDocument, dx, dy);
	}

	public void setZoom(float zoom) {
		if (!isValid()) {
			return;
		}
		mWriteInterface.changeZoom(mDocument, zoom);
		// Tiles drawn at the old zoom no longer match and are dropped.
		onZoomChanged();
	}

	public float getZoom() {
		// Reports 1 (no zoom) while no document is shown.
		return isValid() ? mWriteInterface.getZoom(mDocument) : 1f;
	}

	/** The zoom changed: every tile is drawn again. */
	public void onZoomChanged() {
		invalidateContent();
	}

	/** Drops the drawn tiles and draws the view again. */
	public void invalidateContent() {
		if (mTileRenderer != null) {
			mTileRenderer.invalidate();
		}
		// postInvalidate may be called from any thread, unlike invalidate, so engine callbacks can
		// use this method.
		postInvalidate();
	}

	// ------------------------------------------------------------------ drawing

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The renderer is made once, the first time the view has a non-zero size, with 256 by 256
		// pixel tiles and a light gray color.
		if (mTileRenderer == null && w > 0 && h > 0) {
			mTileRenderer = new TileRenderer(getContext(), 256, 256, Color.LTGRAY);
			mTileRenderer.setSource(this);
		}
		// The engine lays the document out again for the new size.
		if (isValid()) {
			mWriteInterface.setViewSize(mDocument.getDocType(), mDocument.getDocId(), w, h);
		}
		invalidateContent();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a detach has dropped the renderer, reattaching makes a new one if the view already
		// has a size; otherwise the next onSizeChanged makes it.
		if (mTileRenderer == null && getWidth() > 0 && getHeight() > 0) {
			mTileRenderer = new TileRenderer(getContext(), 256, 256, Color.LTGRAY);
			mTileRenderer.setSource(this);
			invalidateContent();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The tiles are released along with the window. The null field lets the next attach or
		// size change build a fresh renderer.
		if (mTileRenderer != null) {
			mTileRenderer.destory();
			mTileRenderer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas);
	}

	protected void drawContent(Canvas canvas) {
		// Mode 6 without an active bitmap falls through to drawing the tiles.
		if (mContentDrawMode == 6 && getActiveBitmap() != null) {
			canvas.drawBitmap(getActiveBitmap(), 0, 0, null);
			return;
		}
		if (mTileRenderer != null && isValid()) {
			mTileRenderer.rearrange();
			mTileRenderer.draw(canvas);
		}
	}

	// ------------------------------------------------------------------ TileSource

	public boolean isValid() {
		return mWriteInterface != null && mDocument != null;
	}

	/** The visible part of the unscrolled pages, in view pixels. */
	public Bounds getViewport() {
		// Callers must make sure isValid holds, because the engine and document are used without a
		// check. The engine's float position is rounded to whole pixels, and width and height
		// count as at least 1. For example, a 0 by 0 view at position (10.6, 3.2) gives left 11,
		// top 3, right 12, bottom 4.
		mWriteInterface.getPosition(mDocument, mPosition);
		mViewport.left = Math.round(mPosition.x);
		mViewport.top = Math.round(mPosition.y);
		mViewport.right = mViewport.left + Math.max(1, getWidth());
		mViewport.bottom = mViewport.top + Math.max(1, getHeight());
		return mViewport;
	}

	public void drawTile(Canvas canvas, int left, int top, int width, int height) {
		// The field is read once into a local, so the null check and the draw see the same
		// document even if setDocument runs in between.
		WriteDocument document = mDocument;
		if (document != null) {
			mWriteInterface.draw(document.getDocType(), document.getDocId(), canvas, left, top, width, height);
		}
	}

	public void onTileUpdated() {
		// One tile has finished: only the view redraws, and the drawn tiles are kept.
		invalidate();
	}

	// ------------------------------------------------------------------ EngineListener

	public void onInvalidate() {
		// The engine's content has changed, so every tile is drawn again rather than just
		// redrawing the view.
		invalidateContent();
	}

	/**
	 * This view ignores find, filter and copy events.
	 */
	public void onFindStarted() {
	}

	public void onFindFinished(int current, int total) {
	}

	public void onFilterEnded(int action, int info, int docTypeVersion, int errorCode) {
	}

	public void onContentsCopied(String text) {
	}
}
