/*
 * Exercises RediffmailPlugin's mail actions against a local MailServer after a full sign-in. Some
 * actions are checked through their answers, others through the rows in user_maillist and
 * offline_mail_queue. The network is switched off through the ConnectivityManager shadow to check
 * that mail actions are queued offline and replayed by the next online sync. Work done on other
 * threads is awaited with Wait.until.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import host.Wait;

import mailserver.MailServer;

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
import org.robolectric.annotation.ConscryptMode;

/** Sync, mail list and empty folder against the mail server; offline actions replayed. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailSyncTest {
	private ActivityController<MainActivity> controller;
	private CordovaPlugin plugin;
	private MailServer server;

	@Before
	public void setUp() throws Exception {
		controller = MailTestSupport.startMainActivity();
		plugin = MailTestSupport.plugin(controller.get(), "RediffmailPlugin");
		server = MailServer.start();
		// Signing in here means each test starts with the background service running and its first
		// sync finished, which signIn detects by deviceServerDiff being stored.
		MailTestSupport.signIn(controller.get(), server);
	}

	@After
	public void tearDown() {
		server.stop();
		controller.destroy();
	}

	/**
	 * This runs one plugin action and blocks until its first result arrives.
	 */
	private PluginResult call(String action, JSONArray args) throws Exception {
		MailTestSupport.Callback callback = new MailTestSupport.Callback();
		plugin.execute(action, args, callback);
		return callback.next();
	}

	/**
	 * longForQuery returns the first column of the first row, so each query passed in is a
	 * count(*).
	 */
	private long count(String sql, String... args) {
		return DatabaseUtils.longForQuery(RMailApplication.getDatabase(RMailApplication.instance), sql, args);
	}

	@Test
	public void syncStoresMailsAndReplaysOfflineActions() throws Exception {
		MailServer.Mail mail = server.deliver("Inbox", "boss@example.com", MailTestSupport.USER, "Quarterly report");

		// mailsyncdata both answers the synced mails under rmail.mail and stores them under the
		// user's hashed folder name.
		PluginResult synced = call("mailsyncdata", new JSONArray());
		assertEquals(PluginResult.Status.OK.ordinal(), synced.getStatus());
		JSONObject syncedMail = new JSONObject(synced.getMessage()).getJSONObject("rmail").getJSONArray("mail").getJSONObject(0);
		assertEquals(mail.uidl, syncedMail.getString("uidl"));
		Cursor stored = RMailApplication.getDatabase(RMailApplication.instance).rawQuery(
				"SELECT subject, sender FROM user_maillist WHERE uidl = ? AND folder = ?",
				new String[] { mail.uidl, MailTestSupport.folder("Inbox") });
		assertTrue(stored.moveToFirst());
		assertEquals("Quarterly report", stored.getString(0));
		assertEquals("boss@example.com", stored.getString(1));
		stored.close();

		// msgcount and startcount are passed as strings. background is false, as for a page-driven
		// request.
		PluginResult list = call("maillist", new JSONArray().put(new JSONObject().put("msgcount", "10")
				.put("folder", "Inbox").put("startcount", "0").put("background", false)));
		assertEquals(PluginResult.Status.OK.ordinal(), list.getStatus());
		assertEquals("Quarterly report", new JSONObject(list.getMessage()).getJSONObject("rmail")
				.getJSONArray("mail").getJSONObject(0).getString("subject"));

		// Offline, marking the mail read is queued and answered at once.
		ConnectivityManager cm = (ConnectivityManager) RMailApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved here so it can be restored for the replay.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the client treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, markAsRead answers Success at once. The action is queued in offline_mail_queue,
		// and the server mail stays unread.
		PluginResult queued = call(MailConstants.markAsRead, new JSONArray().put(new JSONObject().put("uidl", mail.uidl)
				.put("filename", mail.filename()).put("folderName", "Inbox").put("read_unread", 1)));
		assertEquals("Success", new JSONObject(queued.getMessage()).getJSONObject("rmail").getString("status"));
		assertEquals(1, count("SELECT count(*) FROM offline_mail_queue WHERE uidl = ?", mail.uidl));
		assertFalse(server.mail(mail.uidl).read);
		// A sync attempted while offline answers ERROR.
		assertEquals(PluginResult.Status.ERROR.ordinal(), call("mailsyncdata", new JSONArray()).getStatus());

		// Back online, the next sync replays the queue.
		shadowOf(cm).setActiveNetworkInfo(network);
		// The replay of the queue runs asynchronously after this sync, so both its effects are
		// awaited.
		call("mailsyncdata", new JSONArray());
		Wait.until("the queued mark-read on the server", () -> server.mail(mail.uidl).read);
		Wait.until("the offline queue emptied", () -> count("SELECT count(*) FROM offline_mail_queue") == 0);
	}

	@Test
	public void offlineActionBeforeAnySyncStoredTheTimeDifferenceIsQueued() throws Exception {
		// Removing deviceServerDiff recreates the state before the first sync has stored it. The
		// queued row shows that the offline path does not depend on that value.
		MailServer.Mail mail = server.deliver("Inbox", "boss@example.com", MailTestSupport.USER, "Agenda");
		// as after a sign-in whose background sync has not reached the server yet
		RMailApplication.instance.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE).edit()
				.remove("deviceServerDiff").commit();
		ConnectivityManager cm = (ConnectivityManager) RMailApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		PluginResult queued = call(MailConstants.markAsRead, new JSONArray().put(new JSONObject().put("uidl", mail.uidl)
				.put("filename", mail.filename()).put("folderName", "Inbox").put("read_unread", 1)));
		assertEquals("Success", new JSONObject(queued.getMessage()).getJSONObject("rmail").getString("status"));
		assertEquals(1, count("SELECT count(*) FROM offline_mail_queue WHERE uidl = ?", mail.uidl));
	}

	@Test
	public void emptyFolderEmptiesItOnTheServerAndLocally() throws Exception {
		// The Trash mail is synced first so that a local row exists for emptyfolder to remove.
		server.deliver("Trash", "old@example.com", MailTestSupport.USER, "Old news");
		call("mailsyncdata", new JSONArray());
		assertEquals(1, count("SELECT count(*) FROM user_maillist WHERE folder = ?", MailTestSupport.folder("Trash")));

		// emptyfolder clears the folder on the server and removes its local rows.
		PluginResult emptied = call("emptyfolder", new JSONArray().put(new JSONObject().put("msgcount", "10")
				.put("folder", "Trash").put("startcount", "0")));
		assertEquals(PluginResult.Status.OK.ordinal(), emptied.getStatus());
		assertTrue(server.mails("Trash").isEmpty());
		assertEquals(0, count("SELECT count(*) FROM user_maillist WHERE folder = ?", MailTestSupport.folder("Trash")));
	}

	@Test
	public void onlineActionReachesTheServerAndTheStore() throws Exception {
		MailServer.Mail mail = server.deliver("Inbox", "ads@example.com", MailTestSupport.USER, "Offer");
		call("mailsyncdata", new JSONArray());

		// Online, the spam action answers with the action name. The move to Junk still goes
		// through offline_mail_queue and is awaited until the queue drains.
		PluginResult answer = call(MailConstants.spam, new JSONArray().put(new JSONObject().put("uidl", mail.uidl)
				.put("filename", mail.filename()).put("folderName", "Inbox")));
		assertEquals("Report As Spam", new JSONObject(answer.getMessage()).getJSONObject("rmail").getString("action"));
		Wait.until("the mail in Junk on the server and the queue emptied", () -> "Junk".equals(server.mail(mail.uidl).folder)
				&& count("SELECT count(*) FROM offline_mail_queue") == 0);
		// After the move, the local row sits under the user's hashed Junk folder name.
		assertEquals(1, count("SELECT count(*) FROM user_maillist WHERE uidl = ? AND folder = ?", mail.uidl,
				MailTestSupport.folder("Junk")));
		assertEquals(0, count("SELECT count(*) FROM offline_mail_queue"));
	}
}
