/*
 * Callbacks from FileBrowser: load started, navigation with its direction, and loaded files or
 * error.
 */
package com.tf.thinkdroid.manager.file;

import java.util.ArrayList;

public interface FileLoadListener {
    void onLoadStart();
    void onFilesLoaded(ManagedFile inDir, ArrayList files, Exception error);
    void onNavigated(ManagedFile previousDir, boolean deeper);
}
