/*
 * initViews must be called first: it binds the activity and engine and picks the starting page.
 * Nothing is drawn until setActive(true) and a laid-out size. After that, each page change, size
 * change or activation renders the page again into one bitmap, centred on gray. Taps turn pages
 * only while active, and destory frees the bitmap.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The print preview: one whole page of the document at a time, fitted into the view, drawn by the
 * engine. A tap on the left half shows the page before, on the right half the page after.
 */
public class WritePrintPreviewView extends View {

	private AbstractWriteActivity mWriteActivity;

	private WriteInterface mWriteInterface;

	private boolean mEditor;

	private boolean mActive;

	private int mPage;

	private Bitmap mPageBitmap;

	public WritePrintPreviewView(Context context) {
		super(context);
	}

	public WritePrintPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WritePrintPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the activity's document from the page at the caret; editor tells who opened it. */
	public void initViews(AbstractWriteActivity activity, boolean editor) {
		mWriteActivity = activity;
		mWriteInterface = activity.getWriteInterface();
		mEditor = editor;
		// Starts from the page the engine reports as current.
		mPage = mWriteInterface.getCurrentPage(activity.getDocId());
		setBackgroundColor(Color.GRAY);
	}

	public boolean isEditor() {
		return mEditor;
	}

	public void setActive(boolean active) {
		mActive = active;
		drawPage();
	}

	public boolean isActive() {
		return mActive;
	}

	public int getPage() {
		return mPage;
	}

	/** Shows the given page, kept within the document. */
	public void setPage(int page) {
		int count = mWriteInterface.getPageCount(mWriteActivity.getDocType(), mWriteActivity.getDocId());
		// Clamped: with 12 pages, -1 gives 0 and 12 gives 11. With no pages, count - 1 is -1 and
		// the max makes it 0.
		mPage = Math.max(0, Math.min(count - 1, page));
		drawPage();
	}

	/** The preview is closed: its page picture goes. */
	public void destory() {
		mActive = false;
		if (mPageBitmap != null) {
			mPageBitmap.recycle();
			mPageBitmap = null;
		}
	}

	private void drawPage() {
		// Skips while inactive, before initViews, or before layout gives a size. onSizeChanged
		// calls it again once there is a size.
		if (!mActive || mWriteActivity == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		Bounds page = new Bounds();
		int docId = mWriteActivity.getDocId();
		// The page's height over its width. When the engine gives no bounds or a zero width, 1.414
		// is used.
		float ratio = mWriteInterface.getPageBounds(docId, mPage, page) && page.getWidth() > 0
				? (float) page.getHeight() / page.getWidth() : 1.414f;
		// Fits the width first, then the height if the page would be too tall: a 600 by 500 view
		// with ratio 1.414 gives 848 high, which is too tall, so the page becomes 500 high and 354
		// wide.
		int width = getWidth();
		int height = Math.round(width * ratio);
		if (height > getHeight()) {
			height = getHeight();
			width = Math.round(height / ratio);
		}
		// The old bitmap is recycled, since every draw makes a new one.
		if (mPageBitmap != null) {
			mPageBitmap.recycle();
		}
		// At least 1 by 1, because createBitmap rejects zero sizes.
		mPageBitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		mPageBitmap.eraseColor(Color.WHITE);
		mWriteInterface.drawPage(mWriteActivity.getDocType(), docId, mPage, mPageBitmap);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		drawPage();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPageBitmap != null) {
			// Centred, with the leftover space split evenly on both sides.
			canvas.drawBitmap(mPageBitmap, (getWidth() - mPageBitmap.getWidth()) / 2f,
					(getHeight() - mPageBitmap.getHeight()) / 2f, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift acts, so one tap turns one page: the left half goes back, the right half
		// goes forward, and setPage clamps at either end.
		if (mActive && event.getAction() == MotionEvent.ACTION_UP) {
			setPage(event.getX() < getWidth() / 2f ? mPage - 1 : mPage + 1);
		}
		// Takes every touch while active; while inactive, touches pass on.
		return mActive;
	}
}
