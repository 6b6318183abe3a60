package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;

import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * Base for renderers that draw write content. The document and interface must be set before
 * rememberCurrentPosition, which stores the scroll position in mPosition.
 */
public abstract class AbstractWriteContentRenderer {
	
	/**
	 * A delay time for move rendering from reception of a flick motion etc. (msec)
	 */
	public static final int MESSAGE_MOVE_DELAY = 300;
	
	/**
	 * A delay time for scaling rendering from reception of a event. (msec)
	 */
	public static final int MESSAGE_SCALE_DELAY = 400;
	/**
	 * Message for drawing the full bitmap.
	 */
	public static final int MESSAGE_DRAW_FULL_BITMAP = 39030;
	/**
	 * A threshold of move for cancellation of an event
	 */
	public static final int PERMIT_MOVE_DISTANCE = 3;
	
	
	protected WriteInterface writeInterface;
	
	protected WriteDocument document;
	
	protected Position mPosition = new Position();
	
	protected boolean movedBy;
	
	public AbstractWriteContentRenderer() {
	}
	
	public void setWriteInterface(WriteInterface writeInterface) {
		this.writeInterface = writeInterface;
	}
	
	public void setDocument(WriteDocument document) {
		this.document = document;

	}
	
	protected abstract void draw(Canvas canvas, int invalidX, int invalidY);
	
	public abstract void setInvalidRect(int left, int top, int right, int bottom);
	
	public void rememberCurrentPosition() {
		writeInterface.getPosition(document, mPosition);
	}
	
	/**
	 * True when the two values differ by more than |gap|, in either order. For example, (10, 14,
	 * 3) gives true and (10, 12, 3) gives false.
	 */
	protected boolean isOccurredGap(float min, float max, float gap) {
		boolean ret = false;
		gap = (gap<0f)?gap*-1:gap;
		if (min<max) {
			float temp = min;
			min = max;
			max = temp;
		} 
		if (min>max+gap) ret = true;
		return ret;
	}
	
}
