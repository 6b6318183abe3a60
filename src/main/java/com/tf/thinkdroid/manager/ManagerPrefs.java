/*
 * Gives the process one lazily built handle to the private "TFManagerPrefs" file and reads the
 * hidden-files and back-key settings from it, falling back to false and "toparent" when they are
 * unset. The constant lists hold the stored values the settings screen offers, and their order
 * matches the summary arrays that screen indexes.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ManagerPrefs {
    private static ManagerPrefs instance;

    public static final List<String> downloadDirValues =
            Collections.unmodifiableList(Arrays.asList(new String[] {"specified", "ask"}));
    public static final List<String> saveDirValues =
            Collections.unmodifiableList(Arrays.asList(new String[] {"specified", "ask"}));
    public static final List<String> backKeyValues =
            Collections.unmodifiableList(Arrays.asList(new String[] {"toparent", "quit"}));

    private static String defaultBackKey;

    public SharedPreferences preferences;

    /**
     * Built once from the first Context passed; Contexts on later calls are ignored.
     */
    public static ManagerPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ManagerPrefs(context, null);
        }
        return instance;
    }

    private ManagerPrefs(Context context, String externalStoragePath) {
        preferences = context.getSharedPreferences("TFManagerPrefs", Context.MODE_PRIVATE);

        defaultBackKey = "toparent";
    }

    public final boolean isShowHiddenFiles() {
        return preferences.getBoolean("show_hidden_files", false);
    }

    /**
     * defaultBackKey is set by the constructor, and this is an instance method, so the fallback is
     * never null here.
     */
    public final String getBackKey() {
        return preferences.getString("back_key", defaultBackKey);
    }
}
