/*
 * Opens the find bar when the search key is pressed and reports every other key as unhandled. Each
 * key is logged when DebugLog is in debug mode.
 */
package com.tf.thinkdroid.calc;

import android.util.Log;
import android.view.KeyEvent;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.KeyEventHandler;

public final class FindKeyHandler extends KeyEventHandler {

	public FindKeyHandler(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	public final boolean onKeyAction(final int keyCode, KeyEvent event) {
		if (DebugLog.isDebug()) {
			Log.d("Calcdroid", "onKeyDown: event=" + event);
		}

		boolean isHandled = false;
		switch (keyCode) {

			// the search key opens the find bar
			case KeyEvent.KEYCODE_SEARCH: {
				// Only the first press counts. Auto-repeat events return false, so holding the key
				// does not reopen the bar.
				if (event.getRepeatCount() == 0) {
					CalcViewerActivity activity = (CalcViewerActivity) this.activity;
					activity.doAction(R.id.calc_menu_find, null);
					isHandled = true;
				}
			}
		}
		return isHandled;
	}

}
