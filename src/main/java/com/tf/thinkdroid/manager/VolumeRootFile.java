/*
 * Local-file node for the app's folder on a mounted volume from API 23 on; its parent is the root
 * it was built with and its volume type is always "extra".
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;

final class VolumeRootFile extends LocalFile {
    final LocalFile root;

    VolumeRootFile(String fullPath, LocalFile root) {
        super(fullPath);
        this.root = root;
    }

    @Override
    public final ManagedFile getParentNode() {
        return root;
    }

    @Override
    public final String getVolumeType() {
        return "extra";
    }
}
