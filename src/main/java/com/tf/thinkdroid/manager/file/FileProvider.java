package com.tf.thinkdroid.manager.file;

import java.util.ArrayList;

/**
 * Provides access to files and file entries.
 */
public interface FileProvider {
    
    FileEntry getEntry(ManagedFile file);
    
    ManagedFile getRoot();

    /**
     * Returns the children of the given directory as an untyped list.
     */
    ArrayList getChildren(ManagedFile directory) throws FileException;

}
