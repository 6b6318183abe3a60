/*
 * Checks the preferences screen in two ways. One test goes through the editor's preferences action
 * and builds the activity from the intent it started. The other builds the screen directly through
 * open, with a chosen action and SDKMode extra. The intent's action decides whether the
 * backup-copy entry is enabled, and SDKMode removes the others category. Values are written
 * through the screen's change listener or the static setters, and read back with ShowPreferences'
 * static getters on the application context.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.preference.AutosavePreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Preferences: the screen PreferencesAction opens (EDIT when the document may be edited,
 * VIEW otherwise, SDKMode from the host) and the values the module reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * Builds the screen as the module would start it: the given action plus the SDKMode extra.
	 * setup takes the activity through create, start and resume.
	 */
	private static ShowPreferences open(String action, boolean sdkMode) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, ShowPreferences.class);
		intent.putExtra("SDKMode", sdkMode);
		intent.setAction(action);
		return Robolectric.buildActivity(ShowPreferences.class, intent).setup().get();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Through the module the launcher opens: its preferences action opens the screen to edit. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
	public void autosaveChoiceIsStoredAndShown() throws Exception {
		ShowEditorActivity module = ShowScreens.open(ShowScreens.pptx(tmp.newFile("prefs.pptx"), "One"));
		module.getAction(R.id.show_action_preferences).action(new ActionParams());
		// The action starts the screen for a result; this started intent is what the screen is
		// built from below.
		Intent intent = shadowOf(module).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		ShowPreferences screen = Robolectric.buildActivity(ShowPreferences.class, intent).setup().get();
		Context c = screen.getApplicationContext();
		// Under EDIT the backup-copy entry is enabled; the next test checks it is not under VIEW.
		assertTrue(screen.findPreference(c.getText(R.string.show_pref_create_backup_copy)).isEnabled());

		ListPreference autosave = (ListPreference) screen.findPreference(c.getText(R.string.show_pref_autosave_interval));
		assertEquals(AutosavePreferences.getDefaultValue(), autosave.getValue());
		// The listener is called directly instead of through a dialog click. A true answer means
		// the new value is accepted.
		Preference.OnPreferenceChangeListener listener = autosave.getOnPreferenceChangeListener();
		assertTrue(listener.onPreferenceChange(autosave, "autosave_10min"));
		// The value is read back through the static getter, not from the ListPreference, which
		// shows the listener's call stored it where the module reads.
		assertEquals("autosave_10min", ShowPreferences.getAutosaveInterval(c));
		assertEquals(AutosavePreferences.getSummary(c, "autosave_10min"), autosave.getSummary());

		// the module's reads: defaults, then what is stored
		assertFalse(ShowPreferences.getShowHiddenSlides(c));
		// Ink annotations default to shown; once the setter writes false, the getter returns the
		// stored value.
		assertTrue(ShowPreferences.getShowInkAnnotations(c));
		ShowPreferences.setShowInkAnnotations(c, false);
		assertFalse(ShowPreferences.getShowInkAnnotations(c));
	}

	@Test
	public void viewingOrSdkModeLimitsTheScreen() {
		ShowPreferences viewing = open(Intent.ACTION_VIEW, false);
		Context c = viewing.getApplicationContext();
		assertFalse(viewing.findPreference(c.getText(R.string.show_pref_create_backup_copy)).isEnabled());

		ShowPreferences sdk = open(Intent.ACTION_EDIT, true);
		// In SDK mode the others category is removed, while the snap-to entry stays.
		assertNull(sdk.findPreference(c.getText(R.string.show_pref_category_others)));
		assertNotNull(sdk.findPreference(c.getText(R.string.show_pref_snap_to)));
	}
}
