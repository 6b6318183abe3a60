/*
 * Runs the mail app under Robolectric against a local MailServer. setUp starts the activity and
 * server and signs in, and tearDown stops both. Each sending test writes rows into user_outbox
 * with queue, delivers a connectivity broadcast to NetworkChangeReceiver, runs the
 * MailActionService it starts, then checks what the server received and which rows remain. The
 * cases cover a missing attachment with its notification, an ampersand in a subject, a stopped
 * server, an accented address and cookie parsing.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Base64;
import android.webkit.CookieManager;

import com.adobe.phonegap.push.FCMService;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mailserver.MailServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

/** On connectivity the outbox is sent; a failed attachment posts a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OutboxTest {
	private ActivityController<MainActivity> controller;
	private MailServer server;

	@Before
	public void setUp() throws Exception {
		controller = MailTestSupport.startMainActivity();
		server = MailServer.start();
		// Sign-in is given the running server, so it comes after MailServer.start.
		MailTestSupport.signIn(controller.get(), server);
	}

	@After
	public void tearDown() {
		server.stop();
		controller.destroy();
	}

	private void queue(String composeKey, String subject, String attachment) throws Exception {
		// The default user id is the MD5 hex of the test user, the same key getOutboxMails is
		// asked with later.
		queue(MailUtils.md5Hex(MailTestSupport.USER), composeKey, subject, attachment);
	}

	private void queue(String userId, String composeKey, String subject, String attachment) throws Exception {
		// pendingAttachedFiles holds a JSON array text with one uriPath, or an empty string when
		// there is no attachment; the autosave id is built from the compose key.
		JSONObject data = new JSONObject().put("compose_key", composeKey).put("autosave_id", "a-" + composeKey)
				.put("to", "boss@example.com").put("subject", subject)
				.put("pendingAttachedFiles", attachment == null ? "" : new JSONArray().put(new JSONObject().put("uriPath", attachment)).toString());
		// The data column holds the JSON's UTF-8 bytes in Base64, and status 0 marks the row as
		// queued.
		RMailApplication.getDatabase(RMailApplication.instance).execSQL(
				"INSERT INTO user_outbox (user_id, compose_key, autosave_id, data, status) VALUES (?, ?, ?, ?, 0)",
				new Object[] { userId, composeKey, "a-" + composeKey,
						Base64.encodeToString(data.toString().getBytes("UTF-8"), Base64.DEFAULT) });
	}

	@Test
	public void connectivitySendsTheOutbox() throws Exception {
		// A real file lets k1's attachment upload, while k2 points to a file that is never
		// written.
		File report = new File(Environment.getExternalStorageDirectory(), "report.txt");
		FileOutputStream out = new FileOutputStream(report);
		out.write("figures".getBytes());
		out.close();
		queue("k1", "Report", report.getPath());
		queue("k2", "Photos", new File(Environment.getExternalStorageDirectory(), "missing.png").getPath());
		// A fresh map here lets the final assertion see the notification's delete intent reset it
		// to null.
		FCMService.b = new HashMap<Integer, ArrayList<String>>();

		Context app = RMailApplication.instance;
		// Clearing first makes getNextStartedService return the service this broadcast starts.
		shadowOf(RMailApplication.instance).clearStartedServices();
		new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent started = shadowOf(RMailApplication.instance).getNextStartedService();
		assertEquals(MailActionService.class.getName(), started.getComponent().getClassName());

		MailActionService service = Robolectric.buildService(MailActionService.class, started).create().get();
		// Calling onHandleIntent directly runs the send on the test thread, so results can be
		// checked right after.
		service.onHandleIntent(started);

		// Only k1 reaches the server; k2, whose file is missing, is held back.
		assertEquals(1, server.sent().size());
		Map<String, String> sent = server.sent().get(0);
		assertEquals("Report", sent.get("subject"));
		// The "list" field carries the attachment's file name.
		assertEquals("report.txt", sent.get("list"));
		assertArrayEquals("figures".getBytes(), server.uploads().get("report.txt"));
		// The unsent k2 row stays in the outbox while the sent k1 row is removed.
		assertEquals(1, DatabaseUtils.longForQuery(RMailApplication.getDatabase(app),
				"SELECT count(*) FROM user_outbox WHERE compose_key = 'k2'", null));
		assertEquals(0, DatabaseUtils.longForQuery(RMailApplication.getDatabase(app),
				"SELECT count(*) FROM user_outbox WHERE compose_key = 'k1'", null));

		// The mail whose attachment is missing stays, with a notification that reopens it.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(nm).getAllNotifications().get(0);
		Intent reopen = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(ShareHandlerActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals("k2", reopen.getBundleExtra("attachBundle").getString("compose_key"));

		note.deleteIntent.send();
		// Idling the main looper lets the delete intent's handler run before the check.
		ShadowLooper.idleMainLooper();
		assertNull(FCMService.b);
	}

	@Test
	public void aSubjectWithAnAmpersandIsSentWhole() throws Exception {
		File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		FileOutputStream out = new FileOutputStream(notes);
		out.write("minutes".getBytes());
		out.close();
		queue("k3", "Minutes & actions", notes.getPath());

		Context app = RMailApplication.instance;
		shadowOf(RMailApplication.instance).clearStartedServices();
		new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent started = shadowOf(RMailApplication.instance).getNextStartedService();
		Robolectric.buildService(MailActionService.class, started).create().get().onHandleIntent(started);

		assertEquals("Minutes & actions", server.sent().get(0).get("subject"));
	}

	@Test
	public void aMailTheServerNeverGotStaysPending() throws Exception {
		queue("k4", "Agenda", null);
		// With the server stopped before the broadcast, the send cannot complete.
		server.stop();

		Context app = RMailApplication.instance;
		shadowOf(RMailApplication.instance).clearStartedServices();
		new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent started = shadowOf(RMailApplication.instance).getNextStartedService();
		MailActionService service = Robolectric.buildService(MailActionService.class, started).create().get();
		service.onHandleIntent(started);

		// The unsent mail is still listed for the user.
		assertEquals(1, service.getOutboxMails(app, MailUtils.md5Hex(MailTestSupport.USER)).length());
	}

	@Test
	public void anAddressWithAnAccentSendsItsOutbox() throws Exception {
		// The cookie carries the address percent-encoded as UTF-8.
		CookieManager.getInstance().setCookie("https://" + server.domain(), "Rl=j%C3%BCrgen%40example.com");
		// the page keys the row by the MD5 of the address's UTF-8 bytes
		queue(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
				"j\u00fcrgen@example.com".getBytes("UTF-8")))), "k5", "Greetings", null);

		Context app = RMailApplication.instance;
		shadowOf(RMailApplication.instance).clearStartedServices();
		new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent started = shadowOf(RMailApplication.instance).getNextStartedService();
		Robolectric.buildService(MailActionService.class, started).create().get().onHandleIntent(started);

		// One sent mail shows the service found the row under that key.
		assertEquals(1, server.sent().size());
	}

	@Test
	public void cookieParsersReadTheLastCookieToo() {
		// Each parser finds its cookie when it stands alone or last in the header, as Rsc after
		// Rm.
		assertEquals("user@example.com", MailUtils.parseRlCookie("Rl=user%40example.com"));
		assertEquals("rm1", MailUtils.parseRmCookie("Rl=user; Rm=rm1"));
		assertEquals("session1", MailUtils.parseRscCookie("Rm=rm1; Rsc=session1"));
	}
}
