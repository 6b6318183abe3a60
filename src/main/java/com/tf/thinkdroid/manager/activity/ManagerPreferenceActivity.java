/*
 * Settings screen for the file manager, bound to the same "TFManagerPrefs" file that ManagerPrefs
 * reads. It keeps the back-key summary in step with the stored choice, sends the "specified"
 * download choice through a folder picker before storing the folder path, and on leaving reports
 * whether the hidden-files option changed since the screen opened.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.local.ChooseDirectoryActivity;

public class ManagerPreferenceActivity extends PreferenceActivity {
    ListPreference backKeyPreference;
    private ListPreference downloadDirPreference;
    private Preference cacheManagementPreference;
    String[] backKeySummaries;
    /**
     * Snapshot taken in onCreate; compared on exit to fill the showHiddenFilesOptionChanged extra.
     */
    private boolean initialShowHiddenFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede addPreferencesFromResource so the inflated preferences read and write
        // TFManagerPrefs instead of the default file.
        getPreferenceManager().setSharedPreferencesName("TFManagerPrefs");
        addPreferencesFromResource(R.xml.preferences_manager);

        initialShowHiddenFiles = ManagerPrefs.getInstance(this).isShowHiddenFiles();

        //Back Key
        Resources resources = getResources();
        if (resources.getBoolean(R.bool.isTablet)) {
            backKeySummaries = resources.getStringArray(R.array.back_key_summaries_tablet);
        } else {
            backKeySummaries = resources.getStringArray(R.array.back_key_summaries_phone);
        }
        backKeyPreference = (ListPreference)findPreference("back_key");
        downloadDirPreference = (ListPreference)findPreference("download_dir");

        String supervisor = ManagerPrefs.getInstance(this).getBackKey();
        backKeyPreference.setValue(supervisor);
        // Entry values are set before findIndexOfValue, which searches them; the stored value must
        // be one of backKeyValues because the index feeds straight into the summaries array.
        backKeyPreference.setEntryValues(ManagerPrefs.backKeyValues.toArray(new CharSequence[0]));
        int i = backKeyPreference.findIndexOfValue(supervisor);
        backKeyPreference.setSummary(backKeySummaries[i]);
        backKeyPreference.setNegativeButtonText(R.string.cancel);
        backKeyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference s, Object v) {
                String value = (String)v;
                // Looks the index up in backKeyValues, whose order must match the summary arrays;
                // returning true lets the new value be stored.
                int i = ManagerPrefs.backKeyValues.indexOf(value);
                if (i >= 0) {
                    backKeyPreference.setSummary(backKeySummaries[i]);
                }
                return true;
            }
        });

        // Download folder: choosing "specified" asks for the folder (request 1, see onActivityResult).
        downloadDirPreference.setEntryValues(ManagerPrefs.downloadDirValues.toArray(new CharSequence[0]));
        downloadDirPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference s, Object v) {
                if ("specified".equals(v)) {
                    startActivityForResult(new Intent(ManagerPreferenceActivity.this, ChooseDirectoryActivity.class), 1);
                    // Returning false keeps the old value for now; onActivityResult stores it only
                    // when a folder is picked, so a cancelled picker leaves the setting unchanged.
                    return false;
                }
                return true;
            }
        });

        //Cache Management
        cacheManagementPreference = findPreference("cache_management");
        cacheManagementPreference.setOnPreferenceClickListener(new CacheManagementClickListener(this));

        // Up navigation is enabled only on API 12 and later.
        if (11 < Build.VERSION.SDK_INT) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on resume so the summary and checkboxes match values changed while this screen
        // was hidden; deletion confirmation defaults to on.
        String selection = ManagerPrefs.getInstance(this).getBackKey();
        int i = backKeyPreference.findIndexOfValue(selection);
        backKeyPreference.setSummary(backKeySummaries[i]);

        //Confirm Deletion
        CheckBoxPreference confirmDeletion = (CheckBoxPreference)findPreference("confirm_deletion");
        confirmDeletion.setChecked(ManagerPrefs.getInstance(this).preferences.getBoolean("confirm_deletion", true));

        CheckBoxPreference showHiddenFiles = (CheckBoxPreference)findPreference("show_hidden_files");
        showHiddenFiles.setChecked(ManagerPrefs.getInstance(this).isShowHiddenFiles());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) { // Downloads Directory setting.
            String path = data.getStringExtra("selected_dir");

            // setValue persists "specified" under download_dir in the same file, and the commit
            // right after overwrites that key with the chosen path, so the path is what stays
            // stored while the list shows "specified".
            downloadDirPreference.setSummary(path);
            downloadDirPreference.setValue("specified");

            SharedPreferences sharedPreferences = ManagerPrefs.getInstance(this).preferences;
            sharedPreferences.edit().putString("download_dir", path).commit();

        } else if (requestCode == 2  && resultCode == 500) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets a result; super.onKeyDown then handles it as usual, and the extra
        // tells whether the hidden-files option differs from its value at onCreate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean l = initialShowHiddenFiles != ManagerPrefs.getInstance(this).isShowHiddenFiles();
            Intent intent = new Intent();
            intent.putExtra("showHiddenFilesOptionChanged", l);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            boolean l = initialShowHiddenFiles != ManagerPrefs.getInstance(this).isShowHiddenFiles();
            Intent intent = new Intent();
            intent.putExtra("showHiddenFilesOptionChanged", l);
            // Home reports with android.R.id.home as the result code instead of RESULT_OK,
            // carrying the same extra.
            setResult(android.R.id.home, intent);
            finish();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
}
