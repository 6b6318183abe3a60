/*
 * Builds and caches the pre-API-23 storage root: a multi-root whose first child is internal
 * storage and whose other children are readable extra storage paths, found once from
 * SECONDARY_STORAGE or fallback folders on API 19+, or from StoragePathUtils on older levels.
 * Adding or removing a path rebuilds the root from extraStoragePaths, and on API 19+ each rebuild
 * also refills mountedRoots with app-folder links per extra path. All state is static and shared,
 * and the public methods fill it lazily.
 */
package com.tf.thinkdroid.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.StoragePathUtils;
import com.tf.thinkdroid.manager.file.LUnderLocalMultiRoot;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.FileListing;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StorageUtils {
    /**
     * Checked only when SECONDARY_STORAGE gives no usable path.
     */
    private static final String[] fallbackPaths = {
        "/storage/external_SD", "./mnt/usb_storage"
    };

    /**
     * Maps each extra storage path to a MountedRootFile for the app's folder on it; cleared and
     * refilled on each rebuild on API 19+.
     */
    public static HashMap mountedRoots;
    public static ArrayList<String> extraStoragePaths;

    /**
     * Also the parent every MountedRootFile reports, so replacing it changes their parent too.
     */
    static ManagedFile cachedRoot;

    public static ManagedFile getRootFile(Context context) {
        if (extraStoragePaths == null) {
            extraStoragePaths = new ArrayList<String>();
        }

        // Paths are scanned only while no root is cached; later calls reuse the cached root and
        // list.
        if (cachedRoot == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scanSecondaryStorage(context);
            } else {
                // Candidates equal to the primary external storage path, missing, not a folder or
                // unreadable are dropped.
                String internalPath = Environment.getExternalStorageDirectory().getPath();
                List<String> extraPaths = StoragePathUtils.getStoragePaths();
                for (String path : extraPaths) {
                    // make sure this path is not the same as internal path
                    // and also make sure if it actually exists.
                    if (!internalPath.equals(path)) {
                        File file = new File(path);
                        if (file.exists() && file.isDirectory() && file.canRead()) {
                            extraStoragePaths.add(path);
                        }
                    }
                }

                LocalFile[] rootFiles = buildRootFiles(context);
                cachedRoot = new LUnderLocalMultiRoot(rootFiles);
            }
        }

        return cachedRoot;
    }

    @TargetApi(19)
    private static void scanSecondaryStorage(Context context) {
        if (mountedRoots == null) {
            mountedRoots = new HashMap<String, LocalFile>();
        }
        // read the secondary storage paths from the
        // environment variable SECONDARY_STORAGE
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondaryStorage)) {
            String[] secondaryStoragePaths = secondaryStorage.split(":");
            for (String secondaryStoragePath : secondaryStoragePaths) {
                File file = new File(secondaryStoragePath);
                if (file.exists() && file.isDirectory() && file.canRead()) {
                    extraStoragePaths.add(secondaryStoragePath);
                }
            }
        }

        if (extraStoragePaths.size() == 0) {
            // if still no secondary storage has been found,
            // check the known fallback paths manually.
            for (String secondaryStoragePath : fallbackPaths) {
                File file = new File(secondaryStoragePath);
                if (file.exists() && file.isDirectory() && file.canRead()) {
                    extraStoragePaths.add(secondaryStoragePath);
                }
            }
        }

        LocalFile[] rootFiles = buildRootFiles(context);
        cachedRoot = new LUnderLocalMultiRoot(rootFiles);
    }

    public static ManagedFile removeStoragePath(Context context, String pathToRemove) {
        // Fills the list and root lazily when this is the first storage call.
        if (extraStoragePaths == null || cachedRoot == null) {
            getRootFile(context);
        }

        // An unknown path leaves the root untouched and returns the cached one.
        if (extraStoragePaths.contains(pathToRemove)) {
            extraStoragePaths.remove(pathToRemove);

            LocalFile[] rootFiles = buildRootFiles(context);
            cachedRoot = new LUnderLocalMultiRoot(rootFiles);
        }
        return cachedRoot;
    }

    public static ManagedFile addStoragePath(Context context, String pathToAdd) {
        if (extraStoragePaths == null || cachedRoot == null) {
            getRootFile(context);
        }

        // A path already listed is not added twice; the existing root is returned.
        if (extraStoragePaths.contains(pathToAdd)) {
            return cachedRoot;
        }
        extraStoragePaths.add(pathToAdd);

        LocalFile[] rootFiles = buildRootFiles(context);
        cachedRoot = new LUnderLocalMultiRoot(rootFiles);
        return cachedRoot;
    }

    private static LocalFile[] buildRootFiles(Context context) {
        File primaryDirFile = Environment.getExternalStorageDirectory();

        // The fallback runs when primary storage is not a folder or is hidden.
        if (!(primaryDirFile.isDirectory() && !primaryDirFile.isHidden())) {
            // if the primary storage cannot be used, treat the root dir
            // of the external app storage as the internal storage instead.
            final File appFilesDir = context.getExternalFilesDir(null);
            // Example: app dir "/storage/emulated/0/Android/data/app/files" moves up four levels
            // to "/storage/emulated/0"; the climb stops early at the file system top. With no app
            // dir, the unusable primary path is kept as is.
            primaryDirFile = appFilesDir != null ? appFilesDir : primaryDirFile;
            int depth = 0;
            int expectedDepth = 4;
            while (appFilesDir != null && depth < expectedDepth) {
                // move up 4 levels from the app's external files dir
                final File parent = primaryDirFile.getParentFile();
                if (parent == null) {
                    break;
                }
                primaryDirFile = parent;
                depth++;
            }
        }

        String primaryDir = primaryDirFile.getPath();
        // Extra paths starting with the primary path, such as "/storage/emulated/0/usb" under
        // "/storage/emulated/0", get no entry of their own.
        ArrayList<String> secondaryAndUsbPaths = new ArrayList<String>();
        for (String path : extraStoragePaths) {
            if (!path.startsWith(primaryDir)) {
                // skip the paths lying under the internal storage path.
                secondaryAndUsbPaths.add(path);
            }
        }
        // Slot 0 always holds internal storage, which renameInternalRoot depends on.
        LocalFile[] rootFiles = new LocalFile[secondaryAndUsbPaths.size() + 1];
        rootFiles[0] = new InternalStorageRootFile(primaryDir,
                context.getString(R.string.internal_storage));

        for (int i=0; i < secondaryAndUsbPaths.size(); i++) {
            rootFiles[i+1] = new ExternalStorageRootFile(secondaryAndUsbPaths.get(i));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Run on every rebuild so the links track the current extra path list.
            mapVolumeRoots(context);
        }

        return rootFiles;
    }

    @TargetApi(19)
    private static void mapVolumeRoots(Context context) {
        if (mountedRoots == null) {
            mountedRoots = new HashMap<String, LocalFile>();
        } else {
            mountedRoots.clear();
        }

        if (extraStoragePaths.size() > 0) {
            File[] appRoots = context.getExternalFilesDirs(null);
            // Unlike the root list, this keys every extra path, including those under the primary
            // path; the first app dir under a path wins and its parent folder becomes the link.
            for (String volume : extraStoragePaths) {
                for (File appRoot : appRoots) {
                    if (appRoot != null && appRoot.getPath().startsWith(volume)) {
                        String fullpath = appRoot.getParent();
                        MountedRootFile f = new MountedRootFile(fullpath, volume);
                        mountedRoots.put(volume, f);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Assumes the first listed child of the cached root is the internal entry and relabels it with
     * the string from the current resources; does nothing to the API 23 root.
     */
    public static void renameInternalRoot(Context context) {
        FileListing root = (FileListing)StorageUtils.getRootFile(context);
        VirtualLocalRootFile internalStorage = (VirtualLocalRootFile)root.listFiles()[0];
        internalStorage.mLabel = context.getString(R.string.internal_storage);
    }
}
