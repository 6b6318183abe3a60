/*
 * Mutable record describing one listed file; toString gives the label, empty by default.
 */
package com.tf.thinkdroid.manager.file;

public class FileEntry {
    public String label = "";
    public ManagedFile file;
    public int index = 0;
    public long size;
    public long lastModified;
    public int flags;

    @Override
    public String toString() {
        return label;
    }
}
