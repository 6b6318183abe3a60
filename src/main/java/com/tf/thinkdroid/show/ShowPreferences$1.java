package com.tf.thinkdroid.show;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import com.tf.thinkdroid.common.preference.AutosavePreferences;

/**
 * Autosave list listener; it stores the value itself and also lets the preference persist it.
 */
final class ShowPreferences$1 implements Preference.OnPreferenceChangeListener
{
  final ShowPreferences activity;
  final ListPreference lp;
  final Context context;

  ShowPreferences$1(ShowPreferences paramShowPreferences, ListPreference paramListPreference, Context paramContext)
  {
    this.lp = paramListPreference;
    this.context = paramContext;
    this.activity = paramShowPreferences;
  }
  
  public final boolean onPreferenceChange(Preference preference, Object newValue)
  {
    // toString makes any list value a key string for the summary and for storage.
    String value = newValue.toString();

    // The summary is updated first so the label matches the new choice straight away.
    this.lp.setSummary(AutosavePreferences.getSummary(this.context, value));
    this.lp.setValue(value);

    ShowPreferences.setAutosaveInterval(this.context, value);

    // Accepts every change, so the list preference also saves the new value.
    return true;
  }
}
