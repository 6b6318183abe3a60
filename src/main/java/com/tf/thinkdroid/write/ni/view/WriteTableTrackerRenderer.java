/*
 * Outlines every handle bound the engine reports for the activity's current document, using a
 * two-pixel stroke in the table handle color. Nothing is drawn until the activity has an engine
 * and a document id of zero or more.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.HandlerBound;
import com.tf.thinkdroid.write.ni.ui.TableTrackerInfo;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Draws the tracker of the table at the caret in the editor: the engine's handles of the table,
 * its rows and columns, outlined in the table handle color.
 */
public class WriteTableTrackerRenderer {

	private final AbstractWriteActivity mWriteActivity;

	/**
	 * A single stroke paint is set up once in the constructor and reused on every draw, so drawing
	 * allocates nothing.
	 */
	private final Paint mPaint = new Paint();

	public WriteTableTrackerRenderer(AbstractWriteActivity activity) {
		mWriteActivity = activity;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(activity.getResources().getColor(R.color.write_table_handler));
	}

	public void Draw(Canvas canvas) {
		WriteInterface writeInterface = mWriteActivity.getWriteInterface();
		// Without an engine, or while the id is still below zero (the activity starts at -1),
		// there is nothing to draw.
		if (writeInterface == null || mWriteActivity.getDocId() < 0) {
			return;
		}
		TableTrackerInfo info = writeInterface.getTableTrackerInfos(mWriteActivity.getDocId());
		if (info == null) {
			return;
		}
		for (HandlerBound handler : info.GetTableHandlerBounds()) {
			Bounds b = handler.boundRect;
			// A handle the engine gives without bounds is skipped rather than drawn.
			if (b != null) {
				canvas.drawRect(b.left, b.top, b.right, b.bottom, mPaint);
			}
		}
	}
}
