package com.jallenor.entmail.and;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mailserver.MailServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Plays the parts of Android and of the Cordova page around the mail client in tests. */
final class MailTestSupport {

	static final String USER = "user@example.com";

	/** Starts MainActivity as the launcher does, with LocalService bound. */
	static ActivityController<MainActivity> startMainActivity() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		bindLocalService();
		return controller;
	}

	/** Binds LocalService through RMailApplication, as Android would connect it. */
	static void bindLocalService() {
		RMailApplication app = RMailApplication.instance;
		LocalService service = Robolectric.setupService(LocalService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
				new ComponentName(app, LocalService.class), service.onBind(null));
		app.bindLocalService();
		ShadowLooper.idleMainLooper();
		assertNotNull(RMailApplication.localService);
	}

	/** What the page's sign-in leaves behind: the domain, els, ols and the login cookies. */
	static void signIn(MailServer server) {
		Context context = RMailApplication.instance;
		context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE).edit()
				.putString("currentCordovaAPIDomain", server.domain()).putString("els", "E1")
				.putString("ols", "O1").putString("macAddr", "02:00:00:00:00:00").commit();
		String url = "https://" + server.domain();
		CookieManager.getInstance().setCookie(url, "Rl=" + USER);
		CookieManager.getInstance().setCookie(url, "Rm=rm1");
		CookieManager.getInstance().setCookie(url, "Rsc=session1");
		CookieManager.getInstance().setCookie(url, "lang=en");
	}

	/** The plugin the page reaches under this name. */
	static CordovaPlugin plugin(MainActivity activity, String name) throws Exception {
		Field appView = CordovaActivity.class.getDeclaredField("appView");
		appView.setAccessible(true);
		return ((CordovaWebView) appView.get(activity)).getPluginManager().getPlugin(name);
	}

	static String folder(String name) throws Exception {
		return MailUtils.md5Hex(USER) + "_folder_" + name;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
	}

	/** The page's side of a call: the results the plugin sends back. */
	static class Callback extends CallbackContext {
		final BlockingQueue<PluginResult> results = new LinkedBlockingQueue<PluginResult>();

		Callback() {
			super("test", null);
		}

		@Override
		public void sendPluginResult(PluginResult pluginResult) {
			results.add(pluginResult);
		}

		PluginResult next() throws InterruptedException {
			for (int i = 0; i < 400; i++) {
				PluginResult result = results.poll(25, TimeUnit.MILLISECONDS);
				if (result != null) {
					return result;
				}
				ShadowLooper.idleMainLooper();
			}
			throw new AssertionError("no result");
		}
	}
}
