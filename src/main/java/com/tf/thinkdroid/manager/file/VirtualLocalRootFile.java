/*
 * A LocalFile for a storage volume shown at the root, named by an optional label and reporting
 * zero size and date.
 */
package com.tf.thinkdroid.manager.file;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class VirtualLocalRootFile extends LocalFile {

    public String mLabel;

    public VirtualLocalRootFile(String path, String label) {
        super(path);
        mLabel = label;
    }

    public VirtualLocalRootFile(String path) {
        super(path);
    }

    @Override
    public String getName() {
        // Without a label, this falls back to the last path element from File.
        return mLabel == null ? super.getName() : mLabel;
    }

    @Override
    public final long getSize() {
        return 0;
    }

    @Override
    public final long getLastModified() {
        return 0;
    }
}
