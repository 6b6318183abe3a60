/*
 * Chooses how storage roots are found by API level: from API 23 on, each call rebuilds a LocalRoot
 * from the volume list read through StorageVolumes, and below that it delegates to StorageUtils
 * and its cached root. The accessors return the path list and link map for the active branch, so
 * getRootFile should run first to fill them. Adding or removing storage paths is only offered
 * below API 23.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.os.Build;

import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.LocalRoot;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.StorageVolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class StorageRoots {
    /**
     * Read once at class load; every method here branches on it.
     */
    public static final boolean isMarshmallowOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    public static ManagedFile getRootFile(Context context) {
        if (isMarshmallowOrLater) {
            // The volume list cached for getVolumePaths is refreshed from the same load that
            // builds the root on each call.
            if (StorageVolumes.volumes == null) {
                StorageVolumes.volumes = StorageVolumes.loadVolumes(context);
            }

            ArrayList<StorageVolumeInfo> current = StorageVolumes.loadVolumes(context);
            StorageVolumes.volumes = current;
            LocalRoot root = new LocalRoot(current.toArray(new StorageVolumeInfo[current.size()]));

            // The existing map is emptied rather than replaced, so anyone still holding it sees
            // the fresh links.
            if (StorageVolumes.volumeLinks == null) {
                StorageVolumes.volumeLinks = new HashMap<String, LocalFile>();
            } else {
                StorageVolumes.volumeLinks.clear();
            }

            // Links use mounted volumes from the cached list, which is the same one used for the
            // root.
            if (StorageVolumes.volumes.size() > 0) {
                File[] appRoots = context.getExternalFilesDirs(null);
                // Example: volume "/storage/AB12" matches app dir
                // "/storage/AB12/Android/data/app/files", so the link points at
                // "/storage/AB12/Android/data/app" with the new root as parent; only the first
                // matching app dir per volume is kept.
                for (String volume : StorageVolumes.getVolumePaths()) {
                    for (File appRoot : appRoots) {
                        if (appRoot != null && appRoot.getPath().startsWith(volume)) {
                            String fullpath = appRoot.getParent();
                            VolumeRootFile f = new VolumeRootFile(fullpath, root);
                            StorageVolumes.volumeLinks.put(volume, f);
                            break;
                        }
                    }
                }
            }

            return root;

        } else {
            return StorageUtils.getRootFile(context);
        }
    }

    /**
     * Returns null from API 23 on, so callers must handle a missing root.
     */
    public static ManagedFile removeStoragePath(Context context, String pathToRemove) {
        if (isMarshmallowOrLater) {
            // not supported on API level 23 and later
            return null;
        } else {
            return StorageUtils.removeStoragePath(context, pathToRemove);
        }
    }

    public static ManagedFile addStoragePath(Context context, String pathToAdd) {
        if (isMarshmallowOrLater) {
            // not supported on API level 23 and later
            return null;
        } else {
            return StorageUtils.addStoragePath(context, pathToAdd);
        }
    }

    /**
     * Raw types: the API 23 branch returns a new list of mounted paths on each call, the older
     * branch the live list that StorageUtils edits.
     */
    public static ArrayList getExtraPaths() {
        if (isMarshmallowOrLater)
            return StorageVolumes.getVolumePaths();
        else
            return StorageUtils.extraStoragePaths;
    }

    public static HashMap getVolumeLinks() {
        if (isMarshmallowOrLater)
            return StorageVolumes.volumeLinks;
        else
            return StorageUtils.mountedRoots;
    }

    public static void relabelInternalRoot(Context context) {
        if (!isMarshmallowOrLater)
            StorageUtils.renameInternalRoot(context);
    }
}
