/*
 * Checks the background sync path from sign-in to stop, against a local MailServer with Conscrypt
 * turned off. setUp gives each test a fresh MainActivity, with LocalService bound, and a running
 * server. MailTestSupport.signIn has the page start MyService and waits for its first sync. The
 * test then reads what that sync left in the preferences, the user_maillist table and the alarm
 * manager. It fires the poll alarm by hand, and checks that stopping the service clears every
 * alarm.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.gardarex.phonegap.plugin.backgroundservice.sample.MyService;

import host.Wait;

import mailserver.MailServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The page starts MyService through its plugin; it saves the configuration, syncs in the
 * background and sets its repeating alarm, which syncs again; stopping it cancels the alarm.
 */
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
		// This mail is flagged deleted on the server, so the single stored row checked below shows
		// that the sync skips deleted mail.
		server.deliver("Inbox", "boss@example.com", MailTestSupport.USER, "Retracted").deleted = true;

		ServiceController<MyService> service = MailTestSupport.signIn(controller.get(), server);
		SharedPreferences prefs = RMailApplication.instance.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
		assertEquals("E1", prefs.getString("els", ""));
		assertEquals("O1", prefs.getString("ols", ""));
		assertEquals(server.domain(), prefs.getString("currentCordovaAPIDomain", ""));
		// The MAC value is not fixed in the test environment, so only its presence is checked.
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

		// the service's repeating alarm at the poll interval; Android fires it by sending its intent
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RMailApplication.instance.getSystemService(Context.ALARM_SERVICE));
		// Two alarms are scheduled. The filter picks the ELAPSED_REALTIME_WAKEUP one as the poll
		// alarm.
		assertEquals(2, alarms.getScheduledAlarms().size()); // and the Wi-Fi alarm
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream()
				.filter(a -> a.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP).findFirst().get();
		// 600000 ms is a ten-minute poll interval.
		assertEquals(600000, alarm.getIntervalMs());
		server.deliver("Inbox", "boss@example.com", MailTestSupport.USER, "Monday");
		// Under Robolectric, sending the PendingIntent only records a started service. The
		// recorded intent is then handed to the same ServiceController as start id 2, after
		// signIn's start id 1.
		alarm.operation.send();
		service.withIntent(shadowOf(RMailApplication.instance).getNextStartedService()).startCommand(0, 2);
		// The sync runs off the test thread, so this polls. Two rows means the first mail plus
		// "Monday".
		Wait.until("the alarm's sync", () -> DatabaseUtils.queryNumEntries(
				RMailApplication.getDatabase(RMailApplication.instance), "user_maillist") == 2);

		// stopService is only recorded by Robolectric, so the test checks the recorded stop and
		// then runs onDestroy itself with service.destroy().
		MailTestSupport.plugin(controller.get(), "BackgroundServicePlugin").execute("stopService", new JSONArray(),
				new MailTestSupport.Callback());
		assertEquals(MyService.class.getName(),
				shadowOf(RMailApplication.instance).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Zero means destroying the service cancelled both the poll alarm and the Wi-Fi alarm.
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
