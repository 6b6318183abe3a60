/*
 * Local-file node for the app's folder on a mounted extra path below API 23; its parent is
 * whatever multi-root StorageUtils currently caches, and its volume type is the path it was
 * matched to.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;

final class MountedRootFile extends LocalFile {
    final String rootPath;

    MountedRootFile(String fullPath, String rootPath) {
        super(fullPath);
        this.rootPath = rootPath;
    }

    @Override
    public final ManagedFile getParentNode() {
        return StorageUtils.cachedRoot;
    }

    @Override
    public final String getVolumeType() {
        return rootPath;
    }
}
