package com.tf.thinkdroid.manager.file;

import java.io.File;

/**
 * A storage volume as the system describes it: its folder, label and kind.
 */
public final class StorageVolumeInfo {

    public final File pathFile;
    public final String description;
    public final boolean primary;
    public final boolean removable;
    public final boolean emulated;
    /** Whether the volume's folder can be read now. */
    public final boolean mounted;

    public StorageVolumeInfo(File pathFile, String description, boolean primary, boolean removable, boolean emulated) {
        this.pathFile = pathFile;
        this.description = description;
        this.primary = primary;
        this.removable = removable;
        this.emulated = emulated;
        this.mounted = pathFile != null && pathFile.isDirectory() && pathFile.canRead();
    }
}
