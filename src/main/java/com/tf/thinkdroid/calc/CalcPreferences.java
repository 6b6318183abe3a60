/*
 * Builds the spreadsheet settings screen in code and offers static readers and writers over the
 * default SharedPreferences, using the same keys the screen writes. onCreate reads intent extras
 * to decide which rows appear and whether the backup box can be toggled, assembles a
 * PreferenceScreen in order, then installs it. The static readers can be called from anywhere with
 * a Context and return the stored value or their own hard-coded fallback. The autosave list keeps
 * its summary in step with its value through AutosaveChangeListener, and the up button closes the
 * activity.
 */
package com.tf.thinkdroid.calc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.preference.AutosavePreferences;
import com.tf.thinkdroid.common.preference.TFCheckBoxPreference;
import com.tf.thinkdroid.common.preference.TFListPreference;

import java.util.Locale;
import android.view.WindowManager;

public class CalcPreferences extends PreferenceActivity
{

    public CalcPreferences()
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        CalcPreferences calcpreferences;
        Intent intent;
        boolean flag;
        boolean flag1;
        Resources resources;
        PreferenceScreen preferencescreen;
        PreferenceCategory preferencecategory;
        Preference preference;
        Preference preference1;
        ListPreference listpreference;
        super.onCreate(bundle);
        calcpreferences = this;
        intent = calcpreferences.getIntent();
        // BackupEnable defaults to true and only decides whether the backup checkbox is enabled.
        // SDKMode defaults to false; when it is true the whole "others" category (backup, sesame
        // save and autosave) is left off the screen.
        flag = intent.getBooleanExtra("BackupEnable", true);
        flag1 = intent.getBooleanExtra("SDKMode", false);
        intent.getIntExtra("remaindDays", 1);
        resources = calcpreferences.getResources();
        // Rows are added one after another, so each category title sits above the checkboxes added
        // after it until the next category.
        preferencescreen = calcpreferences.getPreferenceManager().createPreferenceScreen(calcpreferences);
        preferencecategory = new PreferenceCategory(calcpreferences);
        preferencecategory.setTitle(resources.getString(R.string.view));
        preferencescreen.addPreference(preferencecategory);
        // No default is set for this box, so until the user ticks it isShowHiddenSheets falls back
        // to false.
        preference = configurePreference(new TFCheckBoxPreference(calcpreferences), "calc.showHiddenSheets", resources.getString(R.string.calc_show_hidden_sheets), resources.getString(R.string.calc_msg_shows_hidden_sheets));
        preferencescreen.addPreference(preference);
        preference1 = configurePreference(new TFCheckBoxPreference(calcpreferences), "calc.keyBar", resources.getString(R.string.calc_show_hidden_keybar), resources.getString(R.string.calc_msg_shows_hidden_keybar));
        // This false matches the fallback in isKeyBarShown, so the screen and the reader agree
        // before the user has touched the box.
        preference1.setDefaultValue(Boolean.valueOf(false));
        preferencescreen.addPreference(preference1);
        Preference preference2 = configurePreference(new TFCheckBoxPreference(calcpreferences), "calc.show.object.information", resources.getString(R.string.calc_label_show_object_angle), resources.getString(R.string.calc_desc_show_object_angle));
        // This true matches the fallback in isShowObjectInformation.
        preference2.setDefaultValue(Boolean.valueOf(true));
        preferencescreen.addPreference(preference2);
        if(!flag1)
        {
            PreferenceCategory preferencecategory1 = new PreferenceCategory(calcpreferences);
            preferencecategory1.setTitle(resources.getString(R.string.others));
            preferencescreen.addPreference(preferencecategory1);
            Preference preference3 = configurePreference(new TFCheckBoxPreference(calcpreferences), "calc.makeBackup", resources.getString(R.string.create_backup_copy), resources.getString(R.string.msg_create_backup_copy));
            preference3.setDefaultValue(Boolean.valueOf(false));
            preference3.setEnabled(flag);
            preferencescreen.addPreference(preference3);
            // Runs only on API level 12 and above; the up arrow enabled here is handled in
            // onOptionsItemSelected.
            if(11 < Build.VERSION.SDK_INT && calcpreferences.getActionBar() != null)
            {
                calcpreferences.getActionBar().setDisplayHomeAsUpEnabled(true);
                calcpreferences.getActionBar().setDisplayShowTitleEnabled(true);
            }
            Preference preference4 = configurePreference(new TFCheckBoxPreference(calcpreferences), "calc.sesame_save", resources.getString(R.string.pref_label_sesame_save), resources.getString(R.string.pref_desc_sesame_save));
            // The default is taken from the value already stored (false if none), so the box shows
            // whatever is saved.
            preference4.setDefaultValue(Boolean.valueOf(getBooleanPreference(calcpreferences, "calc.sesame_save", false)));
            preferencescreen.addPreference(preference4);
            // The same default string feeds both the list's default value and the summary lookup,
            // so on a first launch the summary describes that default entry.
            String s = AutosavePreferences.getDefaultValue();
            listpreference = new TFListPreference(calcpreferences);
            listpreference.setKey("calc.autosave.interval");
            listpreference.setEntries(AutosavePreferences.getEntries(calcpreferences));
            // Entries are the shown labels and AUTOSAVE_KEYS the stored values; the two arrays are
            // paired by position, so they need the same length and order.
            listpreference.setEntryValues(AutosavePreferences.AUTOSAVE_KEYS);
            listpreference.setDefaultValue(s);
            listpreference.setNegativeButtonText(R.string.cancel);
            listpreference.setTitle(R.string.pref_label_idletime_autosave);
            listpreference.setDialogTitle(R.string.msg_idletime_dialog_autosave_title);
            listpreference.setNegativeButtonText(R.string.cancel);
            // The summary is computed once here from the stored interval; later changes update it
            // through the listener below.
            listpreference.setSummary(AutosavePreferences.getSummary(calcpreferences, PreferenceManager.getDefaultSharedPreferences(calcpreferences).getString("calc.autosave.interval", s)));
            listpreference.setOnPreferenceChangeListener(new AutosaveChangeListener(this));
            preferencescreen.addPreference(listpreference);
        }
        setPreferenceScreen(preferencescreen);
        getListView().setSelector(R.drawable.actionbar_item_bg);
        // The preference screen goes full screen, hiding the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_LAYOUT_IN_SCREEN is cleared so the content is laid out inside the decor again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Returns the same object it was given, so callers can go on to set a default value on it.
     */
    private static Preference configurePreference(Preference preference, String s, String s1, String s2)
    {
        preference.setKey(s);
        preference.setTitle(s1);
        preference.setSummary(s2);
        return preference;
    }

    /**
     * Each boolean reader goes through here; the fallback is used only when the key has never been
     * stored.
     */
    private static boolean getBooleanPreference(Context context, String s, boolean flag)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(s, flag);
    }

    public static boolean isShowHiddenSheets(Context context)
    {
        return getBooleanPreference(context, "calc.showHiddenSheets", false);
    }

    public static boolean isKeyBarShown(Context context)
    {
        return getBooleanPreference(context, "calc.keyBar", false);
    }

    public static boolean isBackupEnabled(Context context)
    {
        return getBooleanPreference(context, "calc.makeBackup", false);
    }

    public static boolean isSesameSaveEnabled(Context context)
    {
        return getBooleanPreference(context, "calc.sesame_save", false);
    }

    public static boolean isShowObjectInformation(Context context)
    {
        return getBooleanPreference(context, "calc.show.object.information", true);
    }

    public static boolean isShapeRecognitionEnabled(Context context)
    {
        // This key has no checkbox on the screen; it changes only through setDetectShapes.
        return getBooleanPreference(context, "calc.detect.shapes", false);
    }

    public static void setDetectShapes(Context context, boolean flag)
    {
        // commit writes synchronously, so a read straight after this call sees the new value.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("calc.detect.shapes", flag);
        editor.commit();
    }

    public static String getAutoSaveMode(Context context)
    {
        // Returns this fixed string when the user has never picked an interval.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("calc.autosave.interval", "autosave_5min");
    }

    public static String getCommentPolicy(Context context)
    {
        // Stored as a string with no row on the screen; it changes only through setCommentPolicy.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("calc.comment_policy", "2");
    }

    public static void setCommentPolicy(Context context, String s)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("calc.comment_policy", s);
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        // The home id comes from the up arrow enabled in onCreate; returning true marks the item
        // as handled.
        if(menuitem.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        } else
        {
            return super.onOptionsItemSelected(menuitem);
        }
    }

    /**
     * The layout direction of the user's language (View.LAYOUT_DIRECTION_LTR 0, RTL 1): new
     * books are laid out right to left for a right-to-left language.
     */
    public static int getLayoutDirection()
    {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    /**
     * Keeps the autosave list's summary and value in step with the user's choice.
     */
    static final class AutosaveChangeListener implements Preference.OnPreferenceChangeListener {
        final CalcPreferences activity;

        @Override
        public final boolean onPreferenceChange(Preference preference, Object obj) {
            // Other preference types pass straight through and are still accepted by the true
            // below.
            if (preference instanceof TFListPreference) {
                TFListPreference preference2 = (TFListPreference)preference;
                // obj is the chosen entry value, one of AUTOSAVE_KEYS, and it is used both to look
                // up the summary text and as the new value.
                String value = obj.toString();
                preference2.setSummary(AutosavePreferences.getSummary(activity, value));
                preference2.setValue(value);
            }
            // Returning true lets the framework accept and store the new value as well.
            return true;
        }

        AutosaveChangeListener(CalcPreferences preferences) {
            super();
            this.activity = preferences;
        }
    }
}
