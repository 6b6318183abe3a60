/*
 * Routes the finder's button clicks and the Enter key to the owning FinderView, reading and
 * writing its package-visible fields directly. Clicks are told apart by view id: previous goes to
 * the previous listener, next and Enter run findNext, expand toggles expansion, and the option
 * button toggles a lazily built popup.
 */
package com.tf.thinkdroid.common.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;

final class FinderViewClickListener implements View.OnClickListener, View.OnKeyListener {

	/** FinderView */
	final FinderView finderView;

	FinderViewClickListener(FinderView fv) {
		finderView = fv;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		// Runs for every click, before the id is checked, so the finder is notified even for ids
		// that match no branch.
		finderView.onActionButtonClick();

		if (id == FinderView.PREV_BUTTON_ID) {
			// prev button
			if (finderView.previousListener != null) {
				finderView.previousListener.onPrevious();
			}
		} else if (id == FinderView.NEXT_BUTTON_ID) {
			// next button
			finderView.findNext();
		} else if (id == FinderView.EXPAND_BUTTON_ID) {
			// expansion
			finderView.toggleExpansion();
		} else if (id == FinderView.OPTION_BUTTON_ID) {
			// option
			if (finderView.optionPopup == null) {
				// Built on first use only; later clicks reuse the same popup.
				finderView.createOptionPopup();
			}

			if (finderView.optionPopup.isShowing()) {
				finderView.optionPopup.dismiss();
				finderView.popupShown = false;
			} else {
				finderView.popupShown = true;
				Rect r = DisplayUtils.getScreenRect(finderView.popupAnchorView);

				// Offsets are pixels from the clicked view; e.g. an anchor right edge of 1000 and
				// an option button width of 60 give xOff -940.
				int xOff = -r.right + finderView.optionButton.getWidth();
				int yOff = finderView.resources
						.getDimensionPixelSize(R.dimen.fs_findview_popup_location_margin);

				finderView.optionPopup.showAsDropDown(v, xOff, yOff);
			}
			// Clear focus of the edit fields and hide the IME.
			finderView.keywordField.editText.clearFocus();
			finderView.replaceField.editText.clearFocus();
			InputMethodManager iMManager = (InputMethodManager) finderView.context
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			iMManager.hideSoftInputFromWindow(
					finderView.keywordField.editText.getWindowToken(), 0);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
	 * android.view.KeyEvent)
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean b = (KeyEvent.KEYCODE_ENTER == keyCode);

		// Both the down and the up of Enter are consumed, but only the down runs a search, so one
		// press searches once.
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
