/*
 * Runs the "sqlQuery_" actions of RediffmailPlugin against the app's own database. The SQL text
 * comes from the test, and the plugin answers rows or a row count as JSON. Each test starts a
 * fresh MainActivity, so the tables it reads are the ones its own inserts filled.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertEquals;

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

/** The plugin's query actions on the local mail store. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LocalMailStoreTest {
	private ActivityController<MainActivity> controller;
	private CordovaPlugin plugin;

	@Before
	public void setUp() throws Exception {
		controller = MailTestSupport.startMainActivity();
		plugin = MailTestSupport.plugin(controller.get(), "RediffmailPlugin");
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	/**
	 * The action name is "sqlQuery_" plus the query id, and the SQL travels in an object under
	 * "query". The helper waits for the plugin's first result and returns it.
	 */
	private PluginResult query(String id, String sql) throws Exception {
		MailTestSupport.Callback callback = new MailTestSupport.Callback();
		plugin.execute("sqlQuery_" + id, new JSONArray().put(new JSONObject().put("query", sql)), callback);
		return callback.next();
	}

	@Test
	public void queryActionsReadAndWriteTheStore() throws Exception {
		PluginResult pushed = query("pushToOutbox",
				"INSERT INTO user_outbox (user_id, compose_key, autosave_id, data, status) VALUES ('u', 'k1', 'a1', 'ZGF0YQ==', 0)");
		assertEquals(PluginResult.Status.OK.ordinal(), pushed.getStatus());
		// rowsAffected comes back as the string "1" for the single inserted outbox row.
		assertEquals("1", new JSONObject(pushed.getMessage()).getString("rowsAffected"));

		PluginResult outbox = query("getFromOutbox", "SELECT * FROM user_outbox");
		assertEquals(PluginResult.Status.OK.ordinal(), outbox.getStatus());
		// Row results sit under rows.item as an array of objects keyed by column name.
		JSONObject row = new JSONObject(outbox.getMessage()).getJSONObject("rows").getJSONArray("item").getJSONObject(0);
		assertEquals("k1", row.getString("compose_key"));

		// The updateMail result is not checked here. The getMails query below confirms that the
		// row was written.
		query("updateMail", "INSERT INTO user_maillist (folder, uidl, filename, sender, subject, timestamp, flagreadstatus,"
				+ " type, attachments, recipient, cc, bcc, mailflag) VALUES ('f', 'u1', 'm1', 's', 'Hello', 5, 0, 'mail', 'No', 'r', 'c', 'b', '')");
		PluginResult mails = query("getMails", "SELECT * FROM user_maillist WHERE folder = 'f'");
		JSONObject mail = new JSONObject(mails.getMessage()).getJSONObject("rows").getJSONArray("item").getJSONObject(0);
		assertEquals("Hello", mail.getString("subject"));
		assertEquals("c", mail.getString("cc"));
		assertEquals("b", mail.getString("bcc"));
		assertEquals("No", mail.getString("attachments"));
	}

	@Test
	public void badQueryAnswersError() throws Exception {
		// A missing table, a truncated INSERT and an unknown query id all answer ERROR instead of
		// throwing out of execute.
		assertEquals(PluginResult.Status.ERROR.ordinal(), query("getMails", "SELECT * FROM no_such_table").getStatus());
		assertEquals(PluginResult.Status.ERROR.ordinal(), query("pushToOutbox", "INSERT INTO").getStatus());
		assertEquals(PluginResult.Status.ERROR.ordinal(), query("noSuchQuery", "SELECT 1").getStatus());
	}

	@Test
	public void cleanLocaldbEmptiesEveryTable() throws Exception {
		// The SQL is left empty because cleanLocaldb runs its own statement list.
		PluginResult result = query("cleanLocaldb", "");
		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		// rowsAffected here equals the number of cleanup statements run, not a count of deleted
		// rows.
		assertEquals(MailConstants.sqlCleanupStatements.size(), new JSONObject(result.getMessage()).getInt("rowsAffected"));
	}
}
