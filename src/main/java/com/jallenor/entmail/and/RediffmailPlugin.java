/*
 * Routes the page's calls to background tasks and pushes events back into the page. execute never
 * does the work itself: it matches the action, hands a task to Cordova's thread pool, and the task
 * answers through the CallbackContext. Events go through a static queue shared by all instances.
 * notifyHandled flushes that queue into the plugin instance that last initialized, so events
 * raised before a page exists are kept until initialize runs.
 */
package com.jallenor.entmail.and;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mail client's Cordova plugin. The page's calls reach LocalService through the tasks
 * this runs on Cordova's thread pool: "sqlQuery_..." actions (SqlQueryTask), "getDeviceInfo"
 * (DeviceInfoTask), "listFiles" (ListFilesTask) and the mail actions (DatabaseActionTask).
 * Events for the page (a version update, a share or an outbox mail) are fired as document
 * events; those raised while no page is loaded wait until the plugin starts.
 */
public class RediffmailPlugin extends CordovaPlugin {

	private static final String TAG = "RediffmailPlugin";

	/** The mail actions handed to DatabaseActionTask. */
	static final String[] mailActions = new String[] { "mailsyncdata", "maillist", "emptyfolder",
			MailConstants.markAsRead, MailConstants.move, MailConstants.delete, MailConstants.spam,
			MailConstants.notSpam, MailConstants.deletePerm, MailConstants.setFlag,
			MailConstants.removeFlag, MailConstants.mailRecall };

	/**
	 * Set by initialize and cleared by onDestroy; the static methods reach the page only through
	 * it.
	 */
	private static RediffmailPlugin instance = null;
	static final ArrayList<String> pendingEvents = new ArrayList<String>();

	Context context;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		context = cordova.getActivity().getApplicationContext();

		View rootView = cordova.getActivity().getWindow().getDecorView().getRootView();
		// The density is truncated, e.g. 2.625 becomes 2.
		int density = (int) cordova.getActivity().getResources().getDisplayMetrics().density;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardVisibilityListener(this, density, rootView, webView));

		// instance is set before the flush so that events queued while no page was loaded reach
		// this one.
		instance = this;
		notifyHandled();
	}

	@Override
	public void onDestroy() {
		// Only the current instance clears the reference, so an older plugin's onDestroy cannot
		// detach a newer page.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		if (action.startsWith("sqlQuery_")) {
			cordova.getThreadPool().execute(new SqlQueryTask(this, action, args, callbackContext));
		} else if (action.equals("getDeviceInfo")) {
			cordova.getThreadPool().execute(new DeviceInfoTask(this, callbackContext));
		} else if (action.equals("listFiles")) {
			// getString throws JSONException when args has no first element; execute then throws
			// instead of returning.
			cordova.getThreadPool().execute(new ListFilesTask(this, args.getString(0), callbackContext));
		} else if (isMailAction(action)) {
			cordova.getThreadPool().execute(new DatabaseActionTask(this, action, callbackContext, args));
		} else {
			return false;
		}
		return true;
	}

	private static boolean isMailAction(String action) {
		for (String mailAction : mailActions) {
			// Matching ignores case, so "MAILLIST" is handled like "maillist".
			if (mailAction.equalsIgnoreCase(action)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the device has a connected network.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Fires the document event with the bundle's values as its data.
	 */
	public static void sendEvent(Bundle extras, String event) {
		synchronized (pendingEvents) {
			// The event name goes inside single quotes in the script and the extras go in as a
			// JSON literal; the event is queued first, then flushed at once if a page is loaded.
			pendingEvents.add("cordova.fireDocumentEvent('" + event + "', " + toJson(extras) + ");");
		}
		notifyHandled();
	}

	/**
	 * Hands the extras of a share ("share") or of an outbox mail ("outbox") to the page; they
	 * reach it when notifyHandled is called.
	 */
	public static void deliverExtras(Bundle extras, String type) {
		synchronized (pendingEvents) {
			// Unlike sendEvent, this only queues; the script goes out at the next notifyHandled,
			// from initialize or a later sendEvent.
			pendingEvents.add("cordova.fireDocumentEvent('" + type + "', " + toJson(extras) + ");");
		}
	}

	/**
	 * Sends the waiting events to the page, if one is loaded.
	 */
	public static void notifyHandled() {
		// Read once into a local so that the check and the use see the same instance.
		RediffmailPlugin plugin = instance;
		if (plugin == null || plugin.webView == null) {
			return;
		}
		// The lock is held while sending, so events added from other threads wait until after the
		// clear instead of being dropped by it.
		synchronized (pendingEvents) {
			for (String script : pendingEvents) {
				Log.d(TAG, "event: " + script);
				plugin.webView.sendJavascript(script);
			}
			pendingEvents.clear();
		}
	}

	private static JSONObject toJson(Bundle extras) {
		JSONObject json = new JSONObject();
		for (String key : extras.keySet()) {
			try {
				// JSONObject.wrap turns each value, arrays and collections included, into a JSON
				// value; a key whose put fails is logged and left out.
				json.put(key, JSONObject.wrap(extras.get(key)));
			} catch (JSONException e) {
				Log.e(TAG, "extra " + key + ": " + e.getMessage());
			}
		}
		return json;
	}
}
