/*
 * Lists the entries of a directory under external storage and answers the callback with a JSON
 * array. Each entry holds its name, lastModifiedDate in milliseconds and size in bytes.
 */
package com.jallenor.entmail.and;

import android.os.Environment;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ListFilesTask implements Runnable {
    final RediffmailPlugin plugin;
    final String dirName;
    final CallbackContext callback;

    ListFilesTask(RediffmailPlugin plugin, String dirName, CallbackContext callback) {
        this.plugin = plugin;
        this.dirName = dirName;
        this.callback = callback;
    }

    @Override
    public void run() {
        String fullPath = Environment.getExternalStorageDirectory().toString();
        JSONArray filesList = new JSONArray();

        // The directory path is passed to MailUtils.ensureDirectory before it is listed.
        MailUtils.ensureDirectory(fullPath + "/" + dirName);

        try {
            File dir = new File(fullPath + "/" + dirName);
            // listFiles returns null when the path is not a readable directory. The resulting
            // NullPointerException is caught below, and an empty array is still sent.
            for (File file : dir.listFiles()) {
                JSONObject fileDetails = new JSONObject();
                try {
                    fileDetails.put("name", file.getName());
                    fileDetails.put("lastModifiedDate", file.lastModified());
                    fileDetails.put("size", file.length());
                    filesList.put(fileDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OK is sent in every case, so an empty array does not tell an empty directory apart from
        // a failed listing.
        PluginResult result = new PluginResult(PluginResult.Status.OK, filesList);
        callback.sendPluginResult(result);
    }
}
