/*
 * Common file view used by the browsing code; LocalFile implements it over java.io.File.
 */
package com.tf.thinkdroid.manager.file;

public interface ManagedFile {
    String getName();
    String getPath();
    String getVolumeType();
    ManagedFile getParentNode();
    long getSize();
    long getLastModified();
    boolean isDirectory();
    boolean isHidden();
}
