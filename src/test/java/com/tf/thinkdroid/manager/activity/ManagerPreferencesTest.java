/*
 * Exercises ManagerPreferenceActivity. Its checkboxes write through to ManagerPrefs, the download
 * folder is chosen through ChooseDirectoryActivity and stored, and the back key finishes the
 * activity with a flag that says whether show_hidden_files changed. The @Before step clears
 * ManagerPrefs' static instance by reflection, so each test's getInstance binds to that test's own
 * application.
 */
package com.tf.thinkdroid.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;

import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.local.ChooseDirectoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** ManagerPreferenceActivity stores its keys and returns showHiddenFilesOptionChanged. */
@RunWith(RobolectricTestRunner.class)
public class ManagerPreferencesTest {

	/** ManagerPrefs keeps the first context's preferences for the process; each test has its own application. */
	@Before
	public void forgetTheLastTestsPreferences() throws Exception {
		// setAccessible lets the test write the field whatever its access; setting a static field
		// to null makes the next getInstance build a new instance.
		Field instance = ManagerPrefs.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void storesItsKeysAndReportsAHiddenFilesChange() {
		ActivityController<ManagerPreferenceActivity> controller = Robolectric.buildActivity(ManagerPreferenceActivity.class).setup();
		ManagerPreferenceActivity activity = controller.get();
		ManagerPrefs prefs = ManagerPrefs.getInstance(activity);
		// The starting value is read rather than assumed, so flipping it counts as a change
		// whatever the default is.
		boolean before = prefs.isShowHiddenFiles();

		assertEquals("toparent", ((ListPreference) activity.findPreference("back_key")).getValue());
		CheckBoxPreference hidden = (CheckBoxPreference) activity.findPreference("show_hidden_files");
		hidden.setChecked(!before);
		assertEquals(!before, prefs.isShowHiddenFiles());

		// the download folder chosen through ChooseDirectoryActivity
		ListPreference download = (ListPreference) activity.findPreference("download_dir");
		// Choosing "specified" returns false, which leaves the ListPreference value as it was, and
		// starts the chooser for a result instead.
		assertFalse(download.getOnPreferenceChangeListener().onPreferenceChange(download, "specified"));
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ChooseDirectoryActivity.class.getName(), chooser.getComponent().getClassName());
		// The chooser's answer carries selected_dir, and that path itself is stored under
		// download_dir.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("selected_dir", "/sdcard/Download"));
		assertEquals("/sdcard/Download", prefs.preferences.getString("download_dir", null));

		// The back key finishes with RESULT_OK, and the flag is true because show_hidden_files was
		// flipped above.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("showHiddenFilesOptionChanged", false));
	}

	@Test
	public void noChangeIsReportedAsNone() {
		ManagerPreferenceActivity activity = Robolectric.buildActivity(ManagerPreferenceActivity.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The default of true makes this assertion fail if the extra is missing, so it proves that
		// false was set explicitly.
		assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("showHiddenFilesOptionChanged", true));
	}
}
