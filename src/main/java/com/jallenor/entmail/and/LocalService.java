package com.jallenor.entmail.and;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalService extends Service {

	/**
	 * Log tag for this class; the nested AsyncTask classes also log through LocalService.tag.
	 */
	static String tag = "" + LocalService.class.getSimpleName();

	/**
	 * syncOfflineActions does nothing unless a caller has set this to true first;
	 * syncOfflineActions and offlineDataAsyncTask.onPostExecute both clear it.
	 */
	public static boolean isOfflineSyncInProgress = false;
	/**
	 * Name of the shared preferences file that holds the API domain and the stored device/server
	 * time difference.
	 */
	public static final String RediffmailAppPrefs = "RediffmailAppPrefs";

	/**
	 * Reassigned from getSharedPreferences on every accessor call, so it never holds stale state
	 * worth keeping.
	 */
	private SharedPreferences prefs;
	/**
	 * Keeps the last domain read; getApiDomain returns this cached value (initially "") when the
	 * preference key is missing.
	 */
	private String cordovaApiDomain = "";
	private String baseUrl = null;
	/**
	 * els and rlToken are package-private because onlineDataAsyncTask and offlineDataAsyncTask
	 * read them straight from this instance inside doInBackground.
	 */
	String els = null;
	String rlToken = null;

	// prefs & other data
	private String rmCookie = null;
	/**
	 * Filled by loadSessionCookies; an empty value makes that method report failure.
	 */
	private String ols = null;
	/**
	 * Appended as macaddr to every request body this class builds.
	 */
	private String macAddress = null;

	// request data (request body)
	private int readStatus = -1;
	/**
	 * uidls and filenames are parallel lists: index i of each describes the same selected mail,
	 * and buildOfflineQueue and buildSuccessResponse rely on that pairing.
	 */
	private ArrayList<String> uidls = null;
	private ArrayList<String> filenames = null;
	/**
	 * Request fields below are cleared by resetState and refilled by parseRequestArgs for each
	 * action.
	 */
	private String folderName = null;
	/**
	 * Not touched by resetState, so it keeps the uidl from an earlier request when the current one
	 * has no uidl key.
	 */
	private String uidl = null;
	private String moveToFolder = null;
	/**
	 * Reused as scratch by buildMailListRows; parseRequestArgs resets it before any action reads
	 * it.
	 */
	private String nextFn = null;
	private String fromEmail = null;
	private boolean hasMoreMails = false;
	/**
	 * resetState sets 1, but parseRequestArgs overwrites it with optInt, which yields 0 when the
	 * key is absent.
	 */
	private int deltaRequest = 1;
	/**
	 * Not reset by resetState, so a msgCount from one request stays in force until another request
	 * supplies one.
	 */
	private String msgCount = "21";

	// request URL & body
	String requestUrl = null;
	/**
	 * requestUrl and requestBody are written by buildMailListRequest and read by
	 * onlineDataAsyncTask when it runs, not when it is created.
	 */
	String requestBody = null;

	// offline action URL and data
	String actionUrl = null;
	/**
	 * actionUrl and actionData are the URL and form body for replaying the offline queue, read by
	 * offlineDataAsyncTask.
	 */
	String actionData = null;
	/**
	 * Raw cookie string for the API domain, passed with every post made by the AsyncTasks.
	 */
	String cookie = null;

	// Other
	private long timeOffset = 0L;

	/**
	 * Context used for the cookie and stored-value lookups; falls back to the application context
	 * when a null context is passed.
	 */
	private Context appContext = null;

	// API data
	private String mailSyncLastTime = null;

	/**
	 * Handed to every binding client by onBind; clients call getService on it to reach the public
	 * methods of this instance.
	 */
	private final IBinder binder = new LocalBinder(this);
	/**
	 * Value parsed from the cookie, echoed in both success and failure responses.
	 */
	private String sessionId = null;

	/**
	 * Scratch holder for the SQL text; each query method overwrites it with the "query" (or
	 * "countQuery") of the last array element before running it.
	 */
	private String query = null;
	/**
	 * Replaced by syncMailDelta with a URL built from the stored API domain whenever that domain
	 * is known.
	 */
	public String mailSyncUrl = "https://sync.example/ajaxprism/mailsyncdata";
	private String startCount = "0";

	/**
	 * Copy of the nextfn the caller sent, taken before buildMailListRequest may swap nextFn for a
	 * stored value; success responses echo this copy.
	 */
	private String deltaNextFn = null;

	/**
	 * Logs creation only; all working state is set up lazily by the public methods.
	 */
	@Override
	public void onCreate() {
		Log.d("LocalService", "onCreate....");
	}

	/**
	 * Returns START_STICKY so the system restarts the service after it is killed; the intent
	 * itself is only logged.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("LocalService", "Received start id " + startId + ": " + intent);
		return START_STICKY; // run until explicitly stopped.
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Every bind gets the same LocalBinder, so all clients share one instance and its mutable
	 * fields.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Delegates to buildMailListRows; the empty object created first is always replaced by the
	 * delegate's result.
	 */
	public JSONObject queryMailList(Context context, String requestType,
			JSONArray objectFromJavaScript) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = buildMailListRows(context, requestType,
				objectFromJavaScript);
		return jsonObject;
	}

	/**
	 * Delegates to buildMailStatuses, which returns per-mail recall and read-receipt values.
	 */
	public JSONObject queryMailStatuses(Context context, String requestType,
			JSONArray objectFromJavaScript) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = buildMailStatuses(context, requestType,
				objectFromJavaScript);
		return jsonObject;
	}

	/**
	 * buildMailListRows already writes totalCount when a countQuery is present, but countMailRows
	 * then runs and its value overwrites it.
	 */
	public JSONObject queryMailListWithTotal(Context context,
			String requestType, JSONArray objectFromJavaScript) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = buildMailListRows(context, requestType,
				objectFromJavaScript);
		// countMailRows needs "countQuery" in every element; if one lacks it, getString throws and
		// the total becomes 0, replacing any earlier value.
		int total = countMailRows(context, requestType, objectFromJavaScript);
		try {
			jsonObject.put("totalCount", total);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	/**
	 * Runs the countQuery of the last array element and returns column 0 of the last row parsed as
	 * an int; returns 0 on a missing key, an empty result or a failed query.
	 */
	private int countMailRows(Context context, String requestType,
			JSONArray obj) {
		int totalCount = 0;
		try {
			// Each pass overwrites the shared query field, so only the last element's countQuery
			// runs.
			for (int i = 0; i < obj.length(); i++) {
				JSONObject rows = obj.getJSONObject(i);
				query = rows.getString("countQuery");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return totalCount;
		} catch (Exception e) {
			e.printStackTrace();
			return totalCount;
		}

		Cursor cursor = null;
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			cursor = database.rawQuery(query, null);
			JSONObject jSONObj = new JSONObject();
			JSONArray jSONArray = new JSONArray();
			if (cursor != null && cursor.moveToFirst()) {
				int i = 0;
				do {
					JSONObject jsonObject = new JSONObject();
					// Column 0 must hold digits; a non-numeric value raises NumberFormatException,
					// caught below, and the count keeps its previous value (0 on the first row).
					totalCount = Integer.parseInt(cursor.getString(0));
					i++;
				} while (cursor.moveToNext());
			}

		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return totalCount;
	}

	public JSONObject queryValueRows(Context context, String requestType,
			JSONArray objectFromJavaScript) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = buildValueRows(context, requestType, objectFromJavaScript);
		return jsonObject;
	}

	/**
	 * For cleanNewsletters or cleanUserMaillist it runs the caller's single query; for any other
	 * request type it runs each statement of MailConstants.sqlCleanupStatements in order.
	 * rowsAffected counts statements that ran without an exception, not database rows: five
	 * statements with the second one failing give 4.
	 */
	public JSONObject executeBatchStatements(Context context,
			String requestType, JSONArray objectFromJavaScript) {
		int rowsInserted = 0;
		JSONObject jsonObject = new JSONObject();
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			// Request type is compared ignoring case, so "CleanNewsletters" takes this branch too.
			if (requestType.equalsIgnoreCase("cleanNewsletters")
					|| requestType.equalsIgnoreCase("cleanUserMaillist")) {
				for (int i = 0; i < objectFromJavaScript.length(); i++) {
					JSONObject rows = objectFromJavaScript.getJSONObject(i);
					query = rows.getString("query");
				}
				// Compiled outside the inner try: a syntax error jumps to the outer catch, and the
				// result stays an empty object with no rowsAffected.
				SQLiteStatement statement = database.compileStatement(query);
				try {
					statement.execute();
					rowsInserted++;
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					statement.close();
				}
			} else {
				// Each cleanup statement is compiled, run and closed on its own, so one failure is
				// logged and the loop goes on with the next.
				for (int len = 0; len < MailConstants.sqlCleanupStatements
						.size(); len++) {
					SQLiteStatement statement = database
							.compileStatement((String) MailConstants.sqlCleanupStatements
									.get(len));
					try {
						statement.execute();
						rowsInserted++;
					} catch (SQLiteException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						statement.close();
					}
				}
			}
			jsonObject.put("rowsAffected", rowsInserted);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Runs the last element's query and returns column 0 of every row as {"value": text};
	 * rowsAffected is the number of rows read, and insertId is always "".
	 */
	private JSONObject buildValueRows(Context context, String requestType,
			JSONArray obj) {
		int count = 0;
		JSONObject jsonObject = new JSONObject();

		try {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject rows = obj.getJSONObject(i);
				query = rows.getString("query");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			return jsonObject;
		}

		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			Cursor cursor = database.rawQuery(query, null);
			JSONObject jSONObj = new JSONObject();
			JSONArray jSONArray = new JSONArray();
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							JSONObject jsonRow = new JSONObject();
							// getString turns numeric columns into text, so the caller always
							// receives strings.
							jsonRow.put("value", cursor.getString(0));
							count++;
							jSONArray.put(jsonRow);
						} while (cursor.moveToNext());
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cursor != null)
				cursor.close();
			// Reached even if reading failed part-way: rows collected before the error are still
			// returned, and count matches them.
			jSONObj.put("item", jSONArray);
			jsonObject.put("rows", jSONObj);
			jsonObject.put("rowsAffected", count);
			jsonObject.put("insertId", "");

		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Runs the last element's query and reads thirteen columns by position: folder, uidl,
	 * filename, sender, subject, timestamp, read status, type, attachment, recipient, cc, bcc,
	 * mail flag. Any query passed in must select them in that order. It then finds the next page
	 * marker (nextfn) from the last row and, if a countQuery was given, a total count.
	 */
	private JSONObject buildMailListRows(Context context, String requestType,
			JSONArray obj) {
		int totalCount = 0;

		Log.d(tag, "parseMailListQueryJSON:"+requestType+ " args: "+obj.toString()); 
		
		JSONObject jsonObject = new JSONObject();
		String queryCount = "";
		try {
			Log.d(tag, "br pt 1"); 

			// query and queryCount both end up holding the last element's values; an element
			// without countQuery leaves the previous one in place.
			for (int i = 0; i < obj.length(); i++) {

				JSONObject rows = obj.getJSONObject(i);
				query = rows.getString("query");
				if (rows.has("countQuery")) {
					queryCount = rows.getString("countQuery");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			return jsonObject;
		}

		String folderName = "";
		int pos = 0;
		String filename = "";
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			// Query failures are caught by the outer catch, which returns an empty object without
			// rows, nextfn or totalCount.
			Cursor cursor = database.rawQuery(query, null);
			ArrayList<MailRecord> timeline = new ArrayList<MailRecord>();
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							MailRecord period = new MailRecord();
							// folderName, filename and pos are overwritten on each row, so after
							// the loop they describe the last (oldest, for a timestamp-descending
							// query) row.
							period.setFolder(cursor.getString(0));
							folderName = cursor.getString(0);
							period.setUidl(cursor.getString(1));
							period.setFilename(cursor.getString(2));
							filename = cursor.getString(2);
							period.setSender(cursor.getString(3));
							period.setSubject(cursor.getString(4));
							period.setTimestamp(cursor.getInt(5));
							pos = cursor.getInt(5);
							period.setReadStatus(cursor.getInt(6));
							period.setType(cursor.getString(7));
							period.setAttachment(cursor.getString(8));
							period.setRecipient(cursor.getString(9));
							period.setCc(cursor.getString(10));
							period.setBcc(cursor.getString(11));
							period.setMailFlag(cursor.getString(12));
							timeline.add(period);
						} while (cursor.moveToNext());
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (cursor != null)
				cursor.close();
			// Built from the rows already gathered, so a mid-iteration error still yields the rows
			// read so far.
			jsonObject = buildMailRows(context, timeline);
			
			Log.d(tag, "result.toString: " + jsonObject.toString()); 
			Log.d(tag, "timestamp: " + pos); 
			Log.d(tag, "filename: " + filename); 
			
			// Default when no older mail is found or the result was empty.
			nextFn = "";

			// An empty result leaves pos at 0, so the lookup is skipped and nextfn is "".
			if (pos > 0) {
				// Picks the filename of the newest other mail at or before the last row's
				// timestamp in the same folder. Example: the last row has timestamp 1000 and
				// filename "a", so the row with the highest timestamp ≤ 1000 whose filename is not
				// "a" is chosen. LIKE means any % or _ in the folder value acts as a wildcard.
				Cursor nextCursor = database
						.rawQuery(
								"SELECT filename FROM user_maillist WHERE timestamp <= ? AND filename <> ? AND folder LIKE ? ORDER BY timestamp DESC LIMIT 0,1 ",
								new String[] { String.valueOf(pos),
										String.valueOf(filename),
										String.valueOf(folderName) });

				if (nextCursor != null) {
					try {
						if (nextCursor.moveToFirst()) {
							nextFn = nextCursor.getString(0);
						}
					} catch (SQLiteException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (nextCursor != null) {
					nextCursor.close();
				}
			}

			// The count query is optional; without it totalCount stays 0.
			if (!queryCount.equals("")) {
				Cursor countCursor = database.rawQuery(queryCount, null);
				if (countCursor != null) {
					try {
						if (countCursor.moveToFirst()) {
							totalCount = Integer.parseInt(countCursor.getString(0));
						}
					} catch (SQLiteException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (countCursor != null) {
					countCursor.close();
				}
			}

			Log.d(tag, "nextfnString: " + nextFn); 
			jsonObject.put("nextfn", nextFn);
			jsonObject.put("totalCount", totalCount);

		}

		catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(tag, "br pt 14"); 
		return jsonObject;
	}

	/**
	 * Runs the last element's query and reads three columns by position (a uidl, then two
	 * integers) into TextSpan objects, which buildStatusRows turns into uidl, recallstatus and
	 * readreceiptstatus.
	 */
	private JSONObject buildMailStatuses(Context context, String requestType,
			JSONArray obj) {

		Log.d(tag, "parseMailListQueryJSON:"+requestType+ " args: "+obj.toString());

		JSONObject jsonObject = new JSONObject();
		try {
			Log.d(tag, "br pt 1"); 

			for (int i = 0; i < obj.length(); i++) {

				JSONObject rows = obj.getJSONObject(i);
				query = rows.getString("query");
				if (rows.has("countQuery")) {
					rows.getString("countQuery");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			return jsonObject;
		}

		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			Cursor cursor = database.rawQuery(query, null);
			ArrayList<TextSpan> timeline = new ArrayList<TextSpan>();
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							TextSpan span = new TextSpan();
							// The TextSpan fields are only carriers here: name holds the uidl,
							// length the recall status and offset the read-receipt status.
							span.name = cursor.getString(0);

							span.length = cursor.getInt(1);
							span.offset = cursor.getInt(2);

							timeline.add(span);
						} while (cursor.moveToNext());
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (cursor != null)
				cursor.close();
			// Replaces the working object, so a failure in buildStatusRows yields its own empty
			// result.
			jsonObject = buildStatusRows(context, timeline);
			
			Log.d(tag, "result.toString: " + jsonObject.toString()); 
			
		}

		catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Runs the "query" of the last array element as a single statement. insertId and rowsAffected
	 * are the strings "1" or "0" and report only whether execute threw, not a real row id or
	 * count; a bad array element returns an empty object.
	 */
	public JSONObject executeInsertQuery(Context context, String requestType,
			JSONArray objectFromJavaScript) {
		int rowsInserted = 0;
		JSONObject jsonObject = new JSONObject();
		// A failing element ends the method at once, so none of the earlier elements' SQL runs
		// either.
		for (int i = 0; i < objectFromJavaScript.length(); i++) {
			try {
				JSONObject rows = objectFromJavaScript.getJSONObject(i);
				query = rows.getString("query");
			} catch (JSONException e) {
				e.printStackTrace();
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject;
			}

		}
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			// A compile error is caught by the outer catch, so the result then has neither
			// insertId nor rowsAffected.
			SQLiteStatement statement = database.compileStatement(query);
			try {
				statement.execute();
				rowsInserted++;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				statement.close();
			}
			// A statement that matched no rows still reports "1", because success means only that
			// execute returned normally.
			if (rowsInserted != 0) {
				jsonObject.put("insertId", "1");
				jsonObject.put("rowsAffected", "1");
			} else {
				jsonObject.put("insertId", "0");
				jsonObject.put("rowsAffected", "0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same flow as executeInsertQuery: only the last element's query runs, and the "1"/"0" result
	 * reports whether it executed without an exception.
	 */
	public JSONObject executeUpdateQuery(Context context, String requestType,
			JSONArray objectFromJavaScript) {
		int rowsUpdated = 0;
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < objectFromJavaScript.length(); i++) {
			try {
				JSONObject rows = objectFromJavaScript.getJSONObject(i);
				query = rows.getString("query");
			} catch (JSONException e) {
				e.printStackTrace();
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject;
			}

		}
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement statement = database.compileStatement(query);
			try {
				statement.execute();
				rowsUpdated++;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				statement.close();
			}
			if (rowsUpdated != 0) {
				jsonObject.put("insertId", "1");
				jsonObject.put("rowsAffected", "1");
			} else {
				jsonObject.put("insertId", "0");
				jsonObject.put("rowsAffected", "0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same flow as executeInsertQuery for the last element's query; the reported "1" does not mean
	 * a row was actually deleted.
	 */
	public JSONObject executeDeleteQuery(Context context, String requestType,
			JSONArray objectFromJavaScript) {
		int rowsDeleted = 0;
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < objectFromJavaScript.length(); i++) {
			try {
				JSONObject rows = objectFromJavaScript.getJSONObject(i);
				query = rows.getString("query");
			} catch (JSONException e) {
				e.printStackTrace();
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject;
			}

		}
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement statement = database.compileStatement(query);
			try {
				statement.execute();
				rowsDeleted++;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				statement.close();
			}
			if (rowsDeleted != 0) {
				jsonObject.put("insertId", "1");
				jsonObject.put("rowsAffected", "1");
			} else {
				jsonObject.put("insertId", "0");
				jsonObject.put("rowsAffected", "0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same flow as executeInsertQuery, used for schema-creating SQL; "1" means execute did not
	 * throw.
	 */
	public JSONObject executeCreateQuery(Context context, String requestType,
			JSONArray objectFromJavaScript) {
		int rowsCreated = 0;
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < objectFromJavaScript.length(); i++) {
			try {
				JSONObject rows = objectFromJavaScript.getJSONObject(i);
				query = rows.getString("query");
			} catch (JSONException e) {
				e.printStackTrace();
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject;
			}

		}
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement statement = database.compileStatement(query);
			try {
				statement.execute();
				rowsCreated++;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				statement.close();
			}
			if (rowsCreated != 0) {
				jsonObject.put("insertId", "1");
				jsonObject.put("rowsAffected", "1");
			} else {
				jsonObject.put("insertId", "0");
				jsonObject.put("rowsAffected", "0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Turns MailRecord objects into the JSON item shape; note the key renames flagreadstatus for
	 * the read status and attachments for the attachment value. rowsAffected is the list size, and
	 * insertId is always "".
	 */
	private JSONObject buildMailRows(Context context,
			ArrayList<MailRecord> timeline) {
		JSONObject jsonObject = new JSONObject();
		try {

			JSONObject jSONObj = new JSONObject();
			JSONArray jSONArray = new JSONArray();

			for (int i = 0; i < timeline.size(); i++) {
				JSONObject jsonObject1 = new JSONObject();
				MailRecord rec = timeline.get(i);
				jsonObject1.put("attachments", rec.getAttachment());
				jsonObject1.put("bcc", rec.getBcc());
				jsonObject1.put("cc", rec.getCc());
				jsonObject1.put("filename", rec.getFilename());
				jsonObject1.put("flagreadstatus", rec.getReadStatus());
				jsonObject1.put("folder", rec.getFolder());
				jsonObject1.put("recipient", rec.getRecipient());
				jsonObject1.put("sender", rec.getSender());
				jsonObject1.put("subject", rec.getSubject());
				jsonObject1.put("timestamp", rec.getTimestamp());
				jsonObject1.put("type", rec.getType());
				jsonObject1.put("uidl", rec.getUidl());
				jsonObject1.put("uidl", rec.getUidl());
				jsonObject1.put("mailflag", rec.getMailFlag());

				jSONArray.put(jsonObject1);

			}
			jSONObj.put("item", jSONArray);
			jsonObject.put("rows", jSONObj);
			jsonObject.put("rowsAffected", timeline.size());
			jsonObject.put("insertId", "");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Turns TextSpan carriers into items with uidl, recallstatus and readreceiptstatus, in the
	 * same rows/item envelope as buildMailRows.
	 */
	private JSONObject buildStatusRows(Context context,
			ArrayList<TextSpan> timeline) {
		JSONObject jsonObject = new JSONObject();
		try {

			JSONObject jSONObj = new JSONObject();
			JSONArray jSONArray = new JSONArray();

			for (int i = 0; i < timeline.size(); i++) {
				JSONObject jsonObject1 = new JSONObject();
				TextSpan rec = timeline.get(i);

				// name, length and offset carry the three query columns read in buildMailStatuses.
				jsonObject1.put("uidl", rec.name);
				jsonObject1.put("recallstatus", rec.length);
				jsonObject1.put("readreceiptstatus", rec.offset);

				jSONArray.put(jsonObject1);
			}
			jSONObj.put("item", jSONArray);
			jsonObject.put("rows", jSONObj);
			jsonObject.put("rowsAffected", timeline.size());
			jsonObject.put("insertId", "");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Does nothing and returns an empty object when loadSessionCookies fails. Otherwise it builds
	 * the request, and for non-recall actions it queues the action, updates user_maillist at once
	 * and answers with a locally built success or failure response. The network post then happens
	 * in the background.
	 */
	@SuppressLint("NewApi")
	public JSONObject handleOnlineAction(Context context,
			String strActionDescription, JSONArray objectFromJavaScript,
			CallbackContext callbackContext) {
		JSONObject result = new JSONObject();
		// Must run first: buildMailListRequest and both response builders read the session fields
		// it sets.
		if (loadSessionCookies(context)) {
			buildMailListRequest(context, strActionDescription,
					objectFromJavaScript);
			// Recall actions are not queued and get no local change; their only answer comes later
			// through callbackContext.
			if (!strActionDescription.contains("mailrecall"))
				result = insertIntoOfflineQueue(context,
						buildOfflineQueue(strActionDescription),
						strActionDescription) ? buildSuccessResponse(getActionDescription(strActionDescription))
						: buildFailureResponse(getActionCode(strActionDescription));
			// THREAD_POOL_EXECUTOR lets this post run alongside other AsyncTasks instead of
			// waiting behind them on the default serial executor.
			new onlineDataAsyncTask(this, context, strActionDescription,
					objectFromJavaScript, callbackContext).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
			// Returns null for recall so the caller waits for the callback instead of using an
			// immediate result.
			if (strActionDescription.contains("mailrecall"))
				result = null;
		}
		return result;
	}

	/**
	 * Applies a successful server reply in two phases. First it merges any deltaMails list from
	 * the reply into user_maillist and stores the reply's nextfn for the folder. Then, for every
	 * requested uidl, it rewrites that mail's row in user_maillist to match the action and deletes
	 * its offline_mail_queue entry, because the server has confirmed it.
	 */
	private void applyDeltaMails(Context context, String strActionDescription,
			JSONArray objectFromJavaScript, JSONObject rmail, int readUnread,
			ArrayList<String> uidls2, ArrayList<String> filenames2,
			String foldername, String moveToFolderName) {

		try {
			if (rmail.has("deltaMails")) {
				JSONObject deltaMails = rmail.getJSONObject("deltaMails");
				// Saved under md5OrEmpty(rlToken) plus "_folder_" plus the folder name, the same
				// key getServerNextFn reads.
				if (deltaMails.has("nextfn")) {
					saveNextFn(context, MailUtils.md5OrEmpty(rlToken),
							foldername, deltaMails.getString("nextfn"));
				}

				// A bad entry in this list is logged and skipped by the per-mail catch, so the
				// other entries are still merged.
				if (deltaMails.has("mail")) {
					JSONArray mailArray = deltaMails.getJSONArray("mail");
					ArrayList<MailRecord> timeline = new ArrayList<MailRecord>();
					for (int i = 0; i < mailArray.length(); i++) {
						try {
							MailRecord mail = new MailRecord();
							JSONObject jsonObject = mailArray.getJSONObject(i);
							if (jsonObject.getString("uidl") != "") {
								// Local folder keys always have the form md5OrEmpty(rlToken) +
								// "_folder_" + name; queries elsewhere match on this exact string.
								String folder = MailUtils.md5OrEmpty(rlToken)
										+ "_folder_" + foldername;
								mail.setFolder(folder);
								String uidl = jsonObject.getString("uidl");
								mail.setUidl(uidl);
								String filename = jsonObject
										.getString("filename");
								mail.setFilename(filename);
								// An empty filename from the server marks a mail that is gone for
								// good; the else branch deletes the local row instead of merging
								// it.
								if (!filename.equals("") && filename != null) {
									mail.setSender(jsonObject
											.getString("sender"));
									String recipient = null;
									recipient = jsonObject
											.optString("recipient");
									// The recipient arrives Base64-encoded and is stored decoded
									// as UTF-8 text.
									if (recipient != null) {
										byte[] temp = Base64.decode(recipient,
												Base64.DEFAULT);
										recipient = new String(temp, "UTF-8");
									}
									mail.setSubject(jsonObject
											.getString("subject"));
									String strTimeStamp = jsonObject
											.getString("timestamp");
									// An empty timestamp is stored as 0; serverTime below uses the
									// same rule so the two agree.
									if (!strTimeStamp.equals("")) {
										mail.setTimestamp(Integer
												.parseInt(strTimeStamp));
									} else {
										mail.setTimestamp(0);
									}
									int serverTime = 0;
									if (!strTimeStamp.equals("")) {
										serverTime = Integer
												.parseInt(strTimeStamp);
									}
									// Client-wins rule: if a queued local action for this uidl has
									// a timestamp other than -1 that is later than the server's,
									// or less than 60000 below it, the server copy is ignored.
									// Example: queued 1000 and server 1500 differ by 500, so the
									// local row stays. Queued 1000 and server 70000 differ by
									// 69000, so the server copy replaces it.
									int time = MailUtils.getQueuedTimestamp(
											context, uidl);
									if (time != -1
											&& (time > serverTime || (serverTime - time) < 60000)) {
										Log.i(tag, "Client wins case: ");
									} else {
										MailUtils.deleteQueuedMail(context,
												uidl);
										// The queued action is dropped before the server copy is
										// merged, so the replay in syncOfflineActions will not
										// apply it again.
										String readStatus = jsonObject
												.getString("flagreadstatus");
										String strType = jsonObject
												.getString("type");
										mail.setType(strType);
										String strAttachment = jsonObject
												.getString("attachments");
										mail.setAttachment(strAttachment);
										// With no read status from the server, a ".old" in the
										// filename is taken as read ("1"), otherwise unread ("0");
										// the same filename convention is used throughout this
										// class.
										if (readStatus.equals("")) {
											if (filename.contains(".old")) {
												readStatus = "1";
											} else {
												readStatus = "0";
											}
										}
										mail.setReadStatus(Integer .parseInt(readStatus));
										if (!recipient.equals("")) {
											mail.setRecipient(recipient);
										} else {
											mail.setRecipient("");
										}
										mail.setMailFlag(jsonObject
												.getString("mailflag"));
										timeline.add(mail);
									}
								} else {
									// Permanent deletion on the server removes the local row.
									MailUtils.deleteMailByUidl(context, uidl);
									Log.i(tag, "Perm delete case: ");
								}
							}
						} catch (JSONException e) {
							Log.i(tag, "JSONException maillist: " + e.toString());
						} catch (Exception e) {
							Log.i(tag, "Exception maillist" + e.toString());

						}
					}

					// All merged mails are written in one upsertMailList call; an exception there
					// is logged, and the second phase still runs.
					if (timeline.size() > 0) {
						try {
							MailUtils.upsertMailList(context, timeline);
						} catch (Exception e) {
							e.printStackTrace();
							Log.i(tag,
									"Inserting into maillist: " + e.toString());
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SQLiteDatabase database = RMailApplication.getDatabase(context);

		SQLiteStatement statement = null;
		// setFlag and removeFlag only rewrite the filename; every other action also rewrites
		// folder and read status, so the bind positions differ between the two statements.
		if (MailConstants.setFlag.equalsIgnoreCase(strActionDescription)
				|| MailConstants.removeFlag
						.equalsIgnoreCase(strActionDescription)) {

			statement = database
					.compileStatement("UPDATE user_maillist SET filename=? WHERE uidl=?");
		} else {
			statement = database
					.compileStatement("UPDATE user_maillist SET filename=?, folder=?,flagreadstatus=? WHERE uidl=?");
		}

		// Shared by all loop passes; binding position 1 again replaces the previous uidl.
		SQLiteStatement deleteQueue = database
				.compileStatement("DELETE FROM offline_mail_queue where uidl=?");

		try {
			// Kept aside so each pass decides on its own: with -1, every mail's read status is
			// looked up separately instead of reusing the first looked-up value.
			int requestedReadUnread = readUnread;
			for (int i = 0; i < uidls2.size(); i++) {

				// -1 means the caller did not say read or unread, so the current value is read
				// from user_maillist, which itself yields -1 when the uidl is not stored.
				readUnread = requestedReadUnread == -1 ? getReadStatus(uidls2
						.get(i)) : requestedReadUnread;

				String filename = null;
				// The statement is reused across passes, so old bindings are cleared before the
				// new ones.
				statement.clearBindings();

				// Each branch binds filename (1) and folder (2); a delete moves the row to Trash
				// and keeps its filename.
				if (strActionDescription.equalsIgnoreCase(MailConstants.delete)) {
					statement.bindString(1, filenames2.get(i));
					statement.bindString(2, MailUtils.md5OrEmpty(rlToken)
							+ "_folder_" + "Trash");

				} else if (strActionDescription
						.equalsIgnoreCase(MailConstants.deletePerm)) {
					// Permanent delete gives the row a folder key with an empty name, so it no
					// longer matches any named folder.
					statement.bindString(1, filenames2.get(i));
					statement.bindString(2, MailUtils.md5OrEmpty(rlToken)
							+ "_folder_" + "");

				} else if (strActionDescription
						.equalsIgnoreCase(MailConstants.spam)) {
					// Spam renames ".old" to ".bulk.old" and moves the row to Junk; for example
					// "x.old" becomes "x.bulk.old". A filename without ".old" keeps its name.
					statement.bindString(1, filenames2.get(i).replace(".old",
							".bulk.old"));
					statement.bindString(2, MailUtils.md5OrEmpty(rlToken)
							+ "_folder_" + "Junk");

				} else if (strActionDescription
						.equalsIgnoreCase(MailConstants.notSpam)) {
					// The reverse of the spam rename, moving the row back to Inbox.
					statement.bindString(1, filenames2.get(i).replace(
							".bulk.old", ".old"));
					statement.bindString(2, MailUtils.md5OrEmpty(rlToken)
							+ "_folder_" + "Inbox");

				} else if (strActionDescription
						.equalsIgnoreCase(MailConstants.move)) {
					// Move keeps the filename and takes the destination from the caller's
					// moveToFolder value.
					statement.bindString(1, filenames2.get(i));
					statement.bindString(2, MailUtils.md5OrEmpty(rlToken)
							+ "_folder_" + moveToFolderName);

				} else if (strActionDescription
						.equalsIgnoreCase(MailConstants.markAsRead)) {

					// Read status is carried in the filename: unread (0) removes every ".old", and
					// read (1) appends ".old" if missing. For example, "m" marked read becomes
					// "m.old", and "m.old" marked unread becomes "m". readUnread must be 0 or 1
					// here; otherwise filename stays null and bindString throws, ending the loop.
					if (readUnread == 0) {
						filename = filenames2.get(i).contains(".old") ? filenames2
								.get(i).replace(".old", "") : filenames2.get(i);
					} else if (readUnread == 1) {
						filename = !filenames2.get(i).contains(".old") ? filenames2
								.get(i) + ".old" : filenames2.get(i);

					}

					statement.bindString(1, filename);
					statement.bindString(2, MailUtils.md5OrEmpty(rlToken)
							+ "_folder_" + foldername);
				}
				// For flag actions the new filename comes from the reply's newfilename, which
				// becomes "" when the reply lacks it.
				if (MailConstants.setFlag.equalsIgnoreCase(strActionDescription)
						|| MailConstants.removeFlag
								.equalsIgnoreCase(strActionDescription)) {
					statement.bindString(1, rmail.optString("newfilename"));
					statement.bindString(2, uidls2.get(i));
				} else {
					// The read status is stored as text in flagreadstatus, including -1 when the
					// lookup found nothing.
					statement.bindString(3, String.valueOf(readUnread));
					statement.bindString(4, uidls2.get(i));
				}

				// The list row is updated before the queue entry is deleted; an exception in
				// either ends the loop, leaving later uidls untouched.
				statement.execute();
				deleteQueue.bindString(1, uidls2.get(i));
				deleteQueue.execute();

			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			statement.close();
		}

	}

	/**
	 * Loads the cookie for the API domain and the stored session values into instance fields. It
	 * returns true only when the cookie is non-empty and rlToken, els and ols are all non-empty.
	 * Each call overwrites the fields, even when it ends up returning false.
	 */
	private boolean loadSessionCookies(Context context) {
		boolean loaded = false;
		appContext = context;
		// A null context falls back to this service's application context, which requires the
		// service to be attached.
		if (null == appContext) {
			appContext = getApplicationContext();
		}
		baseUrl = "https://" + getApiDomain();

		CookieSyncManager.createInstance(appContext);
		// Cookie lookup by URL; a null or empty result goes straight to the failure log below.
		cookie = CookieManager.getInstance().getCookie(baseUrl);
		if (cookie != null && !cookie.equals("")) {
			rlToken = MailUtils.parseRlCookie(cookie);
			els = MailUtils.getEls(appContext);
			ols = MailUtils.getOls(appContext);

			rmCookie = MailUtils.parseRmCookie(cookie);
			sessionId = MailUtils.parseRscCookie(cookie);
			mailSyncLastTime = MailUtils.getLastSyncTime(appContext);

			macAddress = MailUtils.getStoredMacAddress(appContext);
			
			// Any one of the three missing makes the session unusable; the remaining fields are
			// still left filled.
			if (rlToken.equals("") || els.equals("") || ols.equals("")) {
				Log.d(tag, "No Rl/els/ols found" + "   Rl: " + rlToken + " els: " + els + " ols:" + ols);
			} else {
				loaded = true;
			}
		} else {
			Log.e(tag, "No cookie found " + cookie);
		}
		return loaded;
	}
	
	/**
	 * Parses the action arguments and builds requestUrl and requestBody for onlineDataAsyncTask.
	 * Every body starts with output, ols, sort parameters, msgcount and macaddr. The action then
	 * adds its own parameters, and at the end each selected file is appended as SelMsg1, SelMsg2
	 * and so on.
	 */
	private void buildMailListRequest(Context context,
			String strActionDescription, JSONArray objectFromJavaScript) {
		parseRequestArgs(objectFromJavaScript);
		
		Log.i(tag, "nextfnString == "+ nextFn);
		// Without a nextfn from the caller, the one last stored for this folder in folder_next_fn
		// is used; if both are missing, concatenation writes the text "null" into the body.
		if (nextFn == null || nextFn.equals("")) {
			Log.i(tag, "getting server nextfn... ");
			nextFn = getServerNextFn(context,
					MailUtils.md5OrEmpty(rlToken), folderName);
			Log.i(tag, "nextfnString :--> " + nextFn);
		}
		requestBody = null;

		// Built by plain concatenation: only fromEmail is URL-encoded, so the other values are
		// sent as they are.
		requestBody = "output=json&ols=" + ols + "&SrtFld=2&SrtOrd=1&msgcount="
				+ msgCount + "&macaddr="+ macAddress;
		
		// Default endpoint; notSpam and the flag and recall actions replace it below.
		requestUrl = baseUrl + "/ajaxprism/maillist?els=" + els;

		if (strActionDescription.equalsIgnoreCase(MailConstants.markAsRead)) {
			requestBody += "&action=markread&btn_name1=mark" + "&makeread="
					+ readStatus + "&folder=" + folderName;
		} else if (strActionDescription.equalsIgnoreCase(MailConstants.move)) {
			requestBody += "&action=move&btn_name1=Move" + "&moveto_folder1="
					+ moveToFolder + "&folder=" + folderName + "&nextfn="
					+ nextFn;
		} else if (strActionDescription.equalsIgnoreCase(MailConstants.delete)
				|| strActionDescription
						.equalsIgnoreCase(MailConstants.deletePerm)) {
			requestBody += "&action=delete&btn_name1=Delete" + "&nextfn="
					+ nextFn + "&folder=" + folderName + "&deltaRequest="
					+ deltaRequest;
		} else if (strActionDescription.equalsIgnoreCase(MailConstants.spam)) {
			requestBody += "&action=spam&btn_name1=Spam" + "&nextfn="
					+ nextFn + "&folder=" + folderName + "&deltaRequest="
					+ deltaRequest;
		} else if (strActionDescription.equalsIgnoreCase(MailConstants.notSpam)) {
			// notSpam posts to a different endpoint and also sends the URL-encoded sender address.
			requestUrl = baseUrl + "/ajaxprism/handlespam?els=" + els;
			requestBody += "&action=notspam&allMails=1&angular=1" + "&nextfn="
					+ nextFn + "&folder=" + folderName + "&deltaRequest="
					+ deltaRequest + "&fromemail="
					+ URLEncoder.encode(fromEmail);
		} else if (strActionDescription.equalsIgnoreCase(MailConstants.setFlag)) {
			// Flag and recall URLs end in "?" and carry no els parameter, unlike the maillist URL.
			requestUrl = baseUrl + "/ajaxprism/mailsettings?";
			requestBody += "&action=setflag&angular=1&flagvalue=flagged"
					+ "&folder=" + folderName + "&uidl=" + uidl;
		} else if (strActionDescription
				.equalsIgnoreCase(MailConstants.removeFlag)) {
			requestUrl = baseUrl + "/ajaxprism/mailsettings?";
			requestBody += "&action=removeflag&angular=1" + "&folder="
					+ folderName + "&uidl=" + uidl;
		} else if (strActionDescription
				.equalsIgnoreCase(MailConstants.mailRecall)) {
			requestUrl = baseUrl + "/ajaxprism/mailsettings?";
			requestBody += "&action=mailrecall&angular=1" + "&folder="
					+ folderName + "&uidl=" + uidl;
		}
		// Example: filenames ["a", "b"] add "&SelMsg1=a&SelMsg2=b". Every action, recall included,
		// gets these entries.
		for (int i = 0; i < filenames.size(); i++) {
			requestBody += "&SelMsg" + (i + 1) + "=" + filenames.get(i);
		}

	}

	/**
	 * Clears the per-request fields before parsing; msgCount and uidl are left alone and so carry
	 * over between requests.
	 */
	private void resetState() {
		readStatus = -1;
		uidls = null;
		filenames = null;
		folderName = null;
		moveToFolder = null;
		nextFn = null;
		fromEmail = null;
		hasMoreMails = false;
		deltaRequest = 1;
	}

	/**
	 * Refills the request fields from the JavaScript arguments. Each element adds its mails to
	 * uidls/filenames, either from a fileNames array (several selected mails) or from single uidl
	 * and file keys. Scalar fields are overwritten by each element, so the last one wins. A
	 * JSONException stops parsing and leaves the lists partly filled.
	 */
	private void parseRequestArgs(JSONArray objectFromJavaScript) {
		// Without this, fields from the previous request would remain wherever the new arguments
		// lack a key.
		resetState();
		try {
			uidls = new ArrayList<String>();
			filenames = new ArrayList<String>();			
			
			for (int i = 0; i < objectFromJavaScript.length(); i++) {
				JSONObject jsonObject = objectFromJavaScript.getJSONObject(i);

				// optBoolean yields false when the key is missing.
				hasMoreMails = jsonObject
						.optBoolean(MailConstants.hasMoreMails);

				// Only set when present, so a missing key leaves -1, which later means "look up
				// each mail's current status".
				if (jsonObject.has(MailConstants.readUnread)) {					
					readStatus = jsonObject.optInt(MailConstants.readUnread);
				}
				// In the multi-select form both uidl and file are required for each entry; a
				// missing one throws and stops parsing.
				if (jsonObject.has(MailConstants.fileNames)) {
					JSONArray fileNames = jsonObject
							.getJSONArray(MailConstants.fileNames);

					for (int j = 0; j < fileNames.length(); j++) {
						JSONObject tempObj = fileNames.getJSONObject(j);
						uidls.add(tempObj.getString(MailConstants.uidl));
						filenames.add(tempObj.getString(MailConstants.fileParam));
					}

				} else {

					// The single-mail form uses optString, so missing keys add empty strings and
					// keep the two lists the same length.
					uidls.add(jsonObject.optString(MailConstants.uidl));
					filenames.add(jsonObject
							.optString(MailConstants.fileParam));
				}

				// Only replaced when supplied; otherwise the previous or default msgCount stays.
				if (jsonObject.has(MailConstants.msgCount)) {
					msgCount = jsonObject.optString(MailConstants.msgCount);
				}

				moveToFolder = jsonObject
						.optString(MailConstants.moveToFolder);
				// The folderName key takes precedence over folder.
				if (jsonObject.has(MailConstants.folderName)) {
					folderName = jsonObject.getString(MailConstants.folderName);
				} else {
					folderName = jsonObject.optString(MailConstants.folder);
				}
				if (jsonObject.has(MailConstants.uidl)) {
					uidl = jsonObject.getString(MailConstants.uidl);
				}
				// optString yields "" when absent, which buildMailListRequest then treats as "use
				// the stored nextfn".
				nextFn = jsonObject.optString(MailConstants.nextFn);

				// Captured before buildMailListRequest may replace nextFn, so the success response
				// echoes what the caller sent.
				deltaNextFn = nextFn;
				// Becomes 0 when the key is absent, not the 1 that resetState set.
				deltaRequest = jsonObject.optInt(MailConstants.deltaRequest);
				fromEmail = jsonObject.optString(MailConstants.fromEmail);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replays every queued offline action in a single post to the mailactions endpoint. It does
	 * nothing unless isOfflineSyncInProgress is true or the session loads, and it sends nothing
	 * when the queue is empty.
	 */
	public void syncOfflineActions(Context context) {
		// Acts as a one-shot gate: whatever the outcome, the flag is cleared below before this
		// method returns.
		if (isOfflineSyncInProgress) {
			if (loadSessionCookies(context)) {
				// Set on this instance because offlineDataAsyncTask reads actionUrl and actionData
				// from it when it runs.
				actionUrl = baseUrl + "/ajaxprism/mailactions?els=" + els;
				ArrayList<OfflineAction> offlineQueue = readOfflineQueue(context);
				if (offlineQueue.size() > 0) {
					// encodeActionData returns text that is already Base64- and URL-encoded, so it
					// can be appended to the form body as it is.
					actionData = "output=json&ols=" + ols + "&macaddr="
							+ macAddress + "&actiondata="
							+ encodeActionData(offlineQueue);
					// Uses the default execute, so this post waits behind other AsyncTasks on the
					// serial executor.
					new offlineDataAsyncTask(this, context).execute();
				}
			}
			// Cleared before the background post finishes; the task clears it again in
			// onPostExecute.
			isOfflineSyncInProgress = false;
		}
	}

	/**
	 * Handles the reply to a non-recall online action. It rebuilds uidls, filenames, the read
	 * status and the folders from the original arguments into locals, without the instance fields.
	 * status "success" applies the change through applyDeltaMails, and "failure" bumps each mail's
	 * failure count. Any other status, or a reply without rmail or status (such as the empty
	 * object from a failed post), changes nothing.
	 */
	public void parseOnlineActionsResponse(Context context, JSONObject jsonObject,
			String strActionDescription,JSONArray objectFromJavaScript) {

		try {
			// The parameter is replaced by the inner rmail object, which applyDeltaMails expects
			// as its reply.
			jsonObject = jsonObject.getJSONObject("rmail");
			String status = jsonObject.getString("status");
			String foldername = null;
			String moveToFolderName = null;
			int read_unread = -1;
			ArrayList<String> filenames = null;
			ArrayList<String> uidls = null;

			// Same parsing rules as parseRequestArgs, except that the folder comes only from the
			// folderName key, with no fallback to folder.
			try {
				uidls = new ArrayList<String>();
				filenames = new ArrayList<String>();
				read_unread = -1;
				for (int i = 0; i < objectFromJavaScript.length(); i++) {
					JSONObject jsonObj = objectFromJavaScript.getJSONObject(i);

					jsonObj.optBoolean(MailConstants.hasMoreMails);

					if (jsonObj.has(MailConstants.readUnread)) {
						read_unread = jsonObj.optInt(MailConstants.readUnread);
					}
					Log.i(tag, "read_unread: " + read_unread);
					if (jsonObj.has(MailConstants.fileNames)) {
						JSONArray fileNames = jsonObj
								.getJSONArray(MailConstants.fileNames);

						for (int j = 0; j < fileNames.length(); j++) {
							JSONObject tempObj = fileNames.getJSONObject(j);
							uidls.add(tempObj.getString(MailConstants.uidl));
							filenames.add(tempObj
									.getString(MailConstants.fileParam));
						}

					} else {
						filenames
								.add(jsonObj.optString(MailConstants.fileParam));
						uidls.add(jsonObj.optString(MailConstants.uidl));
					}

					moveToFolderName = jsonObj
							.optString(MailConstants.moveToFolder);
					// Ends up null when no arguments were given, and "" when the last element
					// lacks the key.
					foldername = jsonObj
							.optString(MailConstants.folderName);
					jsonObj.optString(MailConstants.nextFn);
					jsonObj.optInt(MailConstants.deltaRequest);
					jsonObj.optString(MailConstants.fromEmail);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Status is compared ignoring case.
			if (status.equalsIgnoreCase("success")) {
				applyDeltaMails(context, strActionDescription,
						objectFromJavaScript, jsonObject, read_unread, uidls,
						filenames, foldername, moveToFolderName);

			} else if (status.equalsIgnoreCase("failure")) {
				// Each failure raises the failure count, and incrementFailureCount drops entries
				// whose count reaches 3.
				for (int j = 0; j < uidls.size(); j++) {
					incrementFailureCount(context, uidls.get(j));
				}
			}

		} catch (JSONException e) {
			Log.i(tag, "JSONException parseOnlineActionsResponse "
					+ e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.i(tag, "Exception parseOnlineActionsResponse " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Handles the reply to an offline-queue replay. For each entry in the reply's uidls array,
	 * "success" applies the server's new filename and destination locally and removes the queued
	 * action, while "failure" bumps its failure count. A single try covers the loop, so an entry
	 * missing any key stops the processing of all later entries.
	 */
	public void parseOfflineActionsResponse(Context context, JSONObject jsonObject) {
		try {
			jsonObject = jsonObject.getJSONObject("rmail");
			String status = jsonObject.getString("status");
			if (status.equalsIgnoreCase("success")) {
				JSONArray uidlsArray = jsonObject.getJSONArray("uidls");
				for (int i = 0; i < uidlsArray.length(); i++) {
					JSONObject oobject = uidlsArray.getJSONObject(i);
					String uidl = oobject.getString("uidl");
					String mailStatus = oobject.getString("status");
					String filename = oobject.getString("newfilename");
					String foldername = oobject.getString("destination");
					// Entries whose status is neither success nor failure stay queued unchanged.
					if (mailStatus.equalsIgnoreCase("success")) {
						completeMoveAction(context, uidl, filename, foldername);
					} else if (mailStatus.equalsIgnoreCase("failure")) {
						incrementFailureCount(context, uidl);
					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Raises failurecount for every queued row of this uidl, then deletes every queued row, of any
	 * uidl, whose count is now exactly 3. Example: a row at 2 goes to 3 and is removed, so an
	 * action is given up after its third failure.
	 */
	private void incrementFailureCount(Context context, String uid) {

		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement update = database
					.compileStatement("UPDATE offline_mail_queue set failurecount=failurecount+1 where uidl=?");
			try {
				update.clearBindings();
				update.bindString(1, uid);
				update.execute();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				update.close();
			}

			// Runs even if the increment failed, because each statement has its own try block.
			SQLiteStatement statement = database
					.compileStatement("DELETE FROM offline_mail_queue where failurecount=?");
			try {
				statement.bindString(1, String.valueOf(3));
				statement.execute();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				statement.close();
			}

		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finalizes one confirmed offline action: it removes its queue row, then sets the mail's
	 * filename and folder to the values the server returned. Each step has its own try, so the
	 * update still runs when the delete fails.
	 */
	private void completeMoveAction(Context context, String uidl2,
			String filename2, String foldername2) {
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement deleteStatement = database
					.compileStatement("DELETE FROM offline_mail_queue where uidl=?");
			try {
				deleteStatement.bindString(1, uidl2);
				deleteStatement.execute();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				deleteStatement.close();
			}

			// The folder key is built from the current rlToken, so loadSessionCookies must have
			// run (syncOfflineActions does this) for the key to match.
			SQLiteStatement nextStatement = database
					.compileStatement("UPDATE user_maillist set filename=?, folder=? WHERE uidl=?");
			try {

				nextStatement.bindString(1, filename2);
				nextStatement.bindString(2, MailUtils.md5OrEmpty(rlToken)
						+ "_folder_" + foldername2);
				nextStatement.bindString(3, uidl2);
				nextStatement.execute();

			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				nextStatement.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads every offline_mail_queue row into OfflineAction objects, by column position: user_id,
	 * uidl, filename, timestamp, source, destination, readunread, action, hasmoremails, nextfn,
	 * deltarequest, fromemail, failurecount. The table's columns must stay in that order. The
	 * later mailflag column is not read. Errors return whatever was read so far, possibly an empty
	 * list.
	 */
	private ArrayList<OfflineAction> readOfflineQueue(Context context) {
		ArrayList<OfflineAction> offlineQueue = new ArrayList<OfflineAction>();
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			Cursor cursor = database
					.rawQuery("select * from offline_mail_queue", null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							// user_id is the md5OrEmpty of the login value written by
							// buildOfflineQueue.
							OfflineAction mailObj = new OfflineAction();
							mailObj.setUserId(cursor.getString(0));
							mailObj.setUidl(cursor.getString(1));
							mailObj.setFilename(cursor.getString(2));
							mailObj.setTimestamp(cursor.getLong(3));
							mailObj.setSource(cursor.getString(4));
							mailObj.setDestination(cursor.getString(5));
							mailObj.setReadUnread(cursor.getInt(6));
							mailObj.setAction(cursor.getString(7));
							// Boolean.parseBoolean gives true only for "true" in any case; any
							// other stored text, or null, reads as false.
							mailObj.setHasMoreMails(Boolean.parseBoolean(cursor
									.getString(8)));
							mailObj.setNextFn(cursor.getString(9));
							mailObj.setDeltaRequest(cursor.getInt(10));
							mailObj.setFromEmail(cursor.getString(11));
							mailObj.setFailureCount(cursor.getInt(12));
							offlineQueue.add(mailObj);

						} while (cursor.moveToNext());
					}

				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

			}

		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return offlineQueue;
	}

	/**
	 * Encodes the queue as one JSON object keyed by uidl, each value holding filename, readunread,
	 * action, source and destination. Duplicate uidls collapse to the last queued entry. The JSON
	 * text is taken as UTF-8 bytes, Base64-encoded with Base64.DEFAULT (which wraps lines), and
	 * URL-encoded for the form body.
	 */
	private String encodeActionData(ArrayList<OfflineAction> offlineQueue) {
		JSONObject parentObject = new JSONObject();
		for (int i = 0; i < offlineQueue.size(); i++) {
			try {
				OfflineAction offlineAction = offlineQueue.get(i);
				JSONObject object = new JSONObject();
				object.put("filename", offlineAction.getFilename());
				object.put("readunread", offlineAction.getReadUnread());
				String action = offlineAction.getAction();
				// Mark read/unread entries may have no stored action code; they get the same codes
				// getActionCode would give, "3" for unread and "2" for read. An entry whose action
				// stays null throws on the comparison below and is skipped by the catch.
				if (action == null || action.equals("")) {
					if (offlineAction.getReadUnread() == 0) {
						action = "3";
					} else if (offlineAction.getReadUnread() == 1) {
						action = "2";
					}
				}
				object.put("action", action);
				object.put("source", offlineAction.getSource());
				// "6" is the notSpam code from getActionCode, the only action that sends the
				// sender address.
				if (action.equalsIgnoreCase("6")) {
					object.put("fromemail", offlineAction.getFromEmail());
				}
				object.put("destination", offlineAction.getDestination());
				// A later entry with the same uidl replaces the earlier one.
				parentObject.put(offlineAction.getUidl(), object);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String encode = null;
		if (parentObject != null) {
			try {
				// URLEncoder.encode turns the Base64 characters +, / and = and the line breaks
				// into %-escapes, so the form body keeps them.
				encode = Base64.encodeToString(parentObject.toString()
						.getBytes("UTF-8"), Base64.DEFAULT);
				encode = URLEncoder.encode(encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(tag, "EncodedJSON: " + encode);
		return encode;
	}

	/**
	 * Offline counterpart of handleOnlineAction: it parses the arguments, queues the action,
	 * updates user_maillist and returns the local success or failure response without any network
	 * call. It returns an empty object when the session cookies cannot be loaded.
	 */
	public JSONObject handleOfflineAction(Context appContext, String strActionDescription,
			JSONArray objectFromJavaScript) {
		ArrayList<OfflineAction> offlineQueue = new ArrayList<OfflineAction>();
		JSONObject response = new JSONObject();
		if (loadSessionCookies(appContext)) {
			parseRequestArgs(objectFromJavaScript);
			offlineQueue = buildOfflineQueue(strActionDescription);
			boolean flag = insertIntoOfflineQueue(appContext, offlineQueue,
					strActionDescription);
			if (flag)
				response = buildSuccessResponse(getActionDescription(strActionDescription));
			else
				response = buildFailureResponse(getActionCode(strActionDescription));
		}
		return response;
	}

	/**
	 * Builds one OfflineAction per selected uidl from the parsed request fields, so
	 * parseRequestArgs must already have run. Each entry carries the shared folder, destination,
	 * nextfn, deltaRequest and fromEmail values, and a failure count of 0.
	 */
	private ArrayList<OfflineAction> buildOfflineQueue(String strActionDescription) {
		ArrayList<OfflineAction> offlineQueue2 = new ArrayList<OfflineAction>();
		String deviceServerDiff = getDeviceServerDiff();
		// The stored difference is device seconds minus server seconds; null (never stored) counts
		// as 0, and non-numeric text makes Long.parseLong throw.
		timeOffset = deviceServerDiff != null ? Long.parseLong(deviceServerDiff) : 0L;
		for (int i = 0; i < uidls.size(); i++) {
			OfflineAction offlineAction = new OfflineAction();
			offlineAction.setUserId(MailUtils.md5OrEmpty(rlToken));
			offlineAction.setUidl(uidls.get(i));
			offlineAction.setFilename(filenames.get(i));
			// Estimates the server clock: for example, device time 2000100 seconds with a stored
			// difference of 100 gives 2000000. The client-wins checks compare against this value.
			offlineAction.setTimestamp((Math.round(System.currentTimeMillis() / 1000L))
					- timeOffset);
			offlineAction.setSource(folderName);
			offlineAction.setDestination(moveToFolder);
			Log.i(tag, "generateArrayListToInsert read_unread: "
					+ readStatus);
			// -1 means the request gave no read status, so each mail's current database value is
			// queued instead.
			if (readStatus == -1)
				offlineAction.setReadUnread(getReadStatus(uidls.get(i)));
			else
				offlineAction.setReadUnread(readStatus);
			// Mark read/unread gets no action code here; encodeActionData derives one from
			// readunread when replaying.
			if (!strActionDescription.equalsIgnoreCase(MailConstants.markAsRead)) {
				offlineAction.setAction(getActionCode(strActionDescription));
			}
			// Only the flag actions set a mail flag; for all others it stays unset and
			// insertIntoOfflineQueue binds "".
			if (MailConstants.setFlag.equalsIgnoreCase(strActionDescription)) {
				offlineAction.setMailFlag("flagged");
			} else if (MailConstants.removeFlag
					.equalsIgnoreCase(strActionDescription)) {
				offlineAction.setMailFlag("");
			} 
			offlineAction.setHasMoreMails(hasMoreMails);
			offlineAction.setNextFn(nextFn);
			offlineAction.setDeltaRequest(deltaRequest);
			offlineAction.setFromEmail(fromEmail);
			offlineAction.setFailureCount(0);

			offlineQueue2.add(offlineAction);
		}
		return offlineQueue2;
	}

	/**
	 * Looks up flagreadstatus for one uidl through the application context rather than a passed
	 * context, and returns -1 when no row matches or the query fails.
	 */
	private int getReadStatus(String uid) {
		int read_unread = -1;
		String sql = "Select flagreadstatus from user_maillist where uidl=?";
		// getApplicationContext requires this service to be attached, so this method is usable
		// only on an instance the system created.
		SQLiteDatabase database = RMailApplication
				.getDatabase(getApplicationContext());
		Cursor cursor = database.rawQuery(sql, new String[] { uid });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {

					read_unread = cursor.getInt(0);
					Log.i(tag, "Read unread from db: " + cursor.getInt(0));
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				return read_unread;
			} catch (Exception e) {
				e.printStackTrace();
				return read_unread;
			}
		}
		if (cursor != null)
			cursor.close();
		return read_unread;

	}

	/**
	 * Maps an action to the numeric code sent to the server: delete "0", spam "1", read "2",
	 * unread "3", move "4", permanent delete "5", notSpam "6", setFlag "7", removeFlag "8". Mark
	 * read/unread depends on the readStatus field. For example, markAsRead with readStatus 1 gives
	 * "2". Recall, or markAsRead with readStatus -1, gives null.
	 */
	private String getActionCode(String strActionDescription) {
		return strActionDescription.equalsIgnoreCase(MailConstants.markAsRead)
				&& readStatus == 0 ? "3" : strActionDescription
				.equalsIgnoreCase(MailConstants.markAsRead)
				&& readStatus == 1 ? "2" : strActionDescription
				.equalsIgnoreCase(MailConstants.delete) ? "0"
				: strActionDescription
						.equalsIgnoreCase(MailConstants.move) ? "4"
						: strActionDescription
								.equalsIgnoreCase(MailConstants.spam) ? "1"
								: strActionDescription
										.equalsIgnoreCase(MailConstants.notSpam) ? "6"
										: strActionDescription
												.equalsIgnoreCase(MailConstants.deletePerm) ? "5"
												: strActionDescription
														.equalsIgnoreCase(MailConstants.setFlag) ? "7"
														: strActionDescription
																.equalsIgnoreCase(MailConstants.removeFlag) ? "8"
																: null;
	}

	/**
	 * Maps an action to a display label; buildSuccessResponse branches on these exact labels, so a
	 * label change must be made there too. delete and deletePerm share "Delete Mail". An unknown
	 * action yields null, which makes buildSuccessResponse throw on its first comparison.
	 */
	private String getActionDescription(String strActionDescription) {
		return strActionDescription.equalsIgnoreCase(MailConstants.markAsRead) ? "Mark As Read/Unread"
				: strActionDescription.equalsIgnoreCase(MailConstants.delete) ? "Delete Mail"
						: strActionDescription
								.equalsIgnoreCase(MailConstants.move) ? "Move Mail"
								: strActionDescription
										.equalsIgnoreCase(MailConstants.spam) ? "Report As Spam"
										: strActionDescription
												.equalsIgnoreCase(MailConstants.notSpam) ? "Report As Safe"
												: strActionDescription.equalsIgnoreCase(MailConstants.setFlag) ? "Marked Mail"
														: strActionDescription.equalsIgnoreCase(MailConstants.removeFlag) ? "Unmarked Mail"
																: strActionDescription
																		.equalsIgnoreCase(MailConstants.mailRecall) ? "Recalled Mail"
																		: strActionDescription
																				.equalsIgnoreCase(MailConstants.deletePerm) ? "Delete Mail"
																				: null;
	}

	/**
	 * Inside one transaction it inserts each action into offline_mail_queue and applies the same
	 * change to user_maillist at once, so the list reflects the action before the server confirms
	 * it. A failed insert returns false before setTransactionSuccessful, so endTransaction rolls
	 * back the whole batch. A failed list update is only logged, so its queue row is still
	 * committed.
	 */
	private boolean insertIntoOfflineQueue(Context appContext,
			ArrayList<OfflineAction> arrayList, String strActionDescription) {
		boolean status = false;
		SQLiteDatabase database = RMailApplication.getDatabase(appContext);
		// Begun outside the try, so endTransaction in finally always pairs with it.
		database.beginTransaction();
		try {
			for (int i = 0; i < arrayList.size(); i++) {
				OfflineAction offlineAction = arrayList.get(i);
				// Compiled once per action and closed in finally; all fourteen placeholders are
				// bound below.
				SQLiteStatement statement = database
						.compileStatement("INSERT INTO offline_mail_queue (user_id, uidl, filename, "
								+ "timestamp, source, destination, "
								+ "readunread, action, hasmoremails, nextfn, deltarequest,fromemail,failurecount,mailflag) "
								+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?)");
				try {
					statement.bindString(1, offlineAction.getUserId());
					statement.bindString(2, offlineAction.getUidl());
					statement.bindString(3, offlineAction.getFilename());
					statement.bindLong(4, offlineAction.getTimestamp());
					statement.bindString(5, offlineAction.getSource());
					statement.bindString(6, offlineAction.getDestination());
					Log.i(tag, "offline_mail_queue READ - UNREAD: "
							+ offlineAction.getReadUnread());
					statement.bindString(7,
							String.valueOf(offlineAction.getReadUnread()));
					statement.bindString(8, offlineAction.getAction());
					statement.bindString(9, offlineAction.getHasMoreMails());
					statement.bindString(10, offlineAction.getNextFn());
					statement.bindString(11,
							String.valueOf(offlineAction.getDeltaRequest()));
					statement.bindString(12, offlineAction.getFromEmail());
					statement.bindString(13,
							String.valueOf(offlineAction.getFailureCount()));
					// A missing flag is stored as "" because binding null would throw.
					if (offlineAction.getMailFlag() != null) {
						statement.bindString(14, offlineAction.getMailFlag());
					} else {
						statement.bindString(14, "");
					}
					statement.execute();
				} catch (SQLiteException e) {
					Log.i(tag, "SQLITe exception insertIntoDB e" + e.toString());
					e.printStackTrace();
					// Early return inside the transaction: finally closes the statement, the outer
					// finally ends the transaction without success, and every row added so far in
					// this batch is undone.
					return status;
				} catch (Exception e) {
					Log.i(tag, "Exception insertIntoDB e" + e.toString());
					e.printStackTrace();
					return status;
				} finally {
					statement.close();
				}

				// Flag actions also write mailflag, so they use a statement with a fifth
				// placeholder.
				SQLiteStatement nextStatement = null;
				if (MailConstants.setFlag.equalsIgnoreCase(strActionDescription)
						|| MailConstants.removeFlag
								.equalsIgnoreCase(strActionDescription)) {
					nextStatement = database
							.compileStatement("UPDATE user_maillist SET filename=?, folder=?,flagreadstatus=?, mailflag=? WHERE uidl=?");
				} else {
					nextStatement = database
							.compileStatement("UPDATE user_maillist SET filename=?, folder=?,flagreadstatus=? WHERE uidl=?");
				}

				try {
					String filename = null;

					// Same filename and folder rules as the second phase of applyDeltaMails,
					// except that mark read/unread keeps the row in the request's source folder
					// and move uses the queued destination.
					if (strActionDescription
							.equalsIgnoreCase(MailConstants.delete)) {
						nextStatement.bindString(1, offlineAction.getFilename());
						nextStatement.bindString(2, MailUtils.md5OrEmpty(rlToken) + "_folder_"
								+ "Trash");

					} else if (strActionDescription
							.equalsIgnoreCase(MailConstants.deletePerm)) {
						nextStatement.bindString(1, offlineAction.getFilename());
						nextStatement.bindString(2, MailUtils.md5OrEmpty(rlToken) + "_folder_"
								+ "");

					} else if (strActionDescription
							.equalsIgnoreCase(MailConstants.spam)) {
						nextStatement
								.bindString(1, offlineAction.getFilename()
										.replace(".old", ".bulk.old"));
						nextStatement.bindString(2, MailUtils.md5OrEmpty(rlToken) + "_folder_"
								+ "Junk");

					} else if (strActionDescription
							.equalsIgnoreCase(MailConstants.notSpam)) {
						nextStatement
								.bindString(1, offlineAction.getFilename()
										.replace(".bulk.old", ".old"));
						nextStatement.bindString(2, MailUtils.md5OrEmpty(rlToken) + "_folder_"
								+ "Inbox");

					} else if (strActionDescription
							.equalsIgnoreCase(MailConstants.move)) {
						nextStatement.bindString(1, offlineAction.getFilename());
						nextStatement.bindString(2, MailUtils.md5OrEmpty(rlToken) + "_folder_"
								+ offlineAction.getDestination());

					} else if (strActionDescription.equalsIgnoreCase(MailConstants.markAsRead)) {
						// Example: readunread 0 turns "m.old" into "m", and readunread 1 turns "m"
						// into "m.old".
						if (offlineAction.getReadUnread() == 0) {
							filename = offlineAction.getFilename().contains(".old") ? offlineAction
									.getFilename().replace(".old", "")
									: offlineAction.getFilename();

						} else if (offlineAction.getReadUnread() == 1) {
							filename = !offlineAction.getFilename().contains(
									".old") ? offlineAction.getFilename() + ".old"
									: offlineAction.getFilename();

						}
						nextStatement.bindString(1, filename);
						nextStatement.bindString(2, MailUtils.md5OrEmpty(rlToken) + "_folder_"
								+ offlineAction.getSource());

					}

					Log.i(tag, "READ - UNREAD: " + offlineAction.getReadUnread());
					// The queued read status is written even for non-read actions, keeping the
					// local list consistent with what was queued.
					nextStatement.bindString(3,
							String.valueOf(offlineAction.getReadUnread()));

					// For flag actions the uidl moves to position 5 because mailflag takes
					// position 4.
					if (MailConstants.setFlag.equalsIgnoreCase(strActionDescription)
							|| MailConstants.removeFlag
									.equalsIgnoreCase(strActionDescription)) {
						nextStatement.bindString(4, offlineAction.getMailFlag());
						nextStatement.bindString(5, offlineAction.getUidl());
					} else {
						nextStatement.bindString(4, offlineAction.getUidl());
					}
					nextStatement.execute();
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					nextStatement.close();
				}

			}
			// Reached only when every insert succeeded; list-update failures do not prevent
			// commit.
			database.setTransactionSuccessful();
			status = true;

		} catch (SQLiteException e) {
			e.printStackTrace();
			status =false;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}  finally {
			database.endTransaction();
		}

		return status;
	}

	/**
	 * Builds a reply shaped like a server reply, marked nativeActionFlag "1", so the caller can
	 * update its view before the server answers. It reads the parsed request fields (filenames,
	 * readStatus, hasMoreMails, folderName, deltaNextFn) and session fields, so the request must
	 * already be parsed. It takes the label from getActionDescription, not the action constant.
	 */
	private JSONObject buildSuccessResponse(String strActionDescription) {
		JSONObject response = new JSONObject();
		JSONObject rmail = new JSONObject();
		try {
			rmail.put("action", strActionDescription);
			rmail.put("status", "Success");
			// deltaNextFn is the caller's own nextfn, not a value swapped in from folder_next_fn.
			rmail.put("nextfn", deltaNextFn);
			// URLDecoder.decode throws if rlToken is null, which cannot happen after
			// loadSessionCookies has returned true.
			rmail.put("login", URLDecoder.decode(rlToken));
			rmail.put("sessionid", sessionId);
			// The "Delete Mail" label covers both delete and permanent delete, so both get the
			// Trash message.
			if(strActionDescription.equalsIgnoreCase("Delete Mail")){
				rmail.put("message","mail(s) deleted and moved to Trash");
			} else if(strActionDescription.equalsIgnoreCase("Delete Mail")){
				rmail.put("message","mail(s) deleted and moved to Trash");
			} else{
				rmail.put("message","Action performed successfully");
			}
			// Only these five labels carry a mail entry; it describes the first selected mail
			// only, however many were selected.
			if (strActionDescription.equalsIgnoreCase("Mark As Read/Unread")
					|| strActionDescription
							.equalsIgnoreCase("Report As Spam")
					|| strActionDescription
							.equalsIgnoreCase("Report As Safe")
					|| strActionDescription
							.equalsIgnoreCase("Marked Mail")
					|| strActionDescription
							.equalsIgnoreCase("Unmarked Mail")) {
				JSONArray mailArray = new JSONArray();
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("issuccess", "1");
				// Example: "Report As Spam" on "x.old" reports oldfilename "x.old" and
				// changedfilename "x.bulk.old"; flag labels report the name unchanged.
				jsonObject1.put("oldfilename", filenames.get(0));
				String filename = null;
				if (strActionDescription
						.equalsIgnoreCase("Report As Spam")) {
					filename = filenames.get(0).replace(".old", ".bulk.old");
				} else if (strActionDescription
						.equalsIgnoreCase("Report As Safe")) {
					filename = filenames.get(0).replace(".bulk.old", ".old");
				} else if (strActionDescription
						.equalsIgnoreCase("Mark As Read/Unread")) {

					if (readStatus == 0) {
						filename = filenames.get(0).contains(".old") ? filenames
								.get(0).replace(".old", "") : filenames.get(0);
					} else if (readStatus == 1) {
						filename = !filenames.get(0).contains(".old") ? filenames
								.get(0) + ".old" : filenames.get(0);

					}
				}else if (strActionDescription
						.equalsIgnoreCase("Marked Mail")) {
					filename = filenames.get(0);
				}else if (strActionDescription
						.equalsIgnoreCase("Unmarked Mail")) {
					filename = filenames.get(0);
				}
				jsonObject1.put("changedfilename", filename);
				mailArray.put(jsonObject1);
				rmail.put("mail", mailArray);

			}

			// Only added when the caller said more mails follow; count is the number of selected
			// files.
			if (hasMoreMails) {
				JSONObject deltaMails = new JSONObject();
				deltaMails.put("hasMoreMails", hasMoreMails);
				deltaMails.put("nextfn", deltaNextFn);
				deltaMails.put("count", filenames.size());
				deltaMails.put("oldFolderName", folderName);
				rmail.put("deltaMails", deltaMails);
			}
			// Marks the reply as built on the device rather than received from the server.
			response.put("nativeActionFlag", "1");
			response.put("rmail", rmail);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Builds the failure reply from the current session and request fields. Its callers pass the
	 * action code from getActionCode, not a label, so "action" holds a code such as "4", or null.
	 */
	private JSONObject buildFailureResponse(String strActionDescription) {
		JSONObject response = new JSONObject();
		JSONObject rmail = new JSONObject();
		try {
			rmail.put("action", strActionDescription);
			rmail.put("status", "Failure");
			rmail.put("els", els);
			rmail.put("hasMoreMails", hasMoreMails);
			rmail.put("nextfn", nextFn);
			rmail.put("ols", ols);
			rmail.put("sessionid", sessionId);
			rmail.put("rm", rmCookie);
			rmail.put("mailsynclasttime", mailSyncLastTime);
			rmail.put("message", "Your request can not be processed now.");
			response.put("rmail", rmail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Re-reads the preference on each call; if the key is missing, the cached value from an
	 * earlier call, or the initial "", is returned.
	 */
	public String getApiDomain() {
		prefs = getSharedPreferences(RediffmailAppPrefs, MODE_PRIVATE);
		if (prefs.contains("currentCordovaAPIDomain")) {
			cordovaApiDomain = prefs.getString("currentCordovaAPIDomain", "");
		}
		return cordovaApiDomain;
	}

	/**
	 * Stores the device/server time difference that buildOfflineQueue later subtracts from the
	 * device clock.
	 */
	public void setDeviceServerDiff(String deviceServerDiff) {
		Log.i(tag, "deviceServerDiff: " + deviceServerDiff);
		prefs = getSharedPreferences(RediffmailAppPrefs, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("deviceServerDiff", deviceServerDiff);
		// commit writes synchronously, so the next getDeviceServerDiff sees the value.
		editor.commit();
	}

	/**
	 * Returns null when no difference was ever stored; buildOfflineQueue treats that as 0.
	 */
	public String getDeviceServerDiff() {
		String deviceServerDiff = null;
		prefs = getSharedPreferences(RediffmailAppPrefs, MODE_PRIVATE);
		if (prefs.contains("deviceServerDiff")) {
			deviceServerDiff = prefs.getString("deviceServerDiff", "0");
		}
		Log.i(tag, "deviceServerDiff: " + deviceServerDiff);
		return deviceServerDiff;
	}

	/**
	 * Pulls mail changes since the last sync time and merges them into user_maillist. The merge
	 * follows the same client-wins and permanent-delete rules as applyDeltaMails. It returns the
	 * server's rmail with its mail array replaced by what was actually applied, and it starts
	 * MailActionService if that is not running. With no stored API domain it returns an empty
	 * object at once.
	 */
	public JSONObject syncMailDelta(Context context) {
		JSONObject result = new JSONObject();

		String lastSyncTime = MailUtils.getLastSyncTime(context);
		els = MailUtils.getEls(context);
		String cordovaApiDomain = MailUtils.getCordovaApiDomain(context);

		// The stored domain decides the endpoint; mailSyncUrl stays at its initial value when the
		// domain is empty.
		if (!cordovaApiDomain.equals("")) {
			
			mailSyncUrl = "https://" + cordovaApiDomain + "/ajaxprism/mailsyncdata";

			String syncTimeInfo = "Current mailsync time is " + lastSyncTime
					+ " - while current time "
					+ new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
							.format(new Date(System.currentTimeMillis()))
					+ " System.currentTimeMillis() : "
					+ System.currentTimeMillis();
			// The last sync time goes both in the query string and, as lst, in the body.
			String requestPath = mailSyncUrl + "?crdlastsynctime="
					+ lastSyncTime;
			try {
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(requestPath);
				String rl = MailUtils.parseRlCookie(cookie);
				els = MailUtils.getEls(context);
				String ols = MailUtils.getOls(context);
				String macAddr = MailUtils.getStoredMacAddress(context);
				String uid = MailUtils.md5OrEmpty(rl);

				// Built by plain concatenation; none of these values is URL-encoded.
				String rawData = "mm_mail=" + rl + "&lst=" + lastSyncTime
						+ "&output=json&angular=1&els=" + els + "&ols=" + ols
						+ "&macaddr=" + macAddr;

				// Anything other than HTTP 200 is answered with an offline marker instead of mail
				// data.
				StatusResult res = MailUtils.postSecureRequest(context,
						cookie, els, rl, requestPath, rawData);
				if (res.getCode() != 200) {
					result = new JSONObject("");
					result.put("mailoffline", 1);
				} else {
					String strJSONValue = res.getMessage();
					if (strJSONValue != "") {
						JSONObject jsonReponse = new JSONObject(strJSONValue);
						JSONObject rmail = jsonReponse.getJSONObject("rmail");

						// A server-side failure is passed back as it is, with pluginstatus "error"
						// added, and nothing local changes.
						if (rmail.has("status")) {
							String status = rmail.optString("status");
							if (status.equalsIgnoreCase("failure")) {
								result = new JSONObject(strJSONValue);
								result.put("pluginstatus", "error");
								return result;
							}
						}
						JSONArray mailArray = rmail.getJSONArray("mail");
						String refreshList = "";
						try {
							refreshList = rmail.getString("refreshlist");
						} catch (Exception ex) {
						}

						// refreshlist "1" clears the whole offline queue and returns the server
						// reply without merging, so the caller reloads the list itself.
						if (!refreshList.equals("") && refreshList.equals("1")) {
							Log.d(tag, "refreshlist is empty or equals 1");
							MailUtils.clearOfflineMailQueue(context);
							result = new JSONObject(strJSONValue);
						} else {
							try {
								// A missing or failing syncts is logged and the old sync time
								// kept; the merge still runs.
								String mailSyncLastTime = rmail.getString("syncts");
								if (!mailSyncLastTime.equals("")) {
									MailUtils.setLastSyncTime(context,
											mailSyncLastTime);
								}
							} catch (Exception ex) {
								Log.e(tag,
										"Unable to set lastsync time during mailsync");
							}

							// Example: device clock 1000100 seconds and currtime 1000000 store a
							// difference of 100, later subtracted in buildOfflineQueue.
							if (rmail.has("currtime")) {
								String serverTime = rmail.getString("currtime");
								long currentTime = Long
										.parseLong(""+ System.currentTimeMillis()) / 1000;

								// Math.round on an already whole number of seconds leaves it
								// unchanged; the difference can be negative when the device clock
								// is behind.
								long deviceServerDiff = Long
										.parseLong(String.valueOf(Math .round(currentTime)))
										- Long.parseLong(serverTime);
										
								setDeviceServerDiff(String.valueOf(deviceServerDiff));
							}

							JSONArray newMailArray = new JSONArray();
							ArrayList<MailRecord> timeline = new ArrayList<MailRecord>();
							for (int i = 0; i < mailArray.length(); i++) {
								try {
									MailRecord mail = new MailRecord();
									JSONObject jsonObject = mailArray.getJSONObject(i);
									if (jsonObject.getString("uidl") != "") {
										// Each mail carries its own destination folder, unlike
										// fetchMailList, where one folder name covers the whole
										// reply.
										String foldername = jsonObject.getString("desfolder");
										String folder = uid + "_folder_"
												+ foldername;
										mail.setFolder(folder);
										String uidl = jsonObject.getString("uidl");
										mail.setUidl(uidl);
										String filename = jsonObject.getString("filename");
										mail.setFilename(filename);
										
										// An empty filename leads to the permanent-delete branch
										// at the end.
										if (!filename.equals("") && filename != null) {
											String sender = jsonObject.getString("sender");
											// Sender, recipient and subject arrive Base64-encoded
											// and are stored decoded; a malformed value throws an
											// exception the per-mail catch does not cover, which
											// ends the whole sync.
											byte[] temp = Base64.decode(sender, Base64.DEFAULT);
											sender = new String(temp, "UTF-8");
											mail.setSender(sender);
		
											String recipient = null;
											recipient = jsonObject.getString("recipient");
											temp = Base64.decode(recipient, Base64.DEFAULT);
											recipient = new String(temp, "UTF-8");
		
											String subject = jsonObject.getString("subject");
											temp = Base64.decode(subject, Base64.DEFAULT);
											subject = new String(temp, "UTF-8");
											mail.setSubject(subject);
		
											String strTimeStamp = jsonObject.getString("htinserttime");
											if (!strTimeStamp.equals("")) {
												mail.setTimestamp(Integer.parseInt(strTimeStamp));
											} else {
												mail.setTimestamp(0);
											}
											int serverTime = 0;
											if (!strTimeStamp.equals("")) {
												serverTime = Integer.parseInt(strTimeStamp);
											}
		
											// Client-wins check, the same as in applyDeltaMails: a
											// queued action at most 60000 older than the server
											// timestamp, or newer than it, keeps the local row,
											// and that mail is left out of the returned array.
											int time = MailUtils.getQueuedTimestamp(context, uidl);
											if (time != -1 && (time > serverTime || (serverTime - time) < 60000)) {
												Log.i(tag, "Client wins case: ");
											} else {
												MailUtils.deleteQueuedMail(context, uidl);
												String readStatus = jsonObject.getString("flagreadstatus");
												String strType = jsonObject.getString("type");
												mail.setType(strType);
												JSONArray attArray = jsonObject.getJSONArray("atts");
												if (readStatus.equals("")) {
													if (filename.contains(".old")) {
														readStatus = "1";
													} else {
														readStatus = "0";
													}
												}
												mail.setReadStatus(Integer.parseInt(readStatus));
		
												// The attachment column holds "Yes" or "No" from the
												// size of the atts array, not the array itself.
												String strAttachment = attArray.length() > 0 ? "Yes"	: "No";
												mail.setAttachment(strAttachment);
		
												if (!recipient.equals("")) {
													mail.setRecipient(recipient);
												} else {
													mail.setRecipient("");
												}
												// The echoed mail keeps the server's still-encoded
												// sender, recipient and subject strings, not the
												// decoded ones stored locally.
												JSONObject newJsonObject = new JSONObject();
												newJsonObject.put("uidl", jsonObject.getString("uidl"));
												newJsonObject.put("atts", attArray);
												newJsonObject.put("subject", jsonObject.getString("subject"));
												newJsonObject.put("size", jsonObject.getString("size"));
												newJsonObject.put("sender", jsonObject.getString("sender"));
												newJsonObject.put("recipient", jsonObject.getString("recipient"));
												newJsonObject.put("filename", jsonObject.getString("filename"));
												newJsonObject.put("flagreadstatus", jsonObject.getString("flagreadstatus"));
												newJsonObject.put("desfolder", jsonObject.getString("desfolder"));
												newJsonObject.put("date", jsonObject.getString("date"));
												newJsonObject.put("htinserttime", jsonObject.getString("htinserttime"));
												newJsonObject.put("type", jsonObject.getString("type"));
												newJsonObject.put("cclist", jsonObject.getString("cclist"));
												newJsonObject.put("mailflag", jsonObject.getString("mailflag"));
		
												newMailArray.put(newJsonObject);
		
												if (strType.equals("newsletter")
														&& filename.equals("")) {
													MailUtils .removeNewsletter(context, uidl);
												} else {
													mail.setMailFlag(jsonObject.getString("mailflag"));
													timeline.add(mail);
												}
											}
										} else {
											// A deleted mail is removed locally but still echoed
											// with an empty atts, so the caller can drop it too.
											MailUtils.deleteMailByUidl(context,	uidl);
											Log.i(tag, "Perm delete case: ");
		
											JSONObject newJsonObject = new JSONObject();
											newJsonObject.put("uidl", jsonObject.getString("uidl"));
											newJsonObject.put("atts", "");
											newJsonObject.put("subject", jsonObject.getString("subject"));
											newJsonObject.put("size", jsonObject.getString("size"));
											newJsonObject.put("sender", jsonObject.getString("sender"));
											newJsonObject.put("recipient", jsonObject.getString("recipient"));
											newJsonObject.put("filename", jsonObject.getString("filename"));
											newJsonObject.put("flagreadstatus", jsonObject.getString("flagreadstatus"));
											newJsonObject.put("desfolder", jsonObject.getString("desfolder"));
											newJsonObject.put("date", jsonObject.getString("date"));
											newJsonObject.put("htinserttime", jsonObject.getString("htinserttime"));
											newJsonObject.put("type", jsonObject.getString("type"));
											newJsonObject.put("cclist", jsonObject.getString("cclist"));
											newJsonObject.put("mailflag", jsonObject.getString("mailflag"));
		
											newMailArray.put(newJsonObject);
		
										}
									}
								} catch (JSONException e) {
								}
							}
		
							// All accepted mails are written in one upsertMailList call; failures
							// are logged and the reply is still returned.
							if (timeline.size() > 0) {
								try {
									MailUtils.upsertMailList(context, timeline);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Replaces the server's mail list, so client-wins mails and entries
							// that threw during parsing are absent from the reply.
							rmail.put("mail", newMailArray);
		
							result.put("rmail", rmail);
		
							// Runs only on a merged sync, not on failure or refresh replies.
							boolean serviceRunning = isMailActionServiceRunning(context);
							if (!serviceRunning) {
								Log.d(tag, "MailActionService service is not running");
								Intent intent = new Intent(context, MailActionService.class);
								context.startService(intent);
							}
						}
					} else {
						result = new JSONObject(strJSONValue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Finds a running service whose class name equals the app package plus ".MailActionService";
	 * it checks class names only and returns false when none matches.
	 */
	private boolean isMailActionServiceRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String target = MailUtils.getAppPackage(context) + ".MailActionService";
		boolean found = false;

		for (ActivityManager.RunningServiceInfo service : activityManager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (target.equals(service.service.getClassName())) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Fetches one page of a folder from the server, merges it into user_maillist and then answers
	 * with that page read back from the local table, so queued local changes show through. The
	 * arguments give msgcount, folder, startcount and background. A missing or non-numeric
	 * msgcount or startcount makes the integer parse throw, and an empty object is returned.
	 */
	public JSONObject fetchMailList(Context context,
			JSONArray objectFromJavaScript) {
		JSONObject result = new JSONObject();
		Boolean backgroundCall = false;
		String folderName = null;
		String startCount = null;
		String msgCount = null;
		// Every element overwrites all four values, so the last element wins; a missing background
		// key throws after the first three have been read.
		for (int i = 0; i < objectFromJavaScript.length(); i++)
			try {

				JSONObject jsonObject = objectFromJavaScript.getJSONObject(i);
				msgCount = jsonObject.getString("msgcount");
				folderName = jsonObject.getString("folder");
				startCount = jsonObject.getString("startcount");
				backgroundCall = jsonObject.getBoolean("background");

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		String lastSyncTime = MailUtils.getLastSyncTime(context);
		els = MailUtils.getEls(context);
		String cordovaApiDomain = MailUtils.getCordovaApiDomain(context);

		if (!cordovaApiDomain.equals("")) {
			
			String requestPath = "https://" + cordovaApiDomain + "/ajaxprism/maillist";
          
			try {
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(requestPath);
				String rl = MailUtils.parseRlCookie(cookie);
				els = MailUtils.getEls(context);
				String ols = MailUtils.getOls(context);
				String macAddr = MailUtils.getStoredMacAddress(context);
				Log.d("macaddr", "mac addr is :" + macAddr);
				String uid = MailUtils.md5OrEmpty(rl);
				// Kept apart from msgCount because the server request may ask for more mails than
				// the page returned to the caller.
				Integer msgCountInt = Integer.parseInt(msgCount);
				Integer startNo = Integer.parseInt(startCount);
				Log.d(tag, "backgroundCall" + backgroundCall.toString());
				// A foreground request for the first page asks the server for twice the page size;
				// for example, msgcount 20 at startcount 0 requests 40.
				if (!backgroundCall) {
					if (startNo == 0) {
						msgCountInt = msgCountInt * 2;
					}
				}

				// Values are concatenated without URL encoding, and the possibly doubled count is
				// the one sent.
				String rawData = "mm_mail=" + rl + "&output=json&angular=1&els="
						+ els + "&ols=" + ols + "&startcount=" + startCount
						+ "&msgcount=" + msgCountInt + "&folder=" + folderName
						+ "&macaddr=" + macAddr;

				StatusResult res = MailUtils.postSecureRequest(context,	cookie, els, rl, requestPath, rawData);
				
				if (res.getCode() != 200) {
					result = new JSONObject("");
					result.put("mailoffline", 1);
				} else {
					String strJSONValue = res.getMessage();
					if (strJSONValue != "") {
						JSONObject jsonReponse = new JSONObject(strJSONValue);
						JSONObject rmail = jsonReponse.getJSONObject("rmail");
						if (rmail.has("status")) {
							String status = rmail.optString("status");
							if (status.equalsIgnoreCase("failure")) {
								result = new JSONObject(strJSONValue);
								result.put("pluginstatus", "error");
								return result;
							} else if (status.equalsIgnoreCase("Success")) {
								// The server's nextfn is stored for the folder, where
								// buildMailListRequest later falls back to it.
								if (rmail.has("nextfn")) {
									saveNextFn(context, uid, folderName,
											rmail.optString("nextfn"));
								}
							}
						}

						try {
							// Only foreground calls move the last sync time, but the device/server
							// difference below is updated either way.
							String mailSyncLastTime = rmail.getString("mailsynclasttime");
							if (!mailSyncLastTime.equals("")) {
								if (!backgroundCall) {
									MailUtils.setLastSyncTime(context,
											mailSyncLastTime);
								}
								// Example: device time 500100 seconds and mailsynclasttime 500000
								// store a difference of 100.
								long currentTime = Long.parseLong("" + System.currentTimeMillis()) / 1000;

								long deviceServerDiff = Long
										.parseLong(String.valueOf(Math
												.round(currentTime)))
										- Long.parseLong(mailSyncLastTime);
								setDeviceServerDiff(String
										.valueOf(deviceServerDiff));
							}
						} catch (Exception ex) {
							Log.e(tag,"Unable to set lastsync time during maillist");
						}
						JSONArray mailArray = new JSONArray();
						JSONArray newMailArray = new JSONArray();

						ArrayList<MailRecord> timeline = new ArrayList<MailRecord>();
						if (rmail.has("mail")) {
							mailArray = rmail.getJSONArray("mail");
							for (int i = 0; i < mailArray.length(); i++) {
								try {
									MailRecord mail = new MailRecord();
									JSONObject jsonObject = mailArray.getJSONObject(i);
									if (jsonObject.getString("uidl") != "") {
										// Every mail in the reply is filed under the reply's
										// foldername, not the requested folder.
										String foldername = rmail.getString("foldername");
										String folder = uid + "_folder_"+ foldername;
										mail.setFolder(folder);
										String uidl = jsonObject.getString("uidl");
										mail.setUidl(uidl);
										String filename = jsonObject.getString("filename");
										mail.setFilename(filename);
										if (!filename.equals("") && filename != null) {
											mail.setSender(jsonObject.getString("sender"));
		
											String recipient = null;
											recipient = jsonObject.optString("recipient");
											if (recipient != null) {
												byte[] temp = Base64.decode(recipient, Base64.DEFAULT);
												recipient = new String(temp, "UTF-8");
											}
											mail.setSubject(jsonObject.getString("subject"));
											// Unlike syncMailDelta there is no empty-string check
											// here; a non-numeric timestamp throws, is caught
											// below, and that one mail is skipped.
											String strTimeStamp = jsonObject.getString("timestamp");
											mail.setTimestamp(Integer.parseInt(strTimeStamp));
		
											int serverTime = Integer.parseInt(strTimeStamp);
		
											// Same client-wins rule as the other merges: a recent
											// or newer queued action keeps the local row.
											int time = MailUtils.getQueuedTimestamp(context, uidl);
											if (time != -1
													&& (time > serverTime || (serverTime - time) < 60000)) {
												Log.i(tag, "Client wins case: ");
		
											} else {
												MailUtils.deleteQueuedMail(context, uidl);
												String readStatus = jsonObject.getString("flagreadstatus");
												String strType = jsonObject.getString("type");
												mail.setType(strType);
												String strAttachment = jsonObject.getString("attachments");
												mail.setAttachment(strAttachment);
												if (readStatus.equals("")) {
													if (filename.contains(".old")) {
														readStatus = "1";
													} else {
														readStatus = "0";
													}
												}
												mail.setReadStatus(Integer.parseInt(readStatus));
		
												if (!recipient.equals("")) {
													mail.setRecipient(recipient);
												} else {
													mail.setRecipient("");
												}
		
												mail.setMailFlag(jsonObject.getString("mailflag"));
		
												timeline.add(mail);
											}
		
										} else {
											MailUtils.deleteMailByUidl(context, uidl);
											Log.i(tag, "Perm delete case: ");
		
										}
									}
		
								} catch (JSONException e) {
									Log.i(tag, "JSONException maillist: " + e.toString());
								} catch (Exception e) {
									Log.i(tag, "Exception maillist" + e.toString());
		
								}
							}
							if (timeline.size() > 0) {
								try {
									MailUtils.upsertMailList(context, timeline);
		
								} catch (Exception e) {
									e.printStackTrace();
									Log.i(tag,"Inserting into maillist: " + e.toString());
		
								}
							}
							
						}
						// The reply's mail list comes from the local table with the requested page
						// bounds and the original, undoubled count.
						JSONArray mail = queryMailRows(context, startCount, msgCount, folderName, uid);
						Integer mailCount = mail.length();
						Integer msgCountActual = Integer.parseInt(msgCount);
						// Only when the server was asked for more than the page and the local page
						// is full, a local nextfn is computed from the last row. Example: msgcount
						// 20 doubled to 40 with 20 local rows gives 20 ≥ 20 and 20 < 40, so the
						// lookup runs.
						if ((mailCount >= msgCountActual)
								&& msgCountActual < msgCountInt) {
							// The row at mailCount - 1 is the oldest on the page, because
							// queryMailRows orders by timestamp descending.
							JSONObject jSONObj = mail.getJSONObject(mailCount - 1);
							Integer pos = jSONObj.getInt("timestamp");
							if (pos > 0) {
								String filename = jSONObj.getString("filename");
								String folder = uid + "_folder_"+ folderName;
								SQLiteDatabase database = RMailApplication.getDatabase(context);
								String nextfn = "";

								// Same next-older lookup as buildMailListRows: the newest other
								// mail at or before the last row's timestamp in this folder.
								Cursor nextCursor = database.rawQuery("SELECT filename FROM user_maillist WHERE timestamp <= ? AND filename <> ? AND folder LIKE ? ORDER BY timestamp DESC LIMIT 0,1 ",
										new String[] { String.valueOf(pos), filename, folder });
								if (nextCursor != null) {
									try {
										if (nextCursor.moveToFirst()) {
											nextfn = nextCursor.getString(0);
										}

									} catch (SQLiteException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										nextCursor.close();
									}
								}

								// An empty lookup leaves the server's nextfn in place.
								if (nextfn != null && !nextfn.equals("")) {
									rmail.put("nextfn", nextfn);
								}
							}

						}

						// An empty local page leaves the server's own mail array in the reply.
						if (mail != null && mail.length() > 0) {
							Log.i(tag, "MAil Item array" + mail.toString());
							rmail.put("mail", mail);
						}
						
						result.put("rmail", rmail);
					} else {
						result = new JSONObject(strJSONValue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Asks the server to empty a folder, normally Trash, and on success deletes every local row in
	 * that folder. On failure it returns the server reply with pluginstatus "error". A reply
	 * without status yields an empty object. It also overwrites the els, ols and macAddress
	 * fields.
	 */
	public JSONObject emptyTrashFolder(Context context,JSONArray objectFromJavaScript) {
		JSONObject result = new JSONObject();
		String folderName = null;
		String startCount = null;
		String msgCount = null;
		for (int i = 0; i < objectFromJavaScript.length(); i++)
			try {
				JSONObject jsonObject = objectFromJavaScript.getJSONObject(i);
				msgCount = jsonObject.getString("msgcount");
				folderName = jsonObject.getString("folder");
				startCount = jsonObject.getString("startcount");

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		String cordovaApiDomain = MailUtils.getCordovaApiDomain(context);
		if (!cordovaApiDomain.equals("")) {
			String requestPath = "https://" + cordovaApiDomain + "/ajaxprism/maillist";
			try {
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(requestPath);
				String rl = MailUtils.parseRlCookie(cookie);
				els = MailUtils.getEls(context);
				ols = MailUtils.getOls(context);
				macAddress = MailUtils.getStoredMacAddress(context);
				String uid = MailUtils.md5OrEmpty(rl);

				// The page parameters are read from the arguments but only forwarded; nextfn is
				// always sent empty.
				String rawData = "SrtFld=2&SrtOrd=1&action=empty_trash&allMails=1&angular=1&btn_name1=empty_trash"
						+ "&folder="+ folderName+ "&msgcount="+ msgCount+ "&nextfn=&output=json&startcount="+ startCount+ "&els="+ els+ "&ols="	+ ols+ "&macaddr=" + macAddress;
				StatusResult res = MailUtils.postSecureRequest(context,cookie, els, rl, requestPath,rawData);
				if (res.getCode() != 200) {
					result = new JSONObject("");
					result.put("mailoffline", 1);
				} else {
					String strJSONValue = res.getMessage();

					if (strJSONValue != "") {
						JSONObject jsonReponse = new JSONObject(strJSONValue);

						JSONObject rmail = jsonReponse.getJSONObject("rmail");
						// Local rows are deleted only after an explicit success, so a failure or
						// missing status leaves user_maillist as it was.
						if (rmail.has("status")) {
							String status = rmail.optString("status");
							if (status.equalsIgnoreCase("failure")) {
								result = new JSONObject(strJSONValue);
								result.put("pluginstatus", "error");
							} else if (status.equalsIgnoreCase("Success")) {
								result = new JSONObject(strJSONValue);
								// The folder key is built from the login parsed from the cookie
								// fetched in this call, not from the rlToken field.
								deleteFolderMails(context, uid+ "_folder_"+ folderName);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(tag, "doEmptyFolder Exception: " + e.toString());
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Deletes by exact folder key (= rather than LIKE), so the full md5OrEmpty + "_folder_" + name
	 * form is required.
	 */
	private void deleteFolderMails(Context context, String folder) {
		SQLiteDatabase database = RMailApplication.getDatabase(context);
		SQLiteStatement deleteStatement = database.compileStatement("DELETE FROM user_maillist where folder=?");
		try {
			deleteStatement.bindString(1, folder);
			deleteStatement.execute();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			deleteStatement.close();
		}

	}

	/**
	 * Stores a folder's nextfn with a plain INSERT: whether a later value for the same folder
	 * replaces, duplicates or fails depends on how folder_next_fn is defined. Errors are logged
	 * and ignored.
	 */
	private void saveNextFn(Context context, String uid, String folderName,	String nextFn) {
		SQLiteDatabase database = RMailApplication.getDatabase(context);
		String folderId = uid + "_folder_" + folderName;
		SQLiteStatement statement = database.compileStatement("INSERT INTO folder_next_fn (user_id, folder, nextfn) VALUES (?, ?, ?)");
		try {
			statement.bindString(1, uid);
			statement.bindString(2, folderId);
			statement.bindString(3, nextFn);
			statement.execute();
		} catch (SQLiteException e) {
			Log.i(tag, "SQLITe exception updateNextFnValue e" + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.i(tag, "Exception updateNextFnValue e" + e.toString());
			e.printStackTrace();
		} finally {
			statement.close();
		}

	}

	/**
	 * Returns the first stored nextfn for the folder key, or null when none exists or the query
	 * fails. uid serves only to build that key.
	 */
	private String getServerNextFn(Context context, String uid,	String foldername) {
		String nextFnValue = null;
		String sql = "Select nextfn from folder_next_fn WHERE folder = ?";
		SQLiteDatabase database = RMailApplication.getDatabase(context);
		Cursor nextCursor = database.rawQuery(sql, new String[] { uid+ "_folder_"	+ foldername });
		if (nextCursor != null) {
			try {
				if (nextCursor.moveToFirst()) {
					nextFnValue = nextCursor.getString(0);
					Log .i(tag, "nextFnString :: "+ nextFnValue);
				}
			} catch (SQLiteException e) {
				Log.i(tag, "SQLITe exception getServerNextFn e" + e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				Log.i(tag, "Exception getServerNextFn e" + e.toString());
				e.printStackTrace();
			}
		}
		if (nextCursor != null) {
			nextCursor.close();
		}

		return nextFnValue;
	}

	/**
	 * Reads one page of a folder from user_maillist, newest first. Example: startCount " 20 " and
	 * msgCount "20" give "limit 20,20", rows 21 to 40. Values are parsed as integers before going
	 * into the SQL, so non-numeric input throws, is caught, and gives an empty array.
	 */
	private JSONArray queryMailRows(Context context, String startCount,
			String msgCount, String folderName, String uid) {
		JSONArray mailArray = new JSONArray();
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			String folder = uid + "_folder_" + folderName;
			// Only the LIMIT numbers are concatenated, after integer parsing; the folder goes in
			// as a bound argument.
			String sql = "Select * FROM user_maillist WHERE folder=?"
					+ " order by timestamp desc limit "
					+ Integer.parseInt(startCount.trim()) + ","
					+ Integer.parseInt(msgCount.trim());
			Cursor cursor1 = database.rawQuery(sql, new String[] { folder });
			if (cursor1 != null) {
				try {
					if (cursor1.moveToFirst()) {
						do {
							JSONObject mailObj = new JSONObject();
							mailObj.put("uidl", cursor1.getString(1));
							mailObj.put("filename", cursor1.getString(2));
							mailObj.put("sender", cursor1.getString(3));
							mailObj.put("subject", cursor1.getString(4));
							mailObj.put("timestamp", cursor1.getInt(5));
							mailObj.put("flagreadstatus", cursor1.getInt(6));
							mailObj.put("type", cursor1.getString(7));
							mailObj.put("attachments", cursor1.getString(8));
							mailObj.put("fromemail", "");
							mailObj.put("replyto", "");
							mailObj.put("date", "");
							mailObj.put("size", "");
							mailObj.put("mailtype", "");
							mailObj.put("flagpop3mail", "");
							mailObj.put("currindex", "");
							mailObj.put("pop", "");
							mailObj.put("doprefetch", "");
							// Columns 1–8 are read by position, so user_maillist must keep uidl,
							// filename, sender, subject, timestamp, flagreadstatus, type and
							// attachments in that order after the folder column; mailflag alone is
							// looked up by name. The constant empty keys above fill fields that
							// are not stored locally.
							mailObj.put("mailflag", cursor1.getString(cursor1.getColumnIndex("mailflag")));

							mailArray.put(mailObj);

						} while (cursor1.moveToNext());
					}

				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor1.close();
				}
			}
		} catch (SQLiteException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mailArray;

	}

	/**
	 * Same flow as executeInsertQuery for schema-altering SQL: the last element's statement runs
	 * once, and "1" or "0" reports whether it threw.
	 */
	public JSONObject executeAlterQuery(Context context, String requestType,JSONArray objectFromJavaScript) {
		int rowsInserted = 0;
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < objectFromJavaScript.length(); i++) {
			try {
				JSONObject rows = objectFromJavaScript.getJSONObject(i);
				query = rows.getString("query");
			} catch (JSONException e) {
				e.printStackTrace();
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject;
			}

		}
		try {
			
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement statement = database.compileStatement(query);
			try {
				statement.execute();
				rowsInserted++;
			} catch (SQLiteException e) {
				e.printStackTrace();
				Log.i(tag, "br pt 8"); 
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(tag, "br pt 9"); 
			} finally {
				statement.close();
			}
			if (rowsInserted != 0) {
				jsonObject.put("insertId", "1");
				jsonObject.put("rowsAffected", "1");
			} else {
				jsonObject.put("insertId", "0");
				jsonObject.put("rowsAffected", "0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same flow as executeInsertQuery for DROP statements; "1" means execute did not throw.
	 */
	public JSONObject executeDropQuery(Context context, String requestType,JSONArray objectFromJavaScript) {
		int rowsInserted = 0;
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < objectFromJavaScript.length(); i++) {
			try {
				JSONObject rows = objectFromJavaScript.getJSONObject(i);
				query = rows.getString("query");
			} catch (JSONException e) {
				e.printStackTrace();
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject;
			}

		}
		try {
			
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement statement = database.compileStatement(query);
			try {
				statement.execute();
				rowsInserted++;
			} catch (SQLiteException e) {
				e.printStackTrace();
				Log.i(tag, "br pt 8");
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(tag, "br pt 9");
			} finally {
				statement.close();
			}
			if (rowsInserted != 0) {
				jsonObject.put("insertId", "1");
				jsonObject.put("rowsAffected", "1");
			} else {
				jsonObject.put("insertId", "0");
				jsonObject.put("rowsAffected", "0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Delegates to buildTimestampRows.
	 */
	public JSONObject queryTimestamps(Context context, String requestType, JSONArray objectFromJavaScript) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = buildTimestampRows(context, requestType, objectFromJavaScript);
		return jsonObject;
	}
	
	/**
	 * Runs the last element's query and returns column 0 of every row as a string under
	 * "timestamp", in the usual rows/item envelope with rowsAffected equal to the number of rows.
	 */
	private JSONObject buildTimestampRows(Context context, String requestType, JSONArray obj) {
		int count = 0;
		JSONObject jsonObject = new JSONObject();

		try {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject rows = obj.getJSONObject(i);
				query = rows.getString("query");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			return jsonObject;
		}

		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			Cursor cursor = database.rawQuery(query, null);
			JSONObject jSONObj = new JSONObject();
			JSONArray jSONArray = new JSONArray();
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							JSONObject jsonRow = new JSONObject();
							jsonRow.put("timestamp", cursor.getString(0));
							count++;
							jSONArray.put(jsonRow);
						} while (cursor.moveToNext());
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cursor != null)
				cursor.close();
			jSONObj.put("item", jSONArray);
			jsonObject.put("rows", jSONObj);
			jsonObject.put("rowsAffected", count);
			jsonObject.put("insertId", "");

		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Delegates to buildComposeDraftRows and logs the full result.
	 */
	public JSONObject queryComposeDrafts(Context context, String requestType,JSONArray objectFromJavaScript) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = buildComposeDraftRows(context, requestType,objectFromJavaScript);
		Log.i(tag, "Result--: "+jsonObject);
		return jsonObject;
	}

	/**
	 * Runs the last element's query and maps five positional columns to user_id, compose_key,
	 * autosave_id, data and status, all as strings; the query must select them in that order.
	 */
	private JSONObject buildComposeDraftRows(Context context, String requestType, JSONArray obj) {
		int count = 0;
		JSONObject jsonObject = new JSONObject();

		try {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject rows = obj.getJSONObject(i);
				query = rows.getString("query");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			return jsonObject;
		}

		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			
			Cursor cursor = database.rawQuery(query, null);
			JSONObject jSONObj = new JSONObject();
			JSONArray jSONArray = new JSONArray();
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							JSONObject jsonRow = new JSONObject();
							
							jsonRow.put("user_id", cursor.getString(0));
							
							jsonRow.put("compose_key", cursor.getString(1));
							jsonRow.put("autosave_id", cursor.getString(2));
							jsonRow.put("data", cursor.getString(3));
							jsonRow.put("status", cursor.getString(4));
							count++;
							jSONArray.put(jsonRow);
						} while (cursor.moveToNext());
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cursor != null)
				cursor.close();
			jSONObj.put("item", jSONArray);
			jsonObject.put("rows", jSONObj);
			jsonObject.put("rowsAffected", count);
			jsonObject.put("insertId", "");

		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same flow as executeInsertQuery; the "1"/"0" result reports only whether execute threw.
	 */
	public JSONObject executeSaveQuery(Context context, String requestType,JSONArray objectFromJavaScript) {
		int rowsSaved = 0;
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < objectFromJavaScript.length(); i++) {
			try {
				JSONObject rows = objectFromJavaScript.getJSONObject(i);
				query = rows.getString("query");
			} catch (JSONException e) {
				e.printStackTrace();
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject;
			}

		}
		try {
			
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement statement = database.compileStatement(query);
			try {
				statement.execute();
				rowsSaved++;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				statement.close();
			}
			if (rowsSaved != 0) {
				jsonObject.put("insertId", "1");
				jsonObject.put("rowsAffected", "1");
			} else {
				jsonObject.put("insertId", "0");
				jsonObject.put("rowsAffected", "0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Delegates to buildDetailRows.
	 */
	public JSONObject queryDetails(Context context, String requestType, JSONArray objectFromJavaScript) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = buildDetailRows(context, requestType, objectFromJavaScript);
		return jsonObject;
	}
	
	/**
	 * Runs the last element's query and maps three positional columns to user_id, id and details
	 * as strings.
	 */
	private JSONObject buildDetailRows(Context context, String requestType, JSONArray obj) {
		int count = 0;
		JSONObject jsonObject = new JSONObject();

		try {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject rows = obj.getJSONObject(i);
				query = rows.getString("query");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			return jsonObject;
		}

		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			Cursor cursor = database.rawQuery(query, null);
			JSONObject jSONObj = new JSONObject();
			JSONArray jSONArray = new JSONArray();
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							JSONObject jsonRow = new JSONObject();
							jsonRow.put("user_id", cursor.getString(0));
							jsonRow.put("id", cursor.getString(1));
							jsonRow.put("details", cursor.getString(2));
							count++;
							jSONArray.put(jsonRow);
						} while (cursor.moveToNext());
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cursor != null)
				cursor.close();
			jSONObj.put("item", jSONArray);
			jsonObject.put("rows", jSONObj);
			jsonObject.put("rowsAffected", count);
			jsonObject.put("insertId", "");

		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Same flow as executeInsertQuery; "1" does not mean a row was removed.
	 */
	public JSONObject executeRemoveQuery(Context context, String requestType,JSONArray objectFromJavaScript) {
		int rowsRemoved = 0;
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < objectFromJavaScript.length(); i++) {
			try {
				JSONObject rows = objectFromJavaScript.getJSONObject(i);
				query = rows.getString("query");
			} catch (JSONException e) {
				e.printStackTrace();
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject;
			}

		}
		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement statement = database.compileStatement(query);
			try {
				statement.execute();
				rowsRemoved++;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				statement.close();
			}
			if (rowsRemoved != 0) {
				jsonObject.put("insertId", "1");
				jsonObject.put("rowsAffected", "1");
			} else {
				jsonObject.put("insertId", "0");
				jsonObject.put("rowsAffected", "0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Delegates to buildCalendarEventRows.
	 */
	public JSONObject queryCalendarEvents(Context context, String requestType, JSONArray objectFromJavaScript) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = buildCalendarEventRows(context, requestType, objectFromJavaScript);
		return jsonObject;
	}
	
	/**
	 * Runs the last element's query and maps fourteen positional columns to event keys. id, the
	 * two timestamps, allDay, isattachment and isorganizer are read as ints, the rest as strings,
	 * so the query's column order must match exactly.
	 */
	private JSONObject buildCalendarEventRows(Context context, String requestType, JSONArray obj) {
		int count = 0;
		JSONObject jsonObject = new JSONObject();

		try {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject rows = obj.getJSONObject(i);
				query = rows.getString("query");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			return jsonObject;
		}

		try {
			SQLiteDatabase database = RMailApplication.getDatabase(context);

			Cursor cursor = database.rawQuery(query, null);
			JSONObject jSONObj = new JSONObject();
			JSONArray jSONArray = new JSONArray();
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							JSONObject jsonRow = new JSONObject();

							jsonRow.put("user_id", cursor.getString(0));

							jsonRow.put("start", cursor.getString(1));
							jsonRow.put("end", cursor.getString(2));
							jsonRow.put("event_title", cursor.getString(3));
							jsonRow.put("id", cursor.getInt(4));
							jsonRow.put("start_timestamp", cursor.getInt(5));
							jsonRow.put("end_timestamp", cursor.getInt(6));
							jsonRow.put("exception_confirmed", cursor.getString(7));
							jsonRow.put("allDay", cursor.getInt(8));
							jsonRow.put("isattachment", cursor.getInt(9));
							jsonRow.put("isreminder", cursor.getString(10));
							jsonRow.put("isorganizer", cursor.getInt(11));
							jsonRow.put("location", cursor.getString(12));
							jsonRow.put("url", cursor.getString(13));

							count++;
							jSONArray.put(jsonRow);
						} while (cursor.moveToNext());
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cursor != null)
				cursor.close();
			jSONObj.put("item", jSONArray);
			jsonObject.put("rows", jSONObj);
			jsonObject.put("rowsAffected", count);
			jsonObject.put("insertId", "");

		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Same flow as executeInsertQuery; only the last element's query runs.
	 */
	public JSONObject executeModifyQuery(Context context, String requestType,JSONArray objectFromJavaScript) {
		int rowsModified = 0;
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < objectFromJavaScript.length(); i++) {
			try {
				JSONObject rows = objectFromJavaScript.getJSONObject(i);
				query = rows.getString("query");
			} catch (JSONException e) {
				e.printStackTrace();
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject;
			}

		}
		try {
			
			SQLiteDatabase database = RMailApplication.getDatabase(context);
			SQLiteStatement statement = database.compileStatement(query);
			try {
				statement.execute();
				rowsModified++;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				statement.close();
			}
			if (rowsModified != 0) {
				jsonObject.put("insertId", "1");
				jsonObject.put("rowsAffected", "1");
			} else {
				jsonObject.put("insertId", "0");
				jsonObject.put("rowsAffected", "0");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Binder returned by onBind; it holds the service instance so bound clients in this package
	 * can reach it through getService.
	 */
	public static class LocalBinder extends Binder {

	    final LocalService this$0;

	    public LocalBinder(LocalService localservice) {
	        this$0 = localservice;
	    }

	    /**
	     * Package-private, so only classes in the same package can obtain the service this way.
	     */
	    LocalService getService() {
	        return this$0;
	    }
	}

	/**
	 * Posts the online action built by buildMailListRequest and routes the reply. It reads
	 * requestUrl, requestBody, cookie, els and rlToken from the service when doInBackground runs,
	 * and it keeps the original arguments for parsing the reply.
	 */
	static class onlineDataAsyncTask extends AsyncTask<Void, Void, JSONObject> {

	    private Context context;
	    final LocalService this$0;
	    JSONObject resultJson;
	    private CallbackContext mCallbackContext;
	    private String xhrAction;
	    private JSONArray args;

	    public onlineDataAsyncTask(LocalService localservice, Context context1, String xhrAction1, JSONArray argsVal, CallbackContext callbackContext) {
	        this$0 = localservice;
	        resultJson = new JSONObject();
	        context = context1;
	        xhrAction = xhrAction1;
	        args = argsVal;
	        mCallbackContext = callbackContext;
	    }

	    /**
	     * An empty body or invalid JSON leaves the empty object made in the constructor, which the
	     * reply parsers treat as "no status".
	     */
	    protected JSONObject doInBackground(Void avoid[]) {
	        String resBody = MailUtils.postSecureRequest(context, this$0.cookie, this$0.els, this$0.rlToken, this$0.requestUrl, this$0.requestBody).getMessage();

	        if (!resBody.equals("")) {
	            try {
	                resultJson = new JSONObject(resBody);
	            } catch (JSONException jsonexception) {
	                jsonexception.printStackTrace();
	            }
	        }
	        return resultJson;
	    }

	    /**
	     * Runs on the main thread: non-recall replies update the local database, while recall
	     * replies go straight back to JavaScript.
	     */
	    protected void onPostExecute(JSONObject jsonobject) {
	        Log.i(LocalService.tag, "Online Actions Result json: " + jsonobject);
			
			// Matches any action text containing "mailrecall", the same test handleOnlineAction
			// used to skip queuing.
			if(!xhrAction.contains("mailrecall")) {
	            this$0.parseOnlineActionsResponse(context, jsonobject, xhrAction, args);
	        }else{
	            /**
	             * For mailrecall result
	             */
	            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonobject);
	            mCallbackContext.sendPluginResult(pluginResult);
	        }
	    }
	
	}

	/**
	 * Posts the encoded offline queue from actionUrl and actionData and then applies the per-mail
	 * results.
	 */
	static class offlineDataAsyncTask extends AsyncTask<Void, Void, JSONObject> {

	    JSONObject resultJson;
	    private Context context;
	    final LocalService this$0;

	    public offlineDataAsyncTask(LocalService localservice, Context context1) {
	        this$0 = localservice;
	        resultJson = new JSONObject();
	        context = context1;
	    }

	    /**
	     * Reads the URL, body and session values from the service when it runs; an empty or
	     * unparsable reply yields an empty object.
	     */
	    protected JSONObject doInBackground(Void avoid[]) {
	        String resBody = MailUtils.postSecureRequest(context, this$0.cookie, this$0.els, this$0.rlToken, this$0.actionUrl, this$0.actionData).getMessage();

	        if (!resBody.equals("")) {
	            try {
	                resultJson = new JSONObject(resBody);
	            } catch (JSONException jsonexception) {
	                jsonexception.printStackTrace();
	            }
	        }
	        return resultJson;
	    }

	    /**
	     * parseOfflineActionsResponse finds no rmail in an empty object and changes nothing, so
	     * the queue stays for a later replay.
	     */
	    protected void onPostExecute(JSONObject jsonobject) {
	        Log.i(LocalService.tag, "REsult json: " + jsonobject);
	        this$0.parseOfflineActionsResponse(context, jsonobject);
	        // Clears the gate again after the reply is handled; syncOfflineActions already cleared
	        // it when it started the task.
	        LocalService.isOfflineSyncInProgress = false;
	    }
	}
}
