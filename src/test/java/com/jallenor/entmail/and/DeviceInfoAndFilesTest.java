/*
 * Drives RediffmailPlugin's getDeviceInfo and listFiles actions, and every value action of the
 * "MacAddress" plugin, from a started MainActivity. setUp seeds the preferences that these actions
 * read back, so their answers can be compared with known values.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Device info, the file list of a folder, and MacAddressPlugin's values. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceInfoAndFilesTest {
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		controller = MailTestSupport.startMainActivity();
		// commit() writes synchronously, so the seeded els, ols and lastsynctime are in place
		// before any plugin reads them.
		RMailApplication.instance.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE).edit()
				.putString("els", "E1").putString("ols", "O1").putString("lastsynctime", "123").commit();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	@Test
	public void deviceInfoAndFileList() throws Exception {
		CordovaPlugin plugin = MailTestSupport.plugin(controller.get(), "RediffmailPlugin");
		MailTestSupport.Callback info = new MailTestSupport.Callback();
		plugin.execute("getDeviceInfo", new JSONArray(), info);
		// getDeviceInfo answers a JSON object whose keys mirror the stored preferences.
		JSONObject sync = new JSONObject(info.next().getMessage());
		assertEquals("E1", sync.getString("els"));
		assertEquals("123", sync.getString("lastsynctime"));

		// listFiles takes this folder as a path relative to external storage, the same
		// "rediff/docs" that is passed below.
		File dir = new File(Environment.getExternalStorageDirectory(), "rediff/docs");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "notes.txt"));
		out.write("four".getBytes());
		out.close();
		MailTestSupport.Callback files = new MailTestSupport.Callback();
		plugin.execute("listFiles", new JSONArray().put("rediff/docs"), files);
		PluginResult listed = files.next();
		assertEquals(PluginResult.Status.OK.ordinal(), listed.getStatus());
		// The answer is a JSON array of file entries, each with a name and a size.
		JSONObject file = new JSONArray(listed.getMessage()).getJSONObject(0);
		assertEquals("notes.txt", file.getString("name"));
		// 4 is the byte length of "four".
		assertEquals(4, file.getLong("size"));
	}

	@Test
	public void macAddressPluginAnswersEachValue() throws Exception {
		CordovaPlugin plugin = MailTestSupport.plugin(controller.get(), "MacAddress");
		// Each row holds the action, the JSON key it fills and the expected value. The value is
		// null for the MAC address, which is not fixed in the test environment.
		String[][] expected = { { "getMacAddress", "mac", null }, { "getDeviceId", "deviceid", RMailApplication.deviceId },
				{ "getAppVersion", "appversion", "1.0" }, { "getEls", "els", "E1" }, { "getOls", "ols", "O1" } };
		for (String[] action : expected) {
			MailTestSupport.Callback callback = new MailTestSupport.Callback();
			assertTrue(plugin.execute(action[0], new JSONArray(), callback));
			// Each action sends two results in order: first the value as a JSON string literal,
			// then an object holding it under its key.
			String plain = callback.next().getMessage();
			JSONObject json = new JSONObject(callback.next().getMessage());
			// JSONObject.quote wraps the object's value in quotes, so the two results must carry
			// the same value.
			assertEquals(plain, JSONObject.quote(json.getString(action[1])));
			if (action[2] != null) {
				assertEquals(JSONObject.quote(action[2]), plain);
			}
		}
		// The device id generated for this install has the "a-" prefix.
		assertTrue(RMailApplication.deviceId.startsWith("a-"));
	}
}
