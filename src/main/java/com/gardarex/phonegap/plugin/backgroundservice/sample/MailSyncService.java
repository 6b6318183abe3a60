/*
 * Runs one sync pass for the local mail list. It builds a request from the login cookie the
 * WebView holds for the API domain, posts it through MailUtils, and applies the answer's "rmail"
 * object to the local store. A refresh request clears the offline queue and ends the pass;
 * otherwise each mail is deleted, skipped or inserted. The returned object carries the times the
 * caller keeps for the next pass, and trimOldEntries runs apart from it, at most once a day.
 */
package com.gardarex.phonegap.plugin.backgroundservice.sample;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import com.jallenor.entmail.and.MailUtils;
import com.jallenor.entmail.and.RMailApplication;
import com.jallenor.entmail.and.StatusResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The background sync client: fetches the mails changed since the last sync from the
 * mailsyncdata API and stores them, oldest first, in the local mail list.
 */
public class MailSyncService {

	private static final String TAG = "MailSyncService";

	/** Mails older than this many seconds are trimmed from the local list. */
	static final long keepSeconds = 30L * 24 * 60 * 60;

	/**
	 * Returns lastsynctime, lastnowtime (device time in ms), deviceNowTime and currtime (device
	 * and server time in seconds), nextpollsecond and ispergecalled; an empty object when there
	 * is no domain, no login cookie or no answer.
	 */
	public JSONObject syncMail(Context context, String lastSyncTime, String els, String apiDomain) {
		JSONObject result = new JSONObject();
		if (apiDomain == null || apiDomain.equals("")) {
			return result;
		}
		String requestPath = "https://" + apiDomain + "/ajaxprism/mailsyncdata?crdlastsynctime=" + lastSyncTime;
		// The cookie is read for the full request URL, so only cookies the WebView holds for that
		// domain and path are used; without one the call returns before any network work.
		String cookie = CookieManager.getInstance().getCookie(requestPath);
		if (cookie == null || cookie.equals("")) {
			Log.d(TAG, "No cookie found");
			return result;
		}
		String rl = MailUtils.parseRlCookie(cookie);
		String ols = MailUtils.getOls(context);
		String macAddr = MailUtils.getStoredMacAddress(context);
		// uid prefixes each stored folder key, as "<uid>_folder_<desfolder>", so folder keys
		// differ with the login cookie's value.
		String uid = MailUtils.md5OrEmpty(rl);
		String rawData = "mm_mail=" + rl + "&lst=" + lastSyncTime + "&output=json&angular=1&els=" + els
				+ "&ols=" + ols + "&macaddr=" + macAddr;

		StatusResult res = MailUtils.postSecureRequest(context, cookie, els, rl, requestPath, rawData);
		if (res.getCode() != 200 || res.getMessage().equals("")) {
			return result;
		}
		try {
			JSONObject rmail = new JSONObject(res.getMessage()).getJSONObject("rmail");
			if (rmail.optString("status").equalsIgnoreCase("failure")) {
				return result;
			}
			// deviceNowTime and currtime are in seconds, while lastnowtime is in milliseconds;
			// currtime falls back to the device's seconds when the server sends none.
			long deviceNowTime = System.currentTimeMillis() / 1000;
			result.put("lastsynctime", rmail.optString("syncts"));
			result.put("lastnowtime", String.valueOf(System.currentTimeMillis()));
			result.put("deviceNowTime", deviceNowTime);
			result.put("currtime", rmail.optString("currtime", String.valueOf(deviceNowTime)));
			result.put("nextpollsecond", rmail.optString("nextpollsecond", "0"));

			// A refresh request makes the queued offline actions void; the page reloads the list.
			boolean purge = rmail.optString("refreshlist").equals("1");
			result.put("ispergecalled", purge);
			if (purge) {
				MailUtils.clearOfflineMailQueue(context);
				return result;
			}

			JSONArray mailArray = rmail.optJSONArray("mail");
			ArrayList<JSONObject> mails = new ArrayList<JSONObject>();
			for (int i = 0; mailArray != null && i < mailArray.length(); i++) {
				JSONObject mail = mailArray.getJSONObject(i);
				// timestamp is copied from htinserttime (default "0") because the sort, the queue
				// check and the stored row all read it.
				mail.put("timestamp", mail.optString("htinserttime", "0"));
				mails.add(mail);
			}
			Collections.sort(mails, new TimestampComparator(this));

			for (JSONObject mail : mails) {
				// uidl is required: getString throws when it is missing, which ends the loop with
				// the mails before it already stored.
				String uidl = mail.getString("uidl");
				String filename = mail.optString("filename");
				if (filename.equals("")) {
					MailUtils.deleteMailByUidl(context, uidl);
					continue;
				}
				// A mail with a newer action queued on this device keeps the device's state.
				int time = MailUtils.getQueuedTimestamp(context, uidl);
				// Example: an action queued at 150 beats a server timestamp of 120, so the mail is
				// left as the device has it; -1 means nothing is queued. A timestamp that is not
				// an int throws and is caught below, ending the loop.
				if (time != -1 && time > Integer.parseInt(mail.getString("timestamp"))) {
					continue;
				}
				String readStatus = mail.optString("flagreadstatus");
				if (readStatus.equals("")) {
					// Without a read flag from the server, a filename containing ".old" counts as
					// read ("1") and any other as unread ("0").
					readStatus = filename.contains(".old") ? "1" : "0";
				}
				JSONArray atts = mail.optJSONArray("atts");
				// The values are positional: reordering them changes which place in
				// insertUserMail's array each value lands in.
				String[] values = new String[] { uid + "_folder_" + mail.getString("desfolder"), uidl, filename,
						decode(mail.optString("sender")), decode(mail.optString("subject")),
						mail.getString("timestamp"), readStatus, mail.optString("type"),
						atts != null && atts.length() > 0 ? "Yes" : "No", decode(mail.optString("recipient")) };
				MailUtils.insertUserMail(context, values);
			}
		} catch (JSONException e) {
			Log.e(TAG, "syncMail: " + e.toString());
		} catch (Exception e) {
			Log.e(TAG, "syncMail: " + e.toString());
		}
		return result;
	}

	private static String decode(String base64) throws Exception {
		// Base64.decode throws IllegalArgumentException on malformed input, which ends the whole
		// pass through syncMail's last catch.
		return new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8");
	}

	/**
	 * Once a day, removes the mails older than keepSeconds from the local list.
	 */
	public void trimOldEntries(Context context) {
		long now = System.currentTimeMillis();
		// Example: with the last check 20 hours ago this returns at once; once 24 hours have
		// passed, the delete runs.
		if (now - MailUtils.getLastDbEntriesCheckTime(context) < 24L * 60 * 60 * 1000) {
			return;
		}
		try {
			SQLiteDatabase db = RMailApplication.getDatabase(context);
			SQLiteStatement statement = db.compileStatement("DELETE FROM user_maillist WHERE timestamp < ?");
			try {
				// The cutoff is in seconds: with now / 1000 = 3,000,000 it is 3,000,000 −
				// 2,592,000 = 408,000, and rows with a smaller timestamp are deleted.
				statement.bindLong(1, now / 1000 - keepSeconds);
				statement.execute();
			} finally {
				statement.close();
			}
			// The check time is stored only after a successful delete, so a failed delete is tried
			// again on the next call.
			MailUtils.setLastDbEntriesCheckTime(context, now);
		} catch (SQLiteException e) {
			Log.e(TAG, "trimOldEntries: " + e.toString());
		}
	}
}
