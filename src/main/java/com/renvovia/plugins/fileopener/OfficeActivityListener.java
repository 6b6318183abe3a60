/*
 * Listens to the office screen's start and finish. On finish it deletes the shown file, but only
 * when that file sits directly in the app's cache directory, so files opened from anywhere else
 * are kept.
 */
package com.renvovia.plugins.fileopener;

import android.util.Log;

import com.lordedor.office.sdk.common.IActivityEvent;

import java.io.File;

/**
 * Follows the office screen that FileOpener opened: once it closes, the decrypted copy of a
 * secure attachment (kept in the app's cache) is deleted.
 */
class OfficeActivityListener implements IActivityEvent {
	final FileOpener opener;

	OfficeActivityListener(FileOpener opener) {
		this.opener = opener;
	}

	@Override
	public void onActivityStarted(String filePath) {
		Log.d("FileOpener", "office screen opened " + filePath);
	}

	@Override
	public void onActivityFinished(String filePath) {
		File file = new File(filePath);
		File cacheDir = opener.cordova.getActivity().getApplicationContext().getCacheDir();
		// A path with no parent gives null here, which never equals the cache directory. The
		// result of delete is not checked.
		if (cacheDir.equals(file.getParentFile())) {
			file.delete();
		}
	}
}
