package com.tf.thinkdroid.calc;

import android.preference.Preference;

import com.tf.thinkdroid.common.preference.AutosavePreferences;
import com.tf.thinkdroid.common.preference.TFListPreference;

final class CalcPreferences$1 implements Preference.OnPreferenceChangeListener {
    final CalcPreferences activity;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // Only list preferences get a refreshed summary, but returning true still lets any
        // preference store its new value.
        if (preference instanceof TFListPreference) {
            TFListPreference preference2 = (TFListPreference)preference;
            // obj is assumed non-null here; a null value would throw on toString.
            String value = obj.toString();
            preference2.setSummary(AutosavePreferences.getSummary(activity, value));
            // The value is stored explicitly here, and returning true below lets the framework
            // store it as well.
            preference2.setValue(value);
        }
        return true;
    }

    CalcPreferences$1(CalcPreferences preferences) {
        super();
        this.activity = preferences;
    }
}
