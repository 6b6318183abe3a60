/*
 * A blank view covers the sheet while full-screen mode is on. Every touch it gets goes to a
 * GestureDetector, and only a completed single tap acts, by switching full-screen mode off through
 * the activity. Its height follows the main panel less the sheet tab strip.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * This is a view for full screen mode in editor activity.
 * CalcSurfaceCoverView intercepts touch event for full screen mode;
 * a single tap toggles full screen mode.
 */
public class CalcSurfaceCoverView extends View implements GestureDetector.OnGestureListener {
	
	private GestureDetector gestureDetector;

	public CalcSurfaceCoverView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
	}

	public CalcSurfaceCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		CalcEditorActivity activity = (CalcEditorActivity)getContext();
		// Height is the main panel's last measured height less the tab height, so the cover stops
		// above the sheet tabs; the context must be a CalcEditorActivity.
		int height = activity.findViewById(R.id.calc_main_view_panel).getMeasuredHeight()
				- activity.getResources().getDimensionPixelSize(R.dimen.calc_tab_height);
		setMeasuredDimension(newWidth, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The detector's result is ignored; returning true claims every gesture, so later events
		// keep arriving here and views underneath get no touches.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		((CalcViewerActivity)getContext()).toggleFullScreenMode();
		return true;
	}

}
