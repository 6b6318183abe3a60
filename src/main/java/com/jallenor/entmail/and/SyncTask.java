/*
 * Runs a mail sync in the background, then replays queued offline actions. The background step
 * loads the last sync time, els, API domain and service onto the NetworkChangeReceiver's fields.
 * It then calls syncMail and saves the lastsynctime and lastnowtime values that come back. The
 * post-execute step runs on the UI thread and starts the offline replay unless the result marks
 * ispergecalled as true.
 */
package com.jallenor.entmail.and;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SyncTask extends AsyncTask<Void, Void, JSONObject> {

	final NetworkChangeReceiver receiver;
	private Context context;

	public SyncTask(NetworkChangeReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		return syncMailData(params);
	}

	protected JSONObject syncMailData(Void... params) {
		JSONObject jsonObject = new JSONObject();
		// These receiver fields are written from the background thread and stay set after the task
		// ends.
		receiver.lastSyncTime = receiver.getLastSyncTime(context);
		receiver.els = receiver.getEls(context);
		receiver.cordovaApiDomain = receiver.getCordovaApiDomain(context);
		receiver.backgroundService = receiver.getBackgroundService();
		jsonObject = receiver.backgroundService.syncMail(context, receiver.lastSyncTime, receiver.els, receiver.cordovaApiDomain);
		try {
			// If lastsynctime is missing, getString throws before lastnowtime is read, and neither
			// value is saved. If only lastnowtime is missing, the new lastSyncTime is already on
			// the receiver but is not saved.
			receiver.lastSyncTime = jsonObject.getString("lastsynctime");
			receiver.lastNowTime = jsonObject.getString("lastnowtime");
			Log.d("networkchangeRCV", "lastsynctime from MailSyncService inside networkchangeRCV " + receiver.lastSyncTime);
			Log.d("networkchangeRCV", "lastnowtime from MailSyncService " + receiver.lastNowTime);
			// An empty value is not saved, so the stored time from the previous sync stays in
			// place.
			if (!receiver.lastSyncTime.equals("")) {
				receiver.setLastSyncTime(context, receiver.lastSyncTime);
			}
			if (!receiver.lastNowTime.equals("")) {
				receiver.setLastNowTime(context, receiver.lastNowTime);
			}
		} catch (JSONException e) {

		}
		return jsonObject;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		onProgress(values);
	}

	/**
	 * post execution function will be running on UI thread and can update UI component
	 */

	@Override
	protected void onPostExecute(JSONObject result) {
		handleSyncResult(result);
	}

	protected void handleSyncResult(JSONObject result) {
		Log.i("NetworkManager", "onPostExecute Result: " + result.toString());
		boolean isPergeCalled = false;

		// A missing or non-boolean ispergecalled is treated as false, so the offline replay runs.
		if (result.has("ispergecalled")) {
			try {
				isPergeCalled = result.getBoolean("ispergecalled");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!isPergeCalled) {
			Log.i("NetworkManager", "Send offline data to server");
			// Uses the same static in-progress flag as DatabaseActionTask, so only one of them
			// starts a replay while the flag is set.
			if (RMailApplication.localService != null && !LocalService.isOfflineSyncInProgress) {
				LocalService.isOfflineSyncInProgress = true;
				RMailApplication.localService.syncOfflineActions(context);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		Log.i("NetworkManager", "onPreExecute");
	}

	protected void onProgress(Void... params) {
		Log.i("NetworkManager", "onProgressUpdate");
	}
}
