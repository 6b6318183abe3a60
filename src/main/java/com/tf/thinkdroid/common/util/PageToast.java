/*
 * Wraps a Toast whose view is a LinearLayout holding its own TextView, so the text can be changed
 * after creation. The wrapper holds the toast for show, cancel, duration and gravity.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.common.widget.ToastHelper;

/**
 * A toast over a document page, kept so that it can be replaced and cancelled.
 */
public final class PageToast {

	/**
	 * Public so callers can reach the toast itself.
	 */
	public final Toast toast;

	/**
	 * This is the view the toast displays once setView replaced its default one; it is what
	 * setText must change.
	 */
	private final TextView textView;

	private PageToast(Toast toast, TextView textView) {
		this.toast = toast;
		this.textView = textView;
	}

	/**
	 * The toast carries its own view (a LinearLayout holding the text), which callers place and
	 * whose visibility they read.
	 */
	public static PageToast makeText(Context context, CharSequence text, int duration) {
		// makeText is used only to create the toast; its default view is discarded by the setView
		// below.
		Toast toast = Toast.makeText(context, text, duration);
		LinearLayout layout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setText(text);
		layout.addView(textView);
		toast.setView(layout);
		return new PageToast(toast, textView);
	}

	public void show() {
		toast.show();
		// Showing is reported to ToastHelper after every show.
		ToastHelper.shown(toast);
	}

	public void cancel() {
		toast.cancel();
	}

	public void setText(CharSequence text) {
		textView.setText(text);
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
