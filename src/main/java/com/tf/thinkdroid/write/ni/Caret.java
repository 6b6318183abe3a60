/*
 * Keeps track of whether the caret is enabled and active, and redraws the WriteView whenever that
 * changes. drawHandler asks the engine for the caret bounds on every call and draws a round handle
 * below them. Disabling the caret also stops it, and start does nothing while the caret is
 * disabled.
 */
package com.tf.thinkdroid.write.ni;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.view.WriteView;

/**
 * The editor's caret: active while the editor takes input. The caret view draws its line at the
 * engine's caret bounds; the caret draws the drag handle under it.
 */
public class Caret {

	private final WriteView mView;

	private boolean mEnabled = true;

	private boolean mActive;

	private boolean mUseCaretView;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Bounds mBounds = new Bounds();

	/**
	 * The handle's diameter in pixels is 24 dp scaled by the display density, e.g. 48 at density
	 * 2.0; the edit handler also uses it as its touch slop.
	 */
	private final int mHandlerSize;

	public Caret(WriteView view) {
		mView = view;
		mPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		mHandlerSize = Math.round(24 * view.getResources().getDisplayMetrics().density);
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		if (!enabled) {
			stop();
		}
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	/** Starts showing the caret, if it is enabled. */
	public void start() {
		// Only a change from inactive to active redraws, so repeated starts cost nothing.
		if (mEnabled && !mActive) {
			mActive = true;
			// postInvalidate lets the state change come from a thread other than the UI thread.
			mView.postInvalidate();
		}
	}

	public void stop() {
		if (mActive) {
			mActive = false;
			mView.postInvalidate();
		}
	}

	public boolean isActive() {
		return mActive;
	}

	public void setUseCaretView(boolean use) {
		mUseCaretView = use;
	}

	public boolean isUseCaretView() {
		return mUseCaretView;
	}

	public int getHandlerHeight() {
		return mHandlerSize;
	}

	/** Draws the drag handle under the caret while it is active. */
	public void drawHandler(Canvas canvas) {
		WriteDocument doc = mView.getDocument();
		WriteInterface ni = mView.getWriteInterface();
		// Nothing is drawn when the caret is inactive, when there is no document or engine, or
		// when the engine gives no caret bounds; mBounds is reused on each call.
		if (!mActive || doc == null || ni == null
				|| !ni.getCaretBounds(doc.getDocType(), doc.getDocId(), mBounds)) {
			return;
		}
		float r = mHandlerSize / 2f;
		// The circle hangs from the caret's bottom: its centre sits one radius below it, at the
		// caret's left edge, e.g. 24 px below for a handle size of 48.
		canvas.drawCircle(mBounds.left, mBounds.bottom + r, r, mPaint);
	}
}
