/*
 * Predicate that FileBrowser hands to each load task to decide which files are listed.
 */
package com.tf.thinkdroid.manager.file;

public interface FileAcceptor {
    boolean accept(ManagedFile file);
}
