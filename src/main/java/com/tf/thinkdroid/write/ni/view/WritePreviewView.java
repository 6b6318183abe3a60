/*
 * Registered with a WriteScrollView as its fast-scroll listener. Each scroll position maps to a
 * page, the engine draws that page into a cached bitmap, and the view appears; the end of the
 * scroll hides it. Nothing happens until setDocument has been called.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * The page a fast scroll points at, shown while the scroll lasts: the page drawn small by the
 * engine with its number below.
 */
public class WritePreviewView extends View implements WriteScrollView.FastScrollListener {

	private WriteInterface mWriteInterface;

	private WriteDocument mDocument;

	private Bitmap mPageBitmap;

	/**
	 * -1 means no page is shown, which makes the next scroll draw.
	 */
	private int mPage = -1;

	private int mPageCount;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WritePreviewView(Context context) {
		this(context, null);
	}

	public WritePreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		// Hidden until a fast scroll starts.
		setVisibility(GONE);
	}

	public void setDocument(WriteInterface writeInterface, WriteDocument document) {
		mWriteInterface = writeInterface;
		mDocument = document;
	}

	public void onFastScroll(float ratio) {
		if (mWriteInterface == null || mDocument == null) {
			return;
		}
		// The page count is asked for on every move, so a document still being laid out is
		// followed.
		mPageCount = mWriteInterface.getPageCount(mDocument.getDocType(), mDocument.getDocId());
		if (mPageCount <= 0) {
			return;
		}
		// The ratio times the count, capped at the last page: ratio 0.5 of 10 pages gives page 5,
		// and ratio 1 gives 10, capped to 9.
		int page = Math.min(mPageCount - 1, (int) (ratio * mPageCount));
		if (page != mPage) {
			mPage = page;
			// The width comes from the layout params, else 120 pixels. The bitmap is 4/3 as tall
			// as it is wide, for example 120 by 160.
			int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : 120;
			// The bitmap is made again only when the width changes.
			if (mPageBitmap == null || mPageBitmap.getWidth() != width) {
				mPageBitmap = Bitmap.createBitmap(width, width * 4 / 3, Bitmap.Config.ARGB_8888);
			}
			mPageBitmap.eraseColor(Color.WHITE);
			mWriteInterface.drawPage(mDocument.getDocType(), mDocument.getDocId(), page, mPageBitmap);
		}
		setVisibility(VISIBLE);
		invalidate();
	}

	public void onFastScrollEnded(float ratio) {
		// Reset so that the next scroll redraws, even on the same page.
		mPage = -1;
		setVisibility(GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPage < 0 || mPageBitmap == null) {
			return;
		}
		canvas.drawBitmap(mPageBitmap, 0, 0, null);
		// The 1-based page number, centred, one text size below the bitmap's bottom: "3 / 10".
		canvas.drawText((mPage + 1) + " / " + mPageCount, getWidth() / 2f,
				mPageBitmap.getHeight() + mTextPaint.getTextSize(), mTextPaint);
	}
}
