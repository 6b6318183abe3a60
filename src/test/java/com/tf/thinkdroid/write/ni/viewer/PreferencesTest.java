/*
 * Checks two action bar items of a document opened in viewer mode. The preferences item starts
 * WriteEditorPreferences, whose comments checkbox starts checked and writes its state to the
 * default shared preferences; a second instance built from the same intent must read that state
 * back. The properties item must start a VIEW intent for the document's own file URI.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.write.ni.ui.WriteEditorPreferences;
import com.tf.thinkdroid.write.ni.ui.WriteViewerPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The action bar's preferences item opens the preferences, which show the comments switch
 * in its stored state and keep what the user sets; its properties item hands the document to the
 * app that views it, as the spreadsheet's does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class PreferencesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void showCommentsIsKeptAndShownAgain() throws Exception {
		File txt = tmp.newFile("todo.txt");
		Files.write(txt.toPath(), "Buy milk\n".getBytes(StandardCharsets.UTF_8));
		WriteEditorActivity viewer = WriteScreens.open(txt);
		WriteScreens.tap(viewer, 9999023); // preferences
		// getNextStartedActivity returns the intent the tap started; Robolectric does not launch
		// it, so the test builds the activity from that intent.
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(WriteEditorPreferences.class.getName(), intent.getComponent().getClassName());

		WriteEditorPreferences prefs = Robolectric.buildActivity(WriteEditorPreferences.class, intent).setup().get();
		CheckBoxPreference showComments = (CheckBoxPreference) prefs.findPreference(WriteViewerPreferences.SHOW_COMMENT);
		// nothing stored yet: comments are shown
		assertTrue(showComments.isChecked());
		// The checkbox's title must be the show-all-comments string.
		assertEquals(prefs.getString(com.tf.thinkdroid.R.string.show_all_comments), showComments.getTitle().toString());

		// Unchecking the preference stores the value; the stored boolean is read with a default of
		// true, so a missing key would also fail the check.
		showComments.setChecked(false);
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(prefs);
		assertFalse(stored.getBoolean(WriteViewerPreferences.SHOW_COMMENT, true));

		// A fresh instance built from the same intent must show the stored false, which shows the
		// state comes from storage and not from the first instance.
		WriteEditorPreferences again = Robolectric.buildActivity(WriteEditorPreferences.class, intent).setup().get();
		assertFalse(((CheckBoxPreference) again.findPreference(WriteViewerPreferences.SHOW_COMMENT)).isChecked());
	}

	@Test
	public void propertiesHandTheDocumentToTheAppThatViewsIt() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("report.docx"), "Report");
		WriteEditorActivity viewer = WriteScreens.open(docx);
		WriteScreens.tap(viewer, 9999025); // properties
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The data must be the file URI of the opened document itself.
		assertEquals(Uri.fromFile(docx), intent.getData());
	}
}
