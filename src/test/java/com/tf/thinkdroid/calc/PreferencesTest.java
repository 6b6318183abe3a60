/*
 * Opens a one-cell CSV through the launcher, presses the menu's preferences item, and builds the
 * CalcPreferences activity from the intent it starts. The first test checks the static readers'
 * values on empty storage. It then checks that ticked checkboxes and calls to the setters are seen
 * by the readers and by a newly built screen. The second test calls the autosave list's change
 * listener directly. It also checks that an intent with the SDKMode extra leaves the autosave and
 * backup entries off the screen but keeps the key bar entry.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.preference.AutosavePreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The spreadsheet preferences, opened from the menu, store their keys, and the readers the viewer and editor
 * call see what was set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class PreferencesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void checkboxesStoreTheirKeysAndReadersSeeThem() throws Exception {
		// the menu's settings item of a book opened from the launcher starts the preferences
		File file = dir.newFile("prefs.csv");
		Files.write(file.toPath(), "1\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity book = OpenWorkbookTest.open(file);
		// pressMenuItem reports whether the item was handled; the started intent is then read from
		// the viewer's shadow.
		assertTrue(CalcEditorScreens.pressMenuItem(book, R.id.calc_menu_preferences));
		Intent started = shadowOf(book).getNextStartedActivity();
		assertEquals(CalcPreferences.class.getName(), started.getComponent().getClassName());
		CalcPreferences prefs = Robolectric.buildActivity(CalcPreferences.class, started).setup().get();
		// nothing stored yet: the readers' fallbacks
		assertFalse(CalcPreferences.isShowHiddenSheets(prefs));
		// With nothing stored, hidden sheets read as off, object information as on and the
		// autosave mode as autosave_5min.
		assertTrue(CalcPreferences.isShowObjectInformation(prefs));
		assertEquals("autosave_5min", CalcPreferences.getAutoSaveMode(prefs));

		((CheckBoxPreference) prefs.findPreference("calc.showHiddenSheets")).setChecked(true);
		((CheckBoxPreference) prefs.findPreference("calc.sesame_save")).setChecked(true);
		// Ticking a checkbox stores its value at once, so the static readers see it while the
		// screen is still open.
		assertTrue(CalcPreferences.isShowHiddenSheets(prefs));
		assertTrue(CalcPreferences.isSesameSaveEnabled(prefs));

		// Setter and reader pair up under different names here: setDetectShapes is read back by
		// isShapeRecognitionEnabled.
		CalcPreferences.setDetectShapes(prefs, true);
		assertTrue(CalcPreferences.isShapeRecognitionEnabled(prefs));
		CalcPreferences.setCommentPolicy(prefs, "1");
		assertEquals("1", CalcPreferences.getCommentPolicy(prefs));

		// shown again, the screen shows the stored state
		CalcPreferences again = Robolectric.buildActivity(CalcPreferences.class).setup().get();
		// A new screen, built without an intent, loads the stored value into its checkbox.
		assertTrue(((CheckBoxPreference) again.findPreference("calc.showHiddenSheets")).isChecked());
	}

	@Test
	public void autosaveListKeepsTheChosenIntervalAndSdkModeLeavesOthersOut() {
		CalcPreferences prefs = Robolectric.buildActivity(CalcPreferences.class).setup().get();
		ListPreference autosave = (ListPreference) prefs.findPreference("calc.autosave.interval");
		assertNotNull(autosave);
		CharSequence[] values = autosave.getEntryValues();
		// Any listed value would serve; the last one is taken.
		String last = values[values.length - 1].toString();
		// the change listener stores the value and refreshes the summary
		autosave.getOnPreferenceChangeListener().onPreferenceChange(autosave, last);
		// The listener, called as the list would call it on a choice, must both store the value
		// and set the summary AutosavePreferences gives for it.
		assertEquals(last, CalcPreferences.getAutoSaveMode(prefs));
		assertEquals(AutosavePreferences.getSummary(prefs, last), String.valueOf(autosave.getSummary()));

		Intent sdk = new Intent(RuntimeEnvironment.getApplication(), CalcPreferences.class).putExtra("SDKMode", true);
		CalcPreferences sdkPrefs = Robolectric.buildActivity(CalcPreferences.class, sdk).setup().get();
		// With SDKMode true, the autosave and backup entries are absent, while calc.keyBar stays.
		assertNull(sdkPrefs.findPreference("calc.autosave.interval"));
		assertNull(sdkPrefs.findPreference("calc.makeBackup"));
		assertNotNull(sdkPrefs.findPreference("calc.keyBar"));
	}
}
