/*
 * Reads the device's storage volumes from API 23 on by calling StorageManager and StorageVolume
 * methods through reflection, turning each into a StorageVolumeInfo. The static list and link map
 * are written by StorageRoots.getRootFile and read back through getVolumePaths and the
 * StorageRoots accessors.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;

import com.tf.thinkdroid.manager.file.StorageVolumeInfo;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public final class StorageVolumes {
    /**
     * Null until StorageRoots.getRootFile loads it; getVolumePaths needs it set.
     */
    static ArrayList<StorageVolumeInfo> volumes;
    /**
     * Maps each mounted volume path to a VolumeRootFile link; filled alongside the root.
     */
    static HashMap volumeLinks;

    /**
     * Builds a new list on each call, keeping volume order and only mounted entries.
     */
    public static ArrayList<String> getVolumePaths() {
        ArrayList<String> paths = new ArrayList<String>();
        for (StorageVolumeInfo volume : volumes) {
            if (volume.mounted) {
                paths.add(volume.pathFile.toString());
            }
        }
        return paths;
    }

    // reads the storage volumes through reflection on StorageManager and StorageVolume.
    static ArrayList<StorageVolumeInfo> loadVolumes(Context context) {
        ArrayList<StorageVolumeInfo> volumes = new ArrayList<StorageVolumeInfo>();

        // A null Context yields an empty list rather than an error.
        if (context != null) {
            StorageManager storageManager = (StorageManager)
                    context.getSystemService(Context.STORAGE_SERVICE);
            try {
                Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                Object storageVolumes = getVolumeList.invoke(storageManager);

                // getVolumeList returns an array, so java.lang.reflect.Array reads it without
                // knowing the element type.
                for (int i = 0; i < Array.getLength(storageVolumes); i++) {
                    Object storageVolume = Array.get(storageVolumes, i);

                    File pathFile = (File)
                            storageVolume.getClass().getMethod("getPathFile").invoke(storageVolume);
                    String description = (String)
                            storageVolume.getClass().getMethod("getDescription", Context.class).invoke(storageVolume, context);
                    boolean primary = (Boolean)
                            storageVolume.getClass().getMethod("isPrimary").invoke(storageVolume);
                    boolean removable = (Boolean)
                            storageVolume.getClass().getMethod("isRemovable").invoke(storageVolume);
                    boolean emulated = (Boolean)
                            storageVolume.getClass().getMethod("isEmulated").invoke(storageVolume);

                    volumes.add(new StorageVolumeInfo(pathFile, description, primary, removable, emulated));
                }
            } catch(NoSuchMethodException e) {
                Log.e("STOREAGE", e.getMessage());
            } catch(IllegalArgumentException e) {
                Log.e("STOREAGE", e.getMessage());
            } catch(IllegalAccessException e) {
                Log.e("STOREAGE", e.getMessage());
            } catch(InvocationTargetException e) {
                // The message is wrapped in String.valueOf and the exception itself is logged for
                // its stack trace.
                Log.e("STOREAGE", String.valueOf(e.getMessage()), e);
            }
        }

        return volumes;
    }
}
