/*
 * On a click, asks the WriteViewerPreferences given at construction for a new language-selection
 * dialog and shows it; nothing else is overridden.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.preference.Preference;

/**
 * The preference of the dictionary's language: a click opens the list of languages.
 */
public class DictionaryPreference extends Preference {

	private final WriteViewerPreferences mPreferences;

	public DictionaryPreference(Context context, WriteViewerPreferences preferences) {
		super(context);
		mPreferences = preferences;
	}

	@Override
	protected void onClick() {
		mPreferences.createSelectLanguageDialog().show();
	}
}
