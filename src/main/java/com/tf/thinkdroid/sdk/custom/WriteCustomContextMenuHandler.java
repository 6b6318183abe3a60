/*
 * Write context menu handler whose showContextMenu ignores every request, so no context menu is
 * shown through it. Construction is passed straight to the base class.
 */
package com.tf.thinkdroid.sdk.custom;

import android.view.View;

import com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteCustomContextMenuHandler extends WriteContextMenuHandler {

	public WriteCustomContextMenuHandler(AbstractWriteActivity activity,
			int parameters) {
		super(activity, parameters);
	}

	@Override
	public void showContextMenu(int action, View view, int x, int y, int cursorY) {
		// Do nothing
	}

}
