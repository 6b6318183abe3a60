/*
 * Keeps the finder's buttons and close icons in step with typing in either the keyword or the
 * replace field, and forwards each change to the keyword listener. One instance watches one field,
 * picked by the mode given at construction; Enter in that field runs the next search the same way
 * the click listener does.
 */
package com.tf.thinkdroid.common.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

final class FinderViewTextWatcher implements TextWatcher, View.OnKeyListener {

	/**mode*/
	private int mode;

	/** FinderView */
	final FinderView finderView;

	FinderViewTextWatcher(FinderView fv, int md) {
		finderView = fv;
		mode = md;
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 */
	@Override
	public final void beforeTextChanged(CharSequence seq, int start, int count,
			int after) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

		if (mode == FinderView.MODE_KEYWORD) {
			// keyword changed.
			// set enability
			if (finderView.previousListener != null) {
				// A navigation button is only touched when its listener is set, so without one it
				// keeps whatever state it had.
				finderView.previousButton.setEnabled(s.length() > 0);
			}
			if (finderView.nextListener != null) {
				finderView.nextButton.setEnabled(s.length() > 0);
			}

			finderView.keywordField.setCloseButtonAlpha(s.length() > 0);
			// Any edit in the keyword field hides the last search message.
			finderView.messageView.setVisibility(View.INVISIBLE);
		}

		// replace input field changed.
		if (mode == FinderView.MODE_REPLACE) {
			if (finderView.isReplaceMode()) {
				finderView.replaceField.setCloseButtonAlpha(s.length() > 0);
			}
		}
		
		// In replace mode, disable the replace button when the keyword is empty.
		boolean isReplaceMode = finderView.isReplaceMode();
		
		// Runs after edits to either field and reads the keyword field, not s; this watcher only
		// ever disables the replace button and never enables it.
		if(isReplaceMode && ((finderView.keywordField.getText()).length()<=0))
		{
			finderView.replaceButton.setEnabled(false);
		}

		if (mode == FinderView.MODE_KEYWORD) {
			if (finderView.keywordListener != null) {
				finderView.keywordListener.onKeywordChange(s);
			}
		} else if (mode == FinderView.MODE_REPLACE) {
			if (finderView.keywordListener != null) {
				finderView.keywordListener.onReplaceKeywordChange(s);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(Editable s) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
	 * android.view.KeyEvent)
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean b = (KeyEvent.KEYCODE_ENTER == keyCode);

		if (b) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finderView.findNext();
			}

			// consume this
			return true;
		}

		return false;
	}
}
