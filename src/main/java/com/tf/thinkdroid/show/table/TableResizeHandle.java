package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.tf.show.doc.table.CellInfo;
import com.tf.thinkdroid.R;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public final class TableResizeHandle {

	/** Reference to the table selection manager that uses this handler */
	public final TableSelectionManager owner;
	
	public Bitmap handleBitmap;

	// info about last touch gesture
	public float lastTouchX;
	public float lastTouchY;

	/** Drawing params */
	public Paint paint;

	public float handleHalfWidth;

	public float handleHalfHeight;

	/**
	 * Constructor
	 * 
	 * @param owner
	 *            The table selection manager that uses this handler
	 * @param context
	 *            Context used to load resources
	 */
	public TableResizeHandle(TableSelectionManager owner, Context context) {
		super();
		this.owner = owner;

		lastTouchX = lastTouchY = -1f;
		this.paint = new Paint();
		// The constructor also sets up the owner's highlight paint and touch color, so the manager
		// must create this handle before it draws any highlight.
		this.owner.highlightPaint = new Paint();
		this.owner.highlightPaint.setColor(0xFFBBF1FF);
		this.owner.highlightPaint.setAlpha(150);
		
		Resources r = context.getResources();
		
		BitmapDrawable dragHandle = (BitmapDrawable) r.getDrawable(R.drawable.table_control_handler_normal);
		// Half sizes are taken from the normal-state drawable, and the hit box is centered on the
		// selection's bottom-right corner.
		handleHalfWidth = ((float) dragHandle.getIntrinsicWidth()) / 2f;
		handleHalfHeight = ((float) dragHandle.getIntrinsicHeight()) / 2f;
		handleBitmap = dragHandle.getBitmap();
		this.owner.touchColor = r.getColor(R.color.show_slide_show_toolbar_touch_color);
	}

	/**
	 * 
	 * @param touchEvent
	 * @param zoom
	 * @param cellInfos
	 * @return true if the touch is on the handle at the bottom right corner of the selection
	 */
	public final boolean isTouchOnHandle(MotionEvent touchEvent, float zoom, ArrayList <CellInfo> cellInfos) {
		// default value for the return value -> not a handle touch
		boolean isHandleTouch = false;
		if(cellInfos!=null && cellInfos.size()!=0 ){
			Rectangle2D rectangularBounds = ShowTableUtils.getSelectionBounds(cellInfos);	
			if (rectangularBounds != null) {
				// Coordinates are rounded the same way as the drawn highlight so that hit tests
				// line up with what is on screen.
				float selectionX = Math.round(rectangularBounds.getX() * zoom);
				float selectionY = Math.round(rectangularBounds.getY() * zoom);
				float selectionWidth = Math.round(rectangularBounds.getWidth() * zoom);
				float selectionHeight = Math.round(rectangularBounds.getHeight() * zoom);
				// get the handle pos
				float touchX = touchEvent.getX();
				float touchY = touchEvent.getY();
				
				// is the click on the handler itself?
				isHandleTouch = (touchX >= selectionX + selectionWidth - handleHalfWidth)
						&& (touchX <= (selectionX + selectionWidth + handleHalfWidth))
						&& (touchY >= (selectionY + selectionHeight - handleHalfHeight))
						&& (touchY <= (selectionY + selectionHeight + handleHalfHeight));	
			}
		}
		
		return isHandleTouch;
	}
}
