package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

/**
 * Root of the internal (primary) storage below API 23, shown with its label; its parent is the
 * shared cached root.
 */
final class InternalStorageRootFile extends VirtualLocalRootFile {

    InternalStorageRootFile(String path, String label) {
        super(path, label);
    }

    @Override
    public final ManagedFile getParentNode() {
        return StorageUtils.cachedRoot;
    }

    @Override
    public final String getVolumeType() {
        return "internal";
    }
}
