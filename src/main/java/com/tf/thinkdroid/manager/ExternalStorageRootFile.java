package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

/**
 * Root of an extra storage (SD card, USB) below API 23, shown with its folder name; its parent is
 * the shared cached root.
 */
final class ExternalStorageRootFile extends VirtualLocalRootFile {

    ExternalStorageRootFile(String path) {
        super(path);
    }

    @Override
    public final ManagedFile getParentNode() {
        return StorageUtils.cachedRoot;
    }

    @Override
    public final String getVolumeType() {
        return "extra";
    }
}
