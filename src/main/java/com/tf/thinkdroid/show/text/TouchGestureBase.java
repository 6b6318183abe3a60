/*
 * Lets the user drag either end of a selection by its handle. onDown finds which handle was
 * touched and sets the mode. onTouchMove hit-tests a point lifted from the finger back to the text
 * and moves that end. onTouchUp ends the drag and notifies the handler, and setMode keeps the mode
 * and the idle flag in step.
 */
package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tf.show.doc.text.BiasType;
import com.tf.thinkdroid.common.util.ActivityHelper;

/**
 * 텍스트 뷰의 제스춰 핸들러.
 * 모드 0 은 대기, 1 은 dot 쪽 핸들을, 2 는 mark 쪽 핸들을 끌고 있는 상태이다.
 * 핸들은 글자 영역 바로 아래에 그려지므로 그 영역을 누르면 해당 끝을 끄는 모드가 된다.
 */
public class TouchGestureBase extends GestureDetector.SimpleOnGestureListener {

	protected final SelectableRootView rootView;

	protected int mode = 0;

	protected int touchSlop;

	protected float lastTouchX = -1;
	protected float lastTouchY = -1;

	/** 터치를 마칠 때 알릴 곳, 없으면 null. */
	protected Handler handler;

	/**
	 * While true, onTouchMove ignores moves, even when a mode is set.
	 */
	private boolean idle = true;

	public TouchGestureBase(SelectableRootView rootView) {
		this.rootView = rootView;
		initDimensions();
	}

	protected void initDimensions() {
		touchSlop = ViewConfiguration.get(rootView.getContext()).getScaledTouchSlop();
		resetTouchState();
	}

	protected final void resetTouchState() {
		lastTouchX = lastTouchY = -1;
		mode = 0;
		idle = true;
	}

	protected final void enterIdleState() {
		idle = true;
	}

	protected final void leaveIdleState() {
		idle = false;
	}

	public final int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (mode != 0) {
			leaveIdleState();
		} else {
			enterIdleState();
		}
		rootView.invalidate();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		int handle = 0;
		if (rootView.hasSelection()) {
			SelectionRange range = rootView.getSelection().getRange();
			if (range != null) {
				// The dot is tested first, so it wins when both handles overlap; the mark is
				// tested only for a selection with length.
				if (isOnHandle(rootView.getCharBounds(range.dot, range.dotBias, range.dotState), x, y)) {
					handle = 1;
				} else if (range.hasLength()
						&& isOnHandle(rootView.getCharBounds(range.mark, range.markBias, range.markState), x, y)) {
					handle = 2;
				}
			}
		}
		if (handle != 0) {
			lastTouchX = x;
			lastTouchY = y;
			setMode(handle);
		}
		// Returning false leaves a touch away from the handles unclaimed.
		return handle != 0;
	}

	/** 핸들은 글자 아래에 글자 폭 주위로 그려진다; 터치 여유(touchSlop)만큼 넓게 본다. */
	private boolean isOnHandle(Rectangle2D.Float charBounds, float x, float y) {
		if (charBounds == null) {
			return false;
		}
		// The box is centred on the character's left x, half a handle plus slop each way, and runs
		// from slop above the character's bottom to a handle width plus slop below it. E.g. handle
		// 40, slop 8, x 100 gives hits from 72 to 128.
		float bottom = charBounds.y + charBounds.height;
		float half = ActivityHelper.getMiddleHandlerWidth() / 2f + touchSlop;
		float centre = charBounds.x;
		return x >= centre - half && x <= centre + half
				&& y >= bottom - touchSlop && y <= bottom + ActivityHelper.getMiddleHandlerWidth() + touchSlop;
	}

	/**
	 * 핸들을 끄는 중이면 그 끝을 터치한 글자 위치로 옮긴다. 핸들은 글자 아래에 있으므로 글자 높이만큼 위를 본다.
	 * @return 처리했으면 true
	 */
	public boolean onTouchMove(MotionEvent e) {
		if (idle || mode == 0) {
			return false;
		}
		float x = e.getX();
		float y = e.getY();
		SelectionRange range = rootView.getSelection().getRange();
		int offset = mode == 1 ? range.dot : range.mark;
		BiasType bias = mode == 1 ? range.dotBias : range.markBias;
		int state = mode == 1 ? range.dotState : range.markState;
		Rectangle2D.Float cb = rootView.getCharBounds(offset, bias, state);
		// Half the character height plus half the handle width moves the test point from the
		// finger back up onto the text line.
		float lift = cb != null ? cb.height / 2f : 0;

		SelectionRange hit = rootView.hitTest(x, y - lift - ActivityHelper.getMiddleHandlerWidth() / 2f);
		lastTouchX = x;
		lastTouchY = y;
		if (hit == null) {
			return true;
		}
		SelectionRange moved;
		if (mode == 1) {
			// Dragging the dot keeps the old mark, and dragging the mark makes the hit the new
			// mark while the old dot stays.
			moved = new SelectionRange(range.mark, range.markBias, hit.dot, hit.dotBias, range.markState, hit.dotState);
		} else {
			moved = new SelectionRange(hit.dot, hit.dotBias, range.dot, range.dotBias, hit.dotState, range.dotState);
		}
		// Moves that stay on the same position leave the selection untouched.
		if (!moved.equals(range)) {
			rootView.getSelection().setRange(moved);
		}
		return true;
	}

	/**
	 * 손을 떼면 끌기를 마친다.
	 * @return 처리했으면 true
	 */
	public boolean onTouchUp(MotionEvent e) {
		if (mode == 0) {
			return false;
		}
		return handleTouch(e);
	}

	public boolean handleTouch(MotionEvent e) {
		// Clears the drag, sends message 0 to the handler if one is set, and always reports the
		// touch as handled.
		enterIdleState();
		lastTouchX = lastTouchY = -1;
		setMode(0);
		if (handler != null) handler.sendEmptyMessage(0);
		return true;
	}
}
