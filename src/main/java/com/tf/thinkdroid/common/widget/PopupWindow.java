package com.tf.thinkdroid.common.widget;

import android.graphics.Color;
import android.view.View;

/**
 * A popup that goes away by itself when the view it was shown at leaves its window (unless told
 * to stay), and that can be greyed while something else (the device's clipboard panel) is over
 * it.
 */
public class PopupWindow extends android.widget.PopupWindow {

	private boolean releaseWhenMovedViewIsGone = true;

	private View anchor;

	private final View.OnAttachStateChangeListener anchorWatcher = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			if (releaseWhenMovedViewIsGone && isShowing()) {
				dismiss();
			}
		}
	};

	public PopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	/** Whether the popup is dismissed once the view it was shown at is gone from the window. */
	public void setReleaseWhenMovedViewIsGone(boolean release) {
		releaseWhenMovedViewIsGone = release;
	}

	/** Greys the popup's content (true) or gives it back its own background (false). */
	public void changeGrayBackground(boolean gray) {
		View content = getContentView();
		if (content != null) {
			content.setBackgroundColor(gray ? Color.LTGRAY : Color.TRANSPARENT);
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (anchor != null) {
			anchor.removeOnAttachStateChangeListener(anchorWatcher);
		}
		anchor = parent;
		parent.addOnAttachStateChangeListener(anchorWatcher);
		super.showAtLocation(parent, gravity, x, y);
	}
}
