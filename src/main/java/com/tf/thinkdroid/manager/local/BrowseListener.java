/*
 * Host callbacks from a browsing fragment: selection cleared, or directory changed.
 */
package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.manager.file.ManagedFile;

public interface BrowseListener {
  
  public abstract void onNoSelection();

  public abstract void onDirectoryChanged(ManagedFile newDirectory);
}
