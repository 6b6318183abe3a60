/*
 * Builds the app's storage directory paths from a storage flag. A base directory (cache, internal
 * files, or external storage when it is mounted) gets "mailapp" and then "mailedge" appended, and
 * getSubDirectory adds a named folder and creates it on disk.
 */
package com.selridor.filechooser;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public static final int CACHE_STORAGE = 1;
    public static final int INTERNAL_STORAGE = 2;
    public static final int EXTERNAL_STORAGE = 3;

    public static String getStoragePath(Context context, int storageflag){
        String path = "";
        // Unknown flags fall back to the internal files directory, the same as INTERNAL_STORAGE.
        switch (storageflag){
            case CACHE_STORAGE :
                path = context.getCacheDir().getPath();
                break;
            case INTERNAL_STORAGE:
                path = context.getFilesDir().getAbsolutePath();
                break;
            case EXTERNAL_STORAGE:
                // External storage is used only when its state is MEDIA_MOUNTED; otherwise the
                // internal files directory is used instead.
                path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                        Environment.getExternalStorageDirectory().getAbsolutePath() :
                            context.getFilesDir().getAbsolutePath();
                break;
            default:
                path = context.getFilesDir().getAbsolutePath();
        }

        return path;
    }

    public static String getAppPath(Context context, int storageflag) {

        return getStoragePath(context, storageflag) + File.separator + "mailapp";
    }

    public static String getEdgePath(Context context, int storageflag) {
        return getAppPath(context,storageflag) + File.separator + "mailedge";
    }

    public static String getSubDirectory(Context context, int storageflag, String dirName) {
        String path = "";
        File dir = null;
        try {
            // For example, external storage at <root> with dirName "sent" gives
            // <root>/mailapp/mailedge/sent. mkdirs also creates missing parents, and the path is
            // returned whether or not creation succeeds.
            path = getEdgePath(context,storageflag) + File.separator + dirName;
            dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            // Any exception makes the method return an empty string instead of a path.
            path = "";
        }
        return path;
    }
}
