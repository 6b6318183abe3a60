/*
 * Gives the process one lazily built handle to the private "ViewerLauncherPrefs" preferences file,
 * plus the two back-key choices; building the instance also sets the static default back key to
 * "toparent".
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.SharedPreferences;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class LauncherPrefs {
    private static LauncherPrefs instance;
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public static final String[] backKeyValues = {"toparent", "quit"};

    private static String defaultBackKey;

    public SharedPreferences preferences;

    /**
     * Only the first call's Context is used; later calls return the same instance whatever Context
     * they pass.
     */
    public static LauncherPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherPrefs(context);
        }
        return instance;
    }

    private LauncherPrefs(Context context) {
        preferences = context.getSharedPreferences("ViewerLauncherPrefs", Context.MODE_PRIVATE);

        defaultBackKey = "toparent";
    }
}
