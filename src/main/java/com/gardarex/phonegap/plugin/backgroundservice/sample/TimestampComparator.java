/*
 * Orders JSONObject items ascending by their "timestamp" string read as an int. As a raw
 * Comparator it casts both arguments, so every element must be a JSONObject.
 */
package com.gardarex.phonegap.plugin.backgroundservice.sample;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class TimestampComparator implements Comparator {
	final MailSyncService syncService;

	TimestampComparator(MailSyncService mailsynchelper) {
        syncService = mailsynchelper;
    }

	@Override
	public int compare(Object obj, Object obj1) {
        return compareTimestamps((JSONObject)obj, (JSONObject)obj1);
    }

	public int compareTimestamps(JSONObject jsonobject, JSONObject jsonobject1) {
		int k1=0;
		int k2=0;
        try{
	        // A missing key leaves that side at 0, while a non-numeric value throws
	        // NumberFormatException.
	        k1 = Integer.parseInt(jsonobject.getString("timestamp"));
	        k2 = Integer.parseInt(jsonobject1.getString("timestamp"));
        }catch(JSONException e) {
        }
        return Integer.valueOf(k1).compareTo(Integer.valueOf(k2));
    }
}
