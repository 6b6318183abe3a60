/*
 * Tracks the text last shown or committed in shownText. Both ways of ending typing lead to commit,
 * which compares the current text against shownText. The same edit is therefore sent once, even
 * when the done key is followed by a loss of focus. The action is looked up by id in the hosting
 * ActionFrameWorkActivity at the moment of commit.
 */
package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * A one-line box for a chart or axis title. When typing ends (the keyboard's done key, or the box
 * losing the focus) and the text changed, the box performs its action with an intent whose
 * "editChartTitle" is the text.
 */
public final class ChartTitleEditView extends EditText implements View.OnFocusChangeListener,
		TextView.OnEditorActionListener {

	private final int actionId;
	private View.OnFocusChangeListener textFocusListener;
	/**
	 * This starts empty, so in a box never given a text, any non-empty typing commits.
	 */
	private String shownText = "";

	public ChartTitleEditView(Context context, int actionId) {
		super(context);
		this.actionId = actionId;
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setOnFocusChangeListener(this);
		setOnEditorActionListener(this);
	}

	/** Shows the title (null as empty); what is shown counts as unchanged. */
	public void setText(String text) {
		shownText = text == null ? "" : text;
		super.setText(shownText);
	}

	/** Told when the box gains or loses the focus, after the box itself. */
	public void setTextFocusChangeListener(View.OnFocusChangeListener listener) {
		textFocusListener = listener;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			commit();
		}
		if (textFocusListener != null) {
			// The listener is told on both gaining and losing the focus, after any commit.
			textFocusListener.onFocusChange(view, hasFocus);
		}
	}

	public boolean onEditorAction(TextView view, int actionCode, KeyEvent event) {
		if (actionCode == EditorInfo.IME_ACTION_DONE) {
			commit();
		}
		// Returning false leaves the editor's default handling of the key to run as well.
		return false;
	}

	private void commit() {
		String text = getText().toString();
		// Outside an ActionFrameWorkActivity nothing is committed and shownText keeps its value,
		// so a later commit tries again.
		if (text.equals(shownText) || !(getContext() instanceof ActionFrameWorkActivity)) {
			return;
		}
		// shownText is updated before the action runs, so repeating the same text returns early.
		// If no action has this id, the text still counts as committed.
		shownText = text;
		Intent intent = new Intent();
		intent.putExtra("editChartTitle", text);
		ActionParams params = new ActionParams();
		Action2.setExtraIntent(params, intent);
		Action2 action = ((ActionFrameWorkActivity) getContext()).getAction(actionId);
		if (action != null) {
			action.action(params);
		}
	}
}
