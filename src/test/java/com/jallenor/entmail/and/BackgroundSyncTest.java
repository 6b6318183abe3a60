package com.jallenor.entmail.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.gardarex.phonegap.plugin.backgroundservice.ShapeDecorator;
import com.gardarex.phonegap.plugin.backgroundservice.sample.MyService;

import mailserver.MailServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** Job 7: MyService takes its configuration and syncs in the background through MailSyncService. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BackgroundSyncTest {
	private MailServer server;

	@Before
	public void setUp() throws Exception {
		server = MailServer.start();
		MailTestSupport.signIn(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void myServiceSavesItsConfigurationAndSyncs() throws Exception {
		Context app = RMailApplication.instance;
		SharedPreferences prefs = app.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
		MailServer.Mail mail = server.deliver("Inbox", "boss@example.com", MailTestSupport.USER, "Weekly plan");
		server.deliver("Inbox", "boss@example.com", MailTestSupport.USER, "Retracted").deleted = true;

		JSONObject config = new JSONObject().put("els", "E2").put("ols", "O2")
				.put("currentCordovaAPIDomain", server.domain());
		Intent start = new Intent(app, MyService.class).putExtra(ShapeDecorator.EXTRA_CONFIG, config.toString());
		Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);

		MailTestSupport.waitFor(() -> prefs.contains("deviceServerDiff"));
		assertEquals("E2", prefs.getString("els", ""));
		assertEquals("O2", prefs.getString("ols", ""));
		assertEquals(server.domain(), prefs.getString("currentCordovaAPIDomain", ""));
		assertFalse(prefs.getString("macAddr", "").isEmpty());
		assertTrue(prefs.contains("lastnowtime"));
		assertTrue(prefs.contains("lastsynctime"));

		Cursor stored = RMailApplication.getDatabase(app).rawQuery("SELECT uidl, subject, folder FROM user_maillist", null);
		assertEquals(1, stored.getCount());
		stored.moveToFirst();
		assertEquals(mail.uidl, stored.getString(0));
		assertEquals("Weekly plan", stored.getString(1));
		assertEquals(MailTestSupport.folder("Inbox"), stored.getString(2));
		stored.close();
	}
}
