/*
 * Reacts to connectivity broadcasts. When Wi-Fi or mobile data is connected or connecting, it
 * starts a SyncTask if more than 60 seconds have passed since the stored "last now" time. It then
 * starts MailActionService unless that service is already in the running-services list. The
 * preference getters keep their result in fields and return the field when the key is missing, so
 * the first-ever read gives the field's initial value.
 */
package com.jallenor.entmail.and;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {

	com.gardarex.phonegap.plugin.backgroundservice.sample.MailSyncService backgroundService;
	
	SharedPreferences prefs;

    String lastSyncTime = "0";
    String els = "";
    String lastNowTime = "0";
    String cordovaApiDomain = "";
    
	private JSONObject cachedJson = null;
	private JSONObject cachedJsonBody = null;

	@Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Each network type is checked separately, and either one being connected or connecting is
		// enough.
		NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();

		activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();

		if (isWifiConnected || isMobileConnected) {

			long nowTime = System.currentTimeMillis();
			String nowTimeString = "" + nowTime;

            lastNowTime = getLastNowTime(context);
            // For example, now 1,000,000 with stored 950,000 gives 50,000, which skips the sync,
            // while stored 900,000 gives 100,000, which runs it. This method never writes the
            // stored time. A non-numeric stored value makes parseLong throw.
            if (Long.parseLong(nowTimeString) - Long.parseLong(lastNowTime) > 60000) {
				new SyncTask(this, context).execute();
                Log.d("networkchangeRCV", "Sync can be called now");
            }
            else {
                Log.d("networkchangeRCV", "No way to call sync");
            }

            // MailActionService runs even when the sync is throttled, so queued outbox mails are
            // sent on every reconnect unless a run is still active.
            boolean syncIsRunning = isSyncServiceRunning(context);
            if (!syncIsRunning) {
                Log.d("NetworkManager", "MailActionService service is not running");
                Intent mIntent = new Intent(context, MailActionService.class);
                context.startService(mIntent);
            }
			else {
                Log.d("NetworkManager", "MailActionService service is still running");
			}
		}

    }
    private boolean isSyncServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = MailUtils.getAppPackage(context);
        // Matches only if the app package equals the Java package that MailActionService is
        // declared in.
        String mailSyncService = packageName + ".MailActionService";
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (mailSyncService.equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * With no stored key, the field's current value comes back, which is "0" at first, so the
     * first reconnect always passes the 60-second check.
     */
    public String getLastNowTime(Context context) {
        prefs = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        if (prefs.contains("lastnowtime")) {
            lastNowTime = prefs.getString("lastnowtime", "0");
        }
        return lastNowTime;
    }
    /**
     * commit writes synchronously, so the value is on disk before the method returns.
     */
    public void setLastNowTime(Context context, String lastNowTime) {
        prefs = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastnowtime", lastNowTime);
        editor.commit();
    }

    public String getLastSyncTime(Context context) {
        prefs = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        if (prefs.contains("lastsynctime")) {
            lastSyncTime = prefs.getString("lastsynctime", "0");
        }
        return lastSyncTime;
    }
    /**
     * Stored as a string, like the last-now time, so the readers parse it.
     */
    public void setLastSyncTime(Context context, String lastSyncTime) {
        prefs = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastsynctime", lastSyncTime);
        editor.commit();
    }

    public String getEls(Context context) {
        prefs = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        if (prefs.contains("els")) {
            els = prefs.getString("els", "");
        }
        return els;
    }

    public String getCordovaApiDomain(Context context) {
        prefs = context.getSharedPreferences("RediffmailAppPrefs", Context.MODE_PRIVATE);
        if (prefs.contains("currentCordovaAPIDomain")) {
            cordovaApiDomain = prefs.getString("currentCordovaAPIDomain", "");
        }
        return cordovaApiDomain;
    }

	/**
	 * Created on first call and then reused for the life of this receiver object.
	 */
	public com.gardarex.phonegap.plugin.backgroundservice.sample.MailSyncService getBackgroundService()
	{
		if (backgroundService == null)
			backgroundService = new com.gardarex.phonegap.plugin.backgroundservice.sample.MailSyncService();

		return backgroundService;
	}

}
