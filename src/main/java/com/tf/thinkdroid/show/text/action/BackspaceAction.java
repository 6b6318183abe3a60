/*
 * Deletes text by simulating one soft-keyboard DEL key stroke on the editable root view, so the
 * deletion goes through the same key handling as typed input.
 */
package com.tf.thinkdroid.show.text.action;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.text.EditableRootView;

/**
 * 텍스트편집에서 델리트키를 누를때 동작하는 액션.
 * 이 액션은 실제로 빼기가 아닌 지우기의 액션이다.
 */
public final class BackspaceAction extends ShowEditorTextAction {

	/**
	 * constructor.
	 */
	public BackspaceAction(ShowEditorActivity showEditorActivity, int actionID) {
		super(showEditorActivity, actionID);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void doIt(ActionParams params) {
		// The mode handler is cast to ShowEditorStateController and its root view to
		// EditableRootView; a handler of another type would throw ClassCastException here.
		EditableRootView root = (EditableRootView) ((ShowEditorStateController) getEditorActivity().getModeHandler())
				.getRootView();
		if (root != null) {
			// The down and up events share downTime, so they form one key stroke. The up event
			// takes a fresh event time.
			long downTime = SystemClock.uptimeMillis();
			// The FLAG_SOFT_KEYBOARD and FLAG_KEEP_TOUCH_MODE flags mark the event as coming from
			// the on-screen keyboard and keep the view in touch mode.
			root.dispatchKeyEvent(new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0,
					0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
			root.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), downTime, KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
		}
	}
}
