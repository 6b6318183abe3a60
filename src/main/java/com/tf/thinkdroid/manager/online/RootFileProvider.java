/*
 * Supplies a root FileProvider.
 */
package com.tf.thinkdroid.manager.online;

import com.tf.thinkdroid.manager.file.FileProvider;

public interface RootFileProvider {
	public FileProvider getRoot();
}
