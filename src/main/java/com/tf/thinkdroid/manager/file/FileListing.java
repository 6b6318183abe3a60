/*
 * Marks directories whose children come from listFiles; FileBrowser does not watch them.
 */
package com.tf.thinkdroid.manager.file;

import java.io.File;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public interface FileListing {
    File[] listFiles();
}
