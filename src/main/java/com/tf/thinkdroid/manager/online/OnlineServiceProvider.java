/*
 * Supplies the RootFileProvider for an online service.
 */
package com.tf.thinkdroid.manager.online;

public interface OnlineServiceProvider {
	public RootFileProvider getRootFileProvider();
}
