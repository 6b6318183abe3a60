/*
 * Draws the text caret as a single 2-pixel line over the document, asking the WriteInterface for
 * the caret's current bounds on each draw. The hosting context must be an AbstractWriteActivity,
 * and setWriteInterface and setCaret supply the engine and caret that onDraw reads.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteCaretView extends View {

	private Paint mPaint;

	private AbstractWriteActivity mWriteActivity;

	private Caret mCaret;

	private WriteInterface mWriteInterface;
	
	private Bounds mCaretBounds;

	public WriteCaretView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WriteCaretView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WriteCaretView(Context context) {
		super(context);
		init(context);
	}

	public void setWriteInterface(WriteInterface id) {
		mWriteInterface = id;
	}

	/**
	 * Skips drawing while no caret is set, the caret is inactive or the write view is in freedraw
	 * mode. Otherwise it fills the reused mCaretBounds and draws a line from its left-top to its
	 * right-bottom corner.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		boolean freedMode = mWriteActivity.getWriteView().isFreedrawMode();
		if (mCaret != null && mCaret.isActive() && freedMode == false) {
			Bounds bounds = mCaretBounds; 
			mWriteInterface.getCaretBounds(mWriteActivity.getDocType(), mWriteActivity.getDocId(),
					bounds);
			canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, mPaint);
		}
	}

	private void init(Context context) {
		mWriteActivity = (AbstractWriteActivity) context;
		mPaint = new Paint();
		mPaint.setAntiAlias(false);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(mWriteActivity.getResources().getColor(R.color.write_caret));
		mCaretBounds = new Bounds();
	}

	public void setCaret(Caret caret) {
		mCaret = caret;
	}
}
