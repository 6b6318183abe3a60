/*
 * Runs a periodic job as a started Android service. Every start command may apply a new JSON
 * configuration, arms two repeating alarms on the first start of an instance, and runs
 * syncWithServer on a new thread. Both alarms start this same concrete service again, so each tick
 * comes back through onStartCommand; a Wi-Fi tick only leads to a sync while Wi-Fi is connected.
 * Subclasses supply the work, the configuration handling and the interval, and onDestroy cancels
 * both alarms.
 */
package com.gardarex.phonegap.plugin.backgroundservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a background service that works periodically: each start runs syncWithServer on a
 * worker thread, and an alarm starts the service again after the poll interval. The page
 * configures the service by starting it with a JSON "config" extra, which goes to
 * handleResponse.
 */
public abstract class ShapeDecorator extends Service {

	private static final String TAG = "BackgroundService";

	public static final String EXTRA_CONFIG = "config";
	public static final String ACTION_WIFI = "com.gardarex.phonegap.plugin.backgroundservice.WIFI";

	private static final String PREFS = "BackgroundServicePrefs";

	/**
	 * Stays 0 until startAlarm has run in this instance; it is both the "alarms armed" flag and
	 * the interval the Wi-Fi alarm reuses.
	 */
	private long alarmInterval = 0;

	/** One run of the service's work. */
	public abstract JSONObject syncWithServer();

	/** The configuration the service runs with. */
	protected abstract JSONObject getRequestParams();

	/** Takes a configuration sent by the page. */
	protected abstract void handleResponse(JSONObject config);

	/** The state the service reports to the page. */
	protected abstract JSONObject fetchDeviceInfo();

	protected abstract void onServiceStopped();

	/** Called after a new configuration has been taken. */
	protected abstract void onServiceReset();

	/** The poll interval the alarm starts the service again after, in milliseconds. */
	protected abstract long getPollInterval();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_CONFIG)) {
			try {
				// The configuration is applied before the reset hook runs; a malformed JSON string
				// is logged and neither hook is called.
				handleResponse(new JSONObject(intent.getStringExtra(EXTRA_CONFIG)));
				onServiceReset();
			} catch (JSONException e) {
				Log.e(TAG, "config: " + e.getMessage());
			}
		}
		// Alarms are armed once per instance; if getPollInterval returns 0 the field stays 0, so
		// this branch runs again on every start and startWifiAlarm returns early.
		if (alarmInterval == 0) {
			startAlarm(getPollInterval());
			startWifiAlarm();
		}
		// The Wi-Fi alarm only works while Wi-Fi is connected.
		if (intent == null || !ACTION_WIFI.equals(intent.getAction()) || isWifiConnected()) {
			// The work runs on a new thread for each start, off the main thread that
			// onStartCommand is called on.
			new Thread(new Runnable() {
				@Override
				public void run() {
					syncWithServer();
				}
			}).start();
		}
		// START_STICKY has the system recreate the service after it is killed; the null intent it
		// then gets passes the check above and leads to a sync.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		cancelAlarm();
		onServiceStopped();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private PendingIntent alarmIntent(String action) {
		Intent intent = new Intent(this, getClass());
		intent.setAction(action);
		// Request codes 0 and 1 keep the two alarms' PendingIntents apart, so cancelAlarm can
		// cancel each one and FLAG_UPDATE_CURRENT replaces only its own.
		return PendingIntent.getService(this, action == null ? 0 : 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Starts the service again every intervalMillis. */
	protected void startAlarm(long intervalMillis) {
		alarmInterval = intervalMillis;
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The first tick comes one interval from now, e.g. 900000 ms gives 15 minutes; this clock
		// type wakes the device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMillis,
				intervalMillis, alarmIntent(null));
	}

	/** Also starts the service at the same interval when only Wi-Fi wakes it. */
	protected void startWifiAlarm() {
		if (alarmInterval <= 0) {
			return;
		}
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// A non-wakeup, inexact alarm: it fires only while the device is awake anyway.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + alarmInterval,
				alarmInterval, alarmIntent(ACTION_WIFI));
	}

	protected void cancelAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent(null));
		am.cancel(alarmIntent(ACTION_WIFI));
	}

	/** Remembers whether the service is to start when the device boots. */
	protected void setStartOnBoot(boolean startOnBoot) {
		SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putBoolean("startOnBoot", startOnBoot).commit();
	}
}
