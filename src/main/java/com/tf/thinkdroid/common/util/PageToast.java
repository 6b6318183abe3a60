package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast over a document page, kept so that it can be replaced and cancelled.
 */
public final class PageToast {

	public final Toast toast;

	private PageToast(Toast toast) {
		this.toast = toast;
	}

	public static PageToast makeText(Context context, CharSequence text, int duration) {
		return new PageToast(Toast.makeText(context, text, duration));
	}

	public void show() {
		toast.show();
	}

	public void cancel() {
		toast.cancel();
	}

	public void setText(CharSequence text) {
		toast.setText(text);
	}

	public void setDuration(int duration) {
		toast.setDuration(duration);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public View getView() {
		return toast.getView();
	}
}
