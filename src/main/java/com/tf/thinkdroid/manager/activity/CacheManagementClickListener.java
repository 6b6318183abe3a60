package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.Toast;

import com.tf.thinkdroid.R;

import java.io.File;

/**
 * Offers to delete the application's internal or external cache; the internal one after a
 * confirmation.
 */
final class CacheManagementClickListener implements Preference.OnPreferenceClickListener {

    private final Activity activity;

    CacheManagementClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        CharSequence[] items = {
                activity.getString(R.string.delete_internal_cache),
                activity.getString(R.string.delete_external_cache) };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.cache_management)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            confirmInternal();
                        } else {
                            clear(activity.getExternalCacheDir());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    void confirmInternal() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.delete_confirm_internal_cache)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clear(activity.getCacheDir());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Deletes what the cache folder holds; tells the user when something stays. */
    void clear(File cacheDir) {
        if (cacheDir != null && !deleteContents(cacheDir)) {
            Toast.makeText(activity, R.string.msg_cache_delete_fail, Toast.LENGTH_SHORT).show();
        }
    }

    static boolean deleteContents(File dir) {
        boolean all = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    all &= deleteContents(f);
                }
                all &= f.delete();
            }
        }
        return all;
    }
}
