/*
 * Accepts only directories, and hidden ones only when the show-hidden-files preference is on.
 */
package com.tf.thinkdroid.manager.util;

import android.content.Context;

import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.file.FileAcceptor;
import com.tf.thinkdroid.manager.file.ManagedFile;

/**
 * 디렉토리만 화면에 표시하는 필터
 */
public final class VisibleDirectoryFilter implements FileAcceptor {
	private Context context;
	
	public VisibleDirectoryFilter(Context context) {
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.manager.file.FileAcceptor#accept(com.tf.thinkdroid.manager.file.ManagedFile)
	 */
	@Override
	public final boolean accept(ManagedFile f1) {
		// The preference is read on every call, so a changed setting applies to the next listing.
		ManagerPrefs pref = ManagerPrefs.getInstance(context);
		boolean showHiddenFile = pref.isShowHiddenFiles();
		return f1.isDirectory() && (showHiddenFile || !f1.isHidden());
	}
}
