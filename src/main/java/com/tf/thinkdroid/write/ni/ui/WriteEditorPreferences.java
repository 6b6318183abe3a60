/*
 * Builds the editor settings screen in code rather than from XML. A view category holds three
 * check options. A second category with backup, auto-save and an auto-save interval list is added
 * only when the launching intent lacks a true "SDKMode" extra. The interval is stored in seconds
 * under "write_pref_key_idle_time_auto_save". It is translated into an index into
 * AutosavePreferences.AUTOSAVE_KEYS on display, and back from the chosen key in the change
 * listener. After a change, the listener rebuilds the whole screen by calling initialize again.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.preference.AutosavePreferences;

public class WriteEditorPreferences extends WriteViewerPreferences {
	private static final String KEY_AUTOSAVE_INTERVAL = "write_autosave_interval";
	public static final String SHOW_SHAPE_TOOLTIP = "write_pref_key_show_shape_tooltip";
		
    @Override
	protected void initialize() {
		// A new root screen is created on each call, so calling initialize again replaces the
		// whole hierarchy.
		PreferenceScreen prefRoot = getPreferenceManager().createPreferenceScreen(this);
		Resources resource = this.getResources();

		Intent intent = getIntent();		
		boolean isSdkMode = intent.getBooleanExtra("SDKMode", false);
		@SuppressWarnings("unused")
		int remaindDays = intent.getIntExtra("remaindDays", 1);

		PreferenceCategory aPref = new PreferenceCategory(this);
		aPref.setTitle(resource.getString(R.string.view));
		prefRoot.addPreference(aPref);
		
		//
		// Common
		//
		addPreference(aPref, "write_pref_key_show_all_marks", resource.getString(R.string.write_show_all_marks), 
				resource.getString(R.string.write_msg_show_all_marks), true, true, false);
		
		//
		// shape
		//
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The stored value, true when absent, is passed as the last argument of addPreference.
		boolean showShapeTooltip = preferences.getBoolean(SHOW_SHAPE_TOOLTIP, true);
		addPreference(aPref, SHOW_SHAPE_TOOLTIP, 
				resource.getString(R.string.label_show_object_location_size_angle), 
				resource.getString(R.string.desc_show_object_location_size_angle), 
				true, true, showShapeTooltip);
		
		///
		// Comment
		///
		boolean showComment = preferences.getBoolean("write_pref_key_show_comment", true);
		addPreference(aPref, "write_pref_key_show_comment", 
				resource.getString(R.string.show_all_comments), 
				resource.getString(R.string.show_or_hide_all_comments), 
				true, true, showComment);
		
		if(!isSdkMode) {
			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			
			aPref = new PreferenceCategory(this);
			aPref.setTitle(resource.getString(R.string.others));
			prefRoot.addPreference(aPref);
			
			addPreference(aPref, "write_pref_key_create_backup", 
					resource.getString(R.string.create_backup_copy), 
					resource.getString(R.string.msg_create_backup_copy), true, true, false);
			
			Preference autoSave = new CheckBoxPreference(this);
			autoSave.setKey("write_pref_key_auto_save");
			autoSave.setTitle(resource.getString(R.string.pref_label_sesame_save));
			autoSave.setSummary(resource.getString(R.string.pref_desc_sesame_save));
			autoSave.setEnabled(true);
			autoSave.setDefaultValue(false);
			aPref.addPreference(autoSave);

			final ListPreference autoSaveInterval = new ListPreference(this);
			autoSaveInterval.setKey(KEY_AUTOSAVE_INTERVAL);
			autoSaveInterval.setTitle(R.string.pref_label_idletime_autosave);
			autoSaveInterval.setEntries(AutosavePreferences.getEntries(this));
			autoSaveInterval.setEntryValues(AutosavePreferences.AUTOSAVE_KEYS);
		    autoSaveInterval.setDialogTitle(R.string.msg_idletime_dialog_autosave_title);
		    autoSaveInterval.setNegativeButtonText(R.string.cancel);

			// Interval in seconds, 300 when unset. It is divided by 60 to get whole minutes for
			// the switch below.
			int minute = preferences.getInt("write_pref_key_idle_time_auto_save", 5 * 60);
			
			// Minutes without a case keep index 2. For example, 180 seconds gives 3 minutes and
			// falls through. 600 seconds gives 10 and index 3, and 0 gives index 7.
			int autoSaveIndex = 2;
			switch(minute/60){
			case 0:
				autoSaveIndex = 7;				
				break;
			case 1:
				autoSaveIndex = 0;		
				break;
			case 2:
				autoSaveIndex = 1;		
				break;
			case 5:
				autoSaveIndex = 2;		
				break;
			case 10:
				autoSaveIndex = 3;				
				break;
			case 20:
				autoSaveIndex = 4;
				break;
			case 30:
				autoSaveIndex = 5;
				break;
			case 60:
				autoSaveIndex = 6;
				break;
			}

			String defaultValue = AutosavePreferences.AUTOSAVE_KEYS[autoSaveIndex];
			autoSaveInterval.setValue(defaultValue);
			autoSaveInterval.setSummary(AutosavePreferences.getSummary(this, defaultValue));
			
			autoSaveInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The summary and value are set by hand, and the interval is saved in seconds
					// under a separate key from the list's own.
					String value = newValue.toString();
					autoSaveInterval.setSummary(AutosavePreferences.getSummary(WriteEditorPreferences.this.getApplicationContext(), value));
					autoSaveInterval.setValue(value);
					
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					
					// A key with no match keeps 5 minutes. "autosave_none" stores 0, which maps
					// back to index 7 on the next build.
					int minute = 5;
					if(value.equals("autosave_1min")) {
						minute = 1;
					} else if(value.equals("autosave_2min")) {
						minute = 2;
					} else if(value.equals("autosave_5min")) {
						minute = 5;
					} else if(value.equals("autosave_10min")) {
						minute = 10;
					} else if(value.equals("autosave_20min")) {
						minute = 20;
					} else if(value.equals("autosave_30min")) {
						minute = 30;
					} else if(value.equals("autosave_60min")) {
						minute = 60;
					} else if(value.equals("autosave_none")) {
						minute = 0;
					}
					
					editor.putInt("write_pref_key_idle_time_auto_save", minute * 60);
					editor.commit();
					// Rebuilding the screen rereads the saved seconds, so the list shows the value
					// just committed.
					initialize();
					return true;
				}
			});
			aPref.addPreference(autoSaveInterval);
		}
		
		setPreferenceScreen(prefRoot);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
	}
    
    /**
     * Sets key, title and summary on the given preference and returns the same object so the call
     * can be chained.
     */
    protected static Preference initPreference(Preference pref, String key, String title, String summary) {
		pref.setKey(key);
		pref.setTitle(title);   
		pref.setSummary(summary);
		return pref;
	}
}
