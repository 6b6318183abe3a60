/*
 * Runs one plugin action off the caller's thread and answers the Cordova callback from the shared
 * RMailApplication.localService. Network state is checked once per run, and the result picks
 * between two paths. Online, the actions mailsyncdata, maillist and emptyfolder call dedicated
 * service methods and map the returned JSON to OK or ERROR, and any other action goes to
 * handleOnlineAction. Offline, those same three actions fail at once and any other action goes to
 * handleOfflineAction. After mailsyncdata and maillist, a replay of queued offline actions is
 * started, guarded by the static LocalService.isOfflineSyncInProgress flag.
 */
package com.jallenor.entmail.and;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

class DatabaseActionTask implements Runnable {
	final RediffmailPlugin plugin;
	final String action;
	final CallbackContext callback;
	final JSONArray args;

	DatabaseActionTask(RediffmailPlugin plugin, String action, CallbackContext callback, JSONArray args) {
		this.plugin = plugin;
		this.action = action;
		this.callback = callback;
		this.args = args;
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject;
			if (plugin.isNetworkAvailable(plugin.context)) {
				if (action.equalsIgnoreCase("mailsyncdata")) {
					// Server call to sync mail
					jsonObject = RMailApplication.localService.syncMailDelta(plugin.context);
					Status pluginStatus = Status.OK;
					// A null or empty result becomes ERROR with the body {"mailoffline":1}. A
					// non-empty result stays OK unless its pluginstatus value is "error", matched
					// without regard to case.
					if (jsonObject == null || jsonObject.equals("") || jsonObject.length() < 1) {
						pluginStatus = Status.ERROR;
						jsonObject = new JSONObject();
						jsonObject.put("mailoffline", 1);
					} else {
						if (jsonObject.has("pluginstatus")) {
							if (jsonObject.getString("pluginstatus").equalsIgnoreCase("error")) {
								pluginStatus = Status.ERROR;
							}
						}
					}
					PluginResult result = new PluginResult(pluginStatus, jsonObject);
					// The answer is sent before the offline replay is started below.
					callback.sendPluginResult(result);

					// The flag is checked and then set before the call, so a later task that reads
					// it as true does not start a second replay. Only DatabaseActionTask and
					// SyncTask set it here; it is not cleared in these files.
					if (!LocalService.isOfflineSyncInProgress) {
						LocalService.isOfflineSyncInProgress = true;
						RMailApplication.localService.syncOfflineActions(plugin.context);
					}
				} else if (action.equalsIgnoreCase("maillist")) {
					// Maillist call to get maillist data as per folder and
					// mailcount
					// given in @args
					jsonObject = RMailApplication.localService.fetchMailList(plugin.context, args);
					Status pluginStatus = Status.OK;
					// Unlike mailsyncdata and emptyfolder, this branch does not replace a null or
					// empty result, so the ERROR result carries whatever fetchMailList returned.
					if (jsonObject == null || jsonObject.equals("") || jsonObject.length() < 1) {
						pluginStatus = Status.ERROR;
					} else {
						if (jsonObject.has("pluginstatus")) {
							if (jsonObject.getString("pluginstatus").equalsIgnoreCase("error")) {
								pluginStatus = Status.ERROR;
							}
						}
					}
					PluginResult result = new PluginResult(pluginStatus, jsonObject);
					callback.sendPluginResult(result);

					if (!LocalService.isOfflineSyncInProgress) {
						LocalService.isOfflineSyncInProgress = true;
						RMailApplication.localService.syncOfflineActions(plugin.context);
					}

				} else if (action.equalsIgnoreCase("emptyfolder")) {
					// call the to server to emptyfolder.
					jsonObject = RMailApplication.localService.emptyTrashFolder(plugin.context, args);
					// Same status mapping as mailsyncdata, but emptyfolder does not start the
					// offline replay afterwards.
					Status pluginStatus = Status.OK;
					if (jsonObject == null || jsonObject.equals("") || jsonObject.length() < 1) {
						pluginStatus = Status.ERROR;
						jsonObject = new JSONObject();
						jsonObject.put("mailoffline", 1);
					} else {
						if (jsonObject.has("pluginstatus")) {
							if (jsonObject.getString("pluginstatus").equalsIgnoreCase("error")) {
								pluginStatus = Status.ERROR;
							}
						}
					}
					PluginResult result = new PluginResult(pluginStatus, jsonObject);
					callback.sendPluginResult(result);
				} else {
					// For users currently online in the application
					jsonObject = RMailApplication.localService.handleOnlineAction(plugin.context, action, args, callback);
					if (jsonObject != null) {
						PluginResult result = new PluginResult(Status.OK, jsonObject);
						callback.sendPluginResult(result);
					}
				}
			} else {
				// Offline: server actions fail, the rest is handled locally.
				if (action.equalsIgnoreCase("mailsyncdata")) {
					// Offline, each of these three server-backed actions answers ERROR with the
					// string "{}" and does not touch the service.
					PluginResult result = new PluginResult(Status.ERROR, "{}");
					callback.sendPluginResult(result);
				} else if (action.equalsIgnoreCase("maillist")) {
					PluginResult result = new PluginResult(Status.ERROR, "{}");
					callback.sendPluginResult(result);
				} else if (action.equalsIgnoreCase("emptyfolder")) {
					PluginResult result = new PluginResult(Status.ERROR, "{}");
					callback.sendPluginResult(result);
				} else {
					// handle the action offline.
					jsonObject = RMailApplication.localService.handleOfflineAction(plugin.context, action, args);
					PluginResult result = new PluginResult(Status.OK, jsonObject);
					callback.sendPluginResult(result);
				}
			}
		} catch (Exception e) {
			// Any exception is reported as error "N/A". This includes a JSONException from put or
			// getString, or a NullPointerException when RMailApplication.localService is null.
			callback.error("N/A");
		}

	}
}
