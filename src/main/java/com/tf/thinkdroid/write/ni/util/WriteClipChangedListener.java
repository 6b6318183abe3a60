/*
 * Registered as a clipboard listener. Each time the primary clip changes, it reads the clip's
 * label and, unless WriteClipboardUtils recognises it as the word processor's own, empties the
 * clip folder.
 */
package com.tf.thinkdroid.write.ni.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.File;

/**
 * Once another app's contents take the clipboard, the files the word processor wrote for its own
 * copy are deleted.
 */
class WriteClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {

	private final AbstractWriteActivity mActivity;

	WriteClipChangedListener(AbstractWriteActivity activity) {
		mActivity = activity;
	}

	public void onPrimaryClipChanged() {
		ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		// A cleared clipboard gives a null clip. The label is then null and is passed on as such.
		CharSequence label = clip == null ? null : clip.getDescription().getLabel();
		if (WriteClipboardUtils.isWriteClipboard(label)) {
			return;
		}
		File[] files = new File(WriteClipboardUtils.getClipFolderPath(mActivity)).listFiles();
		// listFiles gives null when the folder is missing or cannot be read, and nothing is
		// deleted then. Only the folder's direct entries go, and a failed delete is ignored.
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
