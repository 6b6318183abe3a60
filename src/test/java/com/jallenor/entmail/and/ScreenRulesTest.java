/*
 * Checks MainActivity's window security flag and its reaction to a rooted device, under
 * Robolectric. The screenshot test changes user_settings between a pause and a resume. The rooted
 * test fakes test-keys in Build.TAGS while the activity resumes, then checks that the login state
 * and saved mail are gone.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.jallenor.android.enterprisechat.SettingProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's screenshot rule and its rooted-device logout. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScreenRulesTest {

	/**
	 * This is true when the activity's window has the FLAG_SECURE bit set.
	 */
	private static boolean secure(MainActivity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
	}

	@Test
	public void screenshotsBlockedUnlessTheSettingAllowsThem() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// With no screenshot_flag row in user_settings, the window blocks screenshots.
		assertTrue(secure(controller.get()));

		RMailApplication.getDatabase(RMailApplication.instance).execSQL(
				"INSERT INTO user_settings (attribute, value) VALUES ('screenshot_flag', '1')");
		// Re-resuming makes the activity read the setting again, and a value of '1' clears
		// FLAG_SECURE.
		controller.pause().resume();
		assertFalse(secure(controller.get()));
		controller.destroy();
	}

	@Test
	public void rootedDeviceLogsOut() throws Exception {
		// SettingProvider is registered here so that the inserts below reach it and readParams can
		// load login_response from it.
		Robolectric.setupContentProvider(SettingProvider.class, SettingProvider.AUTHORITY);
		Uri settings = Uri.parse("content://" + SettingProvider.AUTHORITY + "/setting");
		String[][] rows = { { "rediffmp_login_done", "1" }, { "login_response", "{\"session\":\"s1\"}" } };
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("Key", row[0]);
			values.put("Value", row[1]);
			RMailApplication.instance.getContentResolver().insert(settings, values);
		}
		RMailApplication.readParams();
		assertEquals("{\"session\":\"s1\"}", RMailApplication.loginResponse);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		CookieManager.getInstance().setCookie("https://mail.example", "Rl=user");
		File saved = new File(Environment.getExternalStorageDirectory(), "rediff/entmail/mail.eml");
		saved.getParentFile().mkdirs();
		saved.createNewFile();
		String tags = Build.TAGS;
		// A TAGS value containing "test-keys" makes the device count as rooted on the next resume.
		// The finally block restores the real value for other tests.
		ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
		try {
			controller.pause().resume();
			ShadowLooper.idleMainLooper();
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
		}
		// The logout removes the cookies, empties loginResponse, deletes the rediff/entmail folder
		// with the saved mail, and shows a dialog.
		assertNull(CookieManager.getInstance().getCookie("https://mail.example"));
		assertEquals("", RMailApplication.loginResponse);
		assertFalse(saved.getParentFile().exists());
		assertNotNull(ShadowDialog.getLatestDialog());
		controller.destroy();
	}
}
