/*
 * Builds a sync JSON object from the application context through MailUtils.buildSyncJson and
 * answers the callback with OK carrying that object, with no error status on this path.
 */
package com.jallenor.entmail.and;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

class DeviceInfoTask implements Runnable {
    final RediffmailPlugin plugin;
    final CallbackContext callback;

    DeviceInfoTask(RediffmailPlugin plugin, CallbackContext callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject result = MailUtils
                .buildSyncJson(plugin.cordova.getActivity().getApplicationContext());
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
        callback.sendPluginResult(pluginResult);
    }
}
