/*
 * Stands in for Android and the Cordova page in the client's Robolectric tests. Every test starts
 * MainActivity through startMainActivity, which also binds LocalService by hand, because
 * Robolectric does not connect bindService on its own. signIn then sets the login cookies and
 * starts MyService with the page's configuration. It returns the service controller once the first
 * sync has stored deviceServerDiff. plugin and Callback let tests call plugin actions and read
 * back their results in order.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.gardarex.phonegap.plugin.backgroundservice.sample.MyService;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import host.Wait;

import mailserver.MailServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Plays the parts of Android and of the Cordova page around the mail client in tests. */
final class MailTestSupport {

	/**
	 * USER is the Rl cookie's value, and its MD5 hex prefixes every local folder name.
	 */
	static final String USER = "user@example.com";

	/** Starts MainActivity as the launcher does, with LocalService bound. */
	static ActivityController<MainActivity> startMainActivity() {
		// setup() runs the activity through create, start and resume before LocalService is bound.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		bindLocalService();
		return controller;
	}

	/** Binds LocalService through RMailApplication, as Android would connect it. */
	static void bindLocalService() {
		RMailApplication app = RMailApplication.instance;
		LocalService service = Robolectric.setupService(LocalService.class);
		// The registered binder is what Robolectric hands back when the app's bindService asks for
		// LocalService.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
				new ComponentName(app, LocalService.class), service.onBind(null));
		app.bindLocalService();
		// Idling the main looper delivers onServiceConnected, and RMailApplication.localService
		// must be set by then.
		ShadowLooper.idleMainLooper();
		assertNotNull(RMailApplication.localService);
	}

	/**
	 * The page's sign-in: the login cookies (Rl the last of them), then the page starts the
	 * background service through its plugin with the domain, els and ols; Android starts
	 * MyService with that start, and its first sync stores the settings. Answers the running service.
	 */
	static ServiceController<MyService> signIn(MainActivity activity, MailServer server) throws Exception {
		String url = "https://" + server.domain();
		CookieManager.getInstance().setCookie(url, "lang=en");
		CookieManager.getInstance().setCookie(url, "Rm=rm1");
		CookieManager.getInstance().setCookie(url, "Rsc=session1");
		CookieManager.getInstance().setCookie(url, "Rl=" + USER);
		JSONObject config = new JSONObject().put("els", "E1").put("ols", "O1")
				.put("currentCordovaAPIDomain", server.domain());
		// Clearing earlier starts makes getNextStartedService return the intent from this
		// startService.
		shadowOf(RMailApplication.instance).clearStartedServices();
		plugin(activity, "BackgroundServicePlugin").execute("startService", new JSONArray().put(config), new Callback());
		Intent start = shadowOf(RMailApplication.instance).getNextStartedService();
		// Flags 0 and start id 1. A later start of the same controller, such as an alarm's, uses a
		// higher id.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
		SharedPreferences prefs = activity.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
		// The first sync runs off the test thread, and deviceServerDiff is the preference it
		// writes once it has reached the server.
		Wait.until("the background service's first sync", () -> prefs.contains("deviceServerDiff"));
		return service;
	}

	/** The plugin the page reaches under this name. */
	static CordovaPlugin plugin(MainActivity activity, String name) throws Exception {
		// appView is a field of CordovaActivity, so reflection is needed to reach its
		// PluginManager.
		Field appView = CordovaActivity.class.getDeclaredField("appView");
		appView.setAccessible(true);
		return ((CordovaWebView) appView.get(activity)).getPluginManager().getPlugin(name);
	}

	static String folder(String name) throws Exception {
		// For example, Inbox becomes the MD5 hex of USER followed by "_folder_Inbox", the form in
		// which local rows are stored.
		return MailUtils.md5Hex(USER) + "_folder_" + name;
	}

	/** The page's side of a call: the results the plugin sends back. */
	static class Callback extends CallbackContext {
		/**
		 * Plugins may answer from other threads. The queue keeps results in arrival order until
		 * next() takes them.
		 */
		final BlockingQueue<PluginResult> results = new LinkedBlockingQueue<PluginResult>();

		Callback() {
			// sendPluginResult is overridden, so the null web view passed here is never used to
			// deliver results.
			super("test", null);
		}

		@Override
		public void sendPluginResult(PluginResult pluginResult) {
			results.add(pluginResult);
		}

		PluginResult next() {
			// Each call waits for one result and removes it, so an action that sends two results
			// needs two calls.
			Wait.until("the plugin's result", () -> !results.isEmpty());
			return results.poll();
		}
	}
}
