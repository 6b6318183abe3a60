package com.jallenor.entmail.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.gardarex.phonegap.plugin.backgroundservice.sample.MyService;

import mailserver.MailServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** Job 7: the page starts MyService through its plugin; it saves the configuration and syncs in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BackgroundSyncTest {
	private ActivityController<MainActivity> controller;
	private MailServer server;

	@Before
	public void setUp() throws Exception {
		controller = MailTestSupport.startMainActivity();
		server = MailServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		controller.destroy();
	}

	@Test
	public void thePagesStartOfTheServiceSavesItsConfigurationAndSyncs() throws Exception {
		MailServer.Mail mail = server.deliver("Inbox", "boss@example.com", MailTestSupport.USER, "Weekly plan");
		server.deliver("Inbox", "boss@example.com", MailTestSupport.USER, "Retracted").deleted = true;

		MailTestSupport.signIn(controller.get(), server);
		SharedPreferences prefs = RMailApplication.instance.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
		assertEquals("E1", prefs.getString("els", ""));
		assertEquals("O1", prefs.getString("ols", ""));
		assertEquals(server.domain(), prefs.getString("currentCordovaAPIDomain", ""));
		assertFalse(prefs.getString("macAddr", "").isEmpty());
		assertTrue(prefs.contains("lastnowtime"));
		assertTrue(prefs.contains("lastsynctime"));

		Cursor stored = RMailApplication.getDatabase(RMailApplication.instance).rawQuery("SELECT uidl, subject, folder FROM user_maillist", null);
		assertEquals(1, stored.getCount());
		stored.moveToFirst();
		assertEquals(mail.uidl, stored.getString(0));
		assertEquals("Weekly plan", stored.getString(1));
		assertEquals(MailTestSupport.folder("Inbox"), stored.getString(2));
		stored.close();

		MailTestSupport.plugin(controller.get(), "BackgroundServicePlugin").execute("stopService", new JSONArray(),
				new MailTestSupport.Callback());
		assertEquals(MyService.class.getName(),
				shadowOf(RMailApplication.instance).getNextStoppedService().getComponent().getClassName());
	}
}
