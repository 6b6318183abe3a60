package com.tf.thinkdroid.write.ni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.tf.thinkdroid.write.ni.ui.WriteViewerPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 10: the viewer's preferences show the comments switch in its stored state and keep what
 * the user sets.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void showCommentsIsKeptAndShownAgain() {
		WriteViewerPreferences prefs = Robolectric.buildActivity(WriteViewerPreferences.class).setup().get();
		CheckBoxPreference showComments = (CheckBoxPreference) prefs.findPreference(WriteViewerPreferences.SHOW_COMMENT);
		// nothing stored yet: comments are shown
		assertTrue(showComments.isChecked());
		assertEquals(prefs.getString(com.tf.thinkdroid.R.string.show_all_comments), showComments.getTitle().toString());

		showComments.setChecked(false);
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(prefs);
		assertFalse(stored.getBoolean(WriteViewerPreferences.SHOW_COMMENT, true));

		WriteViewerPreferences again = Robolectric.buildActivity(WriteViewerPreferences.class).setup().get();
		assertFalse(((CheckBoxPreference) again.findPreference(WriteViewerPreferences.SHOW_COMMENT)).isChecked());
	}
}
