/*
 * Accepts every file when the show-hidden-files preference is on, otherwise only non-hidden files,
 * directories included.
 */
package com.tf.thinkdroid.manager.util;

import android.content.Context;

import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.file.FileAcceptor;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;

/**
 * 숨김 파일 표시 설정에 따라 파일을 화면에 표시하는 필터
 */
public final class VisibleFileFilter implements FileAcceptor {
	private Context context;
	
	public VisibleFileFilter(Context context) {
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.manager.file.FileAcceptor#accept(com.tf.thinkdroid.manager.file.ManagedFile)
	 */
	@Override
	public final boolean accept(ManagedFile file) {
		// Each file given must be a LocalFile, or this cast throws ClassCastException.
		LocalFile localFile = (LocalFile) file;
		
		// The preference is read on every call, so a changed setting applies to the next listing.
		ManagerPrefs pref = ManagerPrefs.getInstance(context);
		boolean showHiddenFile = pref.isShowHiddenFiles();
		return showHiddenFile || !localFile.isHidden();
	}
}
