/*
 * Shows the Write viewer settings as a PreferenceActivity whose entries are built in code and
 * stored in the app's default SharedPreferences under the key constants. onCreate calls
 * initialize, which builds a fresh PreferenceScreen with a show-comments checkbox and installs it.
 * The addPreference overloads configure and attach single entries, and addDictionaryPreference and
 * addShowEditMark add further categories to a given screen. createSelectLanguageDialog lists the
 * dictionary languages, saves the chosen one and calls initialize again; convertLangEnumToStringId
 * supplies the display names both for that list and for the dictionary entry's summary.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.tf.common.i18n.LocaleHelper;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper;
import com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper.Languages;

public class WriteViewerPreferences extends PreferenceActivity {
    /**
     * Each constant is a SharedPreferences key; within this class only SHOW_COMMENT,
     * DICTIONARY_LANGUAGE and SHOW_ALL_MARKS are read or bound to a preference.
     */
    public static final String SHOW_SMART_ZOOM = "write_pref_key_show_smart_zoom";
    public static final String DICTIONARY_LANGUAGE = "write_pref_key_dictionary_language";
    public static final String BUILD_NUMBER = "write_pref_key_build_number";
    public static final String SHOW_COMMENT = "write_pref_key_show_comment";
    public static final String AUTO_SAVE = "write_pref_key_auto_save";
    public static final String ALWAYS_AUTO_SAVE = "write_pref_key_always_auto_save";
    public static final String IDLETIME_AUTO_SAVE = "write_pref_key_idle_time_auto_save";
    public static final String DISPLAY_MODE = "write_pref_key_display_mode";
    public static final String CREATE_BACKUP = "write_pref_key_create_backup";
    public static final String FLOW_VIEW = "write_pref_key_flow_view";
    public static final String FULLSCREEN = "write_pref_key_fullscreen";
    public static final String SHOW_DETECT_SHAPES = "write_pref_show_detect_shapes";
    public static final String SHOW_ALL_MARKS = "write_pref_key_show_all_marks";
    public static final String SHOW_BOOK_MARKS = "write_pref_key_show_book_marks";
    public static final String SHOW_PICTURE_PLACEHOLDERS = "write_pref_key_show_picture_placeholders";
    public static final String SHOW_SCROLLING_TOOLS = "write_pref_key_show_scrolling_tools";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // The action bar is set up only when one exists and the API level is 12 or above; its up
        // arrow is handled in onOptionsItemSelected.
        if (getActionBar() != null && 11 < Build.VERSION.SDK_INT) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        getListView().setSelector(R.drawable.actionbar_item_bg);
        
        final Window window = getWindow();
        // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_IN_SCREEN is cleared for this
        // window.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // The up arrow closes this screen; every other item goes to the default handling.
        if (itemId == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    
    protected void initialize() {
        // A new screen is created on every call and setPreferenceScreen replaces the old one, so
        // calling this again after a value changes rebuilds the entries instead of adding
        // duplicates.
        final PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
        final Resources res = this.getResources();
        
        PreferenceCategory viewer = new PreferenceCategory(this);
        viewer.setTitle(res.getString(R.string.view));
        root.addPreference(viewer);
        
        // The stored value, or true when the key is absent, becomes the checkbox default; a
        // Preference applies its default only when nothing is stored under its key, so a saved
        // choice wins.
        boolean showComment = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(SHOW_COMMENT, true);
        addPreference(viewer, SHOW_COMMENT, res.getString(R.string.show_all_comments),
                res.getString(R.string.show_or_hide_all_comments), true, true, showComment);
        this.setPreferenceScreen(root);
    }
    
    protected void addPreference(PreferenceGroup prefGroup, String key, String title, String summary,
            boolean isBoolean, boolean enabled, Object defaultValue) {
        // isBoolean picks a CheckBoxPreference, which persists a boolean under the key, instead of
        // a plain Preference; a null defaultValue leaves the default unset.
        Preference pref;
        if (isBoolean)
            pref = new CheckBoxPreference(this);
        else
            pref = new Preference(this);
        
        pref.setKey(key);
        pref.setTitle(title);
        pref.setSummary(summary);
        pref.setEnabled(enabled);
        if (defaultValue!=null)
            pref.setDefaultValue(defaultValue);
        
        prefGroup.addPreference(pref);
    }
    
    /**
     * Same setup as the other overload, but on a preference the caller has already built, such as
     * DictionaryPreference, so the caller decides its type.
     */
    protected void addPreference(PreferenceGroup prefGroup, Preference pref, String key, String title, String summary,
        boolean isBoolean, boolean enabled, Object defaultValue) {
            pref.setKey(key);
            pref.setTitle(title);
            pref.setSummary(summary);
            pref.setEnabled(enabled);
            if (defaultValue!=null)
                pref.setDefaultValue(defaultValue);
            
            prefGroup.addPreference(pref);
    }
    
    protected void addDictionaryPreference(PreferenceScreen root, Resources res) {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Languages selectedLanguage;
        // without a stored choice, fall back to the language of the current locale
        if (!sharedPrefs.contains(DICTIONARY_LANGUAGE)) {
            selectedLanguage = Languages.fromLocale(LocaleHelper.getLocale());
        } else {
            // Languages.valueOf needs the stored string to match a constant name exactly,
            // otherwise it throws IllegalArgumentException.
            selectedLanguage = Languages.valueOf(sharedPrefs.getString(DICTIONARY_LANGUAGE,
                    Languages.ENGLISH.toString()));
        }

        final PreferenceCategory categoryDictionary = new PreferenceCategory(this);
        categoryDictionary.setTitle(res.getString(R.string.dictionary));
        root.addPreference(categoryDictionary);
        
        final Preference pref = new DictionaryPreference(this, this);
        // The summary shows the selected language's display name, not the stored string; the
        // ENGLISH default applies only when no language is stored.
        String dictionaryDesc = res.getString(convertLangEnumToStringId(selectedLanguage));

        addPreference(categoryDictionary, pref, DICTIONARY_LANGUAGE, res
                .getString(R.string.write_dictionary_select_language), dictionaryDesc, false, true,
                Languages.ENGLISH.toString());
    }
    
    protected void addShowEditMark(PreferenceScreen root, PreferenceCategory category, Resources res) {
        // The category is attached to the screen before its checkbox is added, the same order
        // initialize and addDictionaryPreference use; the show-all-marks checkbox defaults to off.
        root.addPreference(category);
        addPreference(category, SHOW_ALL_MARKS, res.getString(R.string.write_show_all_marks),
                res.getString(R.string.write_msg_show_all_marks), true, true, Boolean.valueOf(false));
    }
    
    final AlertDialog createSelectLanguageDialog() {
        final Resources res = getResources();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.write_dictionary_select_language);
        // Labels are built in Languages.values() order, so list positions follow the enum order; a
        // constant with no case in convertLangEnumToStringId shows the English label.
        Languages[] languages = Languages.values();
        String[] strLanguages = new String[languages.length];
        for (int i = 0; i < languages.length; i++) {
            strLanguages[i] = res.getString(convertLangEnumToStringId(languages[i]));
        }
        builder.setItems(strLanguages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked row's text is mapped back to a language by comparing it with each
                // language's display string in turn, so the first match wins; e.g. tapping the
                // Korean label yields KOREAN.
                String strLanguage = ((AlertDialog) dialog).getListView().getItemAtPosition(which).toString();
                Languages language = null;
                if (strLanguage.equals(res.getString(R.string.write_dictionary_english))) {
                    language = IDicContentHelper.Languages.ENGLISH;
                } else if (strLanguage.equals(res.getString(R.string.write_dictionary_korean))) {
                    language = IDicContentHelper.Languages.KOREAN;
                } else if (strLanguage.equals(res.getString(R.string.write_dictionary_japanese))) {
                    language = IDicContentHelper.Languages.JAPANESE;
                } else if (strLanguage.equals(res.getString(R.string.write_dictionary_spanish))) {
                    language = IDicContentHelper.Languages.SPANISH;
                } else if (strLanguage.equals(res.getString(R.string.write_dictionary_french))) {
                    language = IDicContentHelper.Languages.FRENCH;
                } else if (strLanguage.equals(res.getString(R.string.write_dictionary_portuguese))) {
                    language = IDicContentHelper.Languages.PORTUGUESE;
                } else if (strLanguage.equals(res.getString(R.string.write_dictionary_chinese))) {
                    language = IDicContentHelper.Languages.CHINESE;
                }
                
                // Nothing is saved when no label matched; otherwise commit writes the value
                // synchronously before initialize rebuilds the screen, and the dialog is dismissed
                // either way.
                if(language !=null) {
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(DICTIONARY_LANGUAGE, language.toString());
                    editor.commit();
                    initialize();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        
        return dialog;
    }
    
    
    private int convertLangEnumToStringId(Languages language) {
        // Every path assigns an id, because default shares the ENGLISH branch, so -1 is never
        // returned; a null language throws NullPointerException at the switch.
        int id = -1;
        
        switch (language) {
        case ENGLISH:
        default:
            id = R.string.write_dictionary_english;
            break;
        case KOREAN:
            id = R.string.write_dictionary_korean;
            break;
        case JAPANESE:
            id = R.string.write_dictionary_japanese;
            break;
        case SPANISH:
            id = R.string.write_dictionary_spanish;
            break;
        case FRENCH:
            id = R.string.write_dictionary_french;
            break;
        case PORTUGUESE:
            id = R.string.write_dictionary_portuguese;
            break;
        case CHINESE:
            id = R.string.write_dictionary_chinese;
            break;
        }

        return id;
    }
}
